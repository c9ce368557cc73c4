/*
 * Enforces the match rules on Bukkit events, using the plugin instance's freeze and mute flags and
 * UHCHandler's static match state. While freeze is on, it pins non-exempt players in place, blocks
 * their block edits and cancels all entity damage. While mute is on, non-exempt chat goes to
 * operators instead of everyone. During a running match it schedules a DeathBan for each player
 * who dies, refuses logins from the dead and from names not recorded before the start, and picks
 * the server list message.
 */
package me.talberex.uhcHandler;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.ServerListPingEvent;

public class BukkitListener implements Listener {
	/**
	 * Static and overwritten by each construction, so every handler reads freeze and mute from the
	 * plugin instance passed most recently.
	 */
	public static UHCHandler plugin;
	
	public BukkitListener(UHCHandler instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		if(plugin.freeze){
			Player player = event.getPlayer();
			if(!(player.isOp()) && !player.hasPermission("UHC.ignoreFreeze") && !player.hasPermission("UHC.admin")){
				// Teleporting the player to their own position on every move event is what holds
				// them still; ops and the two exempt permissions skip it.
				player.teleport(player);
			}
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		if(plugin.freeze){
			Player player = event.getPlayer();
			if(!(player.isOp()) && !player.hasPermission("UHC.ignoreFreeze") && !player.hasPermission("UHC.admin")){
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
		if(plugin.freeze){
			Player player = event.getPlayer();
			if(!(player.isOp()) && !player.hasPermission("UHC.ignoreFreeze") && !player.hasPermission("UHC.admin")){
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event){
		if(plugin.freeze){

			// No permission check here: while frozen, damage to every entity, players and mobs
			// alike, is cancelled.
			event.setCancelled(true);

		}
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event){
		Player sender = event.getPlayer();
		if(!(sender.isOp()) && !sender.hasPermission("UHC.ignoreMute") && !sender.hasPermission("UHC.admin")){
			if(plugin.mute){
				String message = event.getMessage();
				
				sender.sendMessage(ChatColor.RED + "Muting is currently Enabled! Operators will still see your message.");
				// The sender gets their own line back in chat format, so they still see it though
				// nobody else does.
				sender.sendMessage("<" + sender.getName() + "> " + message);
				
				try{
					event.setCancelled(true);
				} catch (Exception e) {event.setMessage("");} // If cancelling fails, blank the message instead.
				
				//Alert all OPs and those with permission nodes that a message was blocked from being sent.
				for(Player target:plugin.getServer().getOnlinePlayers()){
					if (target.isOp() || target.hasPermission("UHC.receiveMute") || target.hasPermission("UHC.admin")) target.sendMessage(ChatColor.RED + "<MUTED>" + ChatColor.WHITE + " <" + sender.getName() + "> " + message);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event){
		if (UHCHandler.timerOn && UHCHandler.BanOnDeath){
			Player player = event.getEntity().getPlayer();
			player.sendMessage(ChatColor.RED + "You will be banned in " + UHCHandler.BanDelay + " seconds.");
			// The delay is in ticks at 20 per second, so BanDelay 30 gives 600 ticks; DeathBan
			// does the kick itself.
			plugin.getServer().getScheduler().runTaskLater(plugin, new DeathBan(player), UHCHandler.BanDelay * 20L);
			// Recording the name makes onPlayerLogin refuse this player until a match stop clears
			// the list.
			UHCHandler.DeathBans.add(player.getName());
		}
	}
	
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event){
		// Only the exact text /freeze, in any letter case, matches; with arguments the command
		// passes through untouched.
		if(UHCHandler.overwriteFreeze && event.getMessage().equalsIgnoreCase("/freeze")){
			// Cancelled before the permission check, so the server's own freeze command never runs
			// for any player.
			event.setCancelled(true);
			Player player = event.getPlayer();
			if(!(player.isOp()) && player instanceof Player && !player.hasPermission("UHC.freeze") && !player.hasPermission("UHC.admin")){
				player.sendMessage(ChatColor.RED + "You do not have permission to do this.");
			}else{
				if(!(plugin.freeze)){
					plugin.freeze = true;
					player.sendMessage(ChatColor.GREEN + "Freezing Enabled.");
				}else{
					plugin.freeze = false;
					player.sendMessage(ChatColor.GREEN + "Freezing Disabled.");
				}
			}
		}
	}
	@EventHandler
	public void onServerCommand(ServerCommandEvent event){
		if(UHCHandler.overwriteFreeze && event.getCommand().equalsIgnoreCase("freeze")){
			// Emptying the command keeps the console's own freeze from being dispatched; the
			// console needs no permission to toggle.
			event.setCommand("");
			CommandSender sender = event.getSender();
			if(!(plugin.freeze)){
				plugin.freeze = true;
				sender.sendMessage(ChatColor.GREEN + "Freezing Enabled.");
			}else{
				plugin.freeze = false;
				sender.sendMessage(ChatColor.GREEN + "Freezing Disabled.");
			}
		}
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event){
		// Checks run in order: listed dead players are refused first; during a match only recorded
		// names get in; outside a match each joining name is recorded.
		if (UHCHandler.DeathBans.contains(event.getPlayer().getName())){
			event.disallow(null, UHCHandler.banMessage);
		} else if (UHCHandler.timerOn){
			if (!UHCHandler.AllowedPlayers.contains(event.getPlayer().getName())){
				event.disallow(null, "There is a UHC Match in Progress!");
			}
		} else{
			UHCHandler.AllowedPlayers.add(event.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onPlayerLogout(PlayerQuitEvent event){
		// Names are dropped only outside a match, so players who leave mid-match keep their place
		// and may rejoin.
		if(!UHCHandler.timerOn && UHCHandler.AllowedPlayers.contains(event.getPlayer().getName())) UHCHandler.AllowedPlayers.remove(event.getPlayer().getName());
	}
	
	@EventHandler
	public void onServerPing(ServerListPingEvent event){
		if (UHCHandler.ChangeMOTD){
			if (UHCHandler.timerOn){
				event.setMotd(UHCHandler.runningMOTD);
			} else{
				event.setMotd(UHCHandler.setupMOTD);
			}
		}
	}
}
