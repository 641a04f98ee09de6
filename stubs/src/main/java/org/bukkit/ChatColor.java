// Stand-in for a Bukkit server's API.
package org.bukkit;

public enum ChatColor {
  /**
   * Only five colours, unlike Bukkit's full set.
   */
  RED('c'), GREEN('a'), AQUA('b'), GOLD('6'), GRAY('7');

  private final char code;

  ChatColor(char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return "\u00a7" + code;
  }
}
