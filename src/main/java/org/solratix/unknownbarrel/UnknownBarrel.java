/*
 * Gives players a chance to get a marked barrel item when they kill a non-player entity, and turns
 * a right-click with that barrel into a random weapon or tool carrying a "strange" or
 * "serialkiller" quality. The quality and its counters (kills, blocks, streak, last kill time)
 * live in the item's persistent data container. The event handlers raise those counters and then
 * call updateLore, which rebuilds the visible lore from the container, so every counter change
 * must be followed by updateLore. An op-only /strange give command creates quality items directly
 * through the same applyQuality path.
 */
package org.solratix.unknownbarrel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One instance is the listener for all four events and the executor for both commands, so the
 * keys, lists and Random below are shared by every handler.
 */
public class UnknownBarrel extends JavaPlugin implements Listener, CommandExecutor {

    // Hex colors
    private static final String STRANGE_COLOR = ChatColor.translateAlternateColorCodes('&', "&x&C&F&6&A&3&2"); // #CF6A32
    private static final String SERIAL_KILLER_COLOR = ChatColor.translateAlternateColorCodes('&', "&x&A&A&0&0&0&0"); // #AA0000

    // Keys
    private final NamespacedKey KEY_QUALITY = new NamespacedKey(this, "quality");
    /**
     * All keys are scoped to this plugin: kills is written only for strange weapons, blocks for
     * other strange items, and streak plus last_kill_time (epoch seconds) only for serialkiller
     * items.
     */
    private final NamespacedKey KEY_KILLS = new NamespacedKey(this, "kills");
    private final NamespacedKey KEY_BLOCKS = new NamespacedKey(this, "blocks");
    private final NamespacedKey KEY_STREAK = new NamespacedKey(this, "streak");
    private final NamespacedKey KEY_LAST_KILL_TIME = new NamespacedKey(this, "last_kill_time");
    /**
     * Only the presence of this key is checked, never its stored byte value.
     */
    private final NamespacedKey KEY_IS_UNKNOWN_BARREL = new NamespacedKey(this, "is_unknown_barrel");

    // Constants
    private static final double DROP_CHANCE = 0.04; // 4%
    /**
     * Used both as the gap that breaks a streak in incrementStreak and to size the delay of the
     * delayed reset task.
     */
    private static final int STREAK_TIMEOUT_SECONDS = 10;

    // Random
    private final Random random = new Random();

    // Material sets
    private final List<Material> weapons = Arrays.asList(
            Material.WOODEN_SWORD, Material.STONE_SWORD, Material.IRON_SWORD, Material.GOLDEN_SWORD, Material.DIAMOND_SWORD, Material.NETHERITE_SWORD,
            Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE
    );

    /**
     * Axes are in both lists, so isWeapon and isTool are both true for them; applyQuality tests
     * isWeapon first, so a strange axe gets a kills counter and no blocks counter.
     */
    private final List<Material> tools = Arrays.asList(
            Material.WOODEN_PICKAXE, Material.STONE_PICKAXE, Material.IRON_PICKAXE, Material.GOLDEN_PICKAXE, Material.DIAMOND_PICKAXE, Material.NETHERITE_PICKAXE,
            Material.WOODEN_SHOVEL, Material.STONE_SHOVEL, Material.IRON_SHOVEL, Material.GOLDEN_SHOVEL, Material.DIAMOND_SHOVEL, Material.NETHERITE_SHOVEL,
            Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE, Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE,
            Material.WOODEN_HOE, Material.STONE_HOE, Material.IRON_HOE, Material.GOLDEN_HOE, Material.DIAMOND_HOE, Material.NETHERITE_HOE
    );

    @Override
    public void onEnable() {
        // Both command names are routed to onCommand, which tells them apart by the label typed.
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("strange").setExecutor(this);
        getCommand("shelp").setExecutor(this);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // A null killer means no player killed the entity, so no drop chance and no counting
        // happen.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        // Only kills of non-player entities count here
        if (!(event.getEntity() instanceof Player)) {
            // nextDouble returns a value in [0, 1), so comparing against 0.04 passes about 4 in
            // 100 kills.
            if (random.nextDouble() < DROP_CHANCE) {
                ItemStack unknownBarrel = createUnknownBarrel();
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), unknownBarrel);
            }

