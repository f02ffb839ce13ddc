// Server API stand-in: who runs a command.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean isOp();

    void sendMessage(String message);
}
