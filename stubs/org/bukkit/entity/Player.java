// Server API stand-in: a player who joined; it keeps and prints the messages it receives.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    public final List<String> receivedMessages = new ArrayList<>();
    private final String name;
    /**
     * Fixed when built; Bukkit's Player can also change it through setOp.
     */
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, World world) {
        super(world);
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void sendMessage(String message) {
        receivedMessages.add(message);
        System.out.println(name + " <- " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
