/* Stand-in for Bukkit's CommandSender: prints what it is told, with its name and without colour codes, and keeps it. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	private final String name;
	public boolean op;
	public final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public boolean isOp() {
		return this.op;
	}

	public boolean hasPermission(String permission) {
		return this.permissions.contains(permission);
	}

	public void sendMessage(String message) {
		String text = message.replaceAll("\u00A7.", "");
		this.messages.add(text);
		System.out.println(this.name + ": " + text);
	}
}
