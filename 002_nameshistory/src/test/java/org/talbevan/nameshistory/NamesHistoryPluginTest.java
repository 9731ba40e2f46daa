/*
 * Loads the second plug-in from target/classes over a temporary plugins folder and tests it end to
 * end. It covers the commands, run through a fake sender whose messages are queued, the Utils
 * configuration helpers, and the asynchronous NamesHistoryAPI offered to other plug-ins. Settings
 * live in NamesHistory/config.yml. The plug-in, the queue, the permission flag and the
 * configuration are shared by every test, so tests that change settings restore the defaults in
 * finally.
 */
package org.talbevan.nameshistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talbevan.nameshistory.api.Callback;
import org.talbevan.nameshistory.api.MojangProfile;
import org.talbevan.nameshistory.api.NamesHistory;
import org.talbevan.nameshistory.api.PastProfile;
import org.talbevan.nameshistory.system.Utils;

import stubs.MojangApi;

/**
 * The plug-in as the Bukkit stand-in loads it, with the Mojang API stand-in answering.
 */
public class NamesHistoryPluginTest {

    @ClassRule
    public static TemporaryFolder plugins = new TemporaryFolder();

    private static JavaPlugin plugin;
    private static List<String> defaults;
    /**
     * Answers every permission check; mistakesAreAnswered sets it false to see the refusals and
     * back to true in finally.
     */
    private static boolean permitted = true;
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

    /**
     * Called at start and again inside a test, to load a new plug-in instance that must read its
     * settings back from config.yml.
     */
    private static void enable() throws Exception {
        plugin = JavaPlugin.load(new File("target/classes"), plugins.getRoot());
        plugin.onEnable();
    }

    @BeforeClass
    public static void start() throws Exception {
        MojangApi.start();
        enable();
        // Read once, before any test changes a setting, so it holds what enabling wrote.
        defaults = Files.readAllLines(new File(plugins.getRoot(), "NamesHistory/config.yml").toPath());
    }

    /**
     * Runs a command line; returns the messages that it sends, those of its callbacks included.
     */
    private static List<String> run(String line) throws InterruptedException {
        String[] words = line.split(" ");
        // The first word names the command and is its label, and the other words are its
        // arguments.
        plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        List<String> sent = new ArrayList<String>();
        // Waits up to ten seconds for the first message, since lookups answer from callbacks, then
        // stops after 300 ms without one.
        for (String message = messages.poll(10, TimeUnit.SECONDS); message != null; message = messages.poll(300, TimeUnit.MILLISECONDS))
            sent.add(message);
        return sent;
    }

    @Test
    public void enablingWritesTheDefaults() {
        // Here the whole file is just the three settings, under other key names than in
        // configuration.txt.
        assertEquals(Arrays.asList("show_seconds: false", "show_timezone: true", "date_format: 1"), defaults);
    }

    @Test
    public void historyListsTheNamesInOrder() throws Exception {
        assertEquals(Arrays.asList("§7» §6§lHere is §c§lquillon's §6§lhistory:", "§eMarrow", "§eMarrowind §7(2016-03-01 00:00 UTC)",
                "§eTessellate §7(2019-07-15 00:00 UTC)", "§aQuillon §7(2022-11-30 00:00 UTC)"), run("history quillon"));
    }

    @Test
    public void profileShowsTheAccount() throws Exception {
        // The header repeats the name as typed, GREYBEARD, while the Name line gives the stored
        // spelling; a legacy account adds "Old account."
        assertEquals(Arrays.asList("§7» §6§lHere is §c§lGREYBEARD's §6§lprofile:", "§aUUID: §f55b594b0-06b8-48d5-846a-a61414858c88",
                "§aName: §fGreybeard", "§eOld account."), run("profile GREYBEARD"));
    }

    @Test
    public void ownerFollowsTheNameFromAccountToAccount() throws Exception {
        List<String> before = run("owner Kestrel 3000");
        assertEquals("§7» §6§lHere is owner of §c§l\"Kestrel\"§6§l:", before.get(0));
        // The date depends on the day the test runs, so only its pattern is matched.
        assertTrue(before.get(1), before.get(1).matches("§aDate: §f\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d UTC"));
        assertEquals(Arrays.asList("§aUUID: §fc1ac6db1-8482-4d32-8e2d-06c40a348a16", "§aName: §fHarrier"), before.subList(2, 4));
        assertEquals("§aName: §fKestrel", run("owner Kestrel 1").get(3));
    }

