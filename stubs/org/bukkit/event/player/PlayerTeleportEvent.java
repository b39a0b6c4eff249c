/* Stand-in for Bukkit's PlayerTeleportEvent. */
package org.bukkit.event.player;

import org.bukkit.Location;

/**
 * Carries only the destination, unlike Bukkit's.
 */
public class PlayerTeleportEvent {
	private final Location to;

	public PlayerTeleportEvent(Location to) {
		this.to = to;
	}

	public Location getTo() {
		return this.to;
	}
}
