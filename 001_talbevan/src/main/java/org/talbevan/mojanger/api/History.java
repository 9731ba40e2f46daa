package org.talbevan.mojanger.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Name history parsed from a JSON array. Entries keep the array order, and the list can be empty.
 */
public class History {

	private List<Record> history = new ArrayList<Record>();

	/**
	 * Elements that are not objects, or that fail to parse as a Record (for example, no "name"),
	 * are skipped without error. The list can therefore be shorter than the array.
	 */
	public History(JsonArray array) {
		Iterator<JsonElement> iterator = array.iterator();
		while (iterator.hasNext()) {
			JsonElement element = iterator.next();
			if (!element.isJsonObject())
				continue;
			Record nameHistory = null;
			try {
				nameHistory = new Record(element.getAsJsonObject());
			} catch (Exception e) {
				nameHistory = null;
			}
			if (nameHistory != null)
				history.add(nameHistory);
		}
	}

	/**
	 * Gets user's name history.
	 */
	public List<Record> getHistory() {
		// Returns the internal list, not a copy. Changes made by callers also affect
		// getCurrentName and getInitialName.
		return history;
	}

	/**
	 * Get user's current name.
	 *
	 * @param fastMode
	 *            Get's name by obvious way. If false, by algorithm to get the
	 *            most relevant name.
	 */
	public Record getCurrentName(boolean fastMode) {
		if (history.isEmpty())
			return null;
		if (history.size() == 1)
			return history.get(0);
		// Fast mode trusts array order and takes the last element as current.
		if (fastMode)
			return history.get(history.size() - 1);
		Record latestName = null;
		Iterator<Record> iterator = history.iterator();
		while (iterator.hasNext()) {
			Record name = iterator.next();
			if (latestName == null) {
				latestName = name;
				continue;
			}
			// An entry with a timestamp always beats one without. Among timestamped entries the
			// largest wins, and a tie keeps the earlier one.
			if (name.hasTimeStamp() && !latestName.hasTimeStamp()) {
				latestName = name;
				continue;
			}
			if (name.hasTimeStamp() && latestName.hasTimeStamp()) {
				if (name.getTimeStamp() > latestName.getTimeStamp())
					latestName = name;
			}
		}
		return latestName;
	}

	/**
	 * Get user's first name
	 *
	 * @param fastMode
	 *            Get's name by obvious way. If false, by algorithm to get the
	 *            most relevant name.
	 */
	public Record getInitialName(boolean fastMode) {
		if (history.isEmpty())
			return null;
		if (history.size() == 1)
			return history.get(0);
		if (fastMode)
			return history.get(0);
		Record firstName = null;
		Iterator<Record> iterator = history.iterator();
		while (iterator.hasNext()) {
			Record name = iterator.next();
			if (firstName == null) {
				firstName = name;
				continue;
			}
			if (!name.hasTimeStamp()) {
				firstName = name;
				break;
			}
		}
		return firstName;
	}

	/**
	 * This is one element of user's name. Means that on date when user changed
	 * name, he had this name.
	 */
	public class Record {

		private String name;
		/**
		 * -1 marks a missing "changedToAt", and hasTimeStamp relies on this value.
		 */
		private long changedToAt = -1;

		public Record(JsonObject object) throws Exception {
			if (!object.has("name"))
				throw new Exception("Invalid json!");
			name = object.get("name").getAsString();
			if (object.has("changedToAt"))
				changedToAt = object.get("changedToAt").getAsLong();
		}

		public String getName() {
			return name;
		}

		public Date getDate() {
			// Without a timestamp this is Date(-1), so check hasTimeStamp first.
			return new Date(changedToAt);
		}

		public long getTimeStamp() {
			return changedToAt;
		}

		public boolean hasTimeStamp() {
			return changedToAt != -1;
		}

	}

}
