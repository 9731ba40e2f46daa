/*
 * Holds the plugin's date display settings in static fields and provides the name and UUID checks
 * used before the Mojang requests. loadConfig fills the fields from the plugin config,
 * updateConfig changes one setting and saves it, and getDateFormat builds a date pattern from the
 * current values.
 */
package org.talbevan.nameshistory.system;

import org.bukkit.configuration.file.FileConfiguration;
import org.talbevan.nameshistory.NamesHistoryPlugin;

public class Utils {
	
	/**
	 * These starting values are the same defaults loadConfig uses when a key is missing.
	 */
	private static boolean showSeconds = false;
	private static boolean showTimeZone = true;
	private static int dateFormat = 1;
	
	public static boolean checkUsername(String username) {
		// Removes every allowed character and checks that nothing is left. Example: "Steve_1"
		// becomes "" and passes, while "Ste-ve" leaves "-" and fails.
		return username.replaceAll("[a-zA-Z0-9_]", "").equals("");
	}
	
	public static boolean checkUniqueId(String uuid) {
		// Lowercasing first lets uppercase hex pass, but dashes remain after the replace, so they
		// fail.
		return uuid.toLowerCase().replaceAll("[a-f0-9]", "").equals("");
	}
	
	public static String getDateFormat() {

		String time = " HH:mm";
		
		if (showSeconds)
			time += ":ss";
		
		if (showTimeZone)
			time += " z";
		
		// loadConfig does no range check, so a stored value such as 7 falls through to the default
		// yyyy-MM-dd pattern.
		switch (dateFormat) {
		
		case 1: // yyyy-MM-dd
		default:
			return "yyyy-MM-dd" + time;

		case 2: // dd.MM.yyyy
			return "dd.MM.yyyy" + time;

		case 3: // d MMMMM yyyy
			return "d MMMMM yyyy" + time;
		
		}
	}
	
	/**
	 * The field codes are 1 = show_seconds, 2 = show_timezone, 3 = date_format. A value of the
	 * wrong type or an unknown code changes nothing and gives no error.
	 */
	public static void updateConfig(int field, Object value) {
		
		FileConfiguration config = NamesHistoryPlugin.getPlugin().getConfig();
		
		switch (field) {
		
		case 1: // show_seconds
			
			if (value instanceof Boolean) {
				config.set("show_seconds", value);
				NamesHistoryPlugin.getPlugin().saveConfig();
				// The cached value is set only after saveConfig returns, so if the save throws,
				// the cache keeps its old setting.
				showSeconds = (boolean) value;
			}
			
			break;
			
		case 2: // show_timezone
			
			if (value instanceof Boolean) {
				config.set("show_timezone", value);
				NamesHistoryPlugin.getPlugin().saveConfig();
				showTimeZone = (boolean) value;
			}
			
			break;
			
		case 3: // date_format
			
			if (value instanceof Integer) {
				
				// Any value outside 1 to 3 throws before the config is touched, so the stored
				// setting and the cached one stay the same.
				if ((int) value > 0 && (int) value < 4) {
					config.set("date_format", value);
					NamesHistoryPlugin.getPlugin().saveConfig();
					dateFormat = (int) value;
				} else throw new RuntimeException("Available formats: 1-3!");
				
			}
			
			break;
		
		}
	}
	
	public static void loadConfig() {
		
		FileConfiguration config = NamesHistoryPlugin.getPlugin().getConfig();
		
		if (config.contains("show_seconds"))
			showSeconds = config.getBoolean("show_seconds");
		else showSeconds = false;

		if (config.contains("show_timezone"))
			showTimeZone = config.getBoolean("show_timezone");
		else showTimeZone = true;

		if (config.contains("date_format"))
			dateFormat = config.getInt("date_format");
		else dateFormat = 1;
	}
}
