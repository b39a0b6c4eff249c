package lordenia.snowgrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * This class constructs and executes commands executed by players.
 * 
 */
public class SnowGrowCommands implements CommandExecutor {

	/**
	 * The running snow's ids are stored as { stopID, taskID1, taskID2 }. An entry for a name
	 * blocks a second start until StopTasks removes it.
	 */
	private SnowGrow plugin;

	// task IDs of each player's running snow, used to stop it
	public HashMap<String, int[]> playerSnow = new HashMap<String, int[]>();

	/**
	 * The one constructor.
	 * 
	 * @param plugin the running instance of this plugin
	 */
	public SnowGrowCommands(SnowGrow plugin) {
		this.plugin = plugin;
	}

	/**
	 * This method is automatically executed when a player enters a command.
	 */
	public boolean onCommand (CommandSender sender, Command command, String label, String[] arg) {
		//debugging
		String s = "[" + sender.getName() + "] /" + command.getName();
		for (int i = 0; i < arg.length; i++)
			s = s + " " + arg[i];
		// Echoes every command with its arguments to standard output.
		System.out.println(s);
		

		// Any 0- or 1-argument form other than stop or help returns false, so the server shows the
		// usage.
		if (arg.length < 2)
		{
			if (arg.length == 1) {
				// Stops the sender's running snow.
				if (arg[0].equals("stop")) {
					if (!(sender instanceof Player)) {
						sender.sendMessage(ChatColor.RED + "Only players can stop snow.");
						return true;
					}
					Player player = (Player) sender;
					if (!player.isOp() && !player.hasPermission("sg.stop")) {
						player.sendMessage(ChatColor.RED + "You do not have permission to stop snow.");
						return true;
					}
					// Checks if the player has a running snow thread.
					if (playerSnow.containsKey(player.getName())) {
						// Runs at once and cancels all three tasks, including the pending stop
						// task.
						new StopTasks(player, playerSnow.get(player.getName())).run();
					} else {
						player.sendMessage(ChatColor.GRAY + "There was no snow to stop.");
					}
					return true;
				} else if (arg[0].equals("help")) {
					// Shows the help text.
					sender.sendMessage(ChatColor.GRAY + "------------------" + ChatColor.AQUA + "SnowGrow" + ChatColor.GRAY + "------------------");
					sender.sendMessage(ChatColor.AQUA + "/snow [enable/disable] [world] " + ChatColor.GRAY + "- Hooks into weather.");
					sender.sendMessage(ChatColor.AQUA + "/snow [radius] [time] (sq) " + ChatColor.GRAY + " - Add \"sq\" for square radius.");
					sender.sendMessage(ChatColor.AQUA + "/snow stop " + ChatColor.GRAY + " - Stops snow growth by you.");
					sender.sendMessage(ChatColor.GRAY + "-----------------" + SnowGrow.info.getVersion() + "----------------");
					sender.sendMessage("");
					sender.sendMessage(ChatColor.GRAY + "Written by:" + ChatColor.GOLD + " Flurry" + ChatColor.GRAY + "," + ChatColor.GOLD + " Sleetwood");
					return true;
				}
			}
			// Everything else is too short.
			return false;
		}

		else if (arg[0].equals("enable") || arg[0].equals("disable")) {
			// World names may contain spaces, so the remaining arguments are joined.
			String worldName = "";
			// "/snow enable my world" gives "my world"; at least two arguments are known to exist
			// here.
			for (int i = 1; i < arg.length; i++) {
				if (i > 1)
					worldName = worldName + " ";
				worldName = worldName + arg[i];
			}
			
			World world = Bukkit.getServer().getWorld(worldName);
			if (world == null) {
				sender.sendMessage(ChatColor.AQUA + worldName + ChatColor.RED + " cannot be found.");
				return true;
			}
			
			if (arg[0].equals("enable")) {
				if (!sender.isOp() && !sender.hasPermission("sg.world.enable")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to enable snow.");
				} else if (SnowGrow.worldData.list.contains(world)) {
					sender.sendMessage(ChatColor.AQUA + worldName + ChatColor.GRAY + " is already enabled. Did you mean '/snow disable'?");
				} else {
					// Held in memory; written out when onDisable saves the world data.
					SnowGrow.worldData.list.add(world);					
					sender.sendMessage(ChatColor.AQUA + worldName + ChatColor.GREEN + " is now hooked into weather!");
				}
			} else if (arg[0].equals("disable")) {
				if (!sender.isOp() && !sender.hasPermission("sg.world.disable")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to disable snow.");
				} else if (SnowGrow.worldData.list.contains(world)) {
					SnowGrow.worldData.list.remove(world);
					sender.sendMessage(ChatColor.AQUA + worldName + ChatColor.GRAY + " is unhooked from weather.");
				} else {
					sender.sendMessage(ChatColor.AQUA + worldName + ChatColor.GRAY + " is already disabled. Did you mean '/snow enable'?");
				}
			}
			return true;
		} else {
			// /snow [radius] [time] (sq), for players only:
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Only players can start snow.");
				return true;
			}
			Player player = (Player) sender;
			if (!player.isOp() && !player.hasPermission("sg.snow")) {
				player.sendMessage(ChatColor.RED + "You do not have permission to start snow.");
				return true;
			} else if (playerSnow.containsKey(player.getName())) {
				player.sendMessage(ChatColor.RED + "It is already snowing.");
				player.sendMessage(ChatColor.GRAY + "/snow stop");
				return true;
			}

			// A limit of 0 refuses the command before any number is parsed.
			int heightLimit = plugin.getConfig().getInt("command-snow.height-limit");
			if (heightLimit == 0) {
				player.sendMessage(ChatColor.RED + "The height limit is set to 0. Snowfall has been cancelled.");
				SnowGrow.Log(Level.WARNING, "The command height limit is set to 0. Snowfall has been cancelled.");
				return true;
			}
			
			int radius, time;
			try {
				// A non-number in either place returns false, which shows the usage.
				radius = Integer.parseInt(arg[0]);
				time = Integer.parseInt(arg[1]);
			} catch (NumberFormatException e) {
				// not numbers: shows the usage
				return false;
			}
			int maxRange = plugin.getConfig().getInt("command-snow.max-range");
			int maxTime = plugin.getConfig().getInt("command-snow.max-time");

			// Safety check.
			if (time > maxTime && maxTime > -1) {
				player.sendMessage(ChatColor.AQUA + "" + time + ChatColor.RED + " seconds is too long.");
				player.sendMessage(ChatColor.GRAY + "Please use " + ChatColor.AQUA + maxTime + ChatColor.GRAY + " or less.");
				return true;
			} else if (radius > maxRange && maxRange > -1) {
				player.sendMessage(ChatColor.AQUA + "" + radius + ChatColor.RED + " meters is too long.");
				player.sendMessage(ChatColor.GRAY + "Please use " + ChatColor.AQUA + maxRange + ChatColor.GRAY + " or less.");
				return true;
			}
			// Set other variables for calculations later
			int min = time / 60;
			int sec = time % 60;
			boolean circular = true;
			// Determine the shape
			if (arg.length == 3 && arg[2].equals("sq")) {
				circular = false;
			}
			// Delivers the message to the player that he can now snow.
			player.sendMessage(ChatColor.GRAY + "You let it snow for " + ChatColor.AQUA + min + ChatColor.GRAY + " minutes and " + ChatColor.AQUA + sec + ChatColor.GRAY + " seconds.");

			int taskID1, taskID2, stopID;
			// If circular is true, the snow shape will be circular.
			// The snow section will be done every growth-delay seconds.
			// This calculates block locations for thread.
			taskID1 = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new SnowGrowSchedule(plugin, getAffectedBlocks(player.getLocation().getBlock().getRelative(BlockFace.DOWN), radius, circular), true), 20, plugin.getConfig().getInt("command-snow.growth-delay") * 20L);
			// This just tells you how many more minutes you have to snow every 30 seconds.
			// 600 ticks = 30 seconds
			taskID2 = plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new RemainingTime(player, time), 600, 600);

			// This stops both previous tasks after a certain time (pre-scheduled).
			stopID = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new StopTasks(player, new int[] { taskID1, taskID2 }), time * 20L);

			// Places the player and snow tasks in the list.
			playerSnow.put(player.getName(), new int[] { stopID, taskID1, taskID2 });
			return true;
		}
	}
	
	/**
	 * Tells the player the remaining snow time every time it is run by the scheduler.
	 * 
	 * @see Runnable
	 * 
	 */
	public class RemainingTime implements Runnable {
		private Player player;
		private int remainder;

		/**
		 * Use the scheduler for dynamic timing.
		 * 
		 * @param player
		 * @param remainder
		 */
		public RemainingTime(Player player, int remainder) {
			this.player = player;
			this.remainder = remainder;
		}

		/**
		 * Does stuff when scheduler runs.
		 * 
		 * @see Runnable
		 */
		public void run() {
			if (remainder > 30) {
				remainder -= 30;
				int min = remainder / 60;
				int sec = remainder % 60;
				player.sendMessage(ChatColor.GRAY + "Remaining time: " + ChatColor.AQUA + min + ChatColor.GRAY + " minutes " + ChatColor.AQUA + sec + ChatColor.GRAY + " seconds.");
			}
		}
	}

	/**
	 * Cancels the given ids, tells the player and drops their entry, so the player can start snow
	 * again.
	 */
	public class StopTasks implements Runnable {
		private Player player;
		private int[] tasks;

		/**
		 * Use the scheduler for dynamic timing.
		 * 
		 * @param player
		 * @param tasks
		 */
		public StopTasks(Player player, int[] tasks) {
			this.player = player;
			this.tasks = tasks;
		}

		/**
		 * This stuff runs when it is scheduled to end.
		 * 
		 * @see Runnable
		 */
		public void run() {
			if (tasks == null){
				player.sendMessage("tasks is null");
				return;
			}

			for (int task : tasks) {
				plugin.getServer().getScheduler().cancelTask(task);
			}
			player.sendMessage(ChatColor.GRAY + "It has stopped snowing.");
			playerSnow.remove(player.getName());
		}
	}
	
	/**
	 * Top blocks that get no snow on or above them. Also used by the storm path in
	 * AutoGrowListeners.
	 */
	public static List<Material> NotAllowed = Arrays.asList(
			Material.BIRCH_WOOD_STAIRS, 
			Material.BRICK_STAIRS,
			Material.CACTUS, Material.CARROT, Material.CARROT_STICK,
			Material.COBBLESTONE_STAIRS, Material.CROPS, Material.DETECTOR_RAIL,
			Material.FENCE, Material.FENCE_GATE, Material.FIRE, Material.GLASS, Material.ICE,
			Material.IRON_FENCE, Material.JUNGLE_WOOD_STAIRS, Material.LADDER, Material.LAVA, Material.LEVER,
			Material.MELON, Material.MELON_BLOCK, 
			Material.MELON_STEM, Material.NETHER_BRICK_STAIRS, Material.NETHER_FENCE,
			Material.POTATO, Material.POWERED_RAIL, Material.PUMPKIN, Material.PUMPKIN_STEM,
			Material.RAILS, Material.REDSTONE_TORCH_OFF, Material.REDSTONE_TORCH_ON,Material.REDSTONE_WIRE,
			Material.SANDSTONE_STAIRS, Material.SIGN, Material.SIGN_POST, Material.SMOOTH_STAIRS,
			Material.SPRUCE_WOOD_STAIRS,Material.STATIONARY_LAVA, Material.STATIONARY_WATER, Material.STEP,
			Material.STONE_BUTTON, Material.STONE_PLATE, Material.SUGAR_CANE_BLOCK, Material.THIN_GLASS, Material.TORCH,
			Material.TRAP_DOOR, Material.VINE,Material.WALL_SIGN, Material.WATER, Material.WATER_LILY, Material.WHEAT,
			Material.WOOD_PLATE, Material.WOOD_STAIRS, Material.AIR);
	public static List<Material> ifNotCancelGrow = Arrays.asList(Material.RED_ROSE, Material.YELLOW_FLOWER, Material.LEAVES, Material.AIR, Material.SNOW, Material.LONG_GRASS, Material.DEAD_BUSH, Material.RED_MUSHROOM,  Material.BROWN_MUSHROOM);
	/**
	 * Blocks whose own location becomes the snow target, instead of the block above.
	 */
	public static List<Material> ToReplace = Arrays.asList(Material.SNOW, Material.LONG_GRASS, Material.DEAD_BUSH, Material.RED_ROSE, Material.YELLOW_FLOWER);

	
	/**
	 * Columns are offset from the centre by -radius to radius-1. With radius 2 the square is 4x4 =
	 * 16 columns. The circle keeps offsets with x²+z² < 4, giving the 3x3 = 9 columns.
	 */
	private ArrayList<Location> getAffectedBlocks(Block sourceBlock, int radius, boolean circular) {
		ArrayList<Location> affectedBlocks = new ArrayList<Location>();

		double sourceX = sourceBlock.getX();
		double sourceY = sourceBlock.getY();
		double sourceZ = sourceBlock.getZ();
		sourceX += .5;
		// Centres y within its block; with y 64 and radius 5, top blocks from y 60 to 69 pass the
		// height filter.
		sourceY += sourceY >= 0 ? .5 : -.5;
		sourceZ += .5;


		// radius is the number of blocks in the snow growth area from the center of the point
		double minX = sourceX - radius;
		double maxX = sourceX + radius;

		double minY = sourceY - radius;
		double maxY = sourceY + radius;

		double minZ = sourceZ - radius;
		double maxZ = sourceZ + radius;

		double radSQ = Math.pow(radius, 2);

		Block temp = null;

		for (double x = minX; x < maxX; x++) {
			for (double z = minZ; z < maxZ; z++) {
				// skips if circular and the block is out of the radius
				if (circular && Math.pow(x - sourceX, 2) + Math.pow(z - sourceZ, 2) >= radSQ) continue;

				// gets the y of the topmost block at the x,z point
				int highestBlockY = sourceBlock.getWorld().getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z));
				temp = sourceBlock.getWorld().getBlockAt((int) Math.floor(x), highestBlockY, (int) Math.floor(z));
				// stops at the bottom of the world, whose air gets no snow
				while (temp.getType() == Material.AIR && temp.getY() > 0) {
					temp = temp.getRelative(BlockFace.DOWN);
				}
			
				if(temp.getY() < maxY && temp.getY() > minY) {
					if (ToReplace.contains(temp.getType())) {
						// replaceable blocks are replaced directly
						affectedBlocks.add(temp.getLocation());
					} else if(NotAllowed.contains(temp.getType()))
						// blocks in NotAllowed get no snow
					{} else
						affectedBlocks.add(temp.getRelative(BlockFace.UP).getLocation());
				}
			}
		}

		return affectedBlocks;
	}
}
