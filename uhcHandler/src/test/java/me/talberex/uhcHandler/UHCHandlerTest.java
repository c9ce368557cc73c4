/*
 * JUnit 5 tests that run the UHCHandler plug-in inside the Server class and check what players and
 * the console are told and how the world changes. Before each test the plug-in's static match
 * state is reset, a Server is built on a fresh temporary folder, and the plug-in is loaded from
 * the test class path, which calls onEnable. Tests then feed console lines through handle and
 * advance time with tick, so events, commands and scheduled tasks all run on the test thread
 * without the main loop or its sleep. Assertions read the messages each CommandSender has
 * collected, with colour codes stripped.
 */
package me.talberex.uhcHandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives the plug-in through the stand-in server's console language, as the server loads it. */
class UHCHandlerTest {
	/**
	 * JUnit gives each test its own empty folder, so no test sees the config.yml written by an
	 * earlier one.
	 */
	@TempDir
	File folder;
	Server server;
	UHCHandler plugin;

	@BeforeEach
	void enable() throws Exception {
		// Match state that onEnable does not set.
		UHCHandler.timerOn = false;
		UHCHandler.timerPaused = false;
		UHCHandler.displayTime = false;
		UHCHandler.elapsedMatchTime = 0;
		UHCHandler.timesRun = 0;
		UHCHandler.AllowedPlayers.clear();
		// The constructor points Bukkit.server at this instance, so each test's server replaces
		// the previous one as the target of Bukkit.broadcastMessage.
		server = new Server(folder);
		// load reads plugin.yml from the test class path, builds its main class, gives it
		// folder/plugins/NAME and enables it; the cast holds only while that main class is
		// UHCHandler.
		plugin = (UHCHandler) server.load(getClass().getClassLoader());
	}

	private void run(String... lines) {
		for (String line : lines) server.handle(line);
	}

