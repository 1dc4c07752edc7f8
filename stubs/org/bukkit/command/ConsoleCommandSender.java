// Stand-in for the Spigot API's ConsoleCommandSender: prints what the console receives as [console] <text>.
package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[console] " + ChatColor.stripColor(message));
    }

    @Override
    public Spigot spigot() {
        return new Spigot(this);
    }
}
