/*
 * ProfileAtTime is a Profile parsed from JSON that also keeps the millisecond time it was
 * requested for.
 */
package org.talbevan.mojanger.api;

import com.google.gson.JsonObject;

import java.util.Date;

public class ProfileAtTime extends Profile {

	private long time;

	public ProfileAtTime(JsonObject object, long time) throws Exception {
		super(object);
		this.time = time;
	}

	public long getTimeStamp() {
		return time;
	}

	public Date getDate() {
		return new Date(time);
	}

}
