// Server API stand-in: the players who joined, the plug-in's commands, its events and a tick scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
    private long currentTick;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void join(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    /**
     * Exact name regardless of case; Bukkit also matches a name prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public void register(Command command) {
        commands.put(command.getName(), command);
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    // Runs "label arg..." as the sender typed it; false where no plug-in declares the label
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Command command = getCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void runTaskLater(Runnable task, long delay) {
        tasks.computeIfAbsent(currentTick + delay, tick -> new ArrayList<>()).add(task);
    }

    // Lets the ticks pass, running each task whose tick has come
    public void tick(long ticks) {
        currentTick += ticks;
        while (!tasks.isEmpty() && tasks.firstKey() <= currentTick) {
            tasks.pollFirstEntry().getValue().forEach(Runnable::run);
        }
    }
}
