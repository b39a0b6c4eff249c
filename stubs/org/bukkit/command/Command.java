/* Stand-in for Bukkit's Command (a PluginCommand): a command of plugin.yml, with its usage and executor. */
package org.bukkit.command;

public class Command {
	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return this.name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the command; when the executor returns false, the sender is told the usage.
	 */
	public void execute(CommandSender sender, String label, String[] args) {
		if (!this.executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(this.usage.replace("<command>", label));
		}
	}
}
