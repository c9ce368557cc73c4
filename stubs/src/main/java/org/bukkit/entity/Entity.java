// Part of a stand-in of the Bukkit API for this project.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();

	void remove();

	void teleport(Entity target);
}
