package lordenia.snowgrow;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * info, log and worldData are set in onEnable and cleared in onDisable; Log works only between the
 * two.
 */
public class SnowGrow extends JavaPlugin {
	public static PluginDescriptionFile info;
	private static Logger log;

	public static WorldData worldData;

	private SnowGrowCommands commands;

	public void onEnable() {
		SnowGrow.info = this.getDescription();
		SnowGrow.log = Logger.getLogger("Minecraft");

		// Writes the default keys into the config file, so the getInt and getDouble lookups
		// elsewhere find values.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		
		SnowGrow.worldData = new WorldData("plugins" + File.separator + info.getName());
		// Registers commands
		commands = new SnowGrowCommands(this);
		Log("is enabled, version: " + SnowGrow.info.getVersion());
		Log("written by [Flurry, Sleetwood]");
		
		// A load failure is only logged; enabling goes on.
		if (!SnowGrow.worldData.loadWorldData()) Log(Level.SEVERE, "Error loading world data");
		getCommand("snow").setExecutor(this.commands);
		// Registered last, after world data is loaded, since the listener reads worldData.list.
		getServer().getPluginManager().registerEvents(new AutoGrowListeners(this), this);
	}

	/**
	 * Logs an info message to the console
	 * 
	 * @param string
	 */
	public static void Log(String string) {
		log.log(Level.INFO, "[" + SnowGrow.info.getName() + "] " + string);
	}

	/**
	 * Logs a message at the given level to the console
	 * 
	 * @param level
	 * @param string
	 */
	public static void Log(Level level, String string) {
		log.log(level, "[" + SnowGrow.info.getName() + "] " + string);
	}

	/**
	 * Disables the plugin and dereferences any objects.
	 */
	public void onDisable() {
		// Stops every player's running snow; iterates a copy since stopping removes the entry.
		// A player who has left is skipped: the server cancels the plugin's tasks anyway.
		for (String playerName : new ArrayList<String>(commands.playerSnow.keySet())) {
			Player player = getServer().getPlayer(playerName);
			if (player != null)
				commands.new StopTasks(player, this.commands.playerSnow.get(playerName)).run();
		}
		if (!SnowGrow.worldData.saveWorldData()) Log(Level.SEVERE, "Error saving world data");
		Log("was successfully disabled.");
		// Release the hounds (for garbage collection)!
		SnowGrow.info = null;
		SnowGrow.log = null;
		SnowGrow.worldData = null;
		this.commands = null;
	}

}
