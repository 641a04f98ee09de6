// Stand-in for a Bukkit server's API.
package org.bukkit;

public class Bukkit {
  static Server server;

  public static Server getServer() {
    return server;
  }

  public static World getWorld(String name) {
    return server.worlds.get(name);
  }
}
