/*
 * Plugin entry point: on enable it registers the listener, loads the config into static fields and
 * caps the timer resolution; it also runs the match and mute commands. Match state lives in static
 * fields read by BukkitListener and GameLoop, and the listener reaches freeze and mute through its
 * plugin reference. Starting a match sets StartTime and schedules GameLoop to repeat. Pausing
 * saves the offset into the current interval and cancels the task, and resuming rebuilds StartTime
 * from that offset and reschedules. Stopping cancels the task and clears the death and
 * allowed-player lists.
 */
package me.talberex.uhcHandler;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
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

public class UHCHandler extends JavaPlugin{
	public final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Built during construction, so BukkitListener's static plugin reference is set before
	 * onEnable registers the listener.
	 */
	public final BukkitListener bl = new BukkitListener(this);
	public static UHCHandler plugin;
	/**
	 * Total match time in milliseconds, written by GameLoop and zeroed on start and stop.
	 */
	public static long elapsedMatchTime = 0;
	public static boolean displayTime = false;
	/**
	 * True from start until stop, including while paused; it gates death bans, login control and
	 * the running MOTD.
	 */
	public static boolean timerOn = false;
	public static boolean timerPaused = false;
	/**
	 * Scheduler id of the current GameLoop task, used to cancel it on pause, stop and disable.
	 */
	public static int TaskID;
	/**
	 * Instance flags toggled by commands and read by BukkitListener through its static plugin
	 * reference.
	 */
	public boolean freeze = false;
	public boolean mute = false;
	public static boolean BanOnDeath = true; //Config Option
	public static boolean TimerAnnounce = true; //Config Option
	public static int BanDelay = 30; //Config Option
	public static int TimerInterval = 30; //Config Option
	public static boolean overwriteFreeze = true;
	public static String timerMessage = ""; //Config Option
	public static String banMessage = ""; //Config Option
	public static boolean allowMatchTime = true; //Config Option
	/**
	 * Millisecond base of the current interval; GameLoop advances it after each announcement and
	 * resume rebuilds it from PauseTime.
	 */
	public static long StartTime = 0;
	public static int NumTimesDisp = 0;
	/**
	 * Milliseconds into the current interval at the moment of pausing.
	 */
	public static long PauseTime = 0;
	/**
	 * Seconds between GameLoop runs, turned into ticks by multiplying by 20.
	 */
	public static long TimerResolution = 60; //Config Option
	
	public static ArrayList<String> DeathBans = new ArrayList<String>();
	public static ArrayList<String> AllowedPlayers = new ArrayList<String>(); //these IGNs can reconnect during the match.
	
	/**
	 * Intervals announced so far; GameLoop multiplies it by the interval length to build
	 * elapsedMatchTime.
	 */
	public static int timesRun = 0;
	
	public static String setupMOTD; //Config Option
	public static String runningMOTD; //Config Option
	
	public static boolean ControlLogins;
	public static boolean ChangeMOTD;
	