    @Test
    public void settingsChangeTheListingAndLastAcrossReload() throws Exception {
        try {
            for (String setting : new String[] { "seconds true", "timezone false", "date_format 2" })
                assertEquals(Arrays.asList("§6Config was updated!"), run("nameshistory " + setting));
            assertEquals("§aHarrier §7(01.01.2024 00:00:00)", run("history Harrier").get(2));
            assertEquals(Arrays.asList("§6Config was reloaded!"), run("nameshistory reload"));
            assertEquals("§aHarrier §7(01.01.2024 00:00:00)", run("history Harrier").get(2));
            // A freshly enabled instance still prints format 2 with seconds and no zone, so the
            // settings were written to config.yml.
            enable();
            assertEquals("§aHarrier §7(01.01.2024 00:00:00)", run("history Harrier").get(2));
        } finally {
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
        // 4001 is one day over the 4000-day limit.
        assertEquals(Arrays.asList("§cNumber of days can't be greater than 4000 and not less than 1."), run("owner Kestrel 4001"));
        assertEquals(Arrays.asList("§cAvailable formats: 1-3!"), run("nameshistory date_format 0"));
        assertEquals(Arrays.asList("§cGiven date format is not a number!"), run("nameshistory date_format x"));
        permitted = false;
        try {
            for (String command : new String[] { "nameshistory reload", "history Solo", "profile Solo", "owner Solo 1" })
                assertEquals(Arrays.asList("§cYou do not have permission to use this command!"), run(command));
        } finally {
            permitted = true;
        }
    }

    @Test
    public void utilsRules() throws Exception {
        assertEquals("yyyy-MM-dd HH:mm z", Utils.getDateFormat());
        // A string value, an unknown index 4 and the string "2" leave the pattern at the default,
        // as the later assertion shows.
        Utils.updateConfig(1, "true");
        Utils.updateConfig(4, true);
        Utils.updateConfig(3, "2");
        // A typed 4 for index 3 is out of the 1 to 3 range and throws.
        assertEquals("Available formats: 1-3!", assertThrows(RuntimeException.class, () -> Utils.updateConfig(3, 4)).getMessage());
        assertEquals("yyyy-MM-dd HH:mm z", Utils.getDateFormat());
        try {
            Utils.updateConfig(1, true);
            Utils.updateConfig(2, false);
            Utils.updateConfig(3, 3);
            // Index 1 sets seconds, 2 the timezone and 3 the format, so seconds on, zone off and
            // format 3 give this pattern.
            assertEquals("d MMMMM yyyy HH:mm:ss", Utils.getDateFormat());
            // A number out of range in the file is read as it is, and prints as format 1.
            NamesHistoryPlugin.getPlugin().getConfig().set("date_format", 7);
            Utils.loadConfig();
            // Format 7 is not one of 1 to 3, so with seconds on and zone off the pattern falls
            // back to format 1 with seconds.
            assertEquals("yyyy-MM-dd HH:mm:ss", Utils.getDateFormat());
        } finally {
            // Restores seconds off, zone on and format 1, the values the other tests expect.
            Utils.updateConfig(1, false);
            Utils.updateConfig(2, true);
            Utils.updateConfig(3, 1);
        }
    }

    /**
     * A callback whose reply can be awaited.
     */
    private static class Reply<V> implements Callback<V> {
        /**
         * Counts down once, when the callback fires; await waits on it.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private V response;
        private Exception error;

        @Override
        public void done(V response, Exception error) {
            // Both fields are set before countDown, so a thread returning from await sees them.
            this.response = response;
            this.error = error;
            done.countDown();
        }

        private Reply<V> await() throws InterruptedException {
            // Fails the test if no reply comes within ten seconds, and returns itself so the
            // caller can read the fields in one expression.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void apiForOtherPlugins() throws Exception {
        // Only getUniqueId and getName are given, and they identify the Harrier account.
        Player harrier = new Player() {

            @Override
            public UUID getUniqueId() {
                return UUID.fromString("c1ac6db1-8482-4d32-8e2d-06c40a348a16");
            }

            @Override
            public String getName() {
                return "Harrier";
            }
        };
        Reply<NamesHistory> history = new Reply<NamesHistory>();
        NamesHistoryAPI.getNamesHistory(harrier, history);
        // That account first held Kestrel, so the initial name by timestamps is Kestrel.
        assertEquals("Kestrel", history.await().response.getInitialName(false).getName());
        Reply<MojangProfile> profile = new Reply<MojangProfile>();
        NamesHistoryAPI.getProfile(harrier, profile);
        // The profile's id is the UUID's 32 hex digits without dashes.
        assertEquals("c1ac6db184824d328e2d06c40a348a16", profile.await().response.getId());
        Reply<PastProfile> nobody = new Reply<PastProfile>();
        NamesHistoryAPI.getPastProfile(harrier, 3000, nobody);
        // A lookup that finds no owner arrives as the callback's error.
        assertEquals("No owner found at this time!", nobody.await().error.getMessage());
        Reply<NamesHistory> byUuid = new Reply<NamesHistory>();
        NamesHistoryAPI.getNamesHistory(UUID.fromString("ed7abe5c-36f1-42ff-a55c-98ee22dfed6a"), byUuid);
        // The other account's history, found by UUID, ends at Kestrel.
        assertEquals("Kestrel", byUuid.await().response.getCurrentName(false).getName());
        Reply<PastProfile> byName = new Reply<PastProfile>();
        NamesHistoryAPI.getPastProfile("Kestrel", 3000, byName);
        // By name, 3000 days back, Kestrel belonged to Harrier, as /owner showed.
        assertEquals("Harrier", byName.await().response.getName());
    }

}
