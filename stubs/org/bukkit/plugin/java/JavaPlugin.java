/* Stand-in for Bukkit's JavaPlugin: its plugin.yml, its config (plugins/<name>/config.yml over the jar's config.yml) and its commands. */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private final PluginDescriptionFile description = new PluginDescriptionFile();
	private final File configFile = new File("plugins" + File.separator + this.description.getName(), "config.yml");
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return this.description;
	}

	public FileConfiguration getConfig() {
		if (this.config == null) {
			this.config = new FileConfiguration(JavaPlugin.class.getResourceAsStream("/config.yml"), this.configFile);
		}
		return this.config;
	}

	public void saveConfig() {
		getConfig().save(this.configFile);
	}

	/**
	 * Commands come straight from the plugin.yml description here, whereas Bukkit looks them up
	 * through the server.
	 */
	public Command getCommand(String name) {
		return this.description.getCommand(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}
}
