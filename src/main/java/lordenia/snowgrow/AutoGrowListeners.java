package lordenia.snowgrow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

/**
 * Starts and stops two repeating tasks while hooked worlds storm: a player check that gathers
 * blocks, and a snow task that grows them. An id of -1 means that task is not scheduled.
 */
public class AutoGrowListeners implements Listener {
	private SnowGrow plugin;
	private int playerUpdateTaskID;
	private int snowUpdateTaskID;
	/**
	 * Keyed by player name; holds where each player stood when their blocks were last gathered.
	 */
	private HashMap<String, Location> playerPositions;
	private SnowGrowSchedule updateThread;

	public AutoGrowListeners(SnowGrow plugin) {
		this.plugin = plugin;
		this.playerUpdateTaskID = -1;
		this.snowUpdateTaskID = -1;
		this.playerPositions = new HashMap<String, Location>();
	}

	/**
	 * Starts updating when an enabled world starts raining and shuts it off when the rain stops in every enabled world
	 * 
	 * @param event
	 */
	@EventHandler
	public void onWeatherChange(WeatherChangeEvent event) {
		if (SnowGrow.worldData.list.contains(event.getWorld())) {
			if (event.toWeatherState()) {
				int heightLimit = this.plugin.getConfig().getInt("storm-snow.height-limit");
				// A limit of 0 only logs a warning, so no task starts for this storm.
				if (heightLimit == 0) {
					SnowGrow.Log(Level.WARNING, "The storm height limit is set to 0. Snowfall cannot auto-accumulate on world: " + event.getWorld().getName() + ".");
					return;
				}
				if (this.playerUpdateTaskID == -1) {
					// The delay is in seconds, times 20 ticks, and the cast truncates: 1.5 gives
					// 30 ticks. The first run comes after 2 ticks.
					this.playerUpdateTaskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new UpdatePlayerBlockInfo(this.plugin), 2L, (long) (this.plugin.getConfig().getDouble("storm-snow.player-check-delay") * 20.0));
				}
			} else {
				// the updates go on while another hooked world storms
				boolean storm = false;
				for (World world : SnowGrow.worldData.list) {
					// The event's own world is left out because it is the one turning clear.
					storm |= world != event.getWorld() && world.hasStorm();
				}
				if (!storm) {
					// Both ids go back to -1 so that a later storm, join or teleport schedules the
					// player check again.
					Bukkit.getServer().getScheduler().cancelTask(this.playerUpdateTaskID);
					Bukkit.getServer().getScheduler().cancelTask(this.snowUpdateTaskID);
					this.playerUpdateTaskID = -1;
					this.snowUpdateTaskID = -1;
				}
				// the next check gathers the blocks of the worlds that still storm
				this.playerPositions.clear();
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Only the player's world is checked here; the task itself skips worlds that are not
		// hooked or not storming.
		if (this.playerUpdateTaskID == -1 && event.getPlayer().getWorld().hasStorm()) {
			this.playerUpdateTaskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new UpdatePlayerBlockInfo(this.plugin), 2L, (long) (this.plugin.getConfig().getDouble("storm-snow.player-check-delay") * 20.0));
		}
	}

	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		if (this.playerUpdateTaskID == -1 && event.getTo().getWorld().hasStorm()) {
			this.playerUpdateTaskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new UpdatePlayerBlockInfo(this.plugin), 2L, (long) (this.plugin.getConfig().getDouble("storm-snow.player-check-delay") * 20.0));
		}
	}

	/**
	 * Gathers a square of columns around the player in snowy biomes only. With max-range 20 the
	 * radius is 10, and x runs from the block x minus 10 to plus 9: 20 columns, one more on the
	 * negative side.
	 */
	public HashSet<Location> getAffectedBlocks(Player player) {
		HashSet<Location> affectedBlocks = new HashSet<Location>();

		double sourceX = player.getLocation().getBlockX();
		double sourceZ = player.getLocation().getBlockZ();
		sourceX += .5;
		sourceZ += .5;

		// Integer division: 21 gives 10, and 1 gives 0, which yields no blocks.
		int radius = this.plugin.getConfig().getInt("storm-snow.max-range") / 2;

		// square snow growth area of half the max range around the player
		double minX = sourceX - radius;
		double maxX = sourceX + radius;
		double minZ = sourceZ - radius;
		double maxZ = sourceZ + radius;

		World world = player.getWorld();

		for (double x = minX; x < maxX; x++) {
			for (double z = minZ; z < maxZ; z++) {
				// gets the y of the topmost block at the x,z point
				int highestBlockY = world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z));
				Block temp = world.getBlockAt((int) Math.floor(x), highestBlockY, (int) Math.floor(z));
				// stops at the bottom of the world, whose air gets no snow
				while (temp.getType() == Material.AIR && temp.getY() > 0) {
					temp = temp.getRelative(BlockFace.DOWN);
				}

				if (temp.getBiome() == Biome.TAIGA || temp.getBiome() == Biome.TAIGA_HILLS || temp.getBiome() == Biome.FROZEN_OCEAN || temp.getBiome() == Biome.FROZEN_RIVER || temp.getBiome() == Biome.ICE_MOUNTAINS || temp.getBiome() == Biome.ICE_PLAINS) {
					// AIR is in NotAllowed, so a column that is air down to y 0 adds nothing. SNOW
					// is in ToReplace, so existing snow is targeted in place.
					if (SnowGrowCommands.ToReplace.contains(temp.getType())) {
						// replaceable blocks are replaced directly
						affectedBlocks.add(temp.getLocation());
					} else if (SnowGrowCommands.NotAllowed.contains(temp.getType())) {
						// blocks in NotAllowed get no snow

					} else
						affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
				}
			}
		}

		return affectedBlocks;
	}

	/**
	 * Goes through all the enabled worlds and updates the player's positions and adds all their surrounding blocks to a list adds them to the schedule
	 * 
	 * 
	 */
	public class UpdatePlayerBlockInfo implements Runnable {
		private SnowGrow plugin;

		public UpdatePlayerBlockInfo(SnowGrow plugin) {
			this.plugin = plugin;
		}

		public void run() {
			HashSet<Location> newBlocks = new HashSet<Location>();
			boolean update = false;

			// check player movement in every raining world
			// the move distance is 1/3 of the max range
			for (World world : SnowGrow.worldData.list) {
				if (world.hasStorm()) {
					for (Player player : world.getPlayers()) {
						if (AutoGrowListeners.this.playerPositions.containsKey(player.getName())) {
							int newX = player.getLocation().getBlockX();
							int oldX = AutoGrowListeners.this.playerPositions.get(player.getName()).getBlockX();
							int newZ = player.getLocation().getBlockZ();
							int oldZ = AutoGrowListeners.this.playerPositions.get(player.getName()).getBlockZ();
							// With max-range 30 this is 10, so an 11-block move triggers. The
							// stored position changes only on a trigger, so distance counts from
							// the last gather point.
							int maxDistance = this.plugin.getConfig().getInt("storm-snow.max-range") / 3;
							if (!(newX <= oldX + maxDistance && newX >= oldX - maxDistance && newZ <= oldZ + maxDistance && newZ >= oldZ - maxDistance)) {
								AutoGrowListeners.this.playerPositions.put(player.getName(), player.getLocation());
								update = true;
							}
						} else {
							AutoGrowListeners.this.playerPositions.put(player.getName(), player.getLocation());
							update = true;
						}
					}

					// Every player is gathered, moved or not, because the new list replaces the
					// old one entirely.
					for (Player player : world.getPlayers()) {
						// gather the blocks around each player, also of the worlds checked before a move was seen
						HashSet<Location> affectedBlocks = getAffectedBlocks(player);
						if (!affectedBlocks.isEmpty()) {
							newBlocks.addAll(affectedBlocks);
						}
					}
				}
			}
			// set the current running auto snow thread to have a new set of blocks to work on
			// if there isn't one, create one
			if (update) {
				if (AutoGrowListeners.this.updateThread == null) {
					// Created once and reused. After a storm ends its task is cancelled, but this
					// object stays and is rescheduled with fresh blocks.
					AutoGrowListeners.this.updateThread = new SnowGrowSchedule(this.plugin, new ArrayList<Location>(newBlocks), false);
				}
				if (AutoGrowListeners.this.snowUpdateTaskID == -1) {
					// growth-delay is read as seconds, times 20 ticks.
					AutoGrowListeners.this.snowUpdateTaskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, AutoGrowListeners.this.updateThread, 2, (long) (this.plugin.getConfig().getDouble("storm-snow.growth-delay") * 20.0));
				}
				// no blocks: nothing snows, also where the rain has stopped
				AutoGrowListeners.this.updateThread.affectedBlocks = new ArrayList<Location>(newBlocks);
			}
		}
	}
}
