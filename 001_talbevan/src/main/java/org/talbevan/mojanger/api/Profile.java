package org.talbevan.mojanger.api;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Profile parsed from the API's JSON object: "id" (32 hex digits) and "name", with the optional
 * flags "legacy" and "demo".
 */
public class Profile {

	private String id;
	private String name;
	private boolean legacy;
	private boolean demo;

	public Profile(JsonObject object) throws Exception {
		if (!object.has("id") || !object.has("name"))
			throw new Exception("Invalid json!");
		id = object.get("id").getAsString();
		name = object.get("name").getAsString();
		legacy = object.has("legacy") && object.get("legacy").getAsBoolean();
		demo = object.has("demo") && object.get("demo").getAsBoolean();
	}

	/**
	 * The id as sent: 32 hex digits, without dashes.
	 */
	public String getId() {
		return id;
	}

	public UUID getUniqueId() {
		return new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
	}

	public String getName() {
		return name;
	}

	public boolean isLegacy() {
		return legacy;
	}

	public boolean isDemo() {
		return demo;
	}

}
