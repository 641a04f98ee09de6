// Stand-in for a Bukkit server's API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
  private final File configFile = new File(Bukkit.getServer().pluginsFolder, getDescription().yaml.get("name") + "/config.yml");
  private FileConfiguration config;

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public PluginDescriptionFile getDescription() {
    return Bukkit.getServer().description;
  }

  public Logger getLogger() {
    return Logger.getLogger(getClass().getName());
  }

  public FileConfiguration getConfig() {
    if (config == null) {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig() {
    config = new FileConfiguration(configFile);
  }

  public void saveConfig() {
    getConfig().save();
  }

  public void saveDefaultConfig() {
    if (!configFile.exists()) {
      configFile.getParentFile().mkdirs();
      // Writes the defaults through a YAML dump, which drops comments, whereas Bukkit copies the
      // bundled config.yml file as it is.
      new FileConfiguration(configFile).copyDefaults(true).save();
    }
  }
}
