// Part of a stand-in of the Bukkit API for this project.
package org.bukkit;

import java.util.logging.Logger;

public class Bukkit {
	static Server server;

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}
}
