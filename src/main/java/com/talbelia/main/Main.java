/*
 * Plugin entry point that prepares the message file, registers listeners and the talbelia command,
 * writes config defaults and loads players.yml. It then loads users, channel links and the latest
 * version from the API. Static helpers send prefixed chat or action-bar messages and read or flip
 * the world/region trigger mode, reaching the plugin through getPlugin(Main.class) instead of an
 * instance. The players YAML lives in memory from createPlayersConfigFile until savePlayers runs
 * on disable.
 */
package com.talbelia.main;

import com.talbelia.commands.CommandHandler;
import com.talbelia.events.ChangeRegionEvent;
import com.talbelia.events.ChangeWorldEvent;
import com.talbelia.events.PlayerLoginEvent;
import com.talbelia.models.ChannelLink;
import com.talbelia.models.User;
import com.talbelia.models.Version;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /**
     * Base API address; setting the talbelia.api system property at JVM start replaces it.
     */
    public static final String api_url = System.getProperty("talbelia.api", "https://api.voiceservice.example/v2");
    public File playersFile;
    public FileConfiguration players;
    public static YamlConfiguration LANG;
    public static File LANG_FILE;
    public static boolean outdated = false;


    @Override
    public void onEnable() {

        // Runs first so Lang has a YAML file before anything renders a message.
        loadLang();
        Bukkit.getConsoleSender().sendMessage(this.getPlugin(Main.class).getServer().getName());
        // Plugin startup logic
        this.getServer().getPluginManager().registerEvents(new ChangeRegionEvent(), this);
        this.getServer().getPluginManager().registerEvents(new ChangeWorldEvent(), this);
        this.getServer().getPluginManager().registerEvents(new PlayerLoginEvent(), this);
        this.getServer().getPluginManager().registerEvents(new GUIEvents(), this);
        this.getCommand("talbelia").setExecutor(new CommandHandler());
        // Defaults are written before loadAPIData, so linkType exists before any trigger-mode
        // read.
        this.initializeConfig();
        this.initializePlayersConfig();
        this.loadAPIData(); //load users, channel links and latest version from api

    }

    /**
     * Each failure is only printed and the plugin stays enabled. Because the three calls share one
     * try, a failure in listUsers skips the link and version loads.
     */
    private void loadAPIData() {
        try {
            User.listUsers();
            ChannelLink.listLinks();
            Version.getLastVersion();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initializePlayersConfig() {

        this.createPlayersConfigFile(); //create players.yml just if it doesnt exists
        // Adds an empty players section only when the loaded file has none, so existing entries
        // are kept.
        if (!this.players.contains("players")) { //if it doesnt exist, create a players section at players.yml
            this.players.createSection("players");
        }


    }

    /**
     * Each key is written only if absent, so values already in config.yml survive restarts.
     * linkType defaults to world, one of the two values toggleTriggerMode and GUI.toggleMode
     * recognise.
     */
    private void initializeConfig() {
        //create and initialize config file
        if (!this.getConfig().contains("token")) {
            this.getConfig().set("token", "");
            this.saveConfig();
        }

        if (!this.getConfig().contains("linkType")) {
            this.getConfig().set("linkType", "world");
            this.saveConfig();
        }

        if (!this.getConfig().contains("bungeeCord.active")) {
            this.getConfig().set("bungeeCord.active", false);
            this.saveConfig();
        }

        if (!this.getConfig().contains("bungeeCord.serverName")) {
            this.getConfig().set("bungeeCord.serverName", "default");
            this.saveConfig();
        }
    }

    @Override
    public void onDisable() {
        // Writes the in-memory players YAML back to players.yml.
        savePlayers();
        // Plugin shutdown logic
    }


    public void createPlayersConfigFile() {
        this.playersFile = new File(this.getDataFolder(), "players.yml");

        if (!this.playersFile.exists()) {
            this.playersFile.getParentFile().mkdirs();
            // Copies the players.yml bundled in the plugin jar; false means an existing file is
            // never overwritten.
            this.saveResource("players.yml", false);
        }
        this.players = new YamlConfiguration();

        try {
            // On a read or parse failure the trace is printed, and players stays an empty
            // configuration rather than null.
            this.players.load(this.playersFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    public FileConfiguration playersConfig() {
        return this.players;
    }

    public void savePlayers() {
        try {
            this.players.save(this.playersFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendTalbeLiaMessage(Player p, String msg) {
        // TITLE ends with &f, and the added white keeps msg white even when it carries no colour
        // of its own.
        p.sendMessage(Lang.TITLE.toString() + ChatColor.WHITE + msg);
    }

    public static void sendTalbeLiaActionMessage(Player p, String msg) {
        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new ComponentBuilder(Lang.TITLE.toString() + ChatColor.WHITE + msg).create());
    }

    public static String getTriggerMode() {
        // Returns null if linkType is absent; initializeConfig writes world at startup.
        return getPlugin(Main.class).getConfig().getString("linkType");
    }

    public static void toggleTriggerMode(Player p) {
        String newMode = "", mode = getTriggerMode();
        // A switch on a null String throws, so linkType must be set. Example: world becomes region
        // and the message reports region. Any other value leaves the config unchanged, still saves
        // it, and reports an empty mode.
        switch (mode) {
            case "world" -> {
                newMode = "region";
                getPlugin(Main.class).getConfig().set("linkType", newMode);
            }
            case "region" -> {
                newMode = "world";
                getPlugin(Main.class).getConfig().set("linkType", newMode);
            }
        }
        getPlugin(Main.class).saveConfig();
        Main.sendTalbeLiaMessage(p, Lang.TRRIGER_TYPE_CHANGED.toString().replace("%new_trigger_type%", newMode));
    }



    /**
     * Creates an empty lang.yml if it is missing. When LANG_FILE already points to a file from an
     * earlier load in this JVM, that YAML is copied into the new file and made active. It then
     * returns before the default fill and before LANG and LANG_FILE change.
     */
    public void loadLang() {
        File lang = new File(this.getDataFolder(), "lang.yml");

        if (!lang.exists()) {
            try {
                this.getDataFolder().mkdir();
                lang.createNewFile();

                if (LANG_FILE != null) {
                    YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(LANG_FILE);
                    defConfig.save(lang);
                    Lang.setFile(defConfig);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Bukkit.getConsoleSender().sendMessage("[TalbeLia] Couldn't create language file.");
                Bukkit.getConsoleSender().sendMessage("[TalbeLia] This is a fatal error. Now disabling");
                this.setEnabled(false);
            }
        }
        YamlConfiguration conf = YamlConfiguration.loadConfiguration(lang);

        // Adds only missing keys, so customised messages stay and new constants get their
        // defaults. For example, a file without outdated_plugin gains that key with its default
        // text.
        for (Lang item : Lang.values()) {
            if (conf.getString(item.getPath()) == null) {
                conf.set(item.getPath(), item.getDefault());
            }
        }

        Lang.setFile(conf);
        LANG = conf;
        LANG_FILE = lang;
        // getLangFile returns LANG_FILE, which was just set to lang, so the filled defaults are
        // saved to the same lang.yml.
        try {
            conf.save(getLangFile());
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage("[TalbeLia] Failed to save lang.yml.");
            Bukkit.getConsoleSender().sendMessage("[TalbeLia] Report this stack trace to TalbeLia support.");
            e.printStackTrace();
        }
    }

    public YamlConfiguration getLang() {
        return LANG;
    }

    public File getLangFile() {
        return LANG_FILE;
    }
}
