// Host console stand-in: loads the plug-in by its plugin.yml, then turns typed lines into commands and game events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    private static final Server server = new Server();
    private static final World world = new World();
    private static final PluginManager events = server.getPluginManager();

    public static void main(String[] args) throws Exception {
        System.out.println(JavaPlugin.load(server).getName() + " enabled");
        long start = System.currentTimeMillis();
        long ticksRun = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            long ticksDue = (System.currentTimeMillis() - start) / 50;
            server.tick(ticksDue - ticksRun);
            ticksRun = ticksDue;
            try {
                handle(line.trim());
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                System.out.println("Missing or bad argument: " + line);
            }
        }
    }

    private static void handle(String line) throws InterruptedException {
        String[] words = line.split("\\s+");
        if (line.startsWith("/")) {
            dispatch(new ConsoleCommandSender(), line.substring(1));
            return;
        }
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(new Player(words[1], words.length > 2 && words[2].equals("op"), world));
            case "wait" -> Thread.sleep(Long.parseLong(words[1]) * 1000);
            default -> {
                boolean command = words.length > 1 && words[1].startsWith("/");
                Player player = server.getPlayer(command ? words[0] : words[1]);
                if (player == null) {
                    System.out.println("Unknown player: " + line);
                } else if (command) {
                    dispatch(player, line.substring(line.indexOf('/') + 1));
                } else {
                    act(player, words);
                }
            }
        }
    }

    private static void act(Player player, String[] words) {
        PlayerInventory inventory = player.getInventory();
        switch (words[0]) {
            case "kill" -> {
                LivingEntity mob = new LivingEntity(world);
                mob.setKiller(player);
                events.callEvent(new EntityDeathEvent(mob));
            }
            case "die" -> {
                player.setKiller(words.length > 2 ? server.getPlayer(words[2]) : null);
                events.callEvent(new PlayerDeathEvent(player));
            }
            case "break" -> events.callEvent(new BlockBreakEvent(player));
            case "use" -> events.callEvent(new PlayerInteractEvent(player,
                    words.length > 2 ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR, inventory.getItemInMainHand()));
            case "hold" -> inventory.setHeldItemSlot(Integer.parseInt(words[2]));
            case "pickup" -> world.droppedItems.removeIf(item -> inventory.addItem(item).isEmpty());
            case "inv" -> {
                for (int slot = 0; slot < 36; slot++) {
                    ItemStack item = inventory.getItem(slot);
                    if (item != null) {
                        System.out.println(slot + " " + item.getType() + " x" + item.getAmount() + " "
                                + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
                    }
                }
            }
            default -> System.out.println("Unknown verb: " + words[0]);
        }
    }

    private static void dispatch(CommandSender sender, String commandLine) {
        if (!server.dispatchCommand(sender, commandLine)) {
            System.out.println("Unknown command: /" + commandLine);
        }
    }
}
