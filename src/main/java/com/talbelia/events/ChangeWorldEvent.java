/*
 * In world link mode, a teleport that crosses worlds toggles the player into the voice channel
 * linked to the destination world's name. If that world is not linked, the player is sent to the
 * lobby instead. Teleports within one world are ignored, and players who have turned the plugin
 * off get no request. Request failures are only printed.
 */
package com.talbelia.events;

import com.talbelia.main.Main;
import com.talbelia.main.Request;
import com.talbelia.models.ChannelLink;
import com.talbelia.models.User;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ChangeWorldEvent implements Listener{ 
	//this is the world changing event 
	@EventHandler 
	public void onChangeWorld(PlayerTeleportEvent e){
		// The world comparison comes first, so teleports within one world never read the config.
		if(!e.getFrom().getWorld().equals(e.getTo().getWorld()) && Main.getPlugin(Main.class).getConfig().contains("linkType") && Main.getPlugin(Main.class).getConfig().getString("linkType").equalsIgnoreCase("world")){
			if (ChannelLink.worlds.contains(e.getTo().getWorld().getName())) {
				if(User.isAllowingTalbeLia(e.getPlayer())){
					try {
						Request.userToggle(e.getPlayer(), e.getTo().getWorld().getName());
					} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e1) {
						e1.printStackTrace();
					}
				}
			}else{
				if(User.isAllowingTalbeLia(e.getPlayer())){
					try {
						Request.userSendToLobby(e.getPlayer());
					} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		  }
	} 
}
