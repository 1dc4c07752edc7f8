/*
 * Tests the commands that talk to the voice API: setting and refreshing the token, registering,
 * turning TalbeLia on and off, and the moves that world and region mode report. Scripts run
 * against a local API whose calls are read back through apiLog. registerOnTheApi adds a user to
 * that API directly, so a test can check that only a refresh picks him up.
 */
package com.talbelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class VoiceTest extends ConsoleTest {

    @Test
    void settokenTakesSixteenCharactersAndLoadsTheUsersAndLinks() throws Exception {
        start();
        // TOOSHORT has 8 characters and TOKEN has 16; the first must be refused and leave the
        // token on disk empty.
        lines("join Steve op", "Steve /talbelia settoken TOOSHORT");
        assertEquals("", yaml("config.yml").getString("token"));
        lines("Steve /talbelia settoken " + TOKEN, "wait 10");
        String out = stop();

        assertTrue(out.contains("[Steve] [TalbeLia] You informed an invalid token!"), out);
        assertTrue(out.contains("[Steve] [TalbeLia] Token updated!"), out);
        assertEquals(TOKEN, yaml("config.yml").getString("token"));
        // Alice never joins in this test, so her entry in players.yml can only come from the users
        // loaded with the new token.
        assertTrue(yaml("players.yml").getBoolean("players.Alice.allowing"));
        assertTrue(apiLog().contains("links " + TOKEN + ": 3"), apiLog());
    }

    @Test
    void refreshLoadsTheUsersAndLinksAgain() throws Exception {
        config("token: " + TOKEN + "\n");
        start();
        lines("join Steve op", "wait 10");
        // Dave is added on the API after the first load, so players.yml must not know him until
        // the refresh.
        registerOnTheApi("Dave");
        assertFalse(yaml("players.yml").contains("players.Dave"));
        lines("Steve /talbelia refresh", "wait 10");
        stop();

        assertTrue(yaml("players.yml").getBoolean("players.Dave.allowing"));
        // One links request comes at start and one comes from the refresh, which gives 2.
        assertEquals(2, count(apiLog(), "links " + TOKEN + ": 3"), apiLog());
    }

    @Test
    void registerGivesTheCodeOnce() throws Exception {
        config("token: " + TOKEN + "\n");
        // Carl registers, opens the menu once verified, then asks again, and the second register
        // must be refused as already verified.
        String out = run("join Carl talbelia.use", "Carl /talbelia register", "wait 10", "Carl /talbelia",
                "Carl /talbelia register", "wait 10");

        // (?s) lets .* cross line breaks, so the copy line may sit anywhere in the output, and \d+
        // accepts whatever numeric code is issued.
        assertTrue(out.matches("(?s).*\\[Carl] \\[Click here to copy the registration command] <click: COPY_TO_CLIPBOARD \\*register \\d+>.*"), out);
        assertTrue(out.contains("[Carl opens] TalbeLia: "), out);
        assertTrue(out.contains("[Carl] [TalbeLia] You are already verified"), out);
    }

    @Test
    void onOffAndToggleAreSavedForRegisteredPlayers() throws Exception {
        config("token: " + TOKEN + "\n");
        start();
        // Alice is registered and Zed is not; the allowing flag is read from disk after each of
        // off, on and toggle, so each change must be saved at once.
        lines("join Alice talbelia.use", "join Zed talbelia.use", "wait 10", "Alice /talbelia off");
        assertFalse(yaml("players.yml").getBoolean("players.Alice.allowing"));
        lines("Alice /talbelia on");
        assertTrue(yaml("players.yml").getBoolean("players.Alice.allowing"));
        lines("Alice /talbelia toggle");
        assertFalse(yaml("players.yml").getBoolean("players.Alice.allowing"));
        lines("Zed /talbelia on");
        String out = stop();

        assertTrue(out.contains("[Alice] [TalbeLia] You turned TalbeLia off."), out);
        assertTrue(out.contains("[Alice] [TalbeLia] You turned TalbeLia on."), out);
        assertTrue(out.contains("[Zed] [TalbeLia] You are not registered"), out);
        // A refused player must not get an entry in players.yml.
        assertFalse(yaml("players.yml").contains("players.Zed"));
    }

    @Test
    void worldModeMovesIntoLinkedWorldsAndBackToTheLobby() throws Exception {
        config("token: " + TOKEN + "\nlinkType: world\n");
        // Alice has no permission yet is still moved between voice rooms, while Carl, who only
        // registered during this script, is told he is not verified when he moves.
        String out = run("join Alice", "join Carl talbelia.use", "wait 10", "tp Alice world_nether 0 64 0", "wait 10",
                "tp Alice world 0 64 0", "wait 10", "Carl /talbelia register", "wait 10", "tp Carl world_nether 0 64 0", "wait 10");

        assertTrue(out.contains("[Alice action bar] [TalbeLia] You've changed from Voice Room!"), out);
        assertTrue(out.contains("[Alice action bar] [TalbeLia] You went back to the Lobby Voice Room!"), out);
        assertTrue(out.contains("[Carl] [TalbeLia] You are registered but you are not verified."), out);
        // Moving to world_nether toggles Alice into its room with the default server name, and
        // going back to world sends her to the lobby.
        assertTrue(apiLog().contains("toggle Alice world world_nether (server default): ok"), apiLog());
        assertTrue(apiLog().contains("lobby Alice: ok"), apiLog());
    }

    @Test
    void regionModeMovesIntoTheHighestPriorityRegionAndBackToTheLobby() throws Exception {
        config("token: " + TOKEN + "\nlinkType: region\n");
        // At 50,64,50 Alice is in both regions, since castle spans 10 to 100 and tower 40 to 60 on
        // x and z, so the tower with priority 5 must win over the castle with priority 1;
        // 500,64,500 is outside both and sends her to the lobby.
        String out = run("region castle world 10 0 10 100 255 100 1", "region tower world 40 0 40 60 255 60 5", "join Alice",
                "wait 10", "tp Alice world 50 64 50", "wait 10", "tp Alice world 500 64 500", "wait 10");

        assertTrue(apiLog().contains("toggle Alice region tower (server default): ok"), apiLog());
        assertFalse(apiLog().contains("toggle Alice region castle"), apiLog());
        assertTrue(apiLog().contains("lobby Alice: ok"), apiLog());
        assertTrue(out.contains("[Alice action bar] [TalbeLia] You went back to the Lobby Voice Room!"), out);
    }

    @Test
    void anOpIsToldOfANewVersionAndEveryoneIsWelcomed() throws Exception {
        config("token: " + TOKEN + "\n");
        String out = run("wait 10", "join Steve op", "join Max talbelia.use");

        // Only op Steve must get the new-version notice, while Max, with talbelia.use, gets just
        // the welcome.
        assertTrue(out.contains("[Steve] [TalbeLia] -----> There is a new version of Talbelia available"), out);
        assertFalse(out.contains("[Max] [TalbeLia] -----> There is a new version"), out);
        assertTrue(out.contains("[Max] [TalbeLia] This server has an active Voice Chat system."), out);
    }

    /**
     * Posts a JSON body with the nick and TOKEN to the API's register route, as a user registering
     * from outside would.
     */
    private void registerOnTheApi(String nick) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + api.getPort() + "/v2/user/register").openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream os = con.getOutputStream()) {
            os.write(("{\"nick\": \"" + nick + "\", \"token\": \"" + TOKEN + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the request finish before the test goes on, and throws if the
        // API answers with an error status.
        con.getInputStream().readAllBytes();
    }
}
