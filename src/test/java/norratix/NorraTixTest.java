/*
 * Drives the NorraTix plug-in through the stub Server. Each test builds a Server on a fresh
 * temporary folder, and that constructor creates the plug-in and calls onEnable. The test then
 * joins players, runs commands as them and checks the messages they were sent. A config written by
 * start must be on disk before the Server is built, because the plug-in is enabled inside that
 * constructor. Lobbies are kept in NorraTix/config.yml, so a second Server on the same folder sees
 * what the first one saved.
 */
package norratix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NorraTixTest {
  @TempDir
  File folder;

  private Server start(String config) throws Exception {
    new File(folder, "NorraTix").mkdirs();
    Files.writeString(new File(folder, "NorraTix/config.yml").toPath(), config);
    return new Server(folder);
  }

  /**
   * Checks only the newest message, so any earlier lines the same command produced go unchecked.
   */
  private static void told(Player player, String command, String message) {
    player.performCommand(command);
    assertEquals(message, player.messages.get(player.messages.size() - 1));
  }

  @Test
  void restartLoadsEachLobbyOnce() throws Exception {
    Server server = new Server(folder);
    server.join("alice", "hub", true).performCommand("lobby add");
    // onDisable on the first instance is the save point. The new Server reads the same folder and
    // must list the lobby as id 1, at the default spawn 0, 64, 0 with yaw and pitch 0.
    server.plugin.onDisable();
    Player alice = new Server(folder).join("alice", "hub", true);
    told(alice, "lobby list", "1: hub,0.0,64.0,0.0,0,0");
  }

  @Test
  void joinAliasesAndChosenLobbyTeleport() throws Exception {
    Server server = new Server(folder);
    Player alice = server.join("alice", "hub", true);
    assertEquals(List.of("§cThere are no lobbies added!"), alice.messages);
    alice.performCommand("lobby add");
    Player bob = server.join("bob", "arena", false);
    // Bob is not op and joined arena, yet he ends up in hub, because under the default config the
    // plug-in moves joining players to the lobby.
    assertEquals("hub", bob.getWorld().getName());
    bob.teleport(new Location(Bukkit.getWorld("arena"), 5, 5, 5, 0, 0));
    // dispatchCommand matches salir against the aliases in plugin.yml, and it takes Bob from arena
    // back to hub.
    bob.performCommand("salir");
    assertEquals("hub", bob.getWorld().getName());
    // For the same command, the non-op Bob gets the usage line while the op Alice is teleported.
    told(bob, "lobby 1", "§cUsage: /lobby <id>");
    told(alice, "lobby 1", "§aTeleported to lobby §b1");
  }

  @Test
  void addSetsTheSpawnAndListShowsTheBlock() throws Exception {
    Server server = start("TeleportOnJoin: false\n");
    Player alice = server.join("alice", "hub", true);
    told(alice, "lobby list", "§cThere are no lobbies added!");
    alice.teleport(new Location(Bukkit.getWorld("hub"), 10.7, 65, -3.2, 89.6f, 0));
    alice.performCommand("lobby add");
    // The position 10.7, 65, -3.2 is stored by block: x floors to 10 and z floors to -4 rather
    // than -3, while yaw 89.6 is shown as 90.
    told(alice, "lobby list", "1: hub,10.0,65.0,-4.0,90,0");
    // With TeleportOnJoin off, Bob stays at hub's world spawn, which lobby add moved to block z
    // -4.
    assertEquals(-4, server.join("bob", "hub", true).getLocation().getBlockZ());
  }

  @Test
  void helpRemoveConsoleAndPermissions() throws Exception {
    Server server = new Server(folder);
    Player alice = server.join("alice", "hub", true);
    told(alice, "lobby help", "§6/lobby remove <id>:§7 Remove lobby with <id>.");
    alice.performCommand("lobby add");
    told(alice, "lobby remove 1", "§aRemoved lobby with id: 1");
    // The removal must also be saved, so the config file no longer names the world.
    assertFalse(Files.readString(new File(folder, "NorraTix/config.yml").toPath()).contains("hub"));
    told(alice, "lobby remove 1", "§cThat lobby doesn't exist! Type '/lobby list' to list current lobbies.");
    told(alice, "lobby delete 1", "§cUsage: /lobby remove <id>");
    List<String> console = new ArrayList<String>();
    // console::add acts as a CommandSender that is not a Player, and it gets plain text with no
    // colour code.
    server.dispatchCommand(console::add, "hub");
    assertEquals(List.of("You must be in-game to use this command!"), console);
    Player bob = server.join("bob", "hub", false);
    told(bob, "lobby list", "§cYou do not have permission to use this command!");
    told(bob, "lobby remove 1", "§cYou do not have permission to use this command!");
  }

  @Test
  void chatReachesTheSameWorldAndItsGroup() throws Exception {
    // The games group ties hub and arena together, and nether belongs to no group.
    Server server = start("Groups: [games]\nGroup:\n  games: [hub, arena]\n");
    Player alice = server.join("alice", "hub", false);
    Player bob = server.join("bob", "arena", false);
    Player carol = server.join("carol", "nether", false);
    // Server.chat passes every joined player as a recipient, so the plug-in's listener has to drop
    // Carol for the assertion at the end to hold.
    server.chat(alice, "hello");
    assertTrue(alice.messages.contains("<alice> hello") && bob.messages.contains("<alice> hello"));
    assertFalse(carol.messages.contains("<alice> hello"));
  }
}
