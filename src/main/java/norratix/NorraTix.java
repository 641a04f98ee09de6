/*
 * Keeps a list of lobby teleport points and splits chat by world. Lobby positions live as
 * comma-joined strings in locStrings, loaded from config on enable and written back whole after
 * each add or remove. They are parsed into Locations only when a teleport or lookup needs them.
 * The command handler picks an action by argument count: random teleport, numbered teleport, add,
 * list, help or remove, with the 1-based ids shown to players mapped to 0-based list indices. A
 * join listener can run the lobby command automatically, and a chat listener drops recipients
 * whose world neither matches the sender's nor shares a configured group with it.
 */
package norratix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NorraTix extends JavaPlugin implements Listener {
  /**
   * In-memory list of lobby strings in "world,x,y,z,yaw,pitch" form; its order defines the ids
   * players see, shifted by one.
   */
  List<String> locStrings = new ArrayList<String>();
  List<Location> locs = new ArrayList<Location>();
  
  /**
   * Each inner list holds the world names of one chat group; filled once in onEnable and only read
   * afterwards, including from the async chat thread.
   */
  private List<List<String>> groups = new ArrayList<List<String>>();
  
  @Override
  public void onEnable() {
	  
	// Save default config file	  
    this.getConfig().options().copyDefaults(true);
    // Writes the bundled config only when no config file exists yet, then reloads so getConfig
    // reflects the file on disk.
    this.saveDefaultConfig();
    this.reloadConfig();
    
    
    // Get saved lobby locations from config
    if (!this.getConfig().getStringList("Lobbies Locations").isEmpty()) {
      // Copied into locStrings so adds and removes edit a local list, which saveLocations later
      // writes back as a whole.
      for (String s : this.getConfig().getStringList("Lobbies Locations")) {
        this.locStrings.add(s);
      }
    } else {
      this.getLogger().log(Level.WARNING, "There are no lobbies added!");
    }
    
    // Load the world groups, used later by the chat handler
    for (String g : this.getConfig().getStringList("Groups")) {
    	// Each name under "Groups" points to a list at "Group.<name>"; a name with no such key
    	// adds an empty list, which can never match in onChat.
    	groups.add(this.getConfig().getStringList("Group." + g));
	}
    
    // Register events
    Bukkit.getServer().getPluginManager().registerEvents(this, this);
    
    // Startup messages
    System.out.println("\033[1;34m" + "=-=-=-=-=-=-=-=-=-=-=-" + "\033[0;35m" + "NorraTix" + "\033[1;34m" + "-=-=-=-=-=-=-=-=-=-=-=-=-=" + "\033[0m");
    System.out.println(this.getDescription().getVersion());
    System.out.println("");
    System.out.println("");
    System.out.println("");

  }
  
  @Override
  public void onDisable() {
    // Reloading first means the file is rewritten from its own on-disk contents, so only changes
    // already saved through saveLocations persist.
    this.reloadConfig();
    this.saveConfig();
    
    System.out.println("\033[1;34m" + "=-=-=-=-=-=-=-=-=-=-=-" + "\033[0;35m" + "NorraTix" + "\033[1;34m" + "-=-=-=-=-=-=-=-=-=-=-=-=-=" + "\033[0m");
    System.out.println(this.getDescription().getVersion());
    System.out.println("");
    System.out.println("");
    System.out.println("");
  }
  
  
  // Get the string corresponding to a location
  public String getCompressedLocation(Location Loc) {
	  String world = Loc.getWorld().getName();
	    
	  // Block coordinates are whole numbers, but as doubles they print with a decimal, e.g. 10
	  // becomes "10.0".
	  Double x = (double) Loc.getBlockX();
	  Double y = (double) Loc.getBlockY();
	  Double z = (double) Loc.getBlockZ();
	    
	    
	  // Math.round on a float yields an int, so a yaw of 89.6 is stored as "90"; this keeps
	  // getLocation's Integer.valueOf parse valid.
	  String yaw = String.valueOf(Math.round(Loc.getYaw()));
	  String pitch = String.valueOf(Math.round(Loc.getPitch()));
	    
	    
	  // Example result: "world,10.0,64.0,-3.0,90,0". A world name containing a comma would shift
	  // every field when parsed back.
	  return world + "," + x + "," + y + "," + z + "," + yaw + "," + pitch;
  }
  
  
  // Parses a location from its compressed string
  public Location getLocation(String string) {
	    
	  // Expects exactly the six fields written by getCompressedLocation; fewer throws
	  // ArrayIndexOutOfBoundsException.
	  String[] split = string.split(",");
	    
	  // Bukkit.getWorld returns null for a world that is not loaded, giving a Location with no
	  // world.
	  World world = Bukkit.getWorld(split[0]);
	  
	  Double x = Double.valueOf(split[1]);
	  Double y = Double.valueOf(split[2]);
	  Double z = Double.valueOf(split[3]);
	  
	  // The int values widen to float for the Location constructor; a decimal yaw such as "90.5"
	  // would throw NumberFormatException.
	  Integer yaw = Integer.valueOf(split[4]);
	  Integer pitch =  Integer.valueOf(split[5]);
	    
	  return new Location(world, x, y, z, yaw, pitch);
  }
  
  
  // Return all strings that represent locations in config
  public List<String> getStringLocations() {
	  return this.getConfig().getStringList("Lobbies Locations");
  }
  
  
  // Returns a list of all saved locations
  public List<Location> getLocations() {
	  
	  List<Location> locations = new ArrayList<Location>();
	  
	  // Strings are reparsed on every call, so a world loaded later resolves on the next call.
	  for (String string : locStrings) {
		  locations.add(this.getLocation(string));
	  }
	  
	  return locations;
  }

  
  public void teleportToRandomLocation(Player player) {
	  Location location = this.getRandomLocation();
	  
	  // Reached when the list is empty or a stored string fails to parse, since getRandomLocation
	  // turns both into null.
	  if (location == null) {
		  player.sendMessage(ChatColor.RED + "There are no lobbies added!");
		  return;
	  }
	  
	  player.teleport(location);
  }
  
  
  // Returns a random location from the saved list of locations
  public Location getRandomLocation() {
	  Random r = new Random();
	  
	  Location location;
	  
	  int id;
	  
	  try {
		  // With no lobbies, nextInt(0) throws IllegalArgumentException, caught below to return
		  // null; each getLocations call reparses the whole list.
		  id = r.nextInt(this.getLocations().size());
		  location = this.getLocations().get(id);
	  } catch (Exception e) {
		  return null;
	  }
	  
	  return location;
  }
  
  public void saveLocations() {
      // Replaces the whole config list with locStrings and saves the file right away, so each add
      // or remove reaches disk at once.
      this.getConfig().set("Lobbies Locations", locStrings);
      this.saveConfig();
  }
  
  public Location getLocationID(int id) {
    // Zero-based index; an out-of-range id throws IndexOutOfBoundsException for the caller to
    // handle.
    return this.getLocations().get(id);
  }
  
  
  // Removes a location from config
  public void removeLocation(int id) {
    // List.remove(int) removes by index; an invalid index throws before anything is saved.
    this.locStrings.remove(id);
    this.saveLocations();
  }
    
  // Adds a location to config
  public void addLocation(String string) {
    this.locStrings.add(string);
    this.saveLocations();
  }
    
  public void addLocation(Location location) {
    this.addLocation(this.getCompressedLocation(location));
  }
  
  
  /* 
   * Command 
   */
  
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    
    if (sender instanceof Player) {
      Player player = (Player) sender;
      
      if (args.length == 0) {
        //Teleport to a random lobby /lobby
        if (player.hasPermission("norratix.lobby")) {
          
          this.teleportToRandomLocation(player);
          
        } else {
          player.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
        }
      }
      
      if (args.length == 1) {
        //Choose Lobby: Port player to choosen lobby /lobby <id>
        if (player.hasPermission("norratix.chooselobby")) {
          // Also runs for words like "add": the number parse fails, the exception is swallowed
          // silently, and control falls through to the subcommand checks below.
          try {
            int idFromArgs = Integer.valueOf(args[0]);
            // Player ids are 1-based, so "/lobby 2" reads index 1.
            Location location = this.getLocationID(idFromArgs - 1);
            player.teleport(location);
            player.sendMessage(ChatColor.GREEN + "Teleported to lobby " + ChatColor.AQUA + idFromArgs);
          } catch (Exception e) {
            
          }
          
        } else {
          // Sent to anyone lacking norratix.chooselobby, including before their add, list or help
          // subcommand runs.
          player.sendMessage(ChatColor.RED + "Usage: /lobby <id>");
        }
        //Add a lobby /lobby add
        if (args[0].equalsIgnoreCase("add")) {
          if (player.hasPermission("norratix.add")) {
            
            // Stores the player's position as a lobby and makes its block the world's spawn point.
            player.sendMessage(ChatColor.GOLD + "Adding a lobby at your current location...");
            
            // Add a new location
            this.addLocation(player.getLocation());
            
            //Set spawn location
            player.getWorld().setSpawnLocation(player.getLocation().getBlockX(), player.getLocation().getBlockY(), player.getLocation().getBlockZ());
            
          } else {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command!!");
          }
        
        //List lobbies /lobby list
        } else if (args[0].equalsIgnoreCase("list")) {
          if (player.hasPermission("norratix.list")) {
            // Printed as id+1 so the listed numbers match what "/lobby <id>" and "/lobby remove
            // <id>" accept.
            for (int id = 0; id < this.locStrings.size(); id += 1) {
              player.sendMessage((id + 1) + ": " + this.locStrings.get(id));
            }
            if (locStrings.size() == 0){
              player.sendMessage(ChatColor.RED + "There are no lobbies added!"); // Will do this if there are no lobbies
            }
          } else {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
          }
        //Help /lobby help
        }  else if (args[0].equalsIgnoreCase("help")) {
          // Help has no permission check.
          player.sendMessage(ChatColor.GOLD + "NorraTix's commands:");
          player.sendMessage(ChatColor.GOLD + "/spawn, /lobby, /hub, /l, /leave, /s, /salir:" + ChatColor.GRAY + " Teleport to a random lobby.");
          player.sendMessage(ChatColor.GOLD + "/lobby add:" + ChatColor.GRAY + "Add a lobby at your current location.");
          player.sendMessage(ChatColor.GOLD + "/lobby list:" + ChatColor.GRAY + " List current lobbies.");
          player.sendMessage(ChatColor.GOLD + "/lobby remove <id>:" + ChatColor.GRAY + " Remove lobby with <id>.");
        }
        
        
      }
      
      //Remove <id> /lobby remove <id>
      if (args.length == 2) {
        // The permission check comes first, so a player without norratix.remove gets no usage
        // hint.
        if (args[0].equalsIgnoreCase("remove") && !player.hasPermission("norratix.remove")) {
          player.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
        } else if (args[0].equalsIgnoreCase("remove")) {
          try {
            
            // "/lobby remove 3" removes index 2; a non-number or out-of-range id reaches the catch
            // below.
            int idFromArgs = Integer.valueOf(args[1]);
            // Remove location
            this.removeLocation(idFromArgs - 1);
            player.sendMessage(ChatColor.GREEN + "Removed lobby with id: " + idFromArgs);
            
          } catch (Exception e) {
            player.sendMessage(ChatColor.RED + "That lobby doesn't exist! Type '/lobby list' to list current lobbies.");
          }
        } else {
          player.sendMessage(ChatColor.RED + "Usage: /lobby remove <id>");
        }
      }
    } else {
      sender.sendMessage("You must be in-game to use this command!");
    }
    // Always true, so Bukkit never prints the plugin.yml usage text.
    return true;
  }
  
  
  /*
   * Events
   */
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event) {
    if (this.getConfig().getBoolean("TeleportOnJoin")) {
          // Dispatched as if the player typed /lobby, so any permission checks on that command
          // still apply on join.
          event.getPlayer().performCommand("lobby");
    }
  }
  
  /**
   * HIGHEST runs after lower-priority listeners, so this filter sees the recipient set they left.
   */
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onChat(AsyncPlayerChatEvent e) {
	  Player p = e.getPlayer();
	  String w = p.getWorld().getName();
	  Set<Player> recipients = e.getRecipients(); // Get all recipients of the message
	  // The iterator's own remove is used so entries can be dropped mid-loop without a
	  // ConcurrentModificationException.
	  Iterator<Player> it = recipients.iterator();
	  while (it.hasNext()) {
		  Player p2 = it.next();
		  String w2 = p2.getWorld().getName();
		  
		  // Players whose worlds share a group still see each other's messages
		  boolean sameGroup = false;
		  // Example: with a group [world, world_nether], a sender in world_nether still reaches
		  // recipients in world.
		  for (List<String> worlds : this.groups) {
			  if (worlds.contains(w) && worlds.contains(w2)) {
				  sameGroup = true;
				  break;
			  }
		  }
		  
		  // The sender's own world always matches itself, so the sender keeps seeing their own
		  // message.
		  if (sameGroup || w.equals(w2)) {
			  continue;
		  }
		  	// Dropped only when the worlds differ and share no group.
		  	it.remove();	
		}
	}
}
