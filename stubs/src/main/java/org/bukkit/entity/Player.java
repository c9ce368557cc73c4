// Part of a stand-in of the Bukkit API for this project.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender implements Entity {
	public double health = 20;
	public int foodLevel = 20;
	public float saturation = 5;
	public float exhaustion;
	public boolean allowFlight;
	public int position;
	public boolean teleported;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Server server;
	private final String name;

	public Player(Server server, String name, boolean op) {
		super("[" + name + "] ", op);
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return this;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Unchecked here; Bukkit throws for health outside zero to the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void setExhaustion(float exhaustion) {
		this.exhaustion = exhaustion;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
	}

	/**
	 * Only PlayerQuitEvent fires here; Bukkit first fires a cancellable PlayerKickEvent.
	 */
	public void kickPlayer(String message) {
		server.quit(this, " was kicked: " + message);
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public void remove() {
		server.world.entities.remove(this);
	}

	public void teleport(Entity target) {
		if (target instanceof Player) position = ((Player) target).position;
		teleported = true;
	}
}
