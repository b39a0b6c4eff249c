/* Stand-in for Bukkit's ChatColor: the colours the plugin uses, as colour codes. */
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + this.code;
	}
}
