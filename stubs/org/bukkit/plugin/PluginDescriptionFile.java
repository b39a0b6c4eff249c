/* Stand-in for Bukkit's PluginDescriptionFile: the plugin.yml on the class path, read with SnakeYAML. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads /plugin.yml itself and makes Command objects, which Bukkit leaves to JavaPlugin; commands
 * must be present.
 */
public class PluginDescriptionFile {
	private final Map<String, Object> yaml;
	private final HashMap<String, Command> commands = new HashMap<String, Command>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile() {
		this.yaml = new Yaml().load(PluginDescriptionFile.class.getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) this.yaml.get("commands");
		for (String name : commands.keySet()) {
			this.commands.put(name, new Command(name, commands.get(name).get("usage")));
		}
	}

	public String getName() {
		return (String) this.yaml.get("name");
	}

	public String getVersion() {
		return (String) this.yaml.get("version");
	}

	public String getMain() {
		return (String) this.yaml.get("main");
	}

	public Command getCommand(String name) {
		return this.commands.get(name);
	}
}
