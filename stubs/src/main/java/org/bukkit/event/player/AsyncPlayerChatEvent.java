// Stand-in for a Bukkit server's API.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Carries no message or format, unlike Bukkit's event.
 */
public class AsyncPlayerChatEvent {
  private final Player player;
  private final Set<Player> recipients;

  public AsyncPlayerChatEvent(Player player, Set<Player> recipients) {
    this.player = player;
    this.recipients = recipients;
  }

  public Player getPlayer() {
    return player;
  }

  public Set<Player> getRecipients() {
    return recipients;
  }
}
