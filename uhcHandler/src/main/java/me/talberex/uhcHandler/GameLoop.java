/*
 * Repeating task that keeps UHCHandler.elapsedMatchTime current and announces each completed
 * TimerInterval.
 */
package me.talberex.uhcHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class GameLoop implements Runnable {
	public static long ActualTime = System.currentTimeMillis();
	public static long ElapsedTime = ActualTime - UHCHandler.StartTime;
	@Override
	public void run() {
        ActualTime = System.currentTimeMillis();
		ElapsedTime = ActualTime - UHCHandler.StartTime;
		// Total milliseconds are the whole intervals already announced plus the time into the
		// current one.
		UHCHandler.elapsedMatchTime = (UHCHandler.timesRun * UHCHandler.TimerInterval * 60 * 1000) + ElapsedTime;
		if(UHCHandler.displayTime && UHCHandler.TimerAnnounce){
			if(ElapsedTime/1000/60 >= UHCHandler.TimerInterval){
				Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + UHCHandler.timerMessage.replaceAll("%t", "" + UHCHandler.elapsedMatchTime/1000/60));
				UHCHandler.timesRun++;
				// Moves StartTime forward one interval and keeps the overshoot: with a 30-minute
				// interval and 30.5 minutes elapsed, the next run starts counting from 30 seconds.
				UHCHandler.StartTime = System.currentTimeMillis() - (ElapsedTime - (UHCHandler.TimerInterval * 60 * 1000));
			}
			
		}
		
	}

}
