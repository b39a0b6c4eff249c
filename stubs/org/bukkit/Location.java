/* Stand-in for Bukkit's Location: a place in a stand-in World; equal locations are equal. */
package org.bukkit;

import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return this.world;
	}

	public int getBlockX() {
		return (int) Math.floor(this.x);
	}

	public int getBlockY() {
		return (int) Math.floor(this.y);
	}

	public int getBlockZ() {
		return (int) Math.floor(this.z);
	}

	public Block getBlock() {
		return this.world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	private List<Object> key() {
		return Arrays.asList(this.world, this.x, this.y, this.z);
	}

	/**
	 * Unlike Bukkit's Location, this one has no yaw or pitch, so equality rests on world and x, y,
	 * z alone.
	 */
	public boolean equals(Object other) {
		return other instanceof Location && key().equals(((Location) other).key());
	}

	public int hashCode() {
		return key().hashCode();
	}
}
