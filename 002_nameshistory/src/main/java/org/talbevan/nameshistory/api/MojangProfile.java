package org.talbevan.nameshistory.api;

import com.google.gson.JsonObject;

import org.talbevan.mojanger.api.Profile;

/**
 * The library's profile, under this plug-in's API.
 */
public class MojangProfile extends Profile {
    public MojangProfile(JsonObject jsonObject) throws Exception {
        super(jsonObject);
    }
}
