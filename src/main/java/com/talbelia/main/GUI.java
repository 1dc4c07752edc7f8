/*
 * Builds the nine-slot menu a player opens to switch TalbeLia on or off, plus a trigger-mode
 * button for operators. gui picks the state item from User.isAllowingTalbeLia, so slot 0 shows the
 * action a click would take. It puts toggleMode in the last slot only for operators or holders of
 * talbelia.manage. Each item factory creates a fresh ItemStack and sets its name and lore through
 * its ItemMeta.
 */
package com.talbelia.main;

import com.talbelia.models.User;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUI {


    /**
     * addItem places the state item in the first empty slot, which is slot 0 of the new inventory;
     * index 8 is the last of the nine slots.
     */
    public static Inventory gui(Player p) {
        Inventory inv = Bukkit.createInventory(p, 9, ChatColor.of("#7289da") + "TalbeLia: ");

        if (User.isAllowingTalbeLia(p)) {
            inv.addItem(GUI.deactivateItem());
        } else {
            inv.addItem(GUI.activateItem());
        }

        if (p.isOp() || p.hasPermission("talbelia.manage")) {
            // When toggleMode returns null for an unrecognised mode, setItem with null leaves slot
            // 8 empty.
            inv.setItem(8, GUI.toggleMode());
        }

        return inv;
    }

    /**
     * Shows the linkType read from config and names the other mode as the click target, matching
     * the two values Main.toggleTriggerMode swaps between. Any value other than world or region
     * falls out of the switch and returns null.
     */
    public static ItemStack toggleMode() {
        switch (Main.getTriggerMode()) {
            case "world" -> {
                ItemStack item = new ItemStack(Material.HEART_OF_THE_SEA);
                ItemMeta im = item.getItemMeta();

                im.setDisplayName(ChatColor.GREEN + "Trigger: World");
                List<String> lore = new ArrayList<>();
                lore.add("Players will connect to voice chats");
                lore.add("when they enter in registered worlds");

                lore.add(ChatColor.WHITE + "Click to change Trigger mode to: " + ChatColor.GREEN + ChatColor.UNDERLINE + "Region");
                im.setLore(lore);
                item.setItemMeta(im);

                return item;

            }
            case "region" -> {
                ItemStack item = new ItemStack(Material.MAP);
                ItemMeta im = item.getItemMeta();

                im.setDisplayName(ChatColor.GREEN + "Trigger: Region");
                List<String> lore = new ArrayList<>();
                lore.add("Players will connect to voice chats");
                lore.add("when they enter in registered regions");

                lore.add(ChatColor.WHITE + "Click to change Trigger mode to: " + ChatColor.GREEN + ChatColor.UNDERLINE + "World");
                im.setLore(lore);
                item.setItemMeta(im);

                return item;
            }
        }

        return null;

    }

    /**
     * Shown while the player is off, so the display name states the current state and the lore
     * names the opposite action.
     */
    public static ItemStack activateItem() {
        ItemStack item = new ItemStack(Material.FIREWORK_STAR);
        ItemMeta im = item.getItemMeta();

        im.setDisplayName(ChatColor.RED + "Current state: Off");
        List<String> lore = new ArrayList<>();
        lore.add("You wont change voice channel");
        lore.add(ChatColor.WHITE + "Click to turn " + ChatColor.GREEN + ChatColor.UNDERLINE + "On");
        im.setLore(lore);
        item.setItemMeta(im);

        return item;

    }

    /**
     * Mirror of activateItem for players who are on: the green name shows the current state and
     * the red underlined word is the action a click would take.
     */
    public static ItemStack deactivateItem() {
        ItemStack item = new ItemStack(Material.FIRE_CHARGE);
        ItemMeta im = item.getItemMeta();

        im.setDisplayName(ChatColor.GREEN + "Current state: On");
        List<String> lore = new ArrayList<>();
        lore.add("You will change voice channel");
        lore.add("when enter in a registered location.");
        lore.add(ChatColor.WHITE + "Click to turn " + ChatColor.RED + ChatColor.UNDERLINE + "Off");
        im.setLore(lore);
        item.setItemMeta(im);

        return item;

    }


}
