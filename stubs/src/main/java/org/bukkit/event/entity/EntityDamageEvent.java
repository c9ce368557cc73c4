// Part of a stand-in of the Bukkit API for this project.
package org.bukkit.event.entity;

public class EntityDamageEvent {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
