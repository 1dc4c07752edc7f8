/*
 * Registers players with a remote API, loads the list of registered nicks, and keeps a per-player
 * "allowing" flag in the plugin's players configuration. Both network methods first read the token
 * from the plugin config and stop with a message when it is empty. Otherwise they run the HTTP
 * request on an asynchronous scheduler task one tick later, so the calling thread does not wait on
 * it. Work on the shared static users list or the players config is handed back to the main thread
 * with runTask. The users list is what isRegistered and setAllowingTalbeLia consult; listUsers
 * rebuilds it and registerUser appends to it.
 */
package com.talbelia.models;

import com.talbelia.commands.CommandActions;
import com.talbelia.main.Lang;
import com.talbelia.main.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class User {

    /**
     * Nicks known to be registered. listUsers clears and refills it, and registerUser appends to
     * it. Duplicates are skipped only when listUsers refills it.
     */
    public static List<String> users = new ArrayList<>();

    /**
     * Sends a registration request for the named player. On success it shows a clickable message
     * that copies a register command carrying the verification code from the reply. The player is
     * looked up with Bukkit.getPlayer by name each time a message is sent.
     */
    public static void create(String name) throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        Plugin plugin = Main.getPlugin(Main.class);
        String pretoken = "";
        // A missing key and an empty value are treated the same way, leaving pretoken empty.
        if (plugin.getConfig().contains("token") && !plugin.getConfig().getString("token").equalsIgnoreCase("")) {
            pretoken = plugin.getConfig().getString("token");
        }
        // Without a token no request is made; the player is told, and the editor link is sent
        // instead.
        if (pretoken.equalsIgnoreCase("")) {
            Main.sendTalbeLiaMessage(Bukkit.getPlayer(name), Lang.UNDEFINED_TOKEN.toString());
            CommandActions.sendEditorURL(Bukkit.getPlayer(name));
            return;
        }
        // Copied into an effectively final local so the lambda below can capture it.
        String token = pretoken;

        // Runs one tick later off the main thread. Exceptions inside are caught and printed there,
        // not thrown to the caller.
        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(Main.class), () -> {
            try {
                URL url = new URL(Main.api_url + "/user/register");
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                // Connecting and reading each time out after 5000 ms, and redirects are not
                // followed.
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                con.setInstanceFollowRedirects(false);
                con.setDoOutput(true);
                con.setDoInput(true);

                // Sent as a JSON object such as {"nick":"Steve","token":"abc"}; key order follows
                // the HashMap.
                Map<String, String> body = new HashMap<>();
                body.put("nick", name);
                body.put("token", token);

                // The body must be written before getInputStream is called, because that call
                // completes the request and reads the reply.
                try(OutputStream os = con.getOutputStream()) {
                    byte[] input = JSONObject.toJSONString(body).getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                // An HTTP error status of 400 or above makes getInputStream throw an IOException,
                // which lands in the catch below.
                try(BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        // Each line is trimmed and the lines are joined with no separator before
                        // parsing.
                        response.append(responseLine.trim());
                    }
                    JSONParser parser = new JSONParser();
                    // The reply must be a JSON object: json-simple's JSONObject extends HashMap,
                    // so the cast works. An array reply would throw ClassCastException into the
                    // catch.
                    HashMap<String, String> json = (HashMap<String, String>) parser.parse(response.toString());

                    Player player = Bukkit.getPlayer(name);

                    // Only the registered field decides the outcome. A reply without it, or with a
                    // value other than "yes" or "no", produces no message.
                    if (json.containsKey("registered")) {
                        switch (json.get("registered")) {
                            case "no":
                                // On "no", the error text picks the message, and any unrecognised
                                // error text gets a generic red message.
                                switch (json.get("error")) {
                                    case "invalid token":
                                        Main.sendTalbeLiaMessage(player, Lang.UNCONFIGURED_TALBELIA.toString());
                                        break;
                                    case "duplicated entry":
                                        Main.sendTalbeLiaMessage(player, Lang.PLAYER_ALREADY_VERIFIED.toString());
                                        break;
                                    default: Main.sendTalbeLiaMessage(player, ChatColor.RED + "An error happened. Contact the admin of this server.");
                                }
                                break;
                            case "yes":
                                // Changing users and the players config is scheduled on the main
                                // thread, since this code runs on an async task.
                                Bukkit.getScheduler().runTask(Main.getPlugin(Main.class), () -> User.registerUser(player));

                                String code = json.get("verificationCode");

                                String panelMessage = Lang.TITLE.toString() + "Paste this command on any of our Discord channels:";
                                TextComponent clickableMessage = new TextComponent("[Click here to copy the registration command]");
                                // With a code of 1234, clicking copies "*register 1234".
                                clickableMessage.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, "*register " + code));
                                clickableMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("Click here to copy!")));
                                
                                player.sendMessage(panelMessage);
                                player.spigot().sendMessage(clickableMessage);

                                break;
                        }
                    }
                }
            } catch(Exception exception) {
                // Network, parse and cast failures all end here and are only logged.
                System.out.println("Cant load data from API");
                exception.printStackTrace();
            }
        }, 1);
    }

    /**
     * Fetches the users for this token and rebuilds users from their server_nick fields. Each nick
     * not yet in the players config gets an allowing entry set to true. Messages go to the console
     * because no player is involved.
     */
    public static void listUsers() throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        Plugin plugin = Main.getPlugin(Main.class);
        String pretoken = "";
        if (plugin.getConfig().contains("token") && !plugin.getConfig().getString("token").equalsIgnoreCase("")) {
            pretoken = plugin.getConfig().getString("token");
        }
        if (pretoken.equalsIgnoreCase("")) {
            Bukkit.getConsoleSender().sendMessage(Lang.TITLE + Lang.UNDEFINED_TOKEN.toString());
            CommandActions.sendEditorURLToConsole();
            return;
        }
        String token = pretoken;

        StringBuilder response = new StringBuilder();


        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(Main.class), () -> {
            try {
                // The token travels in the query string; the GET sends no body.
                URL url = new URL(Main.api_url + "/user?token="+token);
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                con.setInstanceFollowRedirects(false);
                con.setDoOutput(true);
                con.setDoInput(true);


                try(BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), "utf-8"))) {
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    JSONParser parser = new JSONParser();
                    // The reply must be a JSON array of objects; anything else throws into the
                    // catch.
                    JSONArray json = (JSONArray) parser.parse(response.toString());

                    // The list and config are changed on the main thread. Clearing first makes the
                    // list hold only the nicks from this reply.
                    Bukkit.getScheduler().runTask(Main.getPlugin(Main.class), () -> {
                        users.clear();
                        for (Object loopObject : json) {
                            HashMap<String, String> object = (HashMap<String, String>) loopObject;

                            // Entries without server_nick are skipped, and a repeated nick is
                            // added once.
                            if (object.containsKey("server_nick") && !users.contains(object.get("server_nick"))) {
                                users.add(object.get("server_nick"));
                                // Players already in the config keep their stored allowing value.
                                // Only new nicks get true, with one save for each new nick.
                                if (!Main.getPlugin(Main.class).playersConfig().contains("players." + object.get("server_nick"))) {
                                    Main.getPlugin(Main.class).playersConfig().set("players." + object.get("server_nick") + ".allowing", true);
                                    Main.getPlugin(Main.class).savePlayers();
                                }
                            }
                        }
                    });
                }
            } catch(Exception exception) {
                System.out.println("Cant load data from API: ");
                exception.printStackTrace();
            }
        }, 1);
    }

    /**
     * Reads the stored allowing flag for the player's name. If the player has a config section but
     * no allowing key, false is written and saved. With no section at all, false is returned and
     * nothing is written.
     */
    public static boolean isAllowingTalbeLia(Player player) {
        FileConfiguration config = Main.getPlugin(Main.class).playersConfig();
        if (config.contains("players."+player.getName())) {
            if (config.contains("players."+player.getName()+".allowing")) {
                return config.getBoolean("players."+player.getName()+".allowing");
            } else {
                config.set("players."+player.getName()+".allowing", false);
                try {
                    config.save(Main.getPlugin(Main.class).playersFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Only players in users can change the flag, and the change also needs an existing config
     * section. A registered player without a section gets no change and no message.
     */
    public static void setAllowingTalbeLia(Player player, boolean state) {
        if (User.users.contains(player.getName())) {
            FileConfiguration config = Main.getPlugin(Main.class).playersConfig();
            if (config.contains("players."+player.getName())) {
                config.set("players."+player.getName()+".allowing", state);
                try {
                    config.save(Main.getPlugin(Main.class).playersFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String msg = "";
                if (state) {
                    msg = Lang.PLAYER_TURNED_TALBELIA_ON.toString();
                } else {
                    msg = Lang.PLAYER_TURNED_TALBELIA_OFF.toString();
                }

                Main.sendTalbeLiaMessage(player, msg);
            }
        } else {
            Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_REGISTERED.toString());
        }
    }

    /**
     * Checks only the in-memory list filled by listUsers and registerUser.
     */
    public static boolean isRegistered(Player player) {
        return User.users.contains(player.getName());
    }

    /**
     * Adds the name without a duplicate check, sets allowing to true over any earlier value, and
     * saves.
     */
    public static void registerUser(Player player) {
        User.users.add(player.getName());
        Main.getPlugin(Main.class).playersConfig().set("players." + player.getName() + ".allowing", true);
        Main.getPlugin(Main.class).savePlayers();
    }
}
