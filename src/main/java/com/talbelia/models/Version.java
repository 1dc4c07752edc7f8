/*
 * Asks the API for the newest plugin version and sets Main.outdated when the running version is
 * older. The request runs on an asynchronous task one tick later and parses a JSON array of
 * objects. Each non-blank version field is compared against the version in the plugin description,
 * using ModuleDescriptor.Version ordering. Here the flag is only ever set to true, never reset.
 */
package com.talbelia.models;

import com.talbelia.main.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class Version {

    /**
     * Returns at once. The result arrives later through Main.outdated, so that flag reads false
     * until the task has found a newer version.
     */
    public static void getLastVersion() throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        Plugin plugin = Main.getPlugin(Main.class);

        Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(Main.class), () -> {
            try {
                URL url = new URL(Main.api_url + "/version/last");
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-Type", "application/json");
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                con.setInstanceFollowRedirects(false);
                con.setDoOutput(true);
                con.setDoInput(true);

                try(BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), "utf-8"))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    JSONParser parser = new JSONParser();
                    // A reply that is not an array throws ClassCastException into the catch.
                    JSONArray json = (JSONArray) parser.parse(response.toString());

                    for (Object loopObject : json) {
                        HashMap<String, String> object = (HashMap<String, String>) loopObject;
                        if (object.containsKey("version") && !object.get("version").isBlank()) {
                            // Version.parse throws on strings it cannot parse, which ends the
                            // check in the catch. Number parts compare numerically, so running 1.2
                            // against 1.10 gives 1.2 < 1.10 and sets outdated to true.
                            ModuleDescriptor.Version actualversion = ModuleDescriptor.Version.parse(plugin.getDescription().getVersion());
                            ModuleDescriptor.Version newversion = ModuleDescriptor.Version.parse(object.get("version"));
                            if (actualversion.compareTo(newversion) < 0) {
                                Main.outdated = true;
                            }
                        }
                    }
                }
            } catch(Exception exception) {
                // Any failure is only logged, and outdated keeps its previous value.
                System.out.println("Could not request info about last version.");
                exception.printStackTrace();
            }
        }, 1);
    }

}
