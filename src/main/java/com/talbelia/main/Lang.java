/*
 * Holds each player-facing message as a YAML key plus a default text, and renders it with legacy
 * and hex colours. Main.loadLang fills any missing key in lang.yml from these defaults and passes
 * the loaded YAML to setFile. After that, toString looks up the key, translates &-codes, then
 * expands hex tags through getFormattedMessage. setFile must run before any message is rendered,
 * since LANG starts null.
 */
package com.talbelia.main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public enum Lang {
    TITLE("title-name", "&#7289da&#[&fTalbeLia&#7289da&#]&f "),
    TRRIGER_TYPE_CHANGED("trigger_type_changed", "&fNow your players will change Voice Rooms using %new_trigger_type% as trigger."),
    PLAYER_NOT_REGISTERED("player_not_registered", "You are not registered on this server VoiceChat. Type &6/talbelia register&f and follow the steps!"),
    PLAYER_REGISTERED("player_registered", "&fYou are now registered and verified on this server Voice Chat! Type '/talbelia' to activate it"),
    PLAYER_NOT_VERIFIED("player_not_verified", "You are registered but you are not verified. You've copied the code sent to you on our discord? if no, type &6/talbelia register&f again."),
    PLAYER_NOT_IN_CHAT("player_not_in_chat", "You allowed TalbeLia to change you from Voice Rooms, but you have to be connected on one of its Discord channels to start chatting. Type '/talbelia toggle' to turn TalbeLia off or connect to any Channel."),
    PLAYER_TURNED_TALBELIA_ON("player_turned_talbelia_on", "You turned TalbeLia on. You'll be moved from voice channels if you are connected on this discord server."),
    PLAYER_ALREADY_VERIFIED("player_already_verified", "&cYou are already verified"),
    PLAYER_TURNED_TALBELIA_OFF("player_turned_talbelia_off", "You turned TalbeLia off. You'll not be moved from voice channels anymore."),
    PLAYER_CHANGED_CHANNEL("player_changed_channel", "&fYou've changed from Voice Room!"),
    PLAYER_BACK_TO_LOBBY("player_back_to_lobby", "&fYou went back to the Lobby Voice Room!"),
    NO_PERMS("no-permissions", "&cYou don't have permission for that!"),
    LANG_RELOADED("lang_reloaded", "&fLanguage files reloaded. Messages are updated!"),
    INVALID_TOKEN("invalid_token", "&fYou informed an invalid token!"),
    UNCONFIGURED_TALBELIA("unconfigured_talbelia", "&fThis server has not configured TalbeLia yet."),
    UNDEFINED_TOKEN("undefined_token", "&cYour Token is missing! Complete all the steps on the Installation Guide."),
    TOKEN_CHANGED("token_changed", "&fToken updated!"),
    TALBELIA_NOT_CONFIGURED("talbelia_not_configured", "&cThis server Voice Chat hasn't been configured yet."),
    INVALID_ARGS("invalid-args", "&cInvalid argument(s)!"),
    EDITOR("editor", "&fGo to the Web Interface"),
    WELCOME_MESSAGE("welcome_message", "&fThis server has an active Voice Chat system. Check /talbelia to participate"),
    CLICKABLE_INTERFACE_URL("clickable_interface_url", "&f---------> &nClick here to open it &r&f<---------"),
    SERVER_NAME_CHANGED("server_name_changed", "&fServer name updated!"),
    BUNGEE_CORD_INACTIVE("bungee_cord_inactive","&cBungee cord is inactive for this server. Active it at the config file."),
    OUTDATED_PLUGIN("outdated_plugin","&6-----> There is a new version of Talbelia available for download. Check it on our spigot page <-----");

    private String path;
    private String def;
    /**
     * Shared by all constants and replaced by each setFile call, so one reload changes every
     * message at once.
     */
    private static YamlConfiguration LANG;

    public final Pattern HEX_PATTERN = Pattern.compile("&(#[A-Fa-f0-9]{6})");
    public final char COLOR_CHAR = ChatColor.COLOR_CHAR;

    Lang(String path, String def) {
        this.path = path;
        this.def = def;
    }

    public static void setFile(YamlConfiguration config) {
        LANG = config;
    }

    @Override
    public String toString() {
        // The YAML value is used when the key is present, otherwise def. Translation runs first:
        // '#' is not a colour code, so the &# pairs survive for the hex step, while &f becomes a
        // section-sign code.
        String message = ChatColor.translateAlternateColorCodes('&', LANG.getString(path, def));
        return getFormattedMessage(message);
    }

    public String getFormattedMessage(String message) {

        // Needs &# on both sides of the six hex digits, and both pairs are consumed. For the
        // default title, &#7289da&#[ becomes §x§7§2§8§9§d§a[, with the trailing &# removed and the
        // bracket kept.
        Pattern hexPattern = Pattern.compile("&#([A-Fa-f0-9]{6})&#");
        Matcher matcher = hexPattern.matcher(message);
        // Each match turns ten characters into fourteen, so the extra 32 leaves room for eight
        // matches before the buffer grows; it is only a starting capacity.
        StringBuffer buffer = new StringBuffer(message.length() + 4 * 8);
        while (matcher.find()) {
            String group = matcher.group(1);
            // Builds the x-prefixed form in which every hex digit gets its own colour character.
            // The replacement holds no $ or backslash, so appendReplacement copies it literally.
            matcher.appendReplacement(buffer, COLOR_CHAR + "x"
                    + COLOR_CHAR + group.charAt(0) + COLOR_CHAR + group.charAt(1)
                    + COLOR_CHAR + group.charAt(2) + COLOR_CHAR + group.charAt(3)
                    + COLOR_CHAR + group.charAt(4) + COLOR_CHAR + group.charAt(5)
            );
        }
        // appendTail adds the text after the last match, or the whole message when nothing
        // matched.
        return matcher.appendTail(buffer).toString();
    }

    public String getDefault() {
        return this.def;
    }

    public String getPath() {
        return this.path;
    }
}
