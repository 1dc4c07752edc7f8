/*
 * Checks the first start without a token and the order of the checks on a command. With an empty
 * data folder the plugin must write config.yml, lang.yml and players.yml with their defaults and
 * warn the console, and a command must be refused for a missing permission before any token check.
 */
package com.talbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbelia.main.Lang;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest extends ConsoleTest {

    @Test
    void startWithoutTokenWritesTheDefaultFilesAndTellsTheConsole() throws Exception {
        String out = run();

        YamlConfiguration config = yaml("config.yml");
        assertEquals("", config.getString("token"));
        assertEquals("world", config.getString("linkType"));
        // getString gives the text of whatever value is stored, so this holds whether active is
        // written as a boolean or as a string.
        assertEquals("false", config.getString("bungeeCord.active"));
        assertEquals("default", config.getString("bungeeCord.serverName"));
        YamlConfiguration lang = yaml("lang.yml");
        // Every Lang entry must be written under its own path with its default text, so an entry
        // whose default does not reach lang.yml fails here.
        for (Lang item : Lang.values()) {
            assertEquals(item.getDefault(), lang.getString(item.getPath()));
        }
        assertTrue(Files.exists(folder.resolve("players.yml")));
        assertTrue(out.contains("[console] [TalbeLia] Your Token is missing!"), out);
        assertTrue(out.contains("[console] [TalbeLia] Get it here: https://voice-panel.example/interface"), out);
    }

    @Test
    void commandsNeedAPermissionThenAToken() throws Exception {
        // Max has no permission at all; Steve is op but has no token, and settoken short, with 5
        // characters where 16 are needed, must be refused as invalid.
        String out = run("join Max", "Max /talbelia", "join Steve op", "Steve /talbelia editor", "Steve /talbelia on",
                "Steve /talbelia settoken short");

        assertTrue(out.contains("[Max] [TalbeLia] You don't have permission for that!"), out);
        // one at the join, one for each command but settoken
        assertEquals(3, count(out, "[Steve] [TalbeLia] Your Token is missing!"), out);
        // The link follows each missing-token warning, so its count must match the 3 warnings.
        assertEquals(3, count(out, "[Steve] ---------> Click here to open it <--------- <click: OPEN_URL https://voice-panel.example/interface>"), out);
        assertTrue(out.contains("[Steve] [TalbeLia] You informed an invalid token!"), out);
    }
}
