// Server API stand-in: a plug-in, and the loader that starts one by its plugin.yml.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    // Set by load() before the plug-in's own fields are built, as they use getName()
    private static Server loadingServer;
    private static String loadingName;

    private final Server server = loadingServer;
    private final String name = loadingName;

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public Command getCommand(String name) {
        return server.getCommand(name);
    }

    public void onEnable() {
    }

    // Reads plugin.yml from the classpath, creates its main class, registers its commands and enables it
    public static JavaPlugin load(Server server) throws Exception {
        Map<String, Object> description;
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        loadingServer = server;
        loadingName = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        // Aliases in plugin.yml are not registered, unlike Bukkit.
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            server.register(new Command((String) command));
        }
        plugin.onEnable();
        return plugin;
    }
}
