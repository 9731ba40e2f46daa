/*
 * Loads the compiled plug-in once, enables it over a temporary plugins folder, and drives its
 * commands with one fake sender whose messages go to a shared queue. Each test runs a command line
 * and compares the messages it gets back, and permission answers come from a static flag that the
 * tests switch. Tests that change settings put the defaults back in finally, since every test
 * shares the one plug-in and its configuration file.
 */
package org.talbevan.nameshistory.bukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.MojangApi;

/**
 * The plug-in as the Bukkit stand-in loads it, with the Mojang API stand-in answering.
 */
public class BukkitNamesHistoryTest {

    /**
     * One folder serves the whole class; the plug-in writes NamesHistory/configuration.txt under
     * it.
     */
    @ClassRule
    public static TemporaryFolder plugins = new TemporaryFolder();

    private static JavaPlugin plugin;
    private static List<String> defaults;
    private static boolean permitted = true;
    /**
     * The sender fills this queue, possibly from callback threads, and run drains it; a blocking
     * queue lets both sides use it without locking.
     */
    private static final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
    private static final CommandSender sender = new CommandSender() {

        @Override
        public void sendMessage(String message) {
            messages.add(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return permitted;
        }
    };

    @BeforeClass
    public static void enable() throws Exception {
        MojangApi.start();
        plugin = JavaPlugin.load(new File("target/classes"), plugins.getRoot());
        plugin.onEnable();
        // Read right after enabling, before any test changes a setting, so it holds the defaults.
        defaults = Files.readAllLines(new File(plugins.getRoot(), "NamesHistory/configuration.txt").toPath());
    }

    /**
     * Runs a command line; returns the messages that it sends, those of its callbacks included.
     */
    private static List<String> run(String line) throws InterruptedException {
        // Splits on single spaces: the first word is the command's name and label, and the rest
        // are its arguments.
        String[] words = line.split(" ");
        plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        List<String> sent = new ArrayList<String>();
        // The first message may take up to ten seconds, since a reply can come from an API
        // callback; after that, 300 ms with no message ends the collection.
        for (String message = messages.poll(10, TimeUnit.SECONDS); message != null; message = messages.poll(300, TimeUnit.MILLISECONDS))
            sent.add(message);
        return sent;
    }

    @Test
    public void enablingWritesTheDefaults() {
        // The three settings follow the first seven lines of the file.
        assertEquals(Arrays.asList("enable_seconds=false", "enable_timezone=true", "date_format=1"), defaults.subList(7, 10));
    }

    @Test
    public void historyListsTheNamesInOrder() throws Exception {
        // The oldest name comes first with no date, later names carry their change time in the
        // default format, and the current one is green.
        assertEquals(Arrays.asList("§7» §6§lHere is §c§lquillon's §6§lhistory:", "§eMarrow", "§eMarrowind §7(2016-03-01 00:00 UTC)",
                "§eTessellate §7(2019-07-15 00:00 UTC)", "§aQuillon §7(2022-11-30 00:00 UTC)"), run("history quillon"));
        assertEquals(Arrays.asList("§7» §6§lHere is §c§lSolo's §6§lhistory:", "§aSolo"), run("history Solo"));
    }

    @Test
    public void profileShowsTheAccount() throws Exception {
        // The UUID is printed with dashes, and the demo flag adds its own line.
        assertEquals(Arrays.asList("§7» §6§lHere is §c§ltrialist's §6§lprofile:", "§aUUID: §fd8541811-f114-47e1-82c4-e51e4ced3700",
                "§aName: §fTrialist", "§eDemo account."), run("profile trialist"));
    }

    @Test
    public void ownerFollowsTheNameFromAccountToAccount() throws Exception {
        List<String> before = run("owner Kestrel 3000");
        assertEquals("§7» §6§lHere is owner of §c§l\"Kestrel\"§6§l:", before.get(0));
        // The date is computed from the days given, so only its shape is checked.
        assertTrue(before.get(1), before.get(1).matches("§aDate: §f\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d UTC"));
        assertEquals(Arrays.asList("§aUUID: §fc1ac6db1-8482-4d32-8e2d-06c40a348a16", "§aName: §fHarrier"), before.subList(2, 4));
        assertEquals("§aName: §fKestrel", run("owner Kestrel 1").get(3));
    }

    @Test
    public void settingsChangeTheListingAndLastAcrossReload() throws Exception {
        try {
            for (String setting : new String[] { "seconds true", "timezone false", "date_format 2" })
                assertEquals(Arrays.asList("§6Config was updated!"), run("nameshistory " + setting));
            assertEquals("§aSolo", run("history Solo").get(1));
            // Seconds on, timezone off and format 2 give day.month.year with seconds and no zone.
            assertEquals("§aHarrier §7(01.01.2024 00:00:00)", run("history Harrier").get(2));
            assertEquals(Arrays.asList("§6Config was reloaded!"), run("nameshistory reload"));
            // Reload reads the file again, and the settings remain because the commands wrote them
            // to it.
            assertEquals("§aHarrier §7(01.01.2024 00:00:00)", run("history Harrier").get(2));
            run("nameshistory date_format 3");
            assertEquals("§aHarrier §7(1 January 2024 00:00:00)", run("history Harrier").get(2));
        } finally {
            // Puts back the defaults whether or not the test passed, so the exact formats asserted
            // by other tests hold.
            run("nameshistory seconds false");
            run("nameshistory timezone true");
            run("nameshistory date_format 1");
        }
    }

    @Test
    public void mistakesAreAnswered() throws Exception {
        assertEquals(Arrays.asList("§cUsage: /history <username>"), run("history"));
        assertEquals(Arrays.asList("§cUsage: /profile <username>"), run("profile a b"));
        assertEquals(Arrays.asList("§cUsage: /owner <username> <days ago>"), run("owner Kestrel"));
        assertEquals("§l§7» §6§lNamesHistory Help:", run("nameshistory seconds").get(0));
        assertEquals(Arrays.asList("§cInvalid characters in the username!"), run("history bad-name"));
        assertEquals(Arrays.asList("§cUser not found!"), run("profile Nobody"));
        assertEquals(Arrays.asList("§cAmount of days is not a number!"), run("owner Kestrel x"));
        assertEquals(Arrays.asList("§cNumber of days can't be greater than 4000 and not less than 1."), run("owner Kestrel 0"));
        assertEquals(Arrays.asList("§cAvailable formats: 1-3!"), run("nameshistory date_format 4"));
        assertEquals(Arrays.asList("§cGiven date format is not a number!"), run("nameshistory date_format x"));
        // Every command checks permission first, and all four answer with the same refusal.
        permitted = false;
        try {
            for (String command : new String[] { "nameshistory reload", "history Solo", "profile Solo", "owner Solo 1" })
                assertEquals(Arrays.asList("§cYou do not have permission to use this command!"), run(command));
        } finally {
            permitted = true;
        }
    }

}
