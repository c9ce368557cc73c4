// Part of a stand-in of the Bukkit API for this project: a player's items, by name.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
	public final List<String> items = new ArrayList<String>();

	public void clear() {
		items.clear();
	}
}
