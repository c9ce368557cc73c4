// Part of a stand-in of the Bukkit API for this project.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), GRAY('7'), LIGHT_PURPLE('d'), WHITE('f'), BOLD('l'), ITALIC('o');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
