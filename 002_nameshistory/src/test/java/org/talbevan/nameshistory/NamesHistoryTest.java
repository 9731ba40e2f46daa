/*
 * Checks how NamesHistory picks current and initial names from JSON arrays, then runs
 * MojangFactory against the loopback server that MojangApi.start sets up once before the tests.
 * The expected names, ids and times come from that server's accounts.json. The last test breaks
 * the proxy port for one request and must restore it afterwards.
 */
package org.talbevan.nameshistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.talbevan.nameshistory.api.MojangProfile;
import org.talbevan.nameshistory.api.NamesHistory;
import org.talbevan.nameshistory.api.PastProfile;
import org.talbevan.nameshistory.system.MojangFactory;

import com.google.gson.JsonParser;

import stubs.MojangApi;

public class NamesHistoryTest {

    @BeforeClass
    public static void startMojangApi() throws Exception {
        // start sets the JDK's https proxy and trust store properties for this JVM, pointing
        // connections at that server; a repeat call returns early.
        MojangApi.start();
    }

    private static NamesHistory history(String json) {
        // JsonParser reads leniently, so unquoted forms such as {name:A} parse.
        return new NamesHistory(JsonParser.parseString(json).getAsJsonArray());
    }

    @Test
    public void currentAndInitialName() {
        NamesHistory ordered = history("[{name:A},{name:B,changedToAt:10},{name:C,changedToAt:20}]");
        assertEquals("C", ordered.getCurrentName(true).getName());
        assertEquals("C", ordered.getCurrentName(false).getName());
        assertEquals("A", ordered.getInitialName(true).getName());
        assertEquals("A", ordered.getInitialName(false).getName());
        // guess takes the ends of the list; otherwise timestamps decide, as the javadoc says.
        NamesHistory shuffled = history("[{name:B,changedToAt:10},{name:D,changedToAt:30},{name:A},5,{id:1},{name:C,changedToAt:20}]");
        // Of the six elements, 5 and {id:1} are not named entries, which leaves four.
        assertEquals(4, shuffled.getHistory().size());
        assertEquals("C", shuffled.getCurrentName(true).getName());
        // D has the largest changedToAt, 30, though C comes last in the list.
        assertEquals("D", shuffled.getCurrentName(false).getName());
        assertEquals("B", shuffled.getInitialName(true).getName());
        // A has no changedToAt, so it counts as the first name even though B is listed first.
        assertEquals("A", shuffled.getInitialName(false).getName());
        NamesHistory untimed = history("[{name:A},{name:B}]");
        // Without timestamps, the non-guess mode takes the first entry as current and the last as
        // initial.
        assertEquals("A", untimed.getCurrentName(false).getName());
        assertEquals("B", untimed.getInitialName(false).getName());
        assertEquals("A", history("[{name:A},{name:B,changedToAt:10}]").getInitialName(false).getName());
        assertNull(history("[]").getCurrentName(true));
    }

    @Test
    public void factoryChecksArgumentsBeforeAnyRequest() {
        assertEquals("Invalid characters in the username!", assertThrows(Exception.class, () -> MojangFactory.getProfile("no space")).getMessage());
        assertEquals("Name cannot be NULL!", assertThrows(Exception.class, () -> MojangFactory.getPastProfile(null, 1)).getMessage());
        assertEquals("Invalid characters in the UUID!", assertThrows(Exception.class, () -> MojangFactory.getNamesHistory("069a79f4-44e9-4726-a5be-fca90e38aaf5")).getMessage());
        // 0 and 4001 lie just outside 1 to 4000, so both bounds are tested.
        for (int days : new int[] { 0, 4001 })
            assertEquals("Number of days can't be greater than 4000 and not less than 1.", assertThrows(Exception.class, () -> MojangFactory.getPastProfile("Name", days)).getMessage());
    }

    @Test
    public void factoryAsksTheApi() throws Exception {
        MojangProfile profile = MojangFactory.getProfile("TRIALIST");
        assertEquals("d8541811-f114-47e1-82c4-e51e4ced3700", profile.getUniqueId().toString());
        assertTrue(profile.isDemo());
        NamesHistory history = MojangFactory.getNamesHistory("c1ac6db184824d328e2d06c40a348a16");
        assertEquals("Harrier", history.getCurrentName(false).getName());
        assertEquals(1704067200000L, history.getHistory().get(1).getTimeStamp());
        PastProfile owner = MojangFactory.getPastProfile("kestrel", 3000);
        assertEquals("c1ac6db184824d328e2d06c40a348a16", owner.getId());
        // 3000 days is 3000 * 86400000 = 259,200,000,000 ms, past the int range, so the long
        // literal matters; the returned time must lie within a minute of now minus that.
        assertTrue(Math.abs(System.currentTimeMillis() - 3000 * 86400000L - owner.getTimeStamp()) < 60000);
        assertEquals("Wren", MojangFactory.getNamesHistory(MojangFactory.getPastProfile("Kestrel", 1).getId()).getInitialName(true).getName());

        assertEquals("User not found!", assertThrows(Exception.class, () -> MojangFactory.getProfile("Nobody")).getMessage());
        assertEquals("User not found!", assertThrows(Exception.class, () -> MojangFactory.getNamesHistory("0123456789abcdef0123456789abcdef")).getMessage());
        // This is the number of whole days from a fixed instant to now, truncated by the division;
        // the expected message says no one held Kestrel that far back.
        int daysAgo = (int) ((System.currentTimeMillis() - 1709251200000L) / 86400000L);
        assertEquals("No owner found at this time!", assertThrows(Exception.class, () -> MojangFactory.getPastProfile("Kestrel", daysAgo)).getMessage());
        String port = System.getProperty("https.proxyPort");
        // Port 0 takes a free port and the block closes it again, so nothing listens there and the
        // proxied request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals("Failed to send request!", assertThrows(Exception.class, () -> MojangFactory.getProfile("Solo")).getMessage());
        } finally {
            // Puts back the port that start set, so later requests in this JVM reach the server
            // again.
            System.setProperty("https.proxyPort", port);
        }
    }
}