            // Handle weapon kills
            ItemStack weapon = killer.getInventory().getItemInMainHand();
            // The item in the killer's main hand at the moment of death is the one credited; since
            // an item holds one quality string, at most one of the two branches below runs.
            if (isStrangeWeapon(weapon)) {
                incrementKills(weapon);
                updateLore(weapon);
            }
            if (isSerialKillerWeapon(weapon)) {
                incrementStreak(weapon, killer);
                updateLore(weapon);
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Reset the streak of every serial killer weapon in the dying player's inventory
        for (ItemStack item : event.getEntity().getInventory().getContents()) {
            // Inventory contents can hold null slots; isSerialKillerWeapon returns false for null,
            // so empty slots are skipped.
            if (isSerialKillerWeapon(item)) {
                resetStreak(item);
                updateLore(item);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Every broken block counts, whatever its type, as long as the main-hand item is a strange
        // tool with a blocks counter.
        ItemStack tool = event.getPlayer().getInventory().getItemInMainHand();
        if (isStrangeTool(tool)) {
            incrementBlocks(tool);
            updateLore(tool);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        // hasItem guarantees getItem below is non-null; left clicks and physical actions are
        // ignored.
        if ((action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) && event.hasItem()) {
            ItemStack item = event.getItem();
            if (isUnknownBarrel(item)) {
                // Cancelling stops the barrel from being placed as a block, so the only effect of
                // the click is the reward.
                event.setCancelled(true); // Cancel the default interaction
                // Consume one
                item.setAmount(item.getAmount() - 1);
                // Grant reward, dropping it at the player's feet if the inventory is full
                ItemStack reward = createRandomQualityItem();
                // Any part of the reward that does not fit is dropped at the player's location
                // instead of being lost.
                giveOrDrop(event.getPlayer(), reward);
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both commands are refused for non-ops before any argument is read.
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        if (label.equalsIgnoreCase("shelp")) {
            sender.sendMessage(ChatColor.GREEN + "Usage: /strange give [player] minecraft:item [killer/strange]");
            return true;
        }

        // Returning false lets the server show the command's usage message for any other label
        // routed here.
        if (!label.equalsIgnoreCase("strange")) return false;

        // The first argument must be the literal "give", in any letter case.
        if (args.length < 1 || !args[0].equalsIgnoreCase("give")) {
            sender.sendMessage(ChatColor.RED + "Invalid subcommand. Use /shelp for usage.");
            return true;
        }

        int argIndex = 1;
        Player target = null;
        String itemStr = null;
        String qualityStr = null;

        // Parse optional [player]
        if (args.length >= argIndex + 2) { // Assuming player provided
            // A player name is only tried when at least two arguments follow "give"; for "give
            // Steve minecraft:iron_sword strange" with Steve online the target is Steve and the
            // item and quality come from args[2] and args[3], while "give minecraft:iron_sword
            // strange" finds no such player and reads the item from args[1].
            Player possiblePlayer = getServer().getPlayer(args[argIndex]);
            if (possiblePlayer != null) {
                target = possiblePlayer;
                argIndex++;
            }
        }

        // Then item type
        if (args.length >= argIndex + 1) {
            // If a named player is offline, the name is taken as the item: "give Bob
            // minecraft:stick strange" yields item "Bob", which then fails the prefix check below.
            itemStr = args[argIndex];
            argIndex++;
        }

        // Then quality
        if (args.length >= argIndex + 1) {
            // Lower-casing makes "Killer" and "STRANGE" accepted.
            qualityStr = args[argIndex].toLowerCase();
        } else {
            sender.sendMessage(ChatColor.RED + "Missing quality. Use /shelp for usage.");
            return true;
        }

        // Validate item
        if (itemStr != null && itemStr.startsWith("minecraft:")) {
            // The namespace prefix is stripped and the rest mapped to the enum style, e.g.
            // "minecraft:diamond_sword" becomes "DIAMOND_SWORD"; dashes are also turned into
            // underscores.
            String materialName = itemStr.substring("minecraft:".length()).toUpperCase().replace("-", "_");
            Material material;
            try {
                // Material.valueOf throws IllegalArgumentException for a name with no matching
                // constant, reported as an invalid item type.
                material = Material.valueOf(materialName);
            } catch (IllegalArgumentException e) {
                sender.sendMessage(ChatColor.RED + "Invalid item type.");
                return true;
            }

            // With no online player named, the sender receives the item, which is only possible
            // when the sender is a player.
            if (target == null) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "Player not specified and sender is not a player.");
                    return true;
                }
                target = (Player) sender;
            }

            // The user-facing word "killer" maps to the internal quality string "serialkiller"
            // that every other method checks.
            String quality = qualityStr.equals("strange") ? "strange" : qualityStr.equals("killer") ? "serialkiller" : null;
            if (quality == null) {
                sender.sendMessage(ChatColor.RED + "Invalid quality. Must be 'strange' or 'killer'.");
                return true;
            }

            // Any material is accepted here; for one in neither list, applyQuality still stores a
            // quality, but no event handler recognises it, so its counter stays at zero.
            ItemStack item = new ItemStack(material);
            applyQuality(item, quality);
            giveOrDrop(target, item);
            sender.sendMessage(ChatColor.GREEN + "Item granted to " + target.getName() + ".");
            return true;
        } else {
            sender.sendMessage(ChatColor.RED + "Invalid item format. Must be minecraft:item.");
            return true;
        }
    }

    private void giveOrDrop(Player player, ItemStack item) {
        // addItem returns the stacks that did not fit, keyed by argument index; each is dropped at
        // the player's position.
        for (ItemStack left : player.getInventory().addItem(item).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), left);
        }
    }

