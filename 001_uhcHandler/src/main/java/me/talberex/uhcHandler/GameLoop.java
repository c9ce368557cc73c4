/*
 * Counts match minutes: each scheduled run, while display is on, broadcasts at every 30th nonzero
 * count, then advances the shared counter.
 */
package me.talberex.uhcHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class GameLoop implements Runnable{
	
	public void run() {
		if(UHCHandler.displayTime == true){
			int time = UHCHandler.gameLoop;
			if(UHCHandler.gameLoop % 30 == 0 && UHCHandler.gameLoop != 0){
				Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "" + time + " Minutes Elapsed.");
			}
			UHCHandler.gameLoop++;
		}
		
		
	}

}
