/*
 * Prints what UnsafeMojangAPI returns for three kinds of lookup: profiles for a batch of
 * usernames, the name history of one account, and who held one name at two past times. Every call
 * blocks, and main passes any exception on.
 */
import java.util.ArrayList;
import java.util.Arrays;

import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.unsafe.UnsafeMojangAPI;

/**
 * The library's example: each blocking call of UnsafeMojangAPI, answered by the Mojang API
 * stand-in (stubs/start example runs it).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Names with no account, such as "Nobody", are left out of the returned list rather than
		// failing the batch.
		for (Profile profile : UnsafeMojangAPI.getProfiles(new ArrayList<String>(Arrays.asList("Quillon", "Kestrel", "Greybeard", "Trialist", "Nobody"))))
			System.out.println("Profile of " + profile.getName() + ": " + profile.getUniqueId() + (profile.isLegacy() ? ", legacy" : "") + (profile.isDemo() ? ", demo" : ""));

		Profile profile = UnsafeMojangAPI.getProfile("quillon");
		// getHistory takes the 32 hex digits without dashes, so getId is passed rather than
		// getUniqueId.
		History history = UnsafeMojangAPI.getHistory(profile.getId());
		System.out.println("History of " + profile.getName() + ":");
		for (History.Record record : history.getHistory())
			System.out.println("  " + record.getName() + (record.hasTimeStamp() ? " since " + record.getDate() : ""));
		System.out.println("Current name: " + history.getCurrentName(false).getName() + ", initial name: " + history.getInitialName(false).getName());

		for (int daysAgo : new int[] { 3000, 100 }) {
			ProfileAtTime owner = UnsafeMojangAPI.getProfileAtTime("Kestrel", daysAgo);
			System.out.println("Owner of Kestrel " + daysAgo + " days ago (" + owner.getDate() + "): " + owner.getName() + ", " + owner.getUniqueId());
		}
	}

}
