package lordenia.snowgrow;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Adds one layer of snow to every affected location each time it is run by the scheduler.
 * 
 * @see Runnable
 */
public class SnowGrowSchedule implements Runnable {
	private SnowGrow plugin;
	private boolean command;

	// the locations the snow grows on
	public ArrayList<Location> affectedBlocks;

	/**
	 * @param plugin the running instance of this plugin
	 * @param affectedBlocks the locations the snow grows on
	 * @param command true for /snow, false for storms; chooses the height limit
	 */
	public SnowGrowSchedule(SnowGrow plugin, ArrayList<Location> affectedBlocks, boolean command) {
		this.plugin = plugin;
		this.affectedBlocks = affectedBlocks;
		this.command = command;
	}

	/**
	 * Each run recounts every column from its stored location upward, so one run adds at most one
	 * layer to a column.
	 */
	public void run() {
		// the height limit counts layers, 8 a full block
		int heightLimit = this.plugin.getConfig().getInt(this.command ? "command-snow.height-limit" : "storm-snow.height-limit");
		for (Location location : this.affectedBlocks) {
			Block block = location.getBlock();
			int layers = 0;
			// full snow blocks: the snow grows on top of them
			while (block.getType() == Material.SNOW_BLOCK) {
				layers += 8;
				block = block.getRelative(BlockFace.UP);
			}
			// Snow's data counts layers from 0, so data 2 is 3 layers; two snow blocks under it
			// make 19.
			if (block.getType() == Material.SNOW) layers += block.getData() + 1;
			// something was built here since, or the snow is high enough
			if (!SnowGrowCommands.ifNotCancelGrow.contains(block.getType()) || layers >= heightLimit) continue;

			if (block.getType() != Material.SNOW) {
				// air and plants become one layer of snow
				block.setType(Material.SNOW);
			} else if (block.getData() < 7) {
				// Data 0 to 6 can still take a layer; data 7 already holds eight.
				block.setData((byte) (block.getData() + 1));
			} else {
				// eight layers make a full block, the next layer goes above if it is air
				block.setType(Material.SNOW_BLOCK);
				// With a limit of 10, a full block plus data 1 above is 10 layers and the column
				// stops there.
				if (block.getRelative(BlockFace.UP).getType() == Material.AIR) block.getRelative(BlockFace.UP).setType(Material.SNOW);
			}
		}
	}
}
