// Part of a stand-in of the Bukkit API for this project.
package org.bukkit.entity;

public enum EntityType {
	ZOMBIE, CREEPER, SKELETON, CAVE_SPIDER, ENDERMAN, SLIME, SPIDER, DROPPED_ITEM, PLAYER
}