    private ItemStack createUnknownBarrel() {
        ItemStack barrel = new ItemStack(Material.BARREL);
        ItemMeta meta = barrel.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "Неизвестная бочка");
        meta.setLore(Arrays.asList(ChatColor.GRAY + "Правый клик для открытия."));
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // This marker is what isUnknownBarrel checks, so a plain barrel with the same name and
        // lore is not treated as one.
        pdc.set(KEY_IS_UNKNOWN_BARREL, PersistentDataType.BYTE, (byte) 1);
        barrel.setItemMeta(meta);
        return barrel;
    }

    private boolean isUnknownBarrel(ItemStack item) {
        // The material check runs first, so items that are not barrels never have their metadata
        // read.
        if (item == null || item.getType() != Material.BARREL) return false;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.has(KEY_IS_UNKNOWN_BARREL, PersistentDataType.BYTE);
    }

    private ItemStack createRandomQualityItem() {
        // Half of the rolls pick one of the 12 weapons; the other half pick from the tool list,
        // which also contains axes.
        boolean isWeapon = random.nextBoolean(); // 50/50 between weapon and tool
        Material material = isWeapon ? weapons.get(random.nextInt(weapons.size())) : tools.get(random.nextInt(tools.size()));
        ItemStack item = new ItemStack(material);
        String quality = random.nextBoolean() ? "strange" : "serialkiller";
        // Serialkiller survives only when both coin flips go its way, so about one reward in four
        // is serialkiller and the rest are strange; a tool-branch axe is still forced to strange
        // here.
        if (!isWeapon && quality.equals("serialkiller")) {
            quality = "strange"; // serial killer only for weapons
        }
        applyQuality(item, quality);
        return item;
    }

    private void applyQuality(ItemStack item, String quality) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The quality string is written before the name and counters, and updateLore at the end
        // reads it back to choose which lore line to build.
        pdc.set(KEY_QUALITY, PersistentDataType.STRING, quality);

        String russianName = getRussianName(item.getType());
        if (quality.equals("strange")) {
            // The adjective follows the grammatical gender of the item name: feminine for
            // pickaxes, shovels and hoes, masculine otherwise.
            String strangeAdj = isFeminine(item.getType()) ? "Странная" : "Странный";
            meta.setDisplayName(STRANGE_COLOR + strangeAdj + " " + russianName);
            // Only materials in the weapon list get a kills counter; everything else gets a blocks
            // counter.
            if (isWeapon(item)) {
                pdc.set(KEY_KILLS, PersistentDataType.INTEGER, 0);
            } else {
                pdc.set(KEY_BLOCKS, PersistentDataType.INTEGER, 0);
            }
        } else if (quality.equals("serialkiller")) {
            meta.setDisplayName(SERIAL_KILLER_COLOR + russianName + " Серийного убийцы");
            // A last kill time of 0 is always more than the timeout in the past, so the first
            // counted kill starts the streak at 1.
            pdc.set(KEY_STREAK, PersistentDataType.INTEGER, 0);
            pdc.set(KEY_LAST_KILL_TIME, PersistentDataType.LONG, 0L);
        }
        item.setItemMeta(meta);
        // The lore is built only after setItemMeta, because updateLore reads the metadata back
        // from the item.
        updateLore(item);
    }

    private void updateLore(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String quality = pdc.get(KEY_QUALITY, PersistentDataType.STRING);
        List<String> lore = new ArrayList<>();

        // When both counters are present, the kills line takes precedence and the blocks line is
        // not shown.
        if (quality != null && quality.equals("strange")) {
            if (pdc.has(KEY_KILLS, PersistentDataType.INTEGER)) {
                int kills = pdc.get(KEY_KILLS, PersistentDataType.INTEGER);
                lore.add(ChatColor.GRAY + "Убийств сделано: " + kills);
            } else if (pdc.has(KEY_BLOCKS, PersistentDataType.INTEGER)) {
                int blocks = pdc.get(KEY_BLOCKS, PersistentDataType.INTEGER);
                lore.add(ChatColor.GRAY + "Блоков сломано: " + blocks);
            }
        } else if (quality != null && quality.equals("serialkiller")) {
            // This unboxes the stored value directly, relying on applyQuality having written the
            // streak key for every serialkiller item.
            int streak = pdc.get(KEY_STREAK, PersistentDataType.INTEGER);
            lore.add(ChatColor.GRAY + "Серия убийств: " + streak + " убийств");
        }

        // The whole lore list is replaced, so any other lore lines on the item are discarded.
        meta.setLore(lore);
        item.setItemMeta(meta);
    }

    private String getRussianName(Material m) {
        // Materials that are not items fall back to their enum name with spaces.
        if (!m.isItem()) return m.name().replace("_", " ");
        // Splitting with a limit of 2 keeps everything after the first underscore together, e.g.
        // DIAMOND_HORSE_ARMOR becomes "DIAMOND" and "HORSE_ARMOR", and the noun falls to the
        // default branch as "HORSE ARMOR".
        String[] parts = m.name().split("_", 2);  // e.g., ["WOODEN", "SWORD"]
        if (parts.length < 2) return m.name().replace("_", " ");  // Fallback, e.g., for non-standard materials

        String type = parts[0];
        String tool = parts[1];

        boolean feminine = isFeminine(m);

        String adj;
        // A prefix other than the six tool tiers returns the plain enum name, so items such as
        // stick get no translation.
        switch (type) {
            case "WOODEN":
                adj = feminine ? "Деревянная" : "Деревянный";
                break;
            case "STONE":
                adj = feminine ? "Каменная" : "Каменный";
                break;
            case "IRON":
                adj = feminine ? "Железная" : "Железный";
                break;
            case "GOLDEN":
                adj = feminine ? "Золотая" : "Золотой";
                break;
            case "DIAMOND":
                adj = feminine ? "Алмазная" : "Алмазный";
                break;
            case "NETHERITE":
                adj = feminine ? "Незеритовая" : "Незеритовый";
                break;
            default:
                return m.name().replace("_", " ");
        }

        String noun;
        switch (tool) {
            case "SWORD":
                noun = "меч";
                break;
            case "AXE":
                noun = "топор";
                break;
            case "PICKAXE":
                noun = "кирка";
                break;
            case "SHOVEL":
                noun = "лопата";
                break;
            case "HOE":
                noun = "мотыга";
                break;
            default:
                noun = tool.replace("_", " ");
                break;
        }

        return adj + " " + noun;
    }

    /**
     * Gender is decided only by the part after the first underscore, so it also applies to
     * materials outside the weapon and tool lists whose suffix is PICKAXE, SHOVEL or HOE.
     */
    private boolean isFeminine(Material m) {
        String[] parts = m.name().split("_", 2);  // e.g., ["WOODEN", "SWORD"]
        if (parts.length < 2) return false;
        String tool = parts[1];
        return tool.equals("PICKAXE") || tool.equals("SHOVEL") || tool.equals("HOE");
    }

    private void incrementKills(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // A missing counter is treated as 0, so the first increment stores 1.
        int kills = pdc.getOrDefault(KEY_KILLS, PersistentDataType.INTEGER, 0);
        pdc.set(KEY_KILLS, PersistentDataType.INTEGER, kills + 1);
        item.setItemMeta(meta);
    }

    private void incrementBlocks(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        int blocks = pdc.getOrDefault(KEY_BLOCKS, PersistentDataType.INTEGER, 0);
        pdc.set(KEY_BLOCKS, PersistentDataType.INTEGER, blocks + 1);
        item.setItemMeta(meta);
    }

    /**
     * Each counted kill updates the streak and schedules its own check 220 ticks later, which is
     * 11 seconds at 20 ticks per second; only a check that still sees no newer kill within the
     * timeout clears the streak.
     */
    private void incrementStreak(ItemStack item, Player player) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Whole seconds are stored, so the timeout comparison below works in seconds.
        long currentTime = System.currentTimeMillis() / 1000;
        long lastKill = pdc.getOrDefault(KEY_LAST_KILL_TIME, PersistentDataType.LONG, 0L);
        int streak = pdc.getOrDefault(KEY_STREAK, PersistentDataType.INTEGER, 0);

        // With a last kill at second 100, a kill at 108 (gap 8) or 110 (gap 10) extends the
        // streak, while one at 111 (gap 11) resets it to 0 before the increment makes it 1.
        if (currentTime - lastKill > STREAK_TIMEOUT_SECONDS) {
            streak = 0; // Reset if timeout
        }
        streak++;

        pdc.set(KEY_STREAK, PersistentDataType.INTEGER, streak);
        pdc.set(KEY_LAST_KILL_TIME, PersistentDataType.LONG, currentTime);
        item.setItemMeta(meta);

        // Schedule reset if inactive (in case kills stop)
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemMeta currentMeta = item.getItemMeta();
                if (currentMeta == null) return; // the weapon broke
                PersistentDataContainer currentPdc = currentMeta.getPersistentDataContainer();
                // A later kill moves last_kill_time forward, so older tasks find the gap within
                // the timeout and leave the streak alone.
                if (System.currentTimeMillis() / 1000 - currentPdc.getOrDefault(KEY_LAST_KILL_TIME, PersistentDataType.LONG, 0L) > STREAK_TIMEOUT_SECONDS) {
                    resetStreak(item);
                    updateLore(item);
                }
            }
        }.runTaskLater(this, STREAK_TIMEOUT_SECONDS * 20 + 20);
    }

    private void resetStreak(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Only the streak count is zeroed; the last kill time is kept, and incrementStreak still
        // restarts from 0 after a long gap.
        pdc.set(KEY_STREAK, PersistentDataType.INTEGER, 0);
        item.setItemMeta(meta);
    }

    private boolean isStrangeWeapon(ItemStack item) {
        if (item == null || !isWeapon(item)) return false;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Both the quality and a kills counter are required, so a strange item whose counter is
        // for blocks is not credited with kills.
        return "strange".equals(pdc.get(KEY_QUALITY, PersistentDataType.STRING)) && pdc.has(KEY_KILLS, PersistentDataType.INTEGER);
    }

    private boolean isStrangeTool(ItemStack item) {
        if (item == null || !isTool(item)) return false;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // A strange axe has a kills counter and no blocks counter, so it fails this check and
        // breaking blocks with it counts nothing.
        return "strange".equals(pdc.get(KEY_QUALITY, PersistentDataType.STRING)) && pdc.has(KEY_BLOCKS, PersistentDataType.INTEGER);
    }

    private boolean isSerialKillerWeapon(ItemStack item) {
        if (item == null || !isWeapon(item)) return false;
        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Only the quality is checked; incrementStreak and updateLore handle a missing streak key
        // on their own terms.
        return "serialkiller".equals(pdc.get(KEY_QUALITY, PersistentDataType.STRING));
    }

    private boolean isWeapon(ItemStack item) {
        // A linear search of the 12-entry list, matched only by material, so the item's metadata
        // plays no part.
        return weapons.contains(item.getType());
    }

    private boolean isTool(ItemStack item) {
        return tools.contains(item.getType());
    }
}
