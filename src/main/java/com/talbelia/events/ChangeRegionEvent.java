/*
 * Moves a player between linked voice channels as they walk through WorldGuard regions, while the
 * config's linkType is "region". Entering or leaving a region listed in ChannelLink.regions
 * schedules a task two ticks later. That task queries every region at the player's location, keeps
 * the linked ones and sends a toggle request for the one with the highest priority. If a player
 * leaves and no linked region is left, they are sent to the lobby instead. A "toggleDelay"
 * metadata flag on the player, cleared two ticks after each request, stops the enter and leave
 * handlers from both firing for the same step.
 */
package com.talbelia.events;

import com.talbelia.main.Main;
import com.talbelia.main.Request;
import com.talbelia.models.ChannelLink;
import com.talbelia.models.User;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.raidstone.wgevents.events.RegionEnteredEvent;
import net.raidstone.wgevents.events.RegionLeftEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;

public class ChangeRegionEvent implements Listener{ 
	//this is the region entering event 
	@EventHandler(priority = EventPriority.HIGHEST) 
	public void onWalkRegion(RegionEnteredEvent e){ 
	  // Entering a region that is not linked does nothing, even if the player is also standing
	  // inside linked regions.
	  if(Main.getPlugin(Main.class).getConfig().contains("linkType") && Main.getPlugin(Main.class).getConfig().getString("linkType").equalsIgnoreCase("region") 
	      && ChannelLink.regions.contains(e.getRegionName())) { 
	    //if player has been already affected by this event, then we don't want it to be triggered again. This avoids bug loops
	    if (!e.getPlayer().hasMetadata("toggleDelay")){ 
	    	if(User.isAllowingTalbeLia(e.getPlayer())){
		      // The query runs two ticks later, so it uses the player's location at that time
		      // rather than at the moment of the event.
		      Bukkit.getScheduler().runTaskLater(Main.getPlugin(Main.class), new Runnable() { 
		        @Override 
		        public void run(){ 
		          RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer(); 
		          RegionQuery query = container.createQuery(); 
		          ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(e.getPlayer().getLocation()));

		          HashMap<ProtectedRegion, Integer> regionPriorities = new HashMap<ProtectedRegion, Integer>(); 
		          // Tracks the highest priority among the linked regions found. For example, with
		          // linked regions "hall" at priority 0 and "stage" at priority 5 here,
		          // biggestPriority ends at 5 and only "stage" qualifies below.
		          int biggestPriority = 0; 
		          
		          if (set.size() > 0){ 
		            for (ProtectedRegion pr : set.getRegions()){ 
		              if (ChannelLink.regions.contains(pr.getId())){ 
		                if (pr.getPriority() > biggestPriority) 
		                  biggestPriority = pr.getPriority(); 
		                
		                regionPriorities.put(pr, pr.getPriority()); 
		              }
		            } 
		          }
		          
		          try {
					if (regionPriorities.size() > 0) {
					    for (ProtectedRegion pr : regionPriorities.keySet()){
					      // If several linked regions share the top priority, HashMap iteration
					      // order decides which one is picked.
					      if (regionPriorities.get(pr) == biggestPriority) { 
					        Request.userToggle(e.getPlayer(), pr.getId());
					        // The flag is set after the request, so a leave event fired for the
					        // region just exited is ignored by onWalkOutRegion until the removal
					        // task two ticks later runs.
					        e.getPlayer().setMetadata("toggleDelay", new FixedMetadataValue(Main.getPlugin(Main.class), 1)); 
					        Bukkit.getScheduler().runTaskLater(Main.getPlugin(Main.class), new Runnable(){ 
					          
					          @Override 
					          public void run(){ 
					            e.getPlayer().removeMetadata("toggleDelay", Main.getPlugin(Main.class)); 
					          } 
					        }, 2L); 
					        // Stops after the first match, so one entry sends at most one toggle
					        // request.
					        break; 
					      } 
					    } 
					  } 
				  } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e1) {
					// The flag is only set after a successful request, so a failure leaves nothing
					// to clear.
					e1.printStackTrace();
				  }
		        } 
		      }, 2L);
	    	}
	    }
	  }
	} 
	
	
	//Region exit event 
		  @EventHandler(priority = EventPriority.LOW) 
		  public void onWalkOutRegion(RegionLeftEvent e){
		    if(Main.getPlugin(Main.class).getConfig().contains("linkType") && Main.getPlugin(Main.class).getConfig().getString("linkType").equalsIgnoreCase("region") 
		        && ChannelLink.regions.contains(e.getRegionName())) {
		    	// The flag is set at once, before the delayed query, so an entry event arriving
		    	// during the delay does not send a second request.
		    	if(User.isAllowingTalbeLia(e.getPlayer()) && !e.getPlayer().hasMetadata("toggleDelay")){
			      e.getPlayer().setMetadata("toggleDelay", new FixedMetadataValue(Main.getPlugin(Main.class), 1)); //aqui estamos creando una metadata cuyo nombre es "toggleDelay" y su valor es un Integer igual a 1 
      
			      Bukkit.getScheduler().runTaskLater(Main.getPlugin(Main.class), new Runnable(){
        
			        @Override 
			        public void run() { 
			        	try {
				          RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer(); 
				          RegionQuery query = container.createQuery(); 
				          ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(e.getPlayer().getLocation())); 
				          
				          HashMap<ProtectedRegion, Integer> regionPriorities = new HashMap<ProtectedRegion, Integer>(); 
				          int biggestPriority = 0; 
				          
				          if (set.size() > 0){ 
				            for (ProtectedRegion pr : set.getRegions()){ 
				              // The region being left is excluded even if the query still returns
				              // it for this location.
				              if (!pr.getId().equals(e.getRegionName()) && ChannelLink.regions.contains(pr.getId())){ 
				                if (pr.getPriority() > biggestPriority) 
				                  biggestPriority = pr.getPriority(); 
				                
				                regionPriorities.put(pr, pr.getPriority()); 
				              }
				            } 
				          }
				          
				          if (regionPriorities.size() > 0) {
				            for (ProtectedRegion pr : regionPriorities.keySet()){
				              // For example, leaving "stage" while inside linked "hall" at
				              // priority 2 and "lobby" at priority 0 toggles the player to "hall".
				              if (regionPriorities.get(pr) == biggestPriority) { 
				                Request.userToggle(e.getPlayer(), pr.getId());
				                break; 
				              }
				            } 
				          }else{
				        	  // No linked region remains around the player, so they go back to the
				        	  // lobby channel.
				        	  Request.userSendToLobby(e.getPlayer());
				          }
				          
				          Bukkit.getScheduler().runTaskLater(Main.getPlugin(Main.class), new Runnable(){ 
				              @Override 
				              public void run(){ 
				                e.getPlayer().removeMetadata("toggleDelay", Main.getPlugin(Main.class));
				              } 
				            }, 2L);
			        	} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | IOException e1) {
								e1.printStackTrace();
								// On failure the flag is cleared at once, because the delayed
								// removal above is never scheduled.
								e.getPlayer().removeMetadata("toggleDelay", Main.getPlugin(Main.class));
						}
	        		} 
	      		},2L);
	    	}     
	  	}
	}
}
