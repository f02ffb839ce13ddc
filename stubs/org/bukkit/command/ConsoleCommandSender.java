// Server API stand-in: the console, an op that is no player; it keeps and prints what it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    public final List<String> receivedMessages = new ArrayList<>();

    public String getName() {
        return "CONSOLE";
    }

    public boolean isOp() {
        return true;
    }

    public void sendMessage(String message) {
        receivedMessages.add(message);
        System.out.println(getName() + " <- " + message);
    }
}
