/*
 * Runs a timed match on the server through the match, freeze and mute commands. onCommand drives a
 * small state machine kept in static fields: start resets worlds and players and schedules
 * GameLoop, pause cancels that task, resume schedules a new one, and stop cancels it and zeroes
 * the counter. GameLoop only reads displayTime and advances gameLoop, so the command handler owns
 * every transition and keeps TaskID pointing at the live task. The freeze and mute flags are
 * toggled here and are reachable from the BukkitListener, which is built with this instance.
 */
package me.talberex.uhcHandler;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class UHCHandler extends JavaPlugin {
	
    public final Logger logger = Logger.getLogger("Minecraft");
    public final BukkitListener bl = new BukkitListener(this);
    
    public static UHCHandler plugin;
    
    /**
     * Minutes counted by GameLoop; it is static so the task, which holds no reference to the
     * plugin, can read and advance it.
     */
    public static int gameLoop = 0;
    /**
     * Gate checked by each GameLoop run; when false a run does nothing, so pause and stop clear it
     * alongside cancelling the task.
     */
    public static boolean displayTime = false;
    /**
     * timerOn marks a match started and not yet stopped; timerPaused separates a running match
     * from a paused one, and together they decide which of start, pause, resume and stop is
     * allowed.
     */
    public static boolean timerOn = false;
    public static boolean timerPaused = false;
    /**
     * Id of the current repeating GameLoop task; each schedule overwrites it, so cancelling relies
     * on only one task being live at a time.
     */
    public static int TaskID;
    
    /**
     * Toggled by start, pause, resume, stop and the freeze and mute commands; nothing in this
     * class reads them.
     */
    public boolean freeze = false;
    public boolean mute = false;
    
    public void onDisable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        this.logger.info(pdfFile.getName() + " has been Disabled!" );
        // Cancels the last scheduled GameLoop so its counter does not keep advancing after the
        // plugin is disabled.
        this.getServer().getScheduler().cancelTask(TaskID);
    }

    public void onEnable() {
        PluginDescriptionFile pdfFile = this.getDescription();
        this.logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " has been Enabled!" );
        PluginManager pm = this.getServer().getPluginManager();
       
        // Without this registration the listener's handlers never receive events.
        pm.registerEvents(bl, this);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	CommandSender player = sender;
        if(commandLabel.equalsIgnoreCase("match")){
        	// With no arguments only the usage text is sent; more than one argument matches no
        	// branch and falls through to the final return.
        	if (args.length == 0){
        		player.sendMessage(ChatColor.RED + "Usage: /match time");
        		player.sendMessage(ChatColor.RED + "         /match <start|stop|pause|resume>");
        		return false;
        	}
        	else if(args.length == 1){
        		if(args[0].equalsIgnoreCase("start")){
        			// Only in-game players who are not operators are refused; the console and
        			// other non-Player senders pass. The same check opens every state-changing
        			// branch.
        			if (!player.isOp() && (player instanceof Player)){
        				player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
        				return false;
        			}
        			// A second start while timerOn is set is refused, which keeps a second
        			// GameLoop from being scheduled and the first one's id from being lost.
        			if (timerOn == false){
        				player.sendMessage(ChatColor.GREEN + "Match Started.");
        				timerOn = true;
        				timerPaused = false;
        				freeze = false;
        				mute = false;
        				gameLoop = 0;
        				// Delay 0 and period 1200 ticks, one minute at the standard 20 ticks per
        				// second. The first run comes almost at once and lifts gameLoop from 0 to
        				// 1, so the count runs one ahead of whole minutes, and the 30-minute
        				// broadcast fires on the run that sees gameLoop at 30, 30 × 1200 = 36000
        				// ticks after start.
        				TaskID = getServer().getScheduler().scheduleSyncRepeatingTask(this, new GameLoop(), 0, 1200);
        				displayTime = true;
        				// Each loaded world is set back to time 0 and cleared of mobs before its
        				// players are reset.
        				for (World world : this.getServer().getWorlds()) {
        					world.setTime(0);
        					for (Entity e : world.getEntities()) {
    		                    EntityType Mob = e.getType();
    		                    // Removes these hostile mob types and all dropped items; other
    		                    // entities, players included, stay.
    		                    if(Mob == EntityType.ZOMBIE || Mob == EntityType.CREEPER || Mob == EntityType.SKELETON || Mob == EntityType.CAVE_SPIDER || Mob == EntityType.ENDERMAN
    		                       || Mob == EntityType.SLIME || Mob == EntityType.SPIDER || Mob == EntityType.DROPPED_ITEM) {
    		                        e.remove();
    		                        }
        					
        					}
        					// Every player in each world loses their inventory and gets full
        					// health and food, with exhaustion zeroed.
        					for(Player p : world.getPlayers()){
			    	    		p.getInventory().clear();
			    	    		p.setHealth(20);
			    	    		p.sendMessage(ChatColor.GRAY + "You have been healed.");
			    	    		p.setFoodLevel(20);
			    	    		p.setExhaustion(0F);
			    	    		p.setSaturation(10F);
			    	    		p.sendMessage(ChatColor.GRAY + "You have been fed.");
			    	    	}
        				}
        			
        				getServer().broadcastMessage(
        					ChatColor.BOLD + "" + ChatColor.ITALIC + ""  + ChatColor.LIGHT_PURPLE +"-----MATCH BEGINNING. GO!-----");
        				return false;
        			}
        			else {
        				player.sendMessage(ChatColor.RED + "There is already a match running.");
        				return false;
        			}
        		}
        		else if(args[0].equalsIgnoreCase("pause")){
        			if (!player.isOp() && (player instanceof Player)){
        				player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
        				return false;
        			}
        			// Pause needs a running, unpaused match; a paused or stopped match gets the
        			// no-match reply.
        			if (timerOn == true && timerPaused == false){
        				player.sendMessage(ChatColor.GREEN + "Match Paused.");
        				freeze = true;
        				displayTime = false;
        				timerPaused = true;
        				// The counter is kept, so time still reports the minutes reached before
        				// the pause.
        				getServer().getScheduler().cancelTask(TaskID);
        				getServer().broadcastMessage(
        					ChatColor.BOLD + "" + ChatColor.ITALIC + ""  + ChatColor.LIGHT_PURPLE +"-----MATCH PAUSED.-----");
        				return false;
        			}
        			else {
        				player.sendMessage(ChatColor.RED + "There is no match running.");
        				return false;
        			}
        			
        		}
        		else if(args[0].equalsIgnoreCase("resume")){
        			if (!player.isOp() && (player instanceof Player)){
        				player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
        				return false;
        			}
        			if (timerOn == true && timerPaused == true){
        			player.sendMessage(ChatColor.GREEN + "Match Resumed.");
        			displayTime = true;
        			timerPaused = false;
        			freeze = false;
        			mute = false;
        			// Unlike start, the first run waits a full 1200 ticks, so resuming does not
        			// add a minute at once; the new id replaces the cancelled one.
        			TaskID = getServer().getScheduler().scheduleSyncRepeatingTask(this, new GameLoop(), 1200, 1200);
        			getServer().broadcastMessage(
    					ChatColor.BOLD + "" + ChatColor.ITALIC + ""  + ChatColor.LIGHT_PURPLE +"-----MATCH RESUMING. GO!-----");
        			return false;
        			}
        			else {
        				player.sendMessage(ChatColor.RED + "There is no match paused.");
        				return false;
        			}
        		}
        		else if(args[0].equalsIgnoreCase("stop")){
        			if (!player.isOp() && (player instanceof Player)){
        				player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
        				return false;
        			}
        			if (timerOn == true){
        				timerOn = false;
        				// timerPaused is set too, though timerOn being false already keeps resume
        				// refused.
        				timerPaused = true;
        				getServer().getScheduler().cancelTask(TaskID);
        				// With gameLoop back to 0, time reports the match as not started until the
        				// next start.
        				gameLoop = 0;
        				freeze = false;
        				player.sendMessage(ChatColor.GREEN + "Match Stopped.");
        				displayTime = false;
        				getServer().broadcastMessage(
            					ChatColor.BOLD + "" + ChatColor.ITALIC + ""  + ChatColor.LIGHT_PURPLE +"-----MATCH ENDED.-----");
        				return false;
        			}
        			else {
        				player.sendMessage(ChatColor.RED + "There is no match running.");
        				return false;
        			}
        		}
        		else if(args[0].equalsIgnoreCase("time")){
        			// Reads the count whether the match is running or paused; a count of 0 is
        			// shown as not started.
        			if(gameLoop != 0){
        	    	player.sendMessage(ChatColor.LIGHT_PURPLE + "" + gameLoop + " Minutes Elapsed.");
        	    	return false;
        			}
        			else{
        				player.sendMessage(ChatColor.LIGHT_PURPLE + "The match has not yet started!");
        				return false;
        			}
        		}
            
        	}
        }
        else if(commandLabel.equalsIgnoreCase("freeze")){
        	if (!player.isOp() && (player instanceof Player)){
        		player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
        		return false;
        	}
        	else if (freeze == false){
        		freeze = true;
         		player.sendMessage(ChatColor.GREEN + "Freezing Enabled.");
        	}
        	else{
        		freeze = false;
        		player.sendMessage(ChatColor.GREEN + "Freezing Disabled.");
        	}
        }
        else if(commandLabel.equalsIgnoreCase("mute")){
        	if (!player.isOp() && (player instanceof Player)){
        		player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
        		return false;
        	}
        	else if (mute == false){
        		mute = true;
         		player.sendMessage(ChatColor.GREEN + "Muting Enabled.");
        	}
        	else{
        		mute = false;
        		player.sendMessage(ChatColor.GREEN + "Muting Disabled.");
        	}
        }

    // Reached after freeze, mute and any match arguments that match no branch.
    return false;
    }  
    
}
