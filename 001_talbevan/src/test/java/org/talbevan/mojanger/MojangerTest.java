/*
 * Tests the blocking UnsafeMojangAPI and History, with MojangApi from the stubs package started
 * once before all tests. The tests cover how current and initial names are chosen and which
 * arguments are refused before any request. They also check what the accounts return, how server
 * answers and a failed send become exception messages, and that the asynchronous Bukkit API hands
 * an argument error to its callback.
 */
package org.talbevan.mojanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.bukkit.BukkitMojangAPI;
import org.talbevan.mojanger.unsafe.UnsafeMojangAPI;

import com.google.gson.JsonParser;

import stubs.MojangApi;

public class MojangerTest {

	@BeforeClass
	public static void startMojangApi() throws Exception {
		MojangApi.start();
	}

	/**
	 * Builds a History straight from a JSON array; Gson's lenient parser accepts the unquoted keys
	 * and names used below.
	 */
	private static History history(String json) {
		return new History(JsonParser.parseString(json).getAsJsonArray());
	}

	@Test
	public void currentAndInitialName() {
		History ordered = history("[{name:A},{name:B,changedToAt:10},{name:C,changedToAt:20}]");
		assertEquals("C", ordered.getCurrentName(true).getName());
		assertEquals("C", ordered.getCurrentName(false).getName());
		assertEquals("A", ordered.getInitialName(true).getName());
		assertEquals("A", ordered.getInitialName(false).getName());
		// Entries that are not objects or have no name are skipped. Fast mode takes the ends of
		// the array; the other goes by timestamps, and takes the first later entry without one.
		History shuffled = history("[{name:B,changedToAt:10},{name:D,changedToAt:30},{name:A},5,{id:1},{name:C,changedToAt:20}]");
		// The array has six entries, but the number 5 and the nameless {id:1} are dropped, which
		// leaves four records.
		assertEquals(4, shuffled.getHistory().size());
		assertEquals("C", shuffled.getCurrentName(true).getName());
		// By timestamps the latest change, D at 30, is current, although C sits last in the array.
		assertEquals("D", shuffled.getCurrentName(false).getName());
		assertEquals("B", shuffled.getInitialName(true).getName());
		assertEquals("A", shuffled.getInitialName(false).getName());
		History untimed = history("[{name:A},{name:B}]");
		// With no timestamps at all, the timed mode returns A as current and B as initial, the
		// reverse of array order.
		assertEquals("A", untimed.getCurrentName(false).getName());
		assertEquals("B", untimed.getInitialName(false).getName());
		assertEquals("A", history("[{name:A,changedToAt:10}]").getInitialName(false).getName());
		assertNull(history("[]").getCurrentName(false));
		assertNull(history("[]").getInitialName(true));
	}

