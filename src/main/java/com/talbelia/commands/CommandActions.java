/*
 * Static actions behind the /talbelia subcommands, each taking the requesting player and acting
 * through the plugin config, the User and ChannelLink models or the GUI, then answering with a
 * Lang message. The token and the server name are written to the plugin config and saved to disk
 * at once, so they survive a restart. Calls that reach the voice service declare key-store,
 * key-management, algorithm and I/O exceptions. These are printed to the server log, and the
 * player is not told that anything failed.
 */
package com.talbelia.commands;

import com.talbelia.main.GUI;
import com.talbelia.main.Lang;
import com.talbelia.main.Main;
import com.talbelia.models.ChannelLink;
import com.talbelia.models.User;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandActions {

	/**
	 * Reloads the channel links first, then the users. No player is passed in, so a failure only
	 * prints its stack trace and no one is told.
	 */
	public static void refresh(){
		try{	
			ChannelLink.listLinks();
			User.listUsers();
		} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The token is stored and saved before the reload, so it is already in the config when the
	 * users and links are fetched again.
	 */
	public static void setToken(Player sender, String token){
		//Saving token to config files
		Main.getPlugin(Main.class).getConfig().set("token", token);
		Main.getPlugin(Main.class).saveConfig();
		//Refreshing users and link channels.
		try {
			User.listUsers();
			ChannelLink.listLinks();
		} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
			e.printStackTrace();
		}
		// This confirmation is sent even when the reload above threw, because the catch only
		// prints the error.
		Main.sendTalbeLiaMessage(sender, Lang.TOKEN_CHANGED.toString());
	}
	
	/**
	 * The name is written only while bungeeCord.active is true. Otherwise the config is left
	 * unchanged and the sender is told BungeeCord is inactive.
	 */
	public static void setServerName(Player sender, String name){
		if (Main.getPlugin(Main.class).getConfig().getBoolean("bungeeCord.active")){
			//Saving server name to config files
			Main.getPlugin(Main.class).getConfig().set("bungeeCord.serverName", name);
			Main.getPlugin(Main.class).saveConfig();
			Main.sendTalbeLiaMessage(sender, Lang.SERVER_NAME_CHANGED.toString());
		}
		else{
			Main.sendTalbeLiaMessage(sender, Lang.BUNGEE_CORD_INACTIVE.toString());
		}
	}
	
	/**
	 * Sends two messages: the plain title and editor text, then a component that opens the web
	 * interface when clicked and shows a hover hint.
	 */
	public static void sendEditorURL(Player sender){
		String panelMessage = Lang.TITLE.toString() + Lang.EDITOR.toString();
		TextComponent clickableMessage = new TextComponent(Lang.CLICKABLE_INTERFACE_URL.toString());
		clickableMessage.setClickEvent( new ClickEvent( ClickEvent.Action.OPEN_URL, "https://voice-panel.example/interface" ));
		clickableMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{new Text("Click here!")}));
		sender.sendMessage(panelMessage);
		// The clickable component has to go through spigot(), because the plain sendMessage only
		// accepts strings.
		sender.spigot().sendMessage(clickableMessage);
	}
	
	/**
	 * The console cannot click, so the address is written inline as plain text.
	 */
	public static void sendEditorURLToConsole(){
		TextComponent panelMessage = new TextComponent(Lang.TITLE.toString() + "Get it here: https://voice-panel.example/interface");
		Bukkit.getConsoleSender().spigot().sendMessage(panelMessage);
	}
	
	/**
	 * The finally block sends the reload confirmation even if loadLang throws; any exception still
	 * propagates afterwards.
	 */
	public static void reloadLang(Player sender){
		try {
			Main.getPlugin(Main.class).loadLang();
		} finally {Main.sendTalbeLiaMessage(sender, Lang.LANG_RELOADED.toString());}
	}


	public static void toggleTrigger(Player sender){
		Main.toggleTriggerMode(sender);
	}

	public static void setAllowingTalbeLia(Player sender, boolean allowing){
		User.setAllowingTalbeLia(sender, allowing);
	}

	/**
	 * Reads the current flag and writes its negation, so two calls in a row restore the original
	 * state.
	 */
	public static void toggleAllowingTalbeLia(Player sender){
		boolean isallowing = User.isAllowingTalbeLia(sender);
		User.setAllowingTalbeLia(sender, !isallowing);
	}
	
	/**
	 * Only registered players get the inventory menu; everyone else gets the not-registered
	 * message.
	 */
	public static void openGUI(Player p){
		if (User.isRegistered(p)){
			p.openInventory(GUI.gui(p));
		}else{
			Main.sendTalbeLiaMessage(p, Lang.PLAYER_NOT_REGISTERED.toString());
		}
	}
	
	/**
	 * The hex colour in the title uses ChatColor.of, which needs the BungeeCord chat API's RGB
	 * support.
	 */
	public static void sendHelpMessage(Player p){
		p.sendMessage("--->" + ChatColor.of("#7289da") + "TalbeLia" + ChatColor.RESET+ " Commands<---");
		p.sendMessage(ChatColor.WHITE + "/talbelia ->"+ ChatColor.GRAY +" Open a simple menu");
		// The admin block is shown only to ops or holders of talbelia.manage, the same test
		// CommandHandler uses before running those subcommands.
		if((p.isOp() || p.hasPermission("talbelia.manage"))){
			p.sendMessage("----------| " + ChatColor.GOLD +"Admin commands" + ChatColor.WHITE + " |----------");
			p.sendMessage(ChatColor.GOLD +"/talbelia refresh ->"+ ChatColor.GRAY +" Refresh the list of Voice Rooms registered.");
			p.sendMessage(ChatColor.GOLD +"/talbelia settoken [token] ->"+ ChatColor.GRAY +" Update the Token that relate this Minecraft server with a Discord server.");
			p.sendMessage(ChatColor.GOLD +"/talbelia editor ->"+ ChatColor.GRAY +" Get an link to our Web Interface to manage your Voice Rooms.");
			p.sendMessage(ChatColor.GOLD +"/talbelia reload lang ->"+ ChatColor.GRAY +" Reload messages with new config.");
			p.sendMessage(ChatColor.GOLD +"/talbelia mode ->"+ ChatColor.GRAY +" Toggle trigger type mode ('region' or 'world')");
			p.sendMessage("----------|----------------|----------");
		}
		p.sendMessage(ChatColor.YELLOW +"/talbelia verify [code] ->"+ ChatColor.GRAY +" Verify your account after registering on Discord");
		p.sendMessage(ChatColor.YELLOW +"/talbelia on ->"+ ChatColor.GRAY +" Allow TalbeLia to change you from Voice Channels.");
		p.sendMessage(ChatColor.YELLOW +"/talbelia off ->"+ ChatColor.GRAY +" Disable TalbeLia for you.");
		p.sendMessage(ChatColor.YELLOW +"/talbelia toggle ->"+ ChatColor.GRAY +" Toggle between allowing/disabling TalbeLia for you.");

	}

	/**
	 * Registers the player by name only; a failure is printed and the player gets no reply.
	 */
	public static void createUser(Player p){
		try {
			User.create(p.getName());
		} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
			e.printStackTrace();
		}
	}
}
