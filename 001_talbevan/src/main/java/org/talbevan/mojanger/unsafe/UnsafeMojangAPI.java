/*
 * Performs Mojang lookups synchronously on the calling thread. Each method checks its input, sends
 * a request through HttpClient and turns any status other than 200 into an exception. It then
 * parses the JSON body with Gson into a History, a Profile, a ProfileAtTime or a list of Profile.
 * Every failure comes out as a thrown exception, never as a null result.
 */
package org.talbevan.mojanger.unsafe;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.api.ProfileAtTime;
import org.talbevan.mojanger.http.HttpClient;
import org.talbevan.mojanger.http.HttpResponse;

/**
 * Blocking requests to the Mojang API. BE CAREFUL
 */
public class UnsafeMojangAPI {

	/**
	 * Get user's history. Be careful cause this is <b>synchronous</b> request.
	 */
	public static History getHistory(String uuid) throws Exception {
		checkNotNull(uuid, "uuid");
		// Only hex digits of either case are accepted, so a dashed UUID is rejected, and the
		// length is not checked.
		checkUniqueId(uuid);
		HttpResponse response = HttpClient.getRequest("api.mojang.com/user/profiles/" + uuid + "/names");
		// A failed send is checked first. After that the response must be exactly 200, and 204 and
		// 429 get their own messages.
		if (response.isSuccess()) {
			if (response.getCode() != 200) {
				if (response.getCode() == 204) {
					throw new Exception("User not found!");
				} else if (response.getCode() == 429) {
					throw new Exception("Too many requests, wait a 10 minutes!");
				} else {
					throw new Exception("Unknown error!");
				}
			}
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(response.getData());
			if (element.isJsonArray()) {
				// History silently drops array entries that are not objects or that have no name.
				return new History(element.getAsJsonArray());
			} else {
				throw new Exception("Unexpected response!");
			}
		} else {
			throw new Exception("Failed to send request!");
		}
	}

	/**
	 * Get user profile. Be careful cause this is <b>synchronous</b> request.
	 */
	public static Profile getProfile(String name) throws Exception {
		checkNotNull(name, "name");
		// Names may contain only ASCII letters, digits and underscore, which keeps characters that
		// would need URL encoding out of the path.
		checkUsername(name);
		HttpResponse response = HttpClient.getRequest("api.mojang.com/users/profiles/minecraft/" + name);
		if (response.isSuccess()) {
			if (response.getCode() != 200) {
				if (response.getCode() == 204) {
					throw new Exception("User not found!");
				} else if (response.getCode() == 429) {
					throw new Exception("Too many requests, wait a 10 minutes!");
				} else {
					throw new Exception("Unknown error!");
				}
			}
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(response.getData());
			if (element.isJsonObject()) {
				return new Profile(element.getAsJsonObject());
			} else {
				throw new Exception("Unexpected response!");
			}
		} else {
			throw new Exception("Failed to send request!");
		}
	}

	/**
	 * Get user profile at defined time. Be careful cause this is
	 * <b>synchronous</b> request.
	 * 
	 * @param name
	 *            - NAME of the required user.
	 * @param daysAgo
	 *            - DAYS ago, when user owned his current account. Pass values
	 *            greater than 0, but less than 4000(around 11 years).
	 */
	public static ProfileAtTime getProfileAtTime(String name, int daysAgo) throws Exception {
		checkNotNull(name, "name");
		checkUsername(name);
		// Both bounds are inclusive: 1 and 4000 pass, while 0 and 4001 throw.
		if (daysAgo < 1 || daysAgo > 4000)
			throw new Exception("Number of days can't be greater than 4000 and not less than 1.");
		// 24L forces long arithmetic, since 4000 days is 345,600,000,000 ms and would overflow an
		// int. For daysAgo 2 the offset is 172,800,000 ms.
		long time = System.currentTimeMillis() - (daysAgo * 24L * 60 * 60 * 1000);
		// The at parameter is in seconds, so the millisecond time is divided by 1000.
		HttpResponse response = HttpClient.getRequest("api.mojang.com/users/profiles/minecraft/" + name + "?at=" + (time / 1000));
		if (response.isSuccess()) {
			if (response.getCode() != 200) {
				if (response.getCode() == 204) {
					throw new Exception("No owner found at this time!");
				} else if (response.getCode() == 429) {
					throw new Exception("Too many requests, wait a 10 minutes!");
				} else {
					throw new Exception("Unknown error!");
				}
			}
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(response.getData());
			if (element.isJsonObject()) {
				// The profile keeps the millisecond time, not the truncated seconds value that was
				// sent.
				return new ProfileAtTime(element.getAsJsonObject(), time);
			} else {
				throw new Exception("Unexpected response!");
			}
		} else {
			throw new Exception("Failed to send request!");
		}
	}

	/**
	 * Get user profiles. The request is synchronous. This request can only
	 * return not more than 100 profiles, trying to get more profiles, you'll
	 * get an <code>IllegalArgumentException</code>.
	 */
	public static ArrayList<Profile> getProfiles(ArrayList<String> names) throws Exception {
		if (names == null) {
			throw new IllegalArgumentException("NAMES cannot be null!");
		} else if (names.size() > 100) {
			throw new IllegalArgumentException("NAMES too big, maximum size is 100!");
		}
		// Gson turns the names into a JSON array of strings, for example ["a","b"].
		HttpResponse response = HttpClient.postRequest("api.mojang.com/profiles/minecraft", new Gson().toJson(names));
		if (response.isSuccess()) {
			if (response.getCode() != 200) {
				if (response.getCode() == 204) {
					throw new Exception("User not found!");
				} else if (response.getCode() == 429) {
					throw new Exception("Too many requests, wait a 10 minutes!");
				} else {
					throw new Exception("Unknown error!");
				}
			}
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(response.getData());
			if (element.isJsonArray()) {
				ArrayList<Profile> profiles = new ArrayList<Profile>();
				Iterator<JsonElement> iterator = element.getAsJsonArray().iterator();
				while (iterator.hasNext())
					profiles.add(new Profile(iterator.next().getAsJsonObject()));
				return profiles;
			} else {
				// A body that is not an array must be an object. An error object with errorMessage
				// is rethrown as IllegalArgumentException carrying that message.
				JsonObject object = element.getAsJsonObject();
				if (object.has("error") && object.has("errorMessage")) {
					throw new IllegalArgumentException(object.get("errorMessage").getAsString());
				} else {
					throw new Exception("Unexpected response!");
				}
			}
		} else {
			throw new Exception("Failed to send request!");
		}
	}

	private static void checkNotNull(Object object, String name) {
		if (object == null)
			throw new IllegalArgumentException(name.toUpperCase() + " cannot be null!");
	}

	private static void checkUsername(String name) {
		// Removing every allowed character leaves an empty string only for valid input, so an
		// empty name also passes.
		if (!(name.replaceAll("[a-zA-Z0-9_]", "").equals("")))
			throw new IllegalArgumentException("Invalid characters in the username!");
	}

	private static void checkUniqueId(String uuid) {
		// Lowercasing first lets upper-case hex pass the same check.
		if (!(uuid.toLowerCase().replaceAll("[a-f0-9]", "").equals("")))
			throw new IllegalArgumentException("Invalid characters in the UUID!");
	}

}
