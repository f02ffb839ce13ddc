/*
 * Runs the plug-in end to end: the constructor loads it from plugin.yml and joins a non-op player,
 * steve, and an op, alex. Each test then dispatches commands or fires events and checks the chat
 * replies, the names and lore of inventory items, and the items dropped into the world. JUnit
 * builds a new instance for each test, so every test starts with an empty server, world and set of
 * inventories. PluginManager matches handlers by instance, so a PlayerDeathEvent also reaches
 * handlers that take an EntityDeathEvent.
 */
package org.solratix.unknownbarrel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class UnknownBarrelTest {
    private final Server server = new Server();
    private final World world = new World();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Player steve = new Player("Steve", false, world);
    private final Player alex = new Player("Alex", true, world);
    private final JavaPlugin plugin;

    UnknownBarrelTest() throws Exception {
        // load registers the commands declared in plugin.yml and enables the plug-in; before this,
        // dispatchCommand finds no command and returns false.
        plugin = JavaPlugin.load(server);
        server.join(steve);
        server.join(alex);
    }

    /**
     * Needs at least one message; an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    private String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    // Display name and lore of what lies in the slot
    private String item(Player player, int slot) {
        // getContents gives null for an empty slot, so the slot must hold an item or this throws
        // NullPointerException.
        ItemMeta meta = player.getInventory().getContents()[slot].getItemMeta();
        return meta.getDisplayName() + " " + meta.getLore();
    }

    private void call(Event event, int times) {
        // The same event object is handed over each time, so anything it carries, such as the
        // cancelled flag, stays set between calls.
        for (int i = 0; i < times; i++) {
            server.getPluginManager().callEvent(event);
        }
    }

    private void kill(Player killer, int times) {
        // Each call makes one fresh mob killed by the given player, and its single death event is
        // fired the given number of times.
        LivingEntity mob = new LivingEntity(world);
        mob.setKiller(killer);
        call(new EntityDeathEvent(mob), times);
    }

    @Test
    void helpIsForOpsOnly() {
        server.dispatchCommand(console, "shelp");
        assertEquals("§aUsage: /strange give [player] minecraft:item [killer/strange]", last(console.receivedMessages));
        server.dispatchCommand(steve, "shelp");
        server.dispatchCommand(steve, "strange give minecraft:iron_sword strange");
        String refusal = "§cYou do not have permission to use this command.";
        assertEquals(List.of(refusal, refusal), steve.receivedMessages);
        assertNull(steve.getInventory().getItemInMainHand());
    }

    @Test
    void giveMakesQualityItemsAndAnswersWrongInput() {
        server.dispatchCommand(console, "strange give Steve minecraft:diamond_sword strange");
        assertEquals("§aItem granted to Steve.", last(console.receivedMessages));
        assertEquals("§x§c§f§6§a§3§2Странный Алмазный меч [§7Убийств сделано: 0]", item(steve, 0));
        server.dispatchCommand(alex, "strange give minecraft:IRON_SWORD killer");
        assertEquals("§aItem granted to Alex.", last(alex.receivedMessages));
        assertEquals("§x§a§a§0§0§0§0Железный меч Серийного убийцы [§7Серия убийств: 0 убийств]", item(alex, 0));
        server.dispatchCommand(alex, "strange give alex minecraft:wooden_pickaxe strange");
        assertEquals("§x§c§f§6§a§3§2Странная Деревянная кирка [§7Блоков сломано: 0]", item(alex, 1));

        // Each command line is followed by the exact reply it must get, and the loop below walks
        // the array two entries at a time.
        String[] wrong = {
                "strange take minecraft:iron_sword strange", "§cInvalid subcommand. Use /shelp for usage.",
                "strange give Steve minecraft:iron_sword", "§cMissing quality. Use /shelp for usage.",
                "strange give minecraft:no_such_item strange", "§cInvalid item type.",
                "strange give iron_sword strange", "§cInvalid item format. Must be minecraft:item.",
                "strange give minecraft:iron_sword shiny", "§cInvalid quality. Must be 'strange' or 'killer'."};
        for (int i = 0; i < wrong.length; i += 2) {
            server.dispatchCommand(alex, wrong[i]);
            assertEquals(wrong[i + 1], last(alex.receivedMessages));
        }
        server.dispatchCommand(console, "strange give minecraft:iron_sword strange");
        assertEquals("§cPlayer not specified and sender is not a player.", last(console.receivedMessages));
        // Slots 0 and 1 hold alex's two granted items, so an empty slot 2 shows that none of the
        // rejected commands granted anything.
        assertNull(alex.getInventory().getContents()[2]);
    }

    @Test
    void mobKillsDropUnknownBarrelsButPlayerKillsDoNot() {
        kill(steve, 400);
        // Drops are random, so only bounds are checked: at least one barrel, and fewer than 50
        // from 400 kills, which is under one kill in eight.
        assertTrue(world.droppedItems.size() > 0 && world.droppedItems.size() < 50);
        for (ItemStack barrel : world.droppedItems) {
            assertEquals(Material.BARREL, barrel.getType());
            assertEquals("§6Неизвестная бочка", barrel.getItemMeta().getDisplayName());
        }
        world.droppedItems.clear();
        server.dispatchCommand(console, "strange give Alex minecraft:iron_sword strange");
        steve.setKiller(alex);
        // Steve is killed by alex, who holds a strange sword. The check is that no barrel drops
        // and the sword's kill count stays at 0.
        call(new PlayerDeathEvent(steve), 200);
        assertTrue(world.droppedItems.isEmpty());
        assertTrue(item(alex, 0).endsWith("[§7Убийств сделано: 0]"));
    }

    @Test
    void strangeItemsCountKillsAndBlocks() {
        server.dispatchCommand(console, "strange give Steve minecraft:netherite_sword strange");
        server.dispatchCommand(console, "strange give Steve minecraft:stone_pickaxe strange");
        server.dispatchCommand(console, "strange give Steve minecraft:golden_axe strange");
        // Each of the three held items gets 2 mob kills and 3 block breaks. The sword and the axe
        // end with 2 kills and the pickaxe with 3 blocks, so each item counts only one kind of
        // use.
        for (int held = 0; held < 3; held++) {
            steve.getInventory().setHeldItemSlot(held);
            kill(steve, 2);
            call(new BlockBreakEvent(steve), 3);
        }
        assertTrue(item(steve, 0).endsWith("[§7Убийств сделано: 2]"));
        assertTrue(item(steve, 1).endsWith("[§7Блоков сломано: 3]"));
        assertTrue(item(steve, 2).endsWith("[§7Убийств сделано: 2]"));
    }

    @Test
    void serialKillerStreakGrowsAndFallsBack() {
        server.dispatchCommand(console, "strange give Steve minecraft:diamond_axe killer");
        kill(steve, 3);
        assertTrue(item(steve, 0).endsWith("[§7Серия убийств: 3 убийств]"));
        // Makes the held weapon's last kill look 11 seconds old, so the next kill restarts the
        // streak at 1 instead of raising it to 4.
        moveLastKillBack();
        kill(steve, 1);
        assertTrue(item(steve, 0).endsWith("[§7Серия убийств: 1 убийств]"));
        moveLastKillBack();
        // No ticks have passed before this, and tick only runs queued tasks, so the reset comes
        // from work that is due by tick 220. At 219 the streak still reads 1, and it reads 0 after
        // one more tick.
        server.tick(219);
        assertTrue(item(steve, 0).endsWith("[§7Серия убийств: 1 убийств]"));
        server.tick(1);
        assertTrue(item(steve, 0).endsWith("[§7Серия убийств: 0 убийств]"));
        kill(steve, 2);
        // A death of the holder sets the streak back to 0 at once, with no ticks passing.
        call(new PlayerDeathEvent(steve), 1);
        assertTrue(item(steve, 0).endsWith("[§7Серия убийств: 0 убийств]"));
    }

    private void moveLastKillBack() {
        ItemStack weapon = steve.getInventory().getItemInMainHand();
        ItemMeta meta = weapon.getItemMeta();
        // Whole seconds since the epoch, set 11 below the current second.
        long old = System.currentTimeMillis() / 1000 - 11;
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "last_kill_time"), PersistentDataType.LONG, old);
        // getItemMeta hands out a copy, so the edited meta only takes effect once it is set back
        // on the stack.
        weapon.setItemMeta(meta);
    }

    @Test
    void unknownBarrelOpensIntoQualityItem() {
        // Because drops are random, mob kills repeat until the first barrel appears.
        while (world.droppedItems.isEmpty()) {
            kill(steve, 1);
        }
        ItemStack barrel = world.droppedItems.get(0);
        // With two barrels in the stack, the check below shows that opening uses up exactly one.
        barrel.setAmount(2);
        PlayerInteractEvent use = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, barrel);
        call(use, 1);
        assertTrue(use.isCancelled());
        assertEquals(1, barrel.getAmount());
        String reward = item(steve, 0);
        assertTrue(reward.matches("§x§c§f§6§a§3§2Странн(ый|ая) .+ \\[§7(Убийств сделано|Блоков сломано): 0]"
                + "|§x§a§a§0§0§0§0.+ Серийного убийцы \\[§7Серия убийств: 0 убийств]"), reward);

        // A barrel without the plug-in's data is left alone: the event stays uncancelled and no
        // reward reaches slot 1.
        PlayerInteractEvent usePlain = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, new ItemStack(Material.BARREL));
        call(usePlain, 1);
        assertFalse(usePlain.isCancelled());
        assertNull(steve.getInventory().getContents()[1]);

        // Opened on a block, into a full inventory
        int dropped = world.droppedItems.size();
        // Slot 0 already holds the reward, so 35 plain barrels fill slots 1 to 35 and leave none
        // of the 36 free. The reward from the block click must then land in the world.
        for (int slot = 1; slot < 36; slot++) {
            steve.getInventory().addItem(new ItemStack(Material.BARREL));
        }
        call(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, barrel), 1);
        assertEquals(dropped + 1, world.droppedItems.size());
    }
}
