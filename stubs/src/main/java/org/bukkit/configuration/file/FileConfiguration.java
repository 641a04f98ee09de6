// Stand-in for a Bukkit server's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  private final File file;
  private final Map<String, Object> defaults = new Yaml().load(FileConfiguration.class.getResourceAsStream("/config.yml"));
  private final Map<String, Object> values;
  private boolean copyDefaults;

  public FileConfiguration(File file) {
    this.file = file;
    try {
      Map<String, Object> read = new Yaml().load(file.exists() ? Files.readString(file.toPath()) : "");
      values = read == null ? new LinkedHashMap<String, Object>() : read;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public FileConfiguration options() {
    return this;
  }

  public FileConfiguration copyDefaults(boolean copyDefaults) {
    this.copyDefaults = copyDefaults;
    return this;
  }

  private Object get(String path) {
    Object value = find(values, path);
    return value != null ? value : find(defaults, path);
  }

  private static Object find(Object section, String path) {
    for (String key : path.split("\\.")) {
      section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
    }
    return section;
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<String>();
    for (Object item : get(path) instanceof List ? (List<?>) get(path) : list) {
      list.add(String.valueOf(item));
    }
    return list;
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  public void set(String path, Object value) {
    // Keeps the dotted path as one top-level key, unlike Bukkit, which splits it at the dots into
    // nested sections, and a null value is stored where Bukkit would remove the key.
    values.put(path, value);
  }

  public void save() {
    Map<String, Object> saved = new LinkedHashMap<String, Object>();
    if (copyDefaults) {
      saved.putAll(defaults);
    }
    saved.putAll(values);
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try {
      Files.writeString(file.toPath(), new Yaml(options).dump(saved));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