	@Override
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " has been Disabled!");
		getServer().getScheduler().cancelTask(TaskID);
	}
	
	@Override
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info(pdfFile.getName() + " v" + pdfFile.getVersion() + " has been Enabled!");
		
		//Register Events with Bukkit. (Configure Listeners)
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(bl, this);
		
		//Configuration Handling
		getConfig().options().copyDefaults(true);
		// Copying defaults before saving writes any missing keys into the config file, so the
		// getters below find values.
		saveConfig();
		
		//Loading Plugin Configuration
		BanOnDeath = getConfig().getBoolean("BanOnDeath");
		TimerAnnounce = getConfig().getBoolean("TimerAnnounce");
		allowMatchTime = getConfig().getBoolean("AllowMatchTimeCommand");
		BanDelay = getConfig().getInt("BanOnDeathDelay");
		TimerInterval = getConfig().getInt("TimerInterval");
		overwriteFreeze = getConfig().getBoolean("overwriteFreeze");
		timerMessage = getConfig().getString("TimerMessage");
		banMessage = getConfig().getString("BanMessage");
		TimerResolution = getConfig().getLong("TimerResolution");
		setupMOTD = getConfig().getString("SetupMOTD");
		runningMOTD = getConfig().getString("RunningMOTD");
		ControlLogins = getConfig().getBoolean("ControlLogins");
		ChangeMOTD = getConfig().getBoolean("ChangeMOTD");
		
		// Resolution is in seconds and the interval in minutes, hence the division by 60; 3600
		// seconds against a 30-minute interval is capped to 1800.
		if((TimerResolution / 60) > TimerInterval) {
			logger.warning("Your Timer Resolution should be less than or equal to your timer interval!");
			logger.warning("Using Greatest Possible Resolution instead.");
			TimerResolution = TimerInterval * 60;
		}
		
		DeathBans.clear();
	}
	
	/**
	 * Handles /match with one argument, and /mute; every path returns false. The control checks
	 * let non-player senders through and otherwise require op or one of the listed permissions.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		//Plugin Commands
		if(commandLabel.equalsIgnoreCase("match")){
			// With no arguments only usage is shown; more than one argument falls through without
			// a reply.
			if(args.length == 0){
				sender.sendMessage(ChatColor.RED + "Usage: /match time");
				sender.sendMessage(ChatColor.RED + "         /match <start|stop|pause|resume>");
				return false;
			}
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("start")){
					if (!(sender.isOp()) && sender instanceof Player && !sender.hasPermission("UHC.matchControl") && !sender.hasPermission("UHC.admin")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this.");
						return false;
					}
					if(!timerOn){
						StartTime = System.currentTimeMillis();
						sender.sendMessage(ChatColor.GREEN + "Match Started.");
						timerOn = true;
						timerPaused = false;
						freeze = false;
						// Flight allowance follows freeze: it is off at start, resume and stop and on
						// at pause.
						for (Player p : getServer().getOnlinePlayers()) p.setAllowFlight(freeze);
						mute = false;
						elapsedMatchTime = 0;
						timesRun = 0;
						// Runs at once, then every TimerResolution * 20 ticks; 60 seconds gives
						// 1200 ticks.
						TaskID = getServer().getScheduler().scheduleSyncRepeatingTask(this, new GameLoop(), 0, TimerResolution * 20);
						displayTime = true;
						for(World world:getServer().getWorlds()){
							world.setTime(0);
							for(Entity e:world.getEntities()){
								EntityType Mob = e.getType();
								// Removes these hostile mob types and all dropped items from every
								// loaded world.
								if (Mob == EntityType.ZOMBIE || Mob == EntityType.CREEPER || Mob == EntityType.SKELETON || Mob == EntityType.CAVE_SPIDER || Mob == EntityType.ENDERMAN || Mob == EntityType.SLIME || Mob == EntityType.SPIDER || Mob == EntityType.DROPPED_ITEM) e.remove();									
							}
							for(Player p:world.getPlayers()){
								// Each player in these worlds starts with an empty inventory, full
								// health and food, and no exhaustion.
								p.getInventory().clear();
								p.setHealth(20);
								p.sendMessage(ChatColor.GRAY + "You have been healed.");
								p.setFoodLevel(20);
								p.setExhaustion(0);
								p.setSaturation(10);
								p.sendMessage(ChatColor.GRAY + "You have been fed.");
							}
						}
						getServer().broadcastMessage(ChatColor.BOLD + "" + ChatColor.ITALIC + "" + ChatColor.LIGHT_PURPLE + "-----MATCH BEGINNING. GO!-----");
						return false;
					}
					sender.sendMessage(ChatColor.RED + "There is already a match running.");
					return false;	
				}else if(args[0].equalsIgnoreCase("pause")){
					if (!(sender.isOp()) && sender instanceof Player && !sender.hasPermission("UHC.matchControl") && !sender.hasPermission("UHC.admin")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this.");
						return false;
					}

					// An already paused match gets the same reply as no match.
					if(timerOn && !timerPaused){
						sender.sendMessage(ChatColor.GREEN + "Match Paused.");
						freeze = true;
                        for (Player p : getServer().getOnlinePlayers()) p.setAllowFlight(freeze);
						displayTime = false;
						timerPaused = true;
						// Saves the milliseconds into the current interval so resume can shift
						// StartTime back by the same amount.
						PauseTime = System.currentTimeMillis() - StartTime;
						// With GameLoop stopped, elapsedMatchTime stays fixed for the whole pause.
						getServer().getScheduler().cancelTask(TaskID);
						getServer().broadcastMessage(ChatColor.BOLD + "" + ChatColor.ITALIC + "" + ChatColor.LIGHT_PURPLE + "-----MATCH PAUSED.-----");
						return false;
					}else{
						sender.sendMessage(ChatColor.RED + "There is no match running.");
						return false;
					}
				} else if (args[0].equalsIgnoreCase("resume")){
					if (!(sender.isOp()) && sender instanceof Player && !sender.hasPermission("UHC.matchControl") && !sender.hasPermission("UHC.admin")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this.");
						return false;
					}
					if(timerOn && timerPaused){
						sender.sendMessage(ChatColor.GREEN + "Match Resumed.");
						displayTime = true;
						timerPaused = false;
						freeze = false;
						for (Player p : getServer().getOnlinePlayers()) p.setAllowFlight(freeze);
						mute = false;
						// Backdating StartTime by PauseTime lets GameLoop continue the interval
						// where it stopped.
						StartTime = System.currentTimeMillis() - PauseTime;
						// The first run waits out the rest of a 1200-tick (60-second) window:
						// PauseTime 45,000 ms gives 1200 - 900 = 300 ticks.
						TaskID = getServer().getScheduler().scheduleSyncRepeatingTask(this, new GameLoop(), 1200 - (PauseTime/1000 * 20), TimerResolution * 20);
						getServer().broadcastMessage(ChatColor.BOLD + "" + ChatColor.ITALIC + "" + ChatColor.LIGHT_PURPLE + "-----MATCH RESUMING. GO!-----");
						return false;
					}else{
						sender.sendMessage(ChatColor.RED + "There is no match paused.");
						return false;
					}
				} else if (args[0].equalsIgnoreCase("stop")){
					if (!(sender.isOp()) && sender instanceof Player && !sender.hasPermission("UHC.matchControl") && !sender.hasPermission("UHC.admin")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this.");
						return false;
					}
					if(timerOn){
						timerOn = false;
						// timerPaused stays true after a stop; the next start resets it.
						timerPaused = true;
						getServer().getScheduler().cancelTask(TaskID);
						elapsedMatchTime = 0;
						freeze = false;
						for (Player p : getServer().getOnlinePlayers()) p.setAllowFlight(freeze);
						sender.sendMessage(ChatColor.GREEN + "Match Stopped.");
						displayTime = false;
						Bukkit.broadcastMessage(ChatColor.BOLD + "" + ChatColor.ITALIC + "" + ChatColor.LIGHT_PURPLE + "-----MATCH ENDED.-----");
						// With timerOn now false, emptying both lists lets dead players back in
						// and reopens logins to everyone.
						DeathBans.clear();
						AllowedPlayers.clear();
					}else{
						sender.sendMessage(ChatColor.RED + "There is no match running.");
						return false;
					}
				} else if (args[0].equalsIgnoreCase("time")){
					// Refused only when the command is disabled and the sender has none of op,
					// admin, matchTime or matchControl.
					if(!(allowMatchTime) && !(sender.isOp()) && !sender.hasPermission("UHC.admin") && !sender.hasPermission("UHC.matchTime") && !sender.hasPermission("UHC.matchControl")) sender.sendMessage(ChatColor.RED + "The use of this command is not enabled.");
					else if(timerOn) {
						// elapsedMatchTime is in ms and shown in whole minutes. It changes only when
						// GameLoop runs, so it can lag by up to TimerResolution seconds.
						sender.sendMessage(ChatColor.LIGHT_PURPLE + "" + (elapsedMatchTime/1000/60) + " Minutes Elapsed.");
					}else{
						sender.sendMessage(ChatColor.LIGHT_PURPLE + "The match has not yet started!");
					}
				}
			}

		} else if (commandLabel.equalsIgnoreCase("mute")){
			if(!(sender.isOp()) && sender instanceof Player && !sender.hasPermission("UHC.mute") && !sender.hasPermission("UHC.admin")){
				sender.sendMessage(ChatColor.RED + "You do not have permission to do this.");
				return false;
			}
			// Toggles the instance flag that onPlayerChat checks.
			if(!mute){
				mute = true;
				sender.sendMessage(ChatColor.GREEN + "Muting Enabled.");
				return false;
			} else {
				mute = false;
				sender.sendMessage(ChatColor.GREEN + "Muting Disabled.");
				return false;
			}
		}
		return false;
	}

}