	@Test
	public void argumentsAreCheckedBeforeAnyRequest() {
		assertEquals("Invalid characters in the username!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getProfile("no-dash")).getMessage());
		// A dashed UUID is refused, because getHistory wants the 32 hex digits alone.
		assertEquals("Invalid characters in the UUID!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getHistory("069a79f4-44e9-4726-a5be-fca90e38aaf5")).getMessage());
		assertEquals("NAME cannot be null!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getProfileAtTime(null, 1)).getMessage());
		// 0 and 4001 sit just outside the allowed range of 1 to 4000 days, so both fail.
		for (int days : new int[] { 0, 4001 })
			assertEquals("Number of days can't be greater than 4000 and not less than 1.", assertThrows(Exception.class, () -> UnsafeMojangAPI.getProfileAtTime("Name", days)).getMessage());
		ArrayList<String> names = new ArrayList<String>(Collections.nCopies(101, "Name"));
		assertEquals("NAMES too big, maximum size is 100!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getProfiles(names)).getMessage());
	}

	@Test
	public void callsAreAnsweredFromTheAccounts() throws Exception {
		// The lookup ignores case: "greybeard" returns the stored spelling "Greybeard".
		Profile profile = UnsafeMojangAPI.getProfile("greybeard");
		assertEquals("55b594b006b848d5846aa61414858c88", profile.getId());
		// getUniqueId reads the first 16 hex digits as the high long and the last 16 as the low
		// long, so the UUID prints with the usual dashes.
		assertEquals("55b594b0-06b8-48d5-846a-a61414858c88", profile.getUniqueId().toString());
		assertEquals("Greybeard", profile.getName());
		assertTrue(profile.isLegacy());
		assertFalse(profile.isDemo());

		History history = UnsafeMojangAPI.getHistory("0DF2C5BB10324345bf77068922982f3b");
		assertEquals(4, history.getHistory().size());
		assertEquals("Tessellate", history.getHistory().get(2).getName());
		assertEquals(1563148800000L, history.getHistory().get(2).getTimeStamp());
		assertEquals("Quillon", history.getCurrentName(false).getName());
		assertEquals("Marrow", history.getInitialName(false).getName());

		// Kestrel passed from one account to another in 2024.
		assertEquals("Harrier", UnsafeMojangAPI.getProfileAtTime("Kestrel", 3000).getName());
		ProfileAtTime owner = UnsafeMojangAPI.getProfileAtTime("Kestrel", 1);
		assertEquals("ed7abe5c36f142ffa55c98ee22dfed6a", owner.getId());
		// One day back is 86400000 ms, so the owner's timestamp must lie within 60000 ms of now
		// minus that.
		assertTrue(Math.abs(System.currentTimeMillis() - 86400000L - owner.getTimeStamp()) < 60000);

		ArrayList<Profile> profiles = UnsafeMojangAPI.getProfiles(new ArrayList<String>(Arrays.asList("Trialist", "Nobody", "solo")));
		// Three names go in and two profiles come out: Nobody has no account, and lower-case
		// "solo" comes back as "Solo".
		assertEquals(2, profiles.size());
		assertTrue(profiles.get(0).isDemo());
		assertEquals("Solo", profiles.get(1).getName());
	}

	@Test
	public void failuresOfTheServerAreReported() throws Exception {
		assertEquals("User not found!", assertThrows(Exception.class, () -> UnsafeMojangAPI.getProfile("Nobody")).getMessage());
		assertEquals("User not found!", assertThrows(Exception.class, () -> UnsafeMojangAPI.getHistory("00000000000000000000000000000000")).getMessage());
		// Between its two owners, in the spring of 2024, nobody held Kestrel.
		int daysAgo = (int) ((System.currentTimeMillis() - 1709251200000L) / 86400000L);
		// daysAgo divides the milliseconds since that instant by 86400000 and truncates, giving
		// whole days.
		assertEquals("No owner found at this time!", assertThrows(Exception.class, () -> UnsafeMojangAPI.getProfileAtTime("Kestrel", daysAgo)).getMessage());
		String port = System.getProperty("https.proxyPort");
		// Binding port 0 gets a free port, and the try closes the socket at once, so the proxy
		// port then points where nothing listens and the send fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			assertEquals("Failed to send request!", assertThrows(Exception.class, () -> UnsafeMojangAPI.getProfile("Solo")).getMessage());
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	@Test
	public void asyncArgumentErrorArrivesAsTheCallbacksError() throws Exception {
		BlockingQueue<Exception> errors = new LinkedBlockingQueue<Exception>();
		// Day 0 is out of range; the asynchronous API reports this through the callback's error
		// instead of throwing.
		new BukkitMojangAPI(null).getProfileAtTime("Kestrel", 0, (result, error) -> errors.add(error));
		// poll waits up to ten seconds; if no callback arrives it returns null and the test fails.
		assertEquals("Number of days can't be greater than 4000 and not less than 1.", errors.poll(10, TimeUnit.SECONDS).getMessage());
	}

}
