/* Stand-in for Bukkit's Biome: the snowy biomes the plugin names, and PLAINS. */
package org.bukkit.block;

public enum Biome {
	TAIGA, TAIGA_HILLS, FROZEN_OCEAN, FROZEN_RIVER, ICE_MOUNTAINS, ICE_PLAINS, PLAINS
}
