// Stand-in for a Bukkit server's API.
package org.bukkit.plugin;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
  /**
   * The file is not checked here, unlike Bukkit, which rejects a plugin.yml missing its name, main
   * or version.
   */
  public final Map<String, Object> yaml = new Yaml().load(PluginDescriptionFile.class.getResourceAsStream("/plugin.yml"));

  public String getVersion() {
    return String.valueOf(yaml.get("version"));
  }
}
