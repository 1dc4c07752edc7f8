/*
 * Replaces each joining player's join message with the plugin's welcome text. It then warns ops
 * and talbelia.manage holders about server setup.
 */
package com.talbelia.events;

import com.talbelia.commands.CommandActions;
import com.talbelia.main.Lang;
import com.talbelia.main.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class PlayerLoginEvent implements Listener{
	@EventHandler
	public void onLogin(PlayerJoinEvent e){
		e.setJoinMessage(Lang.TITLE.toString() + Lang.WELCOME_MESSAGE.toString());
		
		// The missing-token warning takes precedence: the outdated notice is only shown once a
		// token is set.
		if(e.getPlayer().isOp() || e.getPlayer().hasPermission("talbelia.manage")){
			//Recovering plugin instance
			Plugin plugin =  Main.getPlugin(Main.class);
			
			//Check if the Token is undefined
			if (!plugin.getConfig().contains("token") || plugin.getConfig().getString("token").equalsIgnoreCase("")){
				Main.sendTalbeLiaMessage(e.getPlayer(), Lang.UNDEFINED_TOKEN.toString());
				CommandActions.sendEditorURL(e.getPlayer());
			} else if (Main.outdated) {
				Main.sendTalbeLiaMessage(e.getPlayer(), Lang.OUTDATED_PLUGIN.toString());
			}
		}
	}
}
