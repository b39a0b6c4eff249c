/*
 * Stand-in for Bukkit's World: one biome everywhere and flat GRASS ground below y 64;
 * it keeps each block that was asked for, with its type and data.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.WeatherChangeEvent;

public class World {
	private final String name;
	private final Biome biome;
	private final List<Player> players = new ArrayList<Player>();
	private final HashMap<Location, Block> blocks = new HashMap<Location, Block>();
	private boolean storm;

	public World(String name, Biome biome) {
		this.name = name;
		this.biome = biome;
	}

	public String getName() {
		return this.name;
	}

	public List<Player> getPlayers() {
		return this.players;
	}

	public boolean hasStorm() {
		return this.storm;
	}

	/**
	 * Fires WeatherChangeEvent, then starts or ends the storm.
	 */
	public void setStorm(boolean storm) {
		Bukkit.getServer().getPluginManager().callEvent(new WeatherChangeEvent(this, storm));
		this.storm = storm;
	}

	public Block getBlockAt(int x, int y, int z) {
		Location location = new Location(this, x, y, z);
		if (!this.blocks.containsKey(location)) {
			this.blocks.put(location, new Block(location, y < 64 ? Material.GRASS : Material.AIR, this.biome));
		}
		return this.blocks.get(location);
	}

	/**
	 * The y of the air just above the highest block at x, z.
	 */
	public int getHighestBlockYAt(int x, int z) {
		int y = 256;
		while (y > 64) {
			Block block = this.blocks.get(new Location(this, x, y - 1, z));
			if (block != null && block.getType() != Material.AIR) {
				break;
			}
			y--;
		}
		return y;
	}
}
