/* Stand-in for Bukkit's WeatherChangeEvent. */
package org.bukkit.event.weather;

import org.bukkit.World;

/**
 * Not cancellable, unlike Bukkit's WeatherChangeEvent.
 */
public class WeatherChangeEvent {
	private final World world;
	private final boolean to;

	public WeatherChangeEvent(World world, boolean to) {
		this.world = world;
		this.to = to;
	}

	public World getWorld() {
		return this.world;
	}

	public boolean toWeatherState() {
		return this.to;
	}
}
