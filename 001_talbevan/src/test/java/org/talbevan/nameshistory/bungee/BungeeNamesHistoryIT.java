/*
 * Copies the packaged jar into a temporary plugins folder, starts the proxy over it, and sends
 * command lines through its plugin manager as a console sender. Messages are stripped of colour
 * codes and queued, so assertions compare plain text. Settings changed by a test are put back in
 * finally, as the proxy and its configuration stay up for the whole class.
 */
package org.talbevan.nameshistory.bungee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.MojangApi;

/**
 * The packaged plug-in as the BungeeCord API loads it on the proxy stand-in, with the Mojang API
 * stand-in answering.
 */
public class BungeeNamesHistoryIT {

    @ClassRule
    public static TemporaryFolder plugins = new TemporaryFolder();

    private static BungeeCord proxy;
    private static List<String> defaults;
    /**
     * Read by the sender's permission check; a test sets it false to see the refusal.
     */
    private static boolean permitted = true;
    private static final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
    private static final CommandSender sender = new BungeeCord.Console() {

        @Override
        public void sendMessage(String message) {
            messages.add(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return permitted;
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        MojangApi.start();
        // The jar must be built first, or the copy throws.
        Files.copy(Paths.get("target/talbevan-1.0.jar"), plugins.getRoot().toPath().resolve("talbevan.jar"));
        proxy = BungeeCord.start(plugins.getRoot());
        // Read before any test runs, so it holds the defaults written on enable.
        defaults = Files.readAllLines(new File(plugins.getRoot(), "NamesHistory/configuration.txt").toPath());
    }

    /**
     * Runs a command line; returns the messages that it sends, those of its callbacks included.
     */
    private static List<String> run(String line) throws InterruptedException {
        // dispatchCommand returns false when no command matches the line, and the assertion then
        // fails.
        assertTrue(proxy.getPluginManager().dispatchCommand(sender, line));
        List<String> sent = new ArrayList<String>();
        // Waits up to ten seconds for the first message, as replies may come from API callbacks;
        // then a 300 ms silence ends the list.
        for (String message = messages.poll(10, TimeUnit.SECONDS); message != null; message = messages.poll(300, TimeUnit.MILLISECONDS))
            sent.add(message);
        return sent;
    }

    @Test
    public void enablingWritesTheDefaults() {
        assertEquals(Arrays.asList("enable_seconds=false", "enable_timezone=true", "date_format=1"), defaults.subList(7, 10));
    }

    @Test
    public void commandsAnswerFromTheApi() throws Exception {
        assertEquals(Arrays.asList("» Here is quillon's history:", "Marrow", "Marrowind (2016-03-01 00:00 UTC)", "Tessellate (2019-07-15 00:00 UTC)",
                "Quillon (2022-11-30 00:00 UTC)"), run("history quillon"));
        // A legacy account gets the line "Old account."
        assertEquals(Arrays.asList("» Here is Greybeard's profile:", "UUID: 55b594b0-06b8-48d5-846a-a61414858c88", "Name: Greybeard", "Old account."),
                run("profile Greybeard"));
        // Only the UUID and name lines are checked, since the date line depends on today.
        assertEquals(Arrays.asList("UUID: c1ac6db1-8482-4d32-8e2d-06c40a348a16", "Name: Harrier"), run("owner Kestrel 3000").subList(2, 4));
    }

    @Test
    public void settingsChangeTheNextListing() throws Exception {
        try {
            assertEquals(Arrays.asList("Config was updated!"), run("nameshistory timezone false"));
            assertEquals(Arrays.asList("Config was updated!"), run("nameshistory date_format 2"));
            // Format 2 without seconds and without a zone gives day.month.year and hours:minutes.
            assertEquals("Harrier (01.01.2024 00:00)", run("history Harrier").get(2));
        } finally {
            run("nameshistory timezone true");
            run("nameshistory date_format 1");
        }
    }

    @Test
    public void mistakesAreAnswered() throws Exception {
        assertEquals(Arrays.asList("Usage: /owner <username> <days ago>"), run("owner Kestrel"));
        assertEquals(Arrays.asList("Amount of days is not a number!"), run("owner Kestrel x"));
        permitted = false;
        try {
            // The proxy's refusal text differs from the one the Bukkit side sends.
            assertEquals(Arrays.asList("You are not allowed to use this command!"), run("history Solo"));
        } finally {
            permitted = true;
        }
    }

}
