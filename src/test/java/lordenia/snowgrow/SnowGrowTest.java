/*
 * Drives the plugin end to end through the stubbed Bukkit classes: each test writes a config.yml,
 * enables the plugin, joins an op player, then dispatches /snow lines, toggles storms, teleports
 * and lets scheduler ticks pass. Results are read from the messages each sender keeps and from
 * Server.look, which counts snow layers on the 21 x 21 columns around a player. setUp wipes
 * plugins/SnowGrow and builds a new Server before every test, so no config.yml or blocks from one
 * test reach the next.
 */
package lordenia.snowgrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the plugin from its plugin.yml on the stand-in server, as the start does.
 */
public class SnowGrowTest {
	/**
	 * Resolved against the working directory, as JavaPlugin's configFile is, so with the plugin
	 * named SnowGrow this is the file the plugin reads and saves.
	 */
	private static final Path CONFIG = Paths.get("plugins", "SnowGrow", "config.yml");
	private Server server;
	private World world;
	private Player player;

	@Before
	public void setUp() throws Exception {
		if (Files.exists(CONFIG.getParent())) {
			// Deepest paths come first, because File.delete fails on a directory that still has
			// entries.
			Files.walk(CONFIG.getParent()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		this.server = new Server();
		this.world = this.server.getWorld("world");
	}

	private void start(String config) throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// Written before enablePlugin so that the plugin's first getConfig call finds it.
		Files.write(CONFIG, config.getBytes("UTF-8"));
		this.server.enablePlugin();
		// The player joins only after the plugin is enabled, so the PlayerJoinEvent reaches the
		// listeners that onEnable registered; it stands at x 0.5, z 0.5 on the ground of "world",
		// at y 64.
		this.player = this.server.join("player");
		this.player.op = true;
	}

	private String say(CommandSender sender, String line) {
		this.server.dispatch(sender, line);
		// The reply is taken to be the sender's last message; a command that sends nothing yields
		// an older message, and an empty list throws.
		return sender.messages.get(sender.messages.size() - 1);
	}

	private String say(String line) {
		return say(this.player, line);
	}

	private void restart() throws Exception {
		this.server.disablePlugin();
		this.server.enablePlugin();
	}

	private void wait(int seconds) {
		this.server.getScheduler().tick(seconds * 20);
	}

	/** The snow on the 9 x 9 columns around the player, rows joined by "|". */
	private String view() {
		String[] rows = Server.look(this.player).split("\n");
		String view = "";
		// Rows and columns 6 to 14 of the 21-wide look are offsets -4 to +4 around the player at
		// index 10; each row adds 10 characters, counting its "|".
		for (int z = 6; z <= 14; z++) {
			view += rows[z].substring(6, 15) + "|";
		}
		return view;
	}

	@Test
	public void configSavesDefaultsAndKeepsSavedValues() throws Exception {
		start("command-snow:\n  max-time: 5\n");
		String saved = new String(Files.readAllBytes(CONFIG), "UTF-8");
		// The saved file keeps the given max-time of 5, gains defaults such as player-check-delay,
		// and holds no 300, the default limit seen in limitsAreRefused.
		assertTrue(saved, saved.contains("max-time: 5") && saved.contains("player-check-delay: 5.0") && !saved.contains("300"));
		assertEquals("Please use 5 or less.", say("snow 3 10"));
	}

	@Test
	public void helpAndUsage() throws Exception {
		start("");
		say("snow help");
		assertTrue(this.player.messages.contains("-----------------1.0----------------"));
		assertTrue(say("snow").startsWith("/snow [help"));
		assertTrue(say("snow lots 10").startsWith("/snow [help"));
		CommandSender console = new CommandSender("CONSOLE");
		console.op = true;
		say(console, "snow help");
		assertTrue(console.messages.contains("-----------------1.0----------------"));
		// A plain CommandSender is not a Player, so help works but starting or stopping snow is
		// refused.
		assertEquals("Only players can stop snow.", say(console, "snow stop"));
		assertEquals("Only players can start snow.", say(console, "snow 3 20"));
	}

	@Test
	public void hookedWorldsAreKeptAcrossRestarts() throws Exception {
		start("");
		assertEquals("warm world is now hooked into weather!", say("snow enable warm world"));
		// gone is built directly, never joined, so it is in neither the server's player map nor
		// the world's player list while its snowfall runs into the restart.
		Player gone = new Player("gone", Server.ground(this.world, 0.5, 0.5));
		gone.op = true;
		say(gone, "snow 3 20");
		restart();
		assertEquals("warm world is already enabled. Did you mean '/snow disable'?", say("snow enable warm world"));
		say("snow disable warm world");
		restart();
		assertEquals("warm world is already disabled. Did you mean '/snow enable'?", say("snow disable warm world"));
		assertEquals("Nowhere cannot be found.", say("snow enable Nowhere"));
	}

	@Test
	public void playersWithoutPermissionAreRefused() throws Exception {
		start("");
		Player guest = this.server.join("guest");
		assertEquals("You do not have permission to enable snow.", say(guest, "snow enable world"));
		assertEquals("You do not have permission to start snow.", say(guest, "snow 3 20"));
		assertEquals("You do not have permission to stop snow.", say(guest, "snow stop"));
	}

	@Test
	public void snowGrowsInACircleOrASquare() throws Exception {
		start("");
		say("snow 3 20");
		wait(1);
		// After one second every covered column holds one layer: radius 3 as a circle reaches
		// offsets -2 to +2, and as "sq" a square from -3 to +2 on both axes.
		assertEquals(".........|.........|..11111..|..11111..|..11111..|..11111..|..11111..|.........|.........|", view());
		say("snow stop");
		this.player.teleport(Server.ground(this.world, 100.5, 0.5));
		say("snow 3 20 sq");
		wait(1);
		assertEquals(".........|.111111..|.111111..|.111111..|.111111..|.111111..|.111111..|.........|.........|", view());
	}

	@Test
	public void snowStopsAtTheHeightLimitAndSparesWhatIsBuilt() throws Exception {
		start("command-snow:\n  height-limit: 10\n");
		this.world.getBlockAt(1, 64, 0).setType(Material.LONG_GRASS);
		this.world.getBlockAt(-1, 64, 0).setType(Material.FENCE);
		say("snow 3 60");
		// Placed once /snow is running: glass on the ground at z+1, and glass one block up at z-1,
		// where a full snow block would put its next layer.
		this.world.getBlockAt(0, 64, 1).setType(Material.GLASS);
		this.world.getBlockAt(0, 65, -1).setType(Material.GLASS);
		wait(40);
		// Rows z 0 and z+1: the fence at x-1 and the glass at z+1 stay bare, the long grass at x+1
		// turned to snow, and '#' marks more than 8 layers.
		assertEquals("..#.###..|..##.##..|", view().substring(40, 60));
		assertEquals(Material.SNOW_BLOCK, this.world.getBlockAt(0, 64, 0).getType());
		// Limit 10 traced: a full snow block (8) plus data 1 (2 layers) makes 10, so growth stops
		// there.
		assertEquals(1, this.world.getBlockAt(0, 65, 0).getData());
		assertEquals(Material.GLASS, this.world.getBlockAt(0, 65, -1).getType());
	}

	@Test
	public void snowStopsAfterItsTimeOrOnStop() throws Exception {
		start("");
		say("snow 3 40");
		wait(31);
		// After 31 of 40 seconds the latest reminder reports 10 seconds left; the next ten seconds
		// pass the end.
		assertEquals("Remaining time: 0 minutes 10 seconds.", this.player.messages.get(this.player.messages.size() - 1));
		wait(10);
		assertTrue(this.player.messages.contains("It has stopped snowing."));
		assertEquals("There was no snow to stop.", say("snow stop"));
		say("snow 3 40");
		assertEquals("/snow stop", say("snow 3 40"));
		assertEquals("It has stopped snowing.", say("snow stop"));
		String before = view();
		wait(10);
		// An unchanged view 10 seconds later shows that nothing grew after the stop.
		assertEquals(before, view());
		say("snow 3 40");
		this.player.messages.clear();
		this.server.disablePlugin();
		assertEquals("[It has stopped snowing.]", this.player.messages.toString());
	}

	@Test
	public void limitsAreRefused() throws Exception {
		start("");
		assertEquals("Please use 300 or less.", say("snow 3 99999"));
		assertEquals("Please use 20 or less.", say("snow 999 10"));
	}

	@Test
	public void heightLimitZeroGrowsNothing() throws Exception {
		start("command-snow:\n  height-limit: 0\nstorm-snow:\n  height-limit: 0\n");
		// With both limits at 0 the command is refused outright, and the storm, the hooked world
		// and a join still grow nothing in a minute.
		assertEquals("The height limit is set to 0. Snowfall has been cancelled.", say("snow 3 20"));
		say("snow enable world");
		this.world.setStorm(true);
		this.server.join("guest");
		wait(60);
		assertTrue(view().matches("[.|]*"));
	}

	@Test
	public void rainGrowsSnowAroundPlayersInHookedSnowyWorlds() throws Exception {
		start("");
		Player guest = this.server.join("guest");
		guest.teleport(Server.ground(this.world, 200.5, 0.5));
		say("snow enable world");
		this.world.setStorm(true);
		wait(60);
		// Both players, 200 blocks apart in one world, get 6 layers on all 441 columns after one
		// stormy minute; a dry minute adds nothing, and a second stormy minute ends at 8, not 12.
		assertTrue(Server.look(this.player).matches("(6{21}\n){21}") && Server.look(guest).matches("(6{21}\n){21}"));
		this.world.setStorm(false);
		wait(60);
		assertTrue(Server.look(guest).matches("(6{21}\n){21}"));
		this.world.setStorm(true);
		wait(60);
		assertTrue(Server.look(this.player).matches("(8{21}\n){21}") && Server.look(guest).matches("(8{21}\n){21}"));
	}

	@Test
	public void hookedWorldsStormApart() throws Exception {
		start("");
		World cold = new World("cold", Biome.TAIGA);
		Player guest = this.server.join("guest");
		guest.teleport(Server.ground(cold, 0.5, 0.5));
		say("snow enable world");
		// cold is not in the server's world map, so it cannot be enabled by name and is added to
		// the hooked list directly.
		SnowGrow.worldData.list.add(cold);
		this.world.setStorm(true);
		cold.setStorm(true);
		wait(30);
		guest.teleport(Server.ground(cold, 200.5, 0.5));
		wait(30);
		// Each world runs its own storm: world had 60 seconds (6 layers), the guest's new spot in
		// cold only the 30 seconds since the teleport (3).
		assertTrue(Server.look(this.player).matches("(6{21}\n){21}") && Server.look(guest).matches("(3{21}\n){21}"));
		this.world.setStorm(false);
		wait(30);
		assertTrue(Server.look(guest).matches("(6{21}\n){21}"));
	}

	@Test
	public void noStormSnowInWarmOrUnhookedWorlds() throws Exception {
		start("");
		say("snow enable warm world");
		this.player.teleport(Server.ground(this.server.getWorld("warm world"), 0.5, 0.5));
		this.player.getWorld().setStorm(true);
		Player guest = this.server.join("guest");
		this.world.setStorm(true);
		wait(60);
		// Neither a hooked PLAINS world nor an unhooked ICE_PLAINS world grows snow in a storm.
		assertTrue(view().matches("[.|]*") && Server.look(guest).matches("[.\n]*"));
	}

	@Test
	public void joiningOrTeleportingIntoRainStartsTheSnow() throws Exception {
		start("");
		this.world.setStorm(true);
		say("snow enable world");
		wait(10);
		// Hooking a world that is already storming grows nothing until a player joins.
		assertTrue(view().matches("[.|]*"));
		this.server.join("guest");
		wait(10);
		assertTrue(view().matches("[1|]*"));
		restart();
		// After a restart, teleporting within the still-stormy world brings growth back at the new
		// spot.
		this.player.teleport(Server.ground(this.world, 100.5, 0.5));
		wait(10);
		assertTrue(view().matches("[1|]*"));
	}
}
