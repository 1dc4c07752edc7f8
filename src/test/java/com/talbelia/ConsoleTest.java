package com.talbelia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;
import standin.VoiceApi;

// Feeds console lines to the stand-in server, which loads the plugin from plugin.yml into a data folder of the test's
// own, with a stand-in voice API of the test's own on a free port.
abstract class ConsoleTest {
    /**
     * Sixteen characters, the length settoken accepts; an eight-character token is refused.
     */
    static final String TOKEN = "TESTTOKEN0000001";

    @TempDir
    Path folder;
    VoiceApi api;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream apiOut = new ByteArrayOutputStream();
    private StandInServer server;

    // config.yml as it is at the start
    void config(String yaml) throws Exception {
        Files.writeString(folder.resolve("config.yml"), yaml);
    }

    void start() throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports the one it chose.
        api = new VoiceApi(0, new File("src/test/resources/voice-api.json"), new PrintStream(apiOut, true, StandardCharsets.UTF_8));
        // Must be set before the server is built, since building it loads the plugin.
        System.setProperty("talbelia.api", "http://localhost:" + api.getPort() + "/v2");
        server = new StandInServer(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    void lines(String... lines) throws Exception {
        for (String line : lines) {
            server.line(line);
        }
    }

    // what the console and the players received
    String stop() throws Exception {
        server.stop();
        api.stop();
        return out.toString(StandardCharsets.UTF_8);
    }

    String run(String... lines) throws Exception {
        start();
        lines(lines);
        return stop();
    }

    // what the voice API did
    String apiLog() {
        return apiOut.toString(StandardCharsets.UTF_8);
    }

    static int count(String text, String part) {
        // Quoted so brackets in the text match literally; the -1 limit keeps trailing empty parts,
        // so a match at the very end still counts, e.g. "abab" split on "b" gives 3 parts, so 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    YamlConfiguration yaml(String file) {
        // Reads the file again on each call, so it sees what the plugin last saved.
        return YamlConfiguration.loadConfiguration(folder.resolve(file).toFile());
    }
}
