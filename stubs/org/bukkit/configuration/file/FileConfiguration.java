/* Stand-in for Bukkit's FileConfiguration: a YAML file's values over defaults, read and written with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads the file's values and falls back to the defaults; getInt and getDouble throw when a path
 * is missing from both or is not a number, unlike Bukkit, which returns 0, and save throws
 * UncheckedIOException where Bukkit's throws IOException.
 */
public class FileConfiguration {
	private final Map<String, Object> defaults;
	private final Map<String, Object> values;
	private boolean copyDefaults;

	public FileConfiguration(InputStream defaults, File file) {
		this.defaults = new Yaml().load(defaults);
		Map<String, Object> values = null;
		try {
			values = file.exists() ? new Yaml().<Map<String, Object>>load(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		this.values = values != null ? values : new LinkedHashMap<String, Object>();
	}

	public FileConfiguration options() {
		return this;
	}

	/**
	 * Whether saving writes the defaults too.
	 */
	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public int getInt(String path) {
		return ((Number) get(path)).intValue();
	}

	public double getDouble(String path) {
		return ((Number) get(path)).doubleValue();
	}

	private Object get(String path) {
		Object value = find(this.values, path);
		return value != null ? value : find(this.defaults, path);
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		}
		return section;
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			if (!to.containsKey(entry.getKey())) {
				to.put(entry.getKey(), entry.getValue());
			} else if (entry.getValue() instanceof Map && to.get(entry.getKey()) instanceof Map) {
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) to.get(entry.getKey()));
			}
		}
	}

	public void save(File file) {
		if (this.copyDefaults) {
			copy(this.defaults, this.values);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new Yaml(options).dump(this.values).getBytes("UTF-8"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
