package org.talbevan.mojanger.interfaces;

import java.util.ArrayList;

import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.api.ProfileAtTime;

/**
 * Implementations return immediately and report through Callback. Argument errors, such as a bad
 * name, a daysAgo outside 1 to 4000 or over 100 names, arrive as the callback's error.
 */
public interface MojangAPI {

	/**
	 * Get user's history. <b>The request is asynchronous.</b>
	 */
	public void getHistory(String uuid, Callback<History> callback);

	/**
	 * Get user profile. <b>The request is asynchronous.</b>
	 */
	public void getProfile(String name, Callback<Profile> callback);

	/**
	 * Get user profile at defined time. <b>The request is asynchronous.</b>
	 * 
	 * @param name
	 *            - NAME of the required user.
	 * @param daysAgo
	 *            - DAYS ago, when user owned his current account. Pass values
	 *            greater than 0, but less than 4000(around 11 years).
	 */
	public void getProfileAtTime(String name, int daysAgo, Callback<ProfileAtTime> callback);

	/**
	 * Get user profiles. <b>The request is asynchronous.</b> This request can
	 * only return not more than 100 profiles, trying to get more profiles,
	 * you'll get an <code>IllegalArgumentException</code>.
	 */
	public void getProfiles(ArrayList<String> names, Callback<ArrayList<Profile>> callback);

}
