/* Stand-in for Bukkit's BlockFace: the faces the plugin uses. */
package org.bukkit.block;

public enum BlockFace {
	UP, DOWN
}
