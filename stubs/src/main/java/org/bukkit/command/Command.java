// Part of a stand-in of the Bukkit API for this project.
package org.bukkit.command;

public class Command {
}
