/* Stand-in for Bukkit's Block: one block of a stand-in World, its type and data (snow's layers). */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final Location location;
	private final Biome biome;
	private Material type;
	private byte data;

	public Block(Location location, Material type, Biome biome) {
		this.location = location;
		this.type = type;
		this.biome = biome;
	}

	public Material getType() {
		return this.type;
	}

	/**
	 * Sets the type; the data starts again at 0.
	 */
	public void setType(Material type) {
		this.type = type;
		this.data = 0;
	}

	public byte getData() {
		return this.data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public Block getRelative(BlockFace face) {
		return getWorld().getBlockAt(getX(), getY() + (face == BlockFace.UP ? 1 : -1), getZ());
	}

	public Biome getBiome() {
		return this.biome;
	}

	public Location getLocation() {
		return this.location;
	}

	public World getWorld() {
		return this.location.getWorld();
	}

	public int getX() {
		return this.location.getBlockX();
	}

	public int getY() {
		return this.location.getBlockY();
	}

	public int getZ() {
		return this.location.getBlockZ();
	}
}
