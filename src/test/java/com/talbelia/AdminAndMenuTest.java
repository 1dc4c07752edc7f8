/*
 * Runs console scripts for the admin commands and the menu. Each test joins players with op or a
 * permission, sends /talbelia lines, then checks the captured chat lines, the YAML files in the
 * data folder and the voice API log. Tests that must read a file partway through call start, lines
 * and stop themselves instead of run, because run stops the server before it returns.
 */
package com.talbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminAndMenuTest extends ConsoleTest {

    /**
     * Every test here starts from a config.yml holding only the 16-character token, so the
     * commands get past the missing-token check; the bungee test writes its own config over this
     * one.
     */
    @BeforeEach
    void tokenIsSet() throws Exception {
        config("token: " + TOKEN + "\n");
    }

    @Test
    void editorGivesTheWebInterfaceLink() throws Exception {
        String out = run("join Steve op", "Steve /talbelia editor");

        assertTrue(out.contains("[Steve] [TalbeLia] Go to the Web Interface"), out);
        // The link is sent as a clickable component, which the captured line shows with its
        // OPEN_URL action and address after the visible text.
        assertTrue(out.contains("[Steve] ---------> Click here to open it <--------- <click: OPEN_URL https://voice-panel.example/interface>"), out);
    }

    @Test
    void setnameNeedsBungeeCordActive() throws Exception {
        String out = run("join Steve op", "Steve /talbelia setname survival");

        // Refused because bungeeCord.active is false by default, so the server name must keep the
        // value default that the first start wrote.
        assertTrue(out.contains("[Steve] [TalbeLia] Bungee cord is inactive for this server."), out);
        assertEquals("default", yaml("config.yml").getString("bungeeCord.serverName"));
    }

    @Test
    void setnameIsSavedAndSentWithEachMove() throws Exception {
        // Writing config again replaces the file from tokenIsSet, so the token has to be repeated
        // next to the bungee flag.
        config("token: " + TOKEN + "\nbungeeCord:\n  active: true\n");
        // The teleport comes after setname, so the API call for that move must carry survival
        // rather than default.
        String out = run("join Alice op", "wait 10", "Alice /talbelia setname survival", "tp Alice world_nether 0 64 0", "wait 10");

        assertTrue(out.contains("[Alice] [TalbeLia] Server name updated!"), out);
        assertEquals("survival", yaml("config.yml").getString("bungeeCord.serverName"));
        assertTrue(apiLog().contains("toggle Alice world world_nether (server survival): ok"), apiLog());
    }

    @Test
    void reloadLangUsesTheEditedMessagesWithTheirColours() throws Exception {
        // start and stop are called separately so that lang.yml can be edited on disk while the
        // server runs, between the join and the reload.
        start();
        lines("join Steve op");
        YamlConfiguration lang = yaml("lang.yml");
        // The assertion expects only the plain words, so it passes only when the colour codes in
        // this value are turned into colours rather than shown as typed.
        lang.set("lang_reloaded", "&aReloaded &#ff8800&#in orange");
        lang.save(folder.resolve("lang.yml").toFile());
        lines("Steve /talbelia reload lang");
        String out = stop();

        assertTrue(out.contains("[Steve] [TalbeLia] Reloaded in orange"), out);
    }

    @Test
    void modeSwitchesBetweenWorldAndRegion() throws Exception {
        start();
        lines("join Steve op", "Steve /talbelia mode");
        // config.yml is read between the two switches, so the first change must already be saved
        // before the second one turns linkType back from region to world.
        assertEquals("region", yaml("config.yml").getString("linkType"));
        lines("Steve /talbelia mode");
        String out = stop();

        assertEquals("world", yaml("config.yml").getString("linkType"));
        assertTrue(out.contains("[Steve] [TalbeLia] Now your players will change Voice Rooms using region as trigger."), out);
        assertTrue(out.contains("[Steve] [TalbeLia] Now your players will change Voice Rooms using world as trigger."), out);
    }

    @Test
    void helpShowsTheAdminCommandsToAdminsOnly() throws Exception {
        // Steve is op, Mod has talbelia.manage and Max has only talbelia.use, so the first two
        // must both be treated as admins.
        String out = run("join Steve op", "join Mod talbelia.manage", "join Max talbelia.use", "Steve /talbelia help",
                "Mod /talbelia help", "Max /talbelia help");

        assertTrue(out.contains("[Steve] ----------| Admin commands |----------"), out);
        assertTrue(out.contains("[Mod] ----------| Admin commands |----------"), out);
        assertFalse(out.contains("[Max] ----------| Admin commands"), out);
        // Max still gets the player part of the help, so the missing admin section is a filter and
        // not a refused command.
        assertTrue(out.contains("[Max] /talbelia toggle ->"), out);
    }

    @Test
    void theMenuShowsTheStateAndTheTriggerItemToAdmins() throws Exception {
        // Bob turns TalbeLia off before the menus open, so each menu must show its own player's
        // state: Alice stays On while Bob shows Off.
        String out = run("join Alice op", "join Bob talbelia.use", "join Zed talbelia.use", "wait 10", "Bob /talbelia off",
                "Alice /talbelia", "Bob /talbelia", "Zed /talbelia");

        // Each opened menu is printed as its title, then slot number and item text; the trigger
        // item in slot 8 shows for op Alice but not for Bob, who has only talbelia.use.
        assertTrue(out.contains("[Alice opens] TalbeLia:  | 0 Current state: On | 8 Trigger: World\n"), out);
        assertTrue(out.contains("[Bob opens] TalbeLia:  | 0 Current state: Off\n"), out);
        // Zed has the permission but is not registered, so he gets this message instead of a menu.
        assertTrue(out.contains("[Zed] [TalbeLia] You are not registered"), out);
    }

    @Test
    void menuClicksSwitchTheStateAndTheTriggerAndAreCancelled() throws Exception {
        start();
        // Slot 0 holds the state item, which GUIEvents hands to toggleAllowingTalbeLia, so Alice's
        // allowing flag on disk goes from true to false.
        lines("join Alice op", "wait 10", "Alice /talbelia", "click Alice 0");
        assertFalse(yaml("players.yml").getBoolean("players.Alice.allowing"));
        // Slot 8 holds the trigger item, which GUIEvents hands to toggleTrigger, so linkType goes
        // from world to region.
        lines("click Alice 8");
        String out = stop();

        assertEquals("region", yaml("config.yml").getString("linkType"));
        // GUIEvents opens the menu again after each handled click, so both the Off state and then
        // the Region trigger appear as new opens.
        assertTrue(out.contains("[Alice opens] TalbeLia:  | 0 Current state: Off | 8 Trigger: World\n"), out);
        assertTrue(out.contains("[Alice opens] TalbeLia:  | 0 Current state: Off | 8 Trigger: Region\n"), out);
        // onMenuClick cancels every click in a window with the menu title before it looks at the
        // item, so no take may ever be reported.
        assertFalse(out.contains("[Alice takes]"), out);
    }

    @Test
    void adminCommandsRefuseAPlayerWithoutManage() throws Exception {
        String out = run("join Max talbelia.use", "Max /talbelia refresh", "Max /talbelia settoken " + TOKEN, "Max /talbelia editor",
                "Max /talbelia setname x", "Max /talbelia reload lang", "Max /talbelia mode");

        // All six admin commands must be refused with their own message, and mode must have left
        // linkType at world.
        assertEquals(6, count(out, "[Max] [TalbeLia] You don't have permission for that!"), out);
        assertEquals("world", yaml("config.yml").getString("linkType"));
    }
}
