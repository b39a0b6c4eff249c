package lordenia.snowgrow;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * The worlds hooked into weather, kept across restarts in a plain file, one world name a line.
 * 
 */
public class WorldData {
	private File file;

	// the hooked worlds
	public ArrayList<World> list = new ArrayList<World>();

	/**
	 * @param folder the plugin's folder
	 */
	public WorldData(String folder) {
		this.file = new File(folder, "worlds.txt");
	}

	/**
	 * Adds the saved worlds that the server has to the list.
	 * 
	 * @return false when the file can't be read
	 */
	public boolean loadWorldData() {
		if (!this.file.exists()) return true;
		try {
			for (String name : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8)) {
				World world = Bukkit.getServer().getWorld(name);
				if (world != null && !this.list.contains(world)) this.list.add(world);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes the names of the listed worlds to the file.
	 * 
	 * @return false when the file can't be written
	 */
	public boolean saveWorldData() {
		ArrayList<String> names = new ArrayList<String>();
		for (World world : this.list) {
			names.add(world.getName());
		}
		try {
			this.file.getParentFile().mkdirs();
			Files.write(this.file.toPath(), names, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
