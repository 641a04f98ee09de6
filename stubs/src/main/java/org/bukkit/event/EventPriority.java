// Stand-in for a Bukkit server's API.
package org.bukkit.event;

/**
 * Only two of Bukkit's six priorities.
 */
public enum EventPriority {
  NORMAL, HIGHEST
}
