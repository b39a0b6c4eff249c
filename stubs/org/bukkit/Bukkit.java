/* Stand-in for Bukkit's Bukkit class (no registry here serves Bukkit): hands out the running stand-in Server. */
package org.bukkit;

public class Bukkit {
	/**
	 * Every new stub Server overwrites this; Bukkit refuses to set a second server.
	 */
	static Server server;

	public static Server getServer() {
		return server;
	}
}
