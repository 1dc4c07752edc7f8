package com.talbelia.main;

import com.talbelia.commands.CommandActions;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class GUIEvents implements Listener {

    //clicks in the menu opened by GUI.gui
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // Only a view with exactly this title, colour code included, is treated as the menu; every
        // other inventory is left alone.
        if (!e.getView().getTitle().equals(ChatColor.of("#7289da") + "TalbeLia: ")) {
            return;
        }
        //no item can be taken from the menu
        e.setCancelled(true);
        // A click on an empty slot or in the player's own inventory stays cancelled but changes
        // nothing.
        if (e.getCurrentItem() == null || e.getClickedInventory() != e.getView().getTopInventory()) {
            return;
        }

        Player p = (Player) e.getWhoClicked();
        switch (e.getCurrentItem().getType()) {
            case FIRE_CHARGE, FIREWORK_STAR -> CommandActions.toggleAllowingTalbeLia(p);
            case HEART_OF_THE_SEA, MAP -> CommandActions.toggleTrigger(p);
            // Any other item is ignored, and the menu is not reopened.
            default -> {
                return;
            }
        }
        //open the menu again so it shows the new state
        p.openInventory(GUI.gui(p));
    }
}
