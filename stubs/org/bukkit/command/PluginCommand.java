// Stand-in for the Spigot API's PluginCommand: a command of plugin.yml, run by the executor the plugin sets.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // when the executor answers false, the sender gets the command's usage
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean done = executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!done && !getUsage().isEmpty()) {
            sender.sendMessage(getUsage().replace("<command>", commandLabel));
        }
        return done;
    }
}
