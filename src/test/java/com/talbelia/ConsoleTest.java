package com.talbelia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Feeds console lines to the stand-in server, which loads the plugin from plugin.yml into a data folder of the test's own.
abstract class ConsoleTest {
    @TempDir
    Path folder;

    String run(String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StandInServer server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        for (String line : lines) {
            server.line(line);
        }
        server.stop();
        return bytes.toString(StandardCharsets.UTF_8);
    }

    YamlConfiguration yaml(String file) {
        return YamlConfiguration.loadConfiguration(folder.resolve(file).toFile());
    }
}
