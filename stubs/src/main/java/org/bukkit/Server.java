// Part of a stand-in of the Bukkit API for this project: the server, with one world, its players,
// the plug-in manager, the scheduler and the console. Run in a server folder, it loads the plug-ins
// in plugins/ and turns each console line into what a server owner or a player does.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final World world = new World();
	/** The console: op, so it holds every permission. */
	public final CommandSender console = new CommandSender("", true);
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final File folder;
	private boolean running = true;
	private int waitTicks;

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) for (File jar : jars) server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null; ) lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (server.running) {
			server.tick();
			if (server.waitTicks > 0) server.waitTicks--;
			for (String line; server.running && server.waitTicks == 0 && (line = lines.poll()) != null; ) {
				try {
					server.handle(line);
				} catch (RuntimeException e) {
					server.console.sendMessage("Could not handle '" + line + "': " + e);
				}
			}
			Thread.sleep(50);
		}
	}

	/** Creates the plug-in that the plugin.yml on this class loader names, hands it plugins/NAME/ and enables it. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, this, new File(folder, "plugins/" + description.getName()));
		plugins.add(plugin);
		// Each plug-in is enabled as soon as it is loaded; Bukkit loads every plug-in, calling
		// onLoad, before it enables any.
		plugin.onEnable();
		return plugin;
	}

	public Player player(String name) {
		for (Player player : getOnlinePlayers()) if (player.getName().equals(name)) return player;
		return null;
	}

	/** Handles one line of the console language (see the README). */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? player(words[1]) : null;
		switch (words[0]) {
		case "join":
			// Only PlayerLoginEvent fires here; Bukkit also fires PlayerJoinEvent once the player
			// is in.
			Player joining = new Player(this, words[1], words.length > 2 && words[2].equals("op"));
			joining.permissions.addAll(Arrays.asList(words).subList(joining.isOp() ? 3 : 2, words.length));
			PlayerLoginEvent login = new PlayerLoginEvent(joining);
			pluginManager.callEvent(login);
			if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) console.sendMessage(words[1] + " could not join: " + login.getKickMessage());
			else {
				world.entities.add(joining);
				console.sendMessage(words[1] + " joined.");
			}
			break;
		case "quit":
			quit(player, " left.");
			break;
		case "chat":
			String text = line.trim().split("\\s+", 3)[2];
			if (text.startsWith("/")) {
				PlayerCommandPreprocessEvent command = new PlayerCommandPreprocessEvent(player, text);
				pluginManager.callEvent(command);
				if (!command.isCancelled()) dispatch(player, text.substring(1));
			} else {
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text);
				pluginManager.callEvent(chat);
				// The line is built here from the name and message; Bukkit formats it with the
				// event's format and sends it to the event's recipients.
				if (!chat.isCancelled()) for (Player online : getOnlinePlayers()) online.sendMessage("<" + player.getName() + "> " + chat.getMessage());
			}
			break;
		case "move":
			player.teleported = false;
			pluginManager.callEvent(new PlayerMoveEvent(player));
			console.sendMessage(player.teleported ? words[1] + " is held in place." : words[1] + " moved to " + ++player.position + ".");
			break;
		case "break":
		case "place":
			PlayerEvent block = words[0].equals("break") ? new BlockBreakEvent(player) : new BlockPlaceEvent(player);
			pluginManager.callEvent(block);
			console.sendMessage(block.isCancelled() ? "The " + words[0] + " was cancelled." : words[1] + (words[0].equals("break") ? " broke" : " placed") + " a block.");
			break;
		case "hurt":
			EntityDamageEvent damage = new EntityDamageEvent();
			pluginManager.callEvent(damage);
			console.sendMessage(damage.isCancelled() ? "The damage was cancelled." : words[1] + " took damage: health " + --player.health + ".");
			break;
		case "die":
			pluginManager.callEvent(new PlayerDeathEvent(player));
			console.sendMessage(words[1] + " died.");
			break;
		case "give":
			player.getInventory().items.add(words[2]);
			break;
		case "spawn":
			EntityType type = EntityType.valueOf(words[1]);
			world.entities.add(new Entity() {
				public EntityType getType() {
					return type;
				}

				public void remove() {
					world.entities.remove(this);
				}

				public void teleport(Entity target) {
				}
			});
			break;
		case "list":
			console.sendMessage("World time " + world.time + ", entities " + world.entities.stream().map(Entity::getType).collect(Collectors.toList()));
			for (Player online : getOnlinePlayers()) {
				console.sendMessage(online.getName() + ": health " + online.health + ", food " + online.foodLevel + ", saturation " + online.saturation + ", exhaustion " + online.exhaustion + ", flight " + online.allowFlight + ", inventory " + online.getInventory().items);
			}
			break;
		case "ping":
			ServerListPingEvent ping = new ServerListPingEvent("A stand-in server");
			pluginManager.callEvent(ping);
			console.sendMessage("MOTD: " + ping.getMotd());
			break;
		case "wait":
			waitTicks = Integer.parseInt(words[1]) * 20;
			break;
		case "stop":
			for (JavaPlugin plugin : plugins) plugin.onDisable();
			running = false;
			break;
		default:
			ServerCommandEvent command = new ServerCommandEvent(console, line.trim());
			pluginManager.callEvent(command);
			if (!command.getCommand().isEmpty()) dispatch(console, command.getCommand());
		}
	}

	/** Runs the plug-in command that a plugin.yml names, else tells the sender it is unknown. */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getCommands().containsKey(words[0].toLowerCase())) {
				// The return value of onCommand is ignored and aliases are not matched; Bukkit
				// sends the command's usage text when onCommand returns false.
				plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}

	public Collection<Player> getOnlinePlayers() {
		return world.getPlayers();
	}

	/**
	 * Returns nothing here, where Bukkit returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) player.sendMessage(message);
		console.sendMessage(message);
	}

	/** The player leaves: PlayerQuitEvent, then out of the world, and the console is told how. */
	public void quit(Player player, String how) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		player.remove();
		console.sendMessage(player.getName() + how);
	}

	/** One tick: the world's time goes up by one and the due tasks run. */
	public void tick() {
		world.time++;
		scheduler.tick();
	}
}
