/*
 * Stand-in for the Minecraft server and Bukkit's Server (no registry here serves Bukkit): it keeps the worlds,
 * the players, the scheduler and the plugin that plugin.yml names. Its main reads console lines (see README).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final HashMap<String, World> worlds = new HashMap<String, World>();
	private final HashMap<String, Player> players = new HashMap<String, Player>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;

	/**
	 * Makes the worlds "world" (ICE_PLAINS) and "warm world" (PLAINS).
	 */
	public Server() {
		Bukkit.server = this;
		this.worlds.put("world", new World("world", Biome.ICE_PLAINS));
		this.worlds.put("warm world", new World("warm world", Biome.PLAINS));
	}

	public BukkitScheduler getScheduler() {
		return this.scheduler;
	}

	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	public World getWorld(String name) {
		return this.worlds.get(name);
	}

	/**
	 * Only the exact name, unlike a Bukkit server, which also finds an online player by a
	 * case-insensitive start of the name.
	 */
	public Player getPlayer(String name) {
		return this.players.get(name);
	}

	/**
	 * Creates and enables the class that plugin.yml names.
	 */
	public JavaPlugin enablePlugin() throws ReflectiveOperationException {
		this.plugin = (JavaPlugin) Class.forName(new PluginDescriptionFile().getMain()).newInstance();
		this.plugin.onEnable();
		return this.plugin;
	}

	/**
	 * Disables the plugin, cancels its tasks and drops its listeners.
	 */
	public void disablePlugin() {
		this.plugin.onDisable();
		this.scheduler.cancelTasks();
		this.pluginManager = new PluginManager();
	}

	/**
	 * The player of that name; one not yet online joins first, standing at the start of "world", not op.
	 */
	public Player join(String name) {
		if (!this.players.containsKey(name)) {
			Player player = new Player(name, ground(getWorld("world"), 0.5, 0.5));
			this.players.put(name, player);
			player.getWorld().getPlayers().add(player);
			this.pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return this.players.get(name);
	}

	/**
	 * The place on the ground at x, z.
	 */
	public static Location ground(World world, double x, double z) {
		return new Location(world, x, world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)), z);
	}

	/**
	 * Runs a command line, without its "/", said by the sender.
	 */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = this.plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/**
	 * The snow on the 21 x 21 columns around the player: '.' none, 1 to 8 its layers, '#' more.
	 */
	public static String look(Player player) {
		StringBuilder view = new StringBuilder();
		Location at = player.getLocation();
		for (int z = at.getBlockZ() - 10; z <= at.getBlockZ() + 10; z++) {
			for (int x = at.getBlockX() - 10; x <= at.getBlockX() + 10; x++) {
				int layers = 0;
				Block block = at.getWorld().getBlockAt(x, at.getWorld().getHighestBlockYAt(x, z), z).getRelative(BlockFace.DOWN);
				for (; block.getType() == Material.SNOW || block.getType() == Material.SNOW_BLOCK; block = block.getRelative(BlockFace.DOWN)) {
					layers += block.getType() == Material.SNOW ? block.getData() + 1 : 8;
				}
				view.append(layers == 0 ? '.' : layers > 8 ? '#' : (char) ('0' + layers));
			}
			view.append('\n');
		}
		return view.toString();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
		Server server = new Server();
		server.enablePlugin();
		Player player = server.join("player");
		player.op = true;
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null && !line.equals("stop")) {
			String[] words = line.split(" ", 4);
			try {
				if (line.startsWith("/")) {
					server.dispatch(player, line.substring(1));
				} else if (words[0].equals("join")) {
					player = server.join(line.substring(5));
				} else if (words[0].equals("tp")) {
					World world = words.length > 3 ? server.getWorld(words[3]) : player.getWorld();
					player.teleport(ground(world, Double.parseDouble(words[1]), Double.parseDouble(words[2])));
				} else if (words[0].equals("weather")) {
					player.getWorld().setStorm(words[1].equals("rain"));
				} else if (words[0].equals("wait")) {
					server.scheduler.tick(Integer.parseInt(words[1]) * 20);
				} else if (words[0].equals("look")) {
					System.out.print(look(player));
				} else {
					System.out.println("Unknown console line: " + line);
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
		server.disablePlugin();
	}
}
