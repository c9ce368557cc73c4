// Part of a stand-in of the Bukkit API for this project: the server, with one world, its players,
// the plug-in manager, the scheduler and the console.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final World world = new World();
	/** The console: op, so it holds every permission. */
	public final CommandSender console = new CommandSender("", true);
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server() {
		Bukkit.server = this;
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

	public void broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) player.sendMessage(message);
		console.sendMessage(message);
	}

	/** The player leaves: PlayerQuitEvent, then out of the world, and the console is told how. */
	public void quit(Player player, String how) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		world.entities.remove(player);
		console.sendMessage(player.getName() + how);
	}

	/** One tick: the world's time goes up by one and the due tasks run. */
	public void tick() {
		world.time++;
		scheduler.tick();
	}
}
