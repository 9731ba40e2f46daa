/*
 * Keeps three display options (seconds, timezone, date format) in a map and persists them as
 * key=value lines in configuration.txt, keyed by each Option's toString form. Construction and
 * update() read the file and then rewrite it, so existing values survive and missing keys are
 * written back with defaults. set() validates a value and rewrites the file immediately.
 * getDateFormat combines the options into a date pattern string.
 */
package org.talbevan.nameshistory.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class Configuration {

    /**
     * Holds only values that were read or set; defaults (SECONDS false, TIMEZONE true, DATE_FORMAT
     * 1) are supplied at each getOrDefault call instead of being stored.
     */
    private HashMapWithCrutch<Option, Object> options = new HashMapWithCrutch<Option, Object>();
    private File configuration;

    public Configuration(File folder) {
	folder.mkdir();
	configuration = new File(folder.getPath() + File.separator + "configuration.txt");
	// Reading before writing keeps existing values; on first run the write then creates the file
	// filled with defaults.
	read();
	write();
    }

    /**
     * With defaults the result is "yyyy-MM-dd HH:mm z"; with SECONDS true, TIMEZONE false and
     * format 2 it is "dd.MM.yyyy HH:mm:ss".
     */
    public String getDateFormat() {
	String detailedTime = " HH:mm";
	if ((Boolean) options.getOrDefault(Option.SECONDS, false)) {
	    detailedTime += ":ss";
	}
	if ((Boolean) options.getOrDefault(Option.TIMEZONE, true)) {
	    detailedTime += " z";
	}
	// A number outside 1-3 can come from the file, since read() does not check the range, and
	// falls to the default pattern.
	switch ((Integer) options.getOrDefault(Option.DATE_FORMAT, new Integer(1))) {
	case 1:
	    return "yyyy-MM-dd" + detailedTime;
	case 2:
	    return "dd.MM.yyyy" + detailedTime;
	case 3:
	    return "d MMMMM yyyy" + detailedTime;
	default:
	    return "yyyy-MM-dd" + detailedTime;
	}
    }

    /**
     * Returns null for an option never read or set, unlike getDateFormat, which applies defaults.
     */
    public Object get(Option option) {
	return options.get(option);
    }

    /**
     * A value of the wrong type is ignored but the file is still rewritten; an out-of-range date
     * format throws before any write.
     */
    public void set(Option option, Object value) {
	switch (option) {
	case DATE_FORMAT:
	    if (value instanceof Integer) {
		if (((Integer) value).intValue() < 1 || ((Integer) value).intValue() > 3) {
		    throw new IllegalArgumentException("Available formats: 1-3!");
		}
		options.put(Option.DATE_FORMAT, value);
	    }
	    break;
	case TIMEZONE:
	    if (value instanceof Boolean) {
		options.put(Option.TIMEZONE, value);
	    }
	    break;
	case SECONDS:
	    if (value instanceof Boolean) {
		options.put(Option.SECONDS, value);
	    }
	    break;
	}
	write();
    }

    public void update() {
	read();
	write();
    }

    private void read() {
	configuration.getParentFile().mkdirs();
	// Without a file the map is left untouched.
	if (!configuration.exists()) {
	    return;
	}
	try {
	    BufferedReader reader = new BufferedReader(new FileReader(configuration));
	    String line;
	    HashMap<String, String> readed = new HashMap<String, String>();
	    while ((line = reader.readLine()) != null) {
		if (line.startsWith("#") || line.indexOf('=') == -1) {
		    continue;
		}
		// The line is split at the first '=', so "date_format=2=x" yields value "2=x". When a key
		// repeats, the last line wins.
		String key = line.substring(0, line.indexOf('=')), value = line.substring(line.indexOf('=') + 1);
		readed.put(key, value);
	    }
	    reader.close();
	    if (readed.containsKey(Option.SECONDS.toString())) {
		// Boolean.valueOf gives true only for "true" in any letter case; any other text becomes
		// false.
		options.put(Option.SECONDS, Boolean.valueOf(readed.get(Option.SECONDS.toString())));
	    }
	    if (readed.containsKey(Option.TIMEZONE.toString())) {
		options.put(Option.TIMEZONE, Boolean.valueOf(readed.get(Option.TIMEZONE.toString())));
	    }
	    if (readed.containsKey(Option.DATE_FORMAT.toString())) {
		Integer i;
		try {
		    i = Integer.valueOf(readed.get(Option.DATE_FORMAT.toString()));
		} catch (NumberFormatException e) {
		    // Non-numeric text falls back to format 1. Numbers outside the range are kept as read.
		    i = new Integer(1);
		}
		options.put(Option.DATE_FORMAT, i);
	    }
	    readed.clear();
	} catch (Exception e) {
	    // A failure part way through keeps whatever options were already put.
	    System.out.println("[NamesHistory] Exception while reading configuration!");
	}
    }

    private void write() {
	configuration.getParentFile().mkdirs();
	try {
	    // Opened without append, so the whole file is regenerated and any other lines in it are
	    // dropped.
	    BufferedWriter writer = new BufferedWriter(new FileWriter(configuration, false));
	    writer.write(
		    "# enable_seconds: [true|false] When true, seconds will be displayed (default FALSE).");
	    writer.newLine();
	    writer.write(
		    "# enable_timezone: [true|false] When true, timezone will be displayed (default TRUE).");
	    writer.newLine();
	    writer.write("# date_format: [1|2|3] Controls date format. Available formats:");
	    writer.newLine();
	    writer.write("# 1. 2015-03-32 11:25:61 UTC");
	    writer.newLine();
	    writer.write("# 2. 32.03.2015 11:25:61 UTC");
	    writer.newLine();
	    writer.write("# 3. 32 March 2015 11:25:61 UTC");
	    writer.newLine();
	    writer.newLine();
	    // Options not yet set are written with their defaults.
	    writer.write(Option.SECONDS + "=" + options.getOrDefault(Option.SECONDS, false));
	    writer.newLine();
	    writer.write(Option.TIMEZONE + "=" + options.getOrDefault(Option.TIMEZONE, true));
	    writer.newLine();
	    writer.write(Option.DATE_FORMAT + "=" + options.getOrDefault(Option.DATE_FORMAT, new Integer(1)));
	    writer.newLine();
	    writer.close();
	} catch (Exception e) {
	    System.out.println("[NamesHistory] Exception while writing configuration!");
	}
    }

    // Map whose getOrDefault also falls back when a key is mapped to null.
    private class HashMapWithCrutch<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public HashMapWithCrutch() {
	}

	@Override
	public V getOrDefault(Object key, V defaultValue) {
	    V v;
	    return (v = get(key)) == null ? defaultValue : v;
	}
    }
}
