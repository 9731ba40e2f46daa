/*
 * Looks up Mojang account data over HTTP and turns the JSON replies into NamesHistory,
 * MojangProfile or PastProfile objects. All three methods follow the same steps: reject null or
 * badly formed input with the Utils checks, send one GET request, then map the status code to a
 * result or an exception. Only a 200 reply is parsed with Gson, and its top-level JSON type must
 * match what the result constructor takes. A 204 reply means nothing was found, 429 means rate
 * limiting, and any other code gives a generic error.
 */
package org.talbevan.nameshistory.system;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.talbevan.mojanger.http.HttpClient;
import org.talbevan.mojanger.http.HttpResponse;
import org.talbevan.nameshistory.api.MojangProfile;
import org.talbevan.nameshistory.api.NamesHistory;
import org.talbevan.nameshistory.api.PastProfile;

public class MojangFactory {
	
	/**
	 * The UUID must be hex digits only, so a dashed UUID is rejected by checkUniqueId before any
	 * request is made.
	 */
	public static NamesHistory getNamesHistory(String uuid) throws Exception {

		if (uuid == null)
			throw new Exception("UUID cannot be NULL!");
		
		if (!Utils.checkUniqueId(uuid))
			throw new Exception("Invalid characters in the UUID!");

		// The UUID is put into the path unencoded, so the hex-only check above is what limits
		// which characters reach the URL.
		final HttpResponse response = HttpClient.getRequest("api.mojang.com/user/profiles/" + uuid + "/names");
		
		if (!response.isSuccess())
			throw new Exception("Failed to send request!");

		if (response.getCode() == 200) {
			
			final JsonParser parser = new JsonParser();
			final JsonElement element = parser.parse(response.getData());
			
			// A 200 body that parses to an object or a primitive is treated as an error rather
			// than passed to NamesHistory.
			if (element.isJsonArray())
				return new NamesHistory(element.getAsJsonArray());
			else throw new Exception("Unexpected response!");
				
		} else if (response.getCode() == 204)
			throw new Exception("User not found!");

		else if (response.getCode() == 429)
			throw new Exception("Too many requests, wait a 10 minutes!");

		else throw new Exception("Unknown error!");
	}
	
	public static MojangProfile getProfile(String name) throws Exception {

		if (name == null)
			throw new Exception("Name cannot be NULL!");

		if (!Utils.checkUsername(name))
			throw new Exception("Invalid characters in the username!");
		
		// Usernames that pass checkUsername hold only letters, digits and underscores, so they
		// need no URL encoding here.
		final HttpResponse response = HttpClient.getRequest("api.mojang.com/users/profiles/minecraft/" + name);
		
		if (!response.isSuccess())
			throw new Exception("Failed to send request!");
		
		if (response.getCode() == 200) {
			
			final JsonParser parser = new JsonParser();
			final JsonElement element = parser.parse(response.getData());
			
			if (element.isJsonObject())
				return new MojangProfile(element.getAsJsonObject());
			else throw new Exception("Unexpected response!");
			
		} else if (response.getCode() == 204)
			throw new Exception("User not found!");

		else if (response.getCode() == 429)
			throw new Exception("Too many requests, wait a 10 minutes!");
		
		else throw new Exception("Unknown error!");
	}

	public static PastProfile getPastProfile(String name, int daysAgo) throws Exception {
		
		if (name == null)
			throw new Exception("Name cannot be NULL!");

		if (!Utils.checkUsername(name))
			throw new Exception("Invalid characters in the username!");

		// The upper bound keeps the int product below in range: 24*3600*4000 = 345,600,000, which
		// fits in an int.
		if (daysAgo < 1 || daysAgo > 4000)
			throw new Exception("Number of days can't be greater than 4000 and not less than 1.");
		
		// Example: for daysAgo = 2, 172,800 seconds are taken from the current Unix time in
		// seconds, and that value is sent as the at parameter.
		final long time = System.currentTimeMillis()/1000 - 24*3600*daysAgo; // Cause milliseconds and then cut off days
		final HttpResponse response = HttpClient.getRequest("api.mojang.com/users/profiles/minecraft/" + name + "?at=" + time);
		
		if (!response.isSuccess())
			throw new Exception("Failed to send request!");
		
		if (response.getCode() == 200) {
			
			final JsonParser parser = new JsonParser();
			final JsonElement element = parser.parse(response.getData());
			
			if (element.isJsonObject())
				return new PastProfile(element.getAsJsonObject(), time*1000L);
			else throw new Exception("Unexpected response!");
			
		} else if (response.getCode() == 204)
			throw new Exception("No owner found at this time!");

		else if (response.getCode() == 429)
			throw new Exception("Too many requests, wait a 10 minutes!");
		
		else throw new Exception("Unknown error!");
	}
}
