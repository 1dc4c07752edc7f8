/*
 * Sends a player's voice-channel requests to a remote HTTP API: switching to a channel and
 * returning to the lobby. Each public method reads the token from the plugin config on the calling
 * thread. If no token is set, it tells the player and stops. Otherwise it schedules an
 * asynchronous task one tick later that POSTs a JSON body to a path under Main.api_url, reads the
 * whole reply, and maps its "status" field to a message for the player. Failures inside the task
 * are printed and swallowed, so callers never see them.
 */
package com.talbelia.main;

import com.talbelia.commands.CommandActions;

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
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Request {

	/**
	 * Reads token, link type and BungeeCord server name before scheduling, so the async task works
	 * only on captured copies. linkType falls back to "world" when the key is missing or blank.
	 */
	public static void userToggle(Player player, String channelName)
			throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException {

		Plugin plugin = Main.getPlugin(Main.class);
		String preToken = "";
		String preLinkType = "world";
		String preServerName = "";

		// Both checks are needed: a present but empty "token" key counts as unset, the same as a
		// missing one.
		if(plugin.getConfig().contains("token") && !plugin.getConfig().getString("token").equalsIgnoreCase("")) {
			preToken = plugin.getConfig().getString("token");
		}
		if(plugin.getConfig().contains("linkType") && !plugin.getConfig().getString("linkType").equalsIgnoreCase("")) {
			preLinkType = plugin.getConfig().getString("linkType");
		}
		if(preToken.equalsIgnoreCase("")) {
			Main.sendTalbeLiaMessage(player, Lang.UNDEFINED_TOKEN.toString());
			CommandActions.sendEditorURL(player);
			return;
		}
		// The server name is used only when bungeeCord.active is true and bungeeCord.serverName
		// exists. For example, active=true with serverName "hub" sends "hub"; active=false leaves
		// it empty, and the body then carries "default".
		if(plugin.getConfig().contains("bungeeCord.active") && plugin.getConfig().getBoolean("bungeeCord.active")
				&& plugin.getConfig().contains("bungeeCord.serverName")) {
			preServerName = plugin.getConfig().getString("bungeeCord.serverName");
		}
		
		// The lambda can capture only effectively final locals, hence these copies of the pre*
		// values.
		final String token = preToken;
		final String linkType = preLinkType;
		final String serverName = preServerName;
		// Delayed by 1 tick and run off the main thread, so the blocking HTTP calls below do not
		// stall the server tick.
		Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(Main.class), () -> {
			try {
				URL url = new URL(Main.api_url + "/user/toggle");
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/json");
				// Both timeouts are 5000 ms, so a stalled API holds the async task for a bounded
				// time; a timeout lands in the catch below.
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				con.setInstanceFollowRedirects(false);

				con.setDoOutput(true);
				con.setDoInput(true);

				Map<String, String> body = new HashMap<String, String>();
				body.put("svNick", player.getName());
				body.put("triggers", channelName);
				body.put("linkType", linkType);
				body.put("token", token);
				// serverName is always present in the body, defaulting to "default", unlike in
				// userSendToLobby.
				if(!serverName.equalsIgnoreCase("")) {
					body.put("serverName", serverName);
				}else {
					body.put("serverName", "default");
				}

				try (OutputStream os = con.getOutputStream()) {
					byte[] input = JSONObject.toJSONString(body).getBytes("utf-8");
					os.write(input, 0, input.length);
				}

				// HttpURLConnection throws IOException here for HTTP error statuses (400 and
				// above), which sends the flow to the catch below.
				try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"))) {
					StringBuilder response = new StringBuilder();
					String responseLine = null;
					while ((responseLine = br.readLine()) != null) {
						// Lines are trimmed and joined with no separator before parsing the single
						// JSON object.
						response.append(responseLine.trim());
					}
					JSONParser parser = new JSONParser();
					@SuppressWarnings("unchecked")
					HashMap<String, String> responseJson = (HashMap<String, String>) parser.parse(response.toString());
					// A reply without "status" gives null here, and switching on null throws
					// NullPointerException, handled by the catch. A status not listed below
					// produces no message.
					switch (responseJson.get("status")) {
					
					case "ok":
						// The player is looked up again by name rather than using the captured
						// reference; the lookup yields null if they have gone offline.
						Main.sendTalbeLiaActionMessage(Bukkit.getPlayer(player.getName()), Lang.PLAYER_CHANGED_CHANNEL.toString()
								);
						break;
					case "player not found":
						Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_REGISTERED.toString());
						break;
					case "player not verified":
						Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_VERIFIED.toString());
						break;
					case "Target user is not connected to voice.":
						Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_IN_CHAT.toString());
						break;
					}

				}

			} catch (Exception e) {
				// Network errors, error statuses, parse or cast failures and a missing status all
				// end here; the player gets no feedback.
				System.out.println("Cant load data from API");
				e.printStackTrace();
			}
		}, 1L);
	}
	
	/**
	 * Same flow as userToggle, but the body carries only svNick and token.
	 */
	public static void userSendToLobby(Player player)
			throws MalformedURLException, IOException, KeyManagementException, NoSuchAlgorithmException,
			KeyStoreException {

		Plugin plugin = Main.getPlugin(Main.class);
		String preToken = "";
		if(plugin.getConfig().contains("token") && !plugin.getConfig().getString("token").equalsIgnoreCase("")) {
			preToken = plugin.getConfig().getString("token");
		}
		if(preToken.equalsIgnoreCase("")) {
			Main.sendTalbeLiaMessage(player, Lang.UNDEFINED_TOKEN.toString());
			CommandActions.sendEditorURL(player);
			return;
		}
		
		final String token = preToken;
		Bukkit.getScheduler().runTaskLaterAsynchronously(Main.getPlugin(Main.class), () -> {
			try {
				URL url = new URL(Main.api_url + "/user/send_to_lobby");
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/json");
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				con.setInstanceFollowRedirects(false);

				con.setDoOutput(true);
				con.setDoInput(true);

				Map<String, String> body = new HashMap<String, String>();
				body.put("svNick", player.getName());
				body.put("token", token);

				try (OutputStream os = con.getOutputStream()) {
					byte[] input = JSONObject.toJSONString(body).getBytes("utf-8");
					os.write(input, 0, input.length);
				}

				try (BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"))) {
					StringBuilder response = new StringBuilder();
					String responseLine = null;
					while ((responseLine = br.readLine()) != null) {
						response.append(responseLine.trim());
					}
					JSONParser parser = new JSONParser();
					@SuppressWarnings("unchecked")
					HashMap<String, String> responseJson = (HashMap<String, String>) parser.parse(response.toString());
					// Same status mapping as userToggle, except that "ok" reports a return to the
					// lobby.
					switch (responseJson.get("status")) {
					
					case "ok":
						Main.sendTalbeLiaActionMessage(Bukkit.getPlayer(player.getName()), Lang.PLAYER_BACK_TO_LOBBY.toString()
								);
						break;
					case "player not found":
						Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_REGISTERED.toString());
						break;
					case "player not verified":
						Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_VERIFIED.toString());
						break;
					case "Target user is not connected to voice.":
						Main.sendTalbeLiaMessage(player, Lang.PLAYER_NOT_IN_CHAT.toString());
						break;
					}

				}

			} catch (Exception e) {
				System.out.println("Cant load data from API");
				e.printStackTrace();
			}
		}, 1L);
	}

}
