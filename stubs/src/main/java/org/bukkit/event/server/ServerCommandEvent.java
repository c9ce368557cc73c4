// Part of a stand-in of the Bukkit API for this project: a console line before the server runs it.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;

public class ServerCommandEvent {
	private final CommandSender sender;
	private String command;

	public ServerCommandEvent(CommandSender sender, String command) {
		this.sender = sender;
		this.command = command;
	}

	public CommandSender getSender() {
		return sender;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
