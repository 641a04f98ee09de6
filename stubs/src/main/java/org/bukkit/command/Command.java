// Stand-in for a Bukkit server's API.
package org.bukkit.command;

public class Command {
}
