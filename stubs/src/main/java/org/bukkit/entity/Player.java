// Stand-in for a Bukkit server's API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
  public final String name;
  public final List<String> messages = new ArrayList<String>();
  private final boolean op;
  private Location location;

  public Player(String name, boolean op) {
    this.name = name;
    this.op = op;
  }

  public Location getLocation() {
    return location;
  }

  public World getWorld() {
    return location.getWorld();
  }

  public void teleport(Location location) {
    this.location = location;
    System.out.println(name + " is at " + location);
  }

  public boolean hasPermission(String permission) {
    Map<?, ?> declared = (Map<?, ?>) ((Map<?, ?>) Bukkit.getServer().description.yaml.get("permissions")).get(permission);
    Object value = declared == null ? "op" : declared.get("default");
    // Only the defaults true and op are honoured here, while Bukkit also grants non-ops a
    // permission whose default is not op.
    return Boolean.TRUE.equals(value) || op && "op".equals(value);
  }

  public void performCommand(String line) {
    Bukkit.getServer().dispatchCommand(this, line);
  }

  @Override
  public void sendMessage(String message) {
    messages.add(message);
    System.out.println("[" + name + "] " + message);
  }
}
