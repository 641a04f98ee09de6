// Stand-in for a Bukkit server: loads the plug-in and plays players' actions, one a line.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
  public final File pluginsFolder;
  public final PluginDescriptionFile description = new PluginDescriptionFile();
  public final JavaPlugin plugin;
  final Map<String, World> worlds = new HashMap<String, World>();
  private final Map<String, Player> players = new LinkedHashMap<String, Player>();
  private final List<Listener> listeners = new ArrayList<Listener>();

  public Server(File pluginsFolder) throws Exception {
    this.pluginsFolder = pluginsFolder;
    Bukkit.server = this;
    plugin = (JavaPlugin) Class.forName((String) description.yaml.get("main")).getConstructor().newInstance();
    plugin.onEnable();
  }

  public Server getPluginManager() {
    return this;
  }

  /**
   * The plugin argument is ignored, whereas Bukkit ties each listener to its plugin.
   */
  public void registerEvents(Listener listener, JavaPlugin plugin) {
    listeners.add(listener);
  }

  private void callEvent(Object event) throws Exception {
    for (Listener listener : listeners) {
      for (Method method : listener.getClass().getMethods()) {
        // Handlers run in reflection order and priority is ignored, unlike Bukkit, which runs them
        // by EventPriority.
        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
          method.invoke(listener, event);
        }
      }
    }
  }

  private World world(String name) {
    return worlds.computeIfAbsent(name, World::new);
  }

  public Player join(String name, String world, boolean op) throws Exception {
    Player player = new Player(name, op);
    players.put(name, player);
    player.teleport(world(world).spawn);
    callEvent(new PlayerJoinEvent(player));
    return player;
  }

  public void chat(Player player, String text) throws Exception {
    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, new LinkedHashSet<Player>(players.values()));
    callEvent(event);
    for (Player recipient : event.getRecipients()) {
      recipient.sendMessage("<" + player.name + "> " + text);
    }
  }

  public void dispatchCommand(CommandSender sender, String line) {
    String[] words = line.split(" ");
    Map<?, ?> commands = (Map<?, ?>) description.yaml.get("commands");
    for (Object name : commands.keySet()) {
      if (name.equals(words[0]) || ((List<?>) ((Map<?, ?>) commands.get(name)).get("aliases")).contains(words[0])) {
        // A new empty Command is passed and the boolean result is dropped, whereas Bukkit sends
        // the command's usage text when onCommand returns false.
        plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
      }
    }
  }

  public static void main(String[] args) throws Exception {
    Server server = new Server(new File("plugins"));
    Scanner in = new Scanner(System.in);
    while (in.hasNextLine()) {
      String line = in.nextLine();
      String[] words = line.split(" ");
      if (line.startsWith("/")) {
        server.dispatchCommand(message -> System.out.println("[console] " + message), line.substring(1));
      } else if (words[0].equals("join")) {
        server.join(words[1], words[2], line.endsWith(" op"));
      } else if (words[0].equals("move")) {
        server.players.get(words[1]).teleport(new Location(server.world(words[2]), Double.parseDouble(words[3]),
            Double.parseDouble(words[4]), Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
      } else if (words[1].startsWith("/")) {
        server.players.get(words[0]).performCommand(line.substring(words[0].length() + 2));
      } else {
        server.chat(server.players.get(words[0]), line.substring(words[0].length() + 1));
      }
    }
    server.plugin.onDisable();
  }
}
