/*
 * Holds one name entry parsed from a JSON object. The name is required, while the change timestamp
 * is optional and set to -1 when it is absent.
 */
package org.talbevan.nameshistory.api;

import com.google.gson.JsonObject;

import java.util.Date;

public class HistoryRecord {
    private String name;
    /**
     * -1 means there was no changedToAt field, and hasTimeStamp tests against it.
     */
    private long changedToAt = -1;

    public HistoryRecord(JsonObject jsonObject) throws Exception {
        if (jsonObject.has("name")) {
            name = jsonObject.get("name").getAsString();
            if (jsonObject.has("changedToAt")) {
                changedToAt = jsonObject.get("changedToAt").getAsLong();
            }
        } else {
            throw new Exception("Invalid json!");
        }
    }

    public String getName() {
        return name;
    }

    public boolean hasTimeStamp() {
        if (changedToAt != -1) {
            return true;
        }

        return false;
    }

    public long getTimeStamp() {
        return changedToAt;
    }

    /**
     * Without a timestamp this returns the date for -1 milliseconds, one millisecond before the
     * epoch.
     */
    public Date getDate() {
        return new Date(changedToAt);
    }
}
