package com.talbelia.commands;

import com.talbelia.main.Lang;
import com.talbelia.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Executor for /talbelia. Every handled case returns true. Non-player senders and unmatched
 * arguments return false, so Bukkit shows the usage text.
 */
public class CommandHandler implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(sender instanceof Player){
			Player p = (Player) sender;
			
			//If not Owner or not have talbelia.manage or talbelia.use permission
			if(!p.isOp() && !p.hasPermission("talbelia.manage") && !p.hasPermission("talbelia.use")){
				//Message that informs the player that he cannot use commands
				Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				// Players without op, talbelia.manage or talbelia.use are stopped before any
				// subcommand or token check.
				return true;
			}

			Plugin plugin =  Main.getPlugin(Main.class);
			// A missing or blank "token" entry leaves token empty, which counts as unset below.
			String token = "";
			if (plugin.getConfig().contains("token") && !plugin.getConfig().getString("token").equals(""))
				token = plugin.getConfig().getString("token");

			// Until a token exists, only "settoken <value>" gets through. Managers are told the
			// token is missing and get the editor link; talbelia.use players get NO_PERMS.
			if(token.equalsIgnoreCase("") && !(args.length == 2 && args[0].equalsIgnoreCase("settoken"))){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					Main.sendTalbeLiaMessage(p, Lang.UNDEFINED_TOKEN.toString());
					CommandActions.sendEditorURL(p);
				}else{
					if(p.hasPermission("talbelia.use"))
						Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());

				}
				return true;
			}
			
			/*
			 * Admin commands
			 */
			
			//Refresh the list of existing Voice Rooms on Discord
			if(args.length == 1 && args[0].equalsIgnoreCase("refresh")){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					CommandActions.refresh();
				}else{
					Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				}
				return true;
			}
			
			//Command to change the Discord Token
			else if(args.length > 1 && args[0].equalsIgnoreCase("settoken")){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					if (args.length == 2) {
						//Reading new Token from previous command parameter
						if (args[1].length() == 16){
							CommandActions.setToken(p, args[1]);
						}else{
							Main.sendTalbeLiaMessage(p, Lang.INVALID_TOKEN.toString());
						}
					} else {
						Main.sendTalbeLiaMessage(p, Lang.INVALID_ARGS.toString());
					}
				}else{
					Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				}
				return true;
			}
			
			//Command to get the an URL for editing Voice Rooms on web
			else if (args.length == 1 && args[0].equalsIgnoreCase("editor")){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					//Sending the link for Web Interface
					CommandActions.sendEditorURL(p);
				}else{
					Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				}
				return true;
			}
			
			//Command to set the server's name (only used if using BungeeCord)
			else if(args.length == 2 && args[0].equalsIgnoreCase("setname")){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					CommandActions.setServerName(p, args[1]);
				}else{
					Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				}
				return true;
			}
			
			//Command to reload the messages language from config file
			else if (args.length == 2 && args[0].equalsIgnoreCase("reload") && args[1].equalsIgnoreCase("lang")){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					CommandActions.reloadLang(p);
				}else{
					Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				}
				return true;
			}
			
			//Command to change the type of trigger mode ('region' or 'world')
			else if (args.length == 1 && args[0].equalsIgnoreCase("mode")){
				if(p.isOp() || p.hasPermission("talbelia.manage")){
					CommandActions.toggleTrigger(p);
				}else{
					Main.sendTalbeLiaMessage(p, Lang.NO_PERMS.toString());
				}
				return true;
			}

			else if (args.length == 1 && args[0].equalsIgnoreCase("register")){
				CommandActions.createUser(p);
				return true;
			}

			else if(args.length == 1 && args[0].equalsIgnoreCase("on")){
				CommandActions.setAllowingTalbeLia(p, true);
				return true;
			}
			else if(args.length == 1 && args[0].equalsIgnoreCase("off")){
				CommandActions.setAllowingTalbeLia(p, false);
				return true;
			}
			//Command to change between allowing or deactivating TalbeLia for the player requesting.
			else if (args.length == 1 && args[0].equalsIgnoreCase("toggle")){
				CommandActions.toggleAllowingTalbeLia(p);
				return true;
			}
			
			else if (args.length == 1 && args[0].equalsIgnoreCase("help")){
				CommandActions.sendHelpMessage(p);
				return true;
			}
			//Opens the menu to the player
			else if (args.length == 0){
				CommandActions.openGUI(p);
				return true;
			}
		}
		// Also reached by players, e.g. "/talbelia foo" or "/talbelia refresh x".
		return false;
	}
}
