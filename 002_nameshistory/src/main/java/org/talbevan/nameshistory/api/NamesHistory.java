/*
 * Builds a name history from a JSON array, keeping array order and skipping non-object elements
 * and objects without a name. The current-name and initial-name lookups either trust list order
 * (in guess mode the last entry is current and the first is initial) or scan the timestamps.
 */
package org.talbevan.nameshistory.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class NamesHistory {
    private List<HistoryRecord> history = new ArrayList<>();

    public NamesHistory(JsonArray jsonArray) {
        for (JsonElement jsonElement : jsonArray) {
            if (jsonElement.isJsonObject()) {
                HistoryRecord historyRecord;
                // A record whose constructor throws is dropped instead of failing the whole
                // history.
                try {
                    historyRecord = new HistoryRecord(jsonElement.getAsJsonObject());
                } catch (Exception e) {
                    historyRecord = null;
                }

                if (historyRecord != null) {
                    history.add(historyRecord);
                }
            }
        }
    }

    public List<HistoryRecord> getHistory() {
        return history;
    }

    public HistoryRecord getCurrentName(boolean guess) {
        if (history.isEmpty()) {
            return null;
        }

        if (history.size() == 1) {
            return history.get(0);
        }

        if (guess) {
            return history.get(history.size() - 1);
        }

        // Picks the record with the largest timestamp, and any timestamped record replaces an
        // untimestamped one. Example: [A(none), B(100), C(50)] gives A, then B, and B stays
        // because 50 < 100. If no record is timestamped, the first one is kept.
        HistoryRecord mostRecentRecord = null;

        for (HistoryRecord historyRecord : history) {
            if (mostRecentRecord == null) {
                mostRecentRecord = historyRecord;
            } else if (historyRecord.hasTimeStamp() && !mostRecentRecord.hasTimeStamp()) {
                mostRecentRecord = historyRecord;
            } else if (historyRecord.hasTimeStamp() && mostRecentRecord.hasTimeStamp()) {
                if (historyRecord.getTimeStamp() > mostRecentRecord.getTimeStamp()) {
                    mostRecentRecord = historyRecord;
                }
            }
        }

        return mostRecentRecord;
    }

    public HistoryRecord getInitialName(boolean guess) {
        if (history.isEmpty()) {
            return null;
        }

        if (history.size() == 1) {
            return history.get(0);
        }

        if (guess) {
            return history.get(0);
        }

        // Starts from the first record and stops at the first later record that lacks a timestamp.
        // If every later record has one, the first record is kept. Example: [A(10), B(none)] gives
        // B.
        HistoryRecord initialRecord = null;

        for (HistoryRecord historyRecord : history) {
            if (initialRecord == null) {
                initialRecord = historyRecord;
            } else if (!historyRecord.hasTimeStamp()) {
                initialRecord = historyRecord;
                break;
            }
        }

        return initialRecord;
    }
}
