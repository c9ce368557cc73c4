/*
 * Runs once after the death delay, kicking the stored player with the configured ban message and
 * logging it; DeathBans refuses later logins.
 */
package me.talberex.uhcHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DeathBan implements Runnable{
	
	Player deadPlayer = null;
	
	public DeathBan(Player player){
		deadPlayer = player;
	}
	
	public void run(){
		deadPlayer.kickPlayer(UHCHandler.banMessage);
		Bukkit.getLogger().info("[UHC] " + deadPlayer.getName() + " was kicked for dying.");
	}
}
