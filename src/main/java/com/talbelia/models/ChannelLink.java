/*
 * Caches the trigger names of the API's region and world links in two static lists. listLinks
 * checks the config token on the calling thread, then a task one tick later GETs the links
 * asynchronously. It sorts each entry by link_type and replaces both lists together. Other code
 * reads regions and worlds; listLinks swaps in new list objects rather than editing the old ones.
 */
package com.talbelia.models;

import com.talbelia.commands.CommandActions;
import com.talbelia.main.Lang;
import com.talbelia.main.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class ChannelLink {

	/**
	 * Triggers of links whose link_type is "region", ignoring case. Both lists stay empty until
	 * the first load that returns at least one link.
	 */
	public static List<String> regions = new ArrayList<>();
	public static List<String> worlds = new ArrayList<>();

	public static void listLinks() throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		Plugin plugin = Main.getPlugin(Main.class);
		String preToken = "";
		if(plugin.getConfig().contains("token") && !plugin.getConfig().getString("token").equalsIgnoreCase("")) {
			preToken = plugin.getConfig().getString("token");
		}
		if(preToken.equalsIgnoreCase("")) {
			Bukkit.getConsoleSender().sendMessage(Lang.TITLE + Lang.UNDEFINED_TOKEN.toString());
			CommandActions.sendEditorURLToConsole();
			return;
		}
		final String token = preToken;
		Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(Main.class), () -> {
			try {
				// The token travels as a query parameter, since this GET sends no body.
				URL url = new URL(Main.api_url + "/link?token=" + token);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.setRequestProperty("Content-Type", "application/json");
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				con.setInstanceFollowRedirects(false);

				con.setDoOutput(true);
				con.setDoInput(true);

				try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"))) {
					StringBuilder response = new StringBuilder();
					String responseLine = null;
					while ((responseLine = br.readLine()) != null) {
						response.append(responseLine.trim());
					}
					
					JSONParser parser = new JSONParser();
					// The reply must be a top-level JSON array; anything else throws
					// ClassCastException and leaves the cached lists unchanged.
					JSONArray linkArray = (JSONArray) parser.parse(response.toString());
				
					int affected = 0;
					List<String> preRegions = new ArrayList<>();
					List<String> preWorlds = new ArrayList<>();
					// For example,
					// [{"link_type":"world","triggers":"nether"},{"link_type":"region","triggers":"spawn"}]
					// gives worlds=[nether] and regions=[spawn]. Entries of any other type are
					// counted but stored nowhere. An entry without link_type throws and aborts the
					// whole load.
					for(Object obj: linkArray) {
						affected++;
						HashMap<String, String> link = (HashMap<String, String>) obj;
						if(link.get("link_type").equalsIgnoreCase("region")) {
							preRegions.add(link.get("triggers"));
						}else if(link.get("link_type").equalsIgnoreCase("world")) {
							preWorlds.add(link.get("triggers"));
						}
					}
					
					// keep the previous lists when the API returned no links
					if(affected > 0) {
						// Both lists are replaced at once, so a reader never sees regions from one
						// load and worlds from another.
						regions = preRegions;
						worlds = preWorlds;
					}
	
				}

			} catch (Exception e) {
				System.out.println("Cant load data from API");
				e.printStackTrace();
			}
		}, 1L);
	}
}