	/**
	 * One call is one server tick; at the 20 ticks per second that the wait command uses,
	 * tick(600) is 30 seconds.
	 */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) server.tick();
	}

	private Player player(String name) {
		return server.player(name);
	}

	/**
	 * Removes each section sign and the character after it, the same colour codes that
	 * CommandSender strips when printing.
	 */
	private static String all(CommandSender sender) {
		return String.join("\n", sender.messages).replaceAll("\u00A7.", "");
	}

	/**
	 * Throws IndexOutOfBoundsException when the sender has received no message.
	 */
	private static String last(CommandSender sender) {
		return sender.messages.get(sender.messages.size() - 1).replaceAll("\u00A7.", "");
	}

	@Test
	void enableWritesEveryDefaultAndCapsTheResolution() throws Exception {
		Path config = new File(folder, "plugins/UHCHandler/config.yml").toPath();
		Yaml yaml = new Yaml();
		Object defaults = yaml.load(getClass().getResourceAsStream("/config.yml"));
		// Comparing parsed YAML rather than text means every default key and value must be present
		// in the saved file, while order and layout may differ.
		assertEquals(defaults, yaml.load(Files.readString(config)));
		assertEquals(60, UHCHandler.TimerResolution);
		// A second server on the same folder reads this file when it enables the plug-in; the
		// static field still reads 60 afterwards, so 120 is capped.
		Files.writeString(config, "TimerInterval: 1\nTimerResolution: 120\n");
		new Server(folder).load(getClass().getClassLoader());
		assertEquals(60, UHCHandler.TimerResolution);
	}

	@Test
	void matchWithoutArgumentShowsTheUsage() {
		run("match");
		assertTrue(all(server.console).contains("Usage: /match time"));
	}

	@Test
	void startPreparesTheWorldAndThePlayers() {
		// alice is not op, so her /match start is refused; "hurt alice" drops her health to 19, so
		// the later check of 20 shows that start restores it.
		run("join alice", "join bob op", "give alice dirt", "spawn ZOMBIE", "spawn DROPPED_ITEM", "hurt alice", "chat alice /match start");
		Player alice = player("alice");
		assertEquals("You do not have permission to do this.", last(alice));
		assertFalse(UHCHandler.timerOn);
		alice.foodLevel = 3;
		alice.allowFlight = true;
		// World time becomes 5, so reading 0 after start shows that start resets it.
		tick(5);
		run("match start");
		assertEquals(0, server.world.time);
		assertTrue(server.world.getEntities().stream().allMatch(e -> e.getType() == EntityType.PLAYER));
		// Only alice and bob remain: the zombie and the dropped item were removed.
		assertEquals(2, server.world.getEntities().size());
		assertTrue(alice.getInventory().items.isEmpty());
		assertEquals(20, alice.health);
		assertEquals(20, alice.foodLevel);
		assertFalse(alice.allowFlight);
		assertEquals("-----MATCH BEGINNING. GO!-----", last(player("bob")));
		run("match start");
		assertEquals("There is already a match running.", last(server.console));
	}

	@Test
	void pauseFreezesAndResumeThaws() {
		run("join alice", "match start", "match pause");
		assertTrue(plugin.freeze);
		assertTrue(player("alice").allowFlight);
		run("match resume");
		assertFalse(plugin.freeze);
		assertFalse(player("alice").allowFlight);
		run("match resume");
		assertEquals("There is no match paused.", last(server.console));
	}

	@Test
	void stopLiftsTheBansAndForgetsThePlayers() {
		run("join alice", "match start", "die alice", "match stop");
		assertTrue(all(server.console).contains("Match Stopped."));
		assertTrue(UHCHandler.DeathBans.isEmpty());
		assertTrue(UHCHandler.AllowedPlayers.isEmpty());
		run("match resume");
		assertEquals("There is no match paused.", last(server.console));
	}

	@Test
	void timeTellsTheMinutesWhenAllowed() {
		run("join alice", "match time");
		assertEquals("The match has not yet started!", last(server.console));
		run("match start");
		// Moves the start 5 × 60 × 1000 = 300000 ms back, so the elapsed time counted from
		// StartTime reads 5 minutes.
		UHCHandler.StartTime -= 5 * 60 * 1000;
		tick(1);
		run("match time");
		assertEquals("5 Minutes Elapsed.", last(server.console));
		UHCHandler.allowMatchTime = false;
		run("chat alice /match time");
		assertEquals("The use of this command is not enabled.", last(player("alice")));
	}

	@Test
	void timerAnnouncesTheIntervalAndANewMatchStartsAtZero() {
		run("match start");
		UHCHandler.StartTime -= 31 * 60 * 1000;
		tick(1);
		assertEquals("31 Minutes Elapsed.", last(server.console));
		// 1200 ticks run in far less than a minute of wall-clock time, so the minutes counted from
		// StartTime still read 31.
		tick(1200);
		run("match time");
		assertEquals("31 Minutes Elapsed.", last(server.console));
		// Stopping and starting again resets the start, so the count begins at 0.
		run("match stop", "match start");
		tick(1);
		run("match time");
		assertEquals("0 Minutes Elapsed.", last(server.console));
	}

	@Test
	void muteHoldsBackPlainChat() {
		// The console turns muting on; alice, not op, still sees her own plain line, while bob,
		// op, sees it marked as muted.
		run("join alice", "join bob op", "mute", "chat alice hello");
		assertTrue(all(player("alice")).contains("Muting is currently Enabled!"));
		assertEquals("<alice> hello", last(player("alice")));
		assertEquals("<MUTED> <alice> hello", last(player("bob")));
		run("chat bob hi");
		assertEquals("<bob> hi", last(player("alice")));
	}

	@Test
	void freezeHoldsPlainPlayersAndStopsAllDamage() {
		run("join alice", "join bob op", "chat alice /freeze");
		assertEquals("You do not have permission to do this.", last(player("alice")));
		assertFalse(plugin.freeze);
		// While frozen, alice's move is held at position 0 and bob, op, moves to 1; the damage to
		// bob is still cancelled, so ops are not spared from that.
		run("chat bob /freeze", "move alice", "move bob", "break alice", "place alice", "hurt bob");
		assertEquals(0, player("alice").position);
		assertEquals(1, player("bob").position);
		assertTrue(all(server.console).contains("The break was cancelled.\nThe place was cancelled.\nThe damage was cancelled."));
		// The console's freeze toggles it off again, so alice can move to 1.
		run("freeze", "move alice");
		assertFalse(plugin.freeze);
		assertEquals(1, player("alice").position);
	}

	@Test
	void deathInAMatchKicksAfterTheDelayAndBans() {
		// Dying outside a match adds no ban.
		run("join alice", "die alice");
		assertTrue(UHCHandler.DeathBans.isEmpty());
		run("match start", "die alice");
		assertEquals("You will be banned in 30 seconds.", last(player("alice")));
		// 599 ticks is just under 30 seconds, so alice is still online; the 600th tick kicks her.
		tick(599);
		assertNotNull(player("alice"));
		tick(1);
		assertNull(player("alice"));
		assertEquals("alice was kicked: " + UHCHandler.banMessage, last(server.console));
		run("join alice");
		assertEquals("alice could not join: " + UHCHandler.banMessage, last(server.console));
	}

	@Test
	void duringAMatchOnlyNamesSeenBeforeMayJoin() {
		run("join alice", "join dave", "quit dave");
		assertFalse(UHCHandler.AllowedPlayers.contains("dave"));
		// alice was online when the match began and may rejoin; carol was never seen and is
		// refused.
		run("match start", "quit alice", "join alice", "join carol");
		assertNotNull(player("alice"));
		assertEquals("carol could not join: There is a UHC Match in Progress!", last(server.console));
	}

	@Test
	void pingShowsTheMotdOfTheMatchState() {
		run("ping");
		assertEquals("MOTD: " + UHCHandler.setupMOTD, last(server.console));
		run("match start", "ping");
		assertEquals("MOTD: " + UHCHandler.runningMOTD, last(server.console));
		// With ChangeMOTD off, the ping keeps the server's own text.
		UHCHandler.ChangeMOTD = false;
		run("ping");
		assertEquals("MOTD: A stand-in server", last(server.console));
	}
}
