/* Stand-in for Bukkit's Player: a CommandSender standing at a location of a stand-in World. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player extends CommandSender {
	private Location location;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

	public World getWorld() {
		return this.location.getWorld();
	}

	/**
	 * Fires PlayerTeleportEvent, then moves the player, to another world if need be.
	 */
	public void teleport(Location to) {
		Bukkit.getServer().getPluginManager().callEvent(new PlayerTeleportEvent(to));
		getWorld().getPlayers().remove(this);
		to.getWorld().getPlayers().add(this);
		this.location = to;
	}
}
