// Part of a stand-in of the Bukkit API for this project: the one world, named "world".
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World {
	public final List<Entity> entities = new ArrayList<Entity>();
	public long time;

	public void setTime(long time) {
		this.time = time;
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Entity entity : entities) if (entity instanceof Player) players.add((Player) entity);
		return players;
	}
}
