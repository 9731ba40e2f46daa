/*
 * A MojangProfile parsed from JSON, plus a caller-supplied millisecond time that is also exposed
 * as a Date.
 */
package org.talbevan.nameshistory.api;

import com.google.gson.JsonObject;

import java.util.Date;

public class PastProfile extends MojangProfile {
    private long time;

    public PastProfile(JsonObject jsonObject, long time) throws Exception {
        super(jsonObject);
        this.time = time;
    }

    public long getTimeStamp() {
        return time;
    }

    public Date getDate() {
        return new Date(time);
    }
}
