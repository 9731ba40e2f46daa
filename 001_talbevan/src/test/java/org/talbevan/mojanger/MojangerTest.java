package org.talbevan.mojanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.unsafe.UnsafeMojangAPI;

import com.google.gson.JsonParser;

public class MojangerTest {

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
		assertEquals(4, shuffled.getHistory().size());
		assertEquals("C", shuffled.getCurrentName(true).getName());
		assertEquals("D", shuffled.getCurrentName(false).getName());
		assertEquals("B", shuffled.getInitialName(true).getName());
		assertEquals("A", shuffled.getInitialName(false).getName());
		History untimed = history("[{name:A},{name:B}]");
		assertEquals("A", untimed.getCurrentName(false).getName());
		assertEquals("B", untimed.getInitialName(false).getName());
		assertEquals("A", history("[{name:A,changedToAt:10}]").getInitialName(false).getName());
		assertNull(history("[]").getCurrentName(false));
		assertNull(history("[]").getInitialName(true));
	}

	@Test
	public void argumentsAreCheckedBeforeAnyRequest() {
		assertEquals("Invalid characters in the username!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getProfile("no-dash")).getMessage());
		assertEquals("Invalid characters in the UUID!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getHistory("069a79f4-44e9-4726-a5be-fca90e38aaf5")).getMessage());
		assertEquals("NAME cannot be null!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getProfileAtTime(null, 1)).getMessage());
		for (int days : new int[] { 0, 4001 })
			assertEquals("Number of days can't be greater than 4000 and not less than 1.", assertThrows(Exception.class, () -> UnsafeMojangAPI.getProfileAtTime("Name", days)).getMessage());
		ArrayList<String> names = new ArrayList<String>(Collections.nCopies(101, "Name"));
		assertEquals("NAMES too big, maximum size is 100!", assertThrows(IllegalArgumentException.class, () -> UnsafeMojangAPI.getProfiles(names)).getMessage());
	}

}
