// Part of a stand-in of the Bukkit API for this project: what both a player and the console are.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	public final List<String> messages = new ArrayList<String>();
	public final Set<String> permissions = new HashSet<String>();
	private final String prefix;
	private final boolean op;

	public CommandSender(String prefix, boolean op) {
		this.prefix = prefix;
		this.op = op;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(prefix + message.replaceAll("\u00A7.", ""));
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}
}
