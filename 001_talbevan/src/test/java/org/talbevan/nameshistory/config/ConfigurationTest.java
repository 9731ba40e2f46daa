/*
 * Tests Configuration on a fresh folder per test: writing defaults, reading and rewriting a
 * hand-edited configuration.txt, and the checks that set makes. values returns the three settings,
 * found after the first seven lines of the file.
 */
package org.talbevan.nameshistory.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> values() throws Exception {
        return Files.readAllLines(new File(folder.getRoot(), "configuration.txt").toPath()).subList(7, 10);
    }

    private void write(String text) throws Exception {
        Files.write(new File(folder.getRoot(), "configuration.txt").toPath(), text.getBytes());
    }

    @Test
    public void defaultsAreWritten() throws Exception {
        assertEquals("yyyy-MM-dd HH:mm z", new Configuration(folder.getRoot()).getDateFormat());
        assertEquals(Arrays.asList("enable_seconds=false", "enable_timezone=true", "date_format=1"), values());
    }

    @Test
    public void fileIsReadAndUpdated() throws Exception {
        // The comment line and the unknown key change nothing, TRUE counts as true and "no" as
        // false, and the unreadable date_format leaves format 1; the file is then rewritten with
        // these values.
        write("# comment=1\nenable_seconds=TRUE\nenable_timezone=no\ndate_format=x\nother=1\n");
        Configuration config = new Configuration(folder.getRoot());
        // Seconds on and timezone off turn the default pattern into yyyy-MM-dd HH:mm:ss.
        assertEquals("yyyy-MM-dd HH:mm:ss", config.getDateFormat());
        assertEquals(Arrays.asList("enable_seconds=true", "enable_timezone=false", "date_format=1"), values());
        // A key left out keeps its value; a number out of range is kept and prints as format 1.
        write("date_format=3\n");
        config.update();
        assertEquals("d MMMMM yyyy HH:mm:ss", config.getDateFormat());
        write("date_format=7\n");
        config.update();
        assertEquals("yyyy-MM-dd HH:mm:ss", config.getDateFormat());
        assertEquals("date_format=7", values().get(2));
    }

    @Test
    public void setChecksRangeAndType() throws Exception {
        Configuration config = new Configuration(folder.getRoot());
        for (int format : new int[] { 0, 4 })
            assertEquals("Available formats: 1-3!", assertThrows(IllegalArgumentException.class, () -> config.set(Option.DATE_FORMAT, format)).getMessage());
        // String values are not applied, so the pattern stays the default until typed values are
        // set.
        config.set(Option.DATE_FORMAT, "2");
        config.set(Option.SECONDS, "true");
        assertEquals("yyyy-MM-dd HH:mm z", config.getDateFormat());
        config.set(Option.DATE_FORMAT, 2);
        config.set(Option.SECONDS, true);
        config.set(Option.TIMEZONE, false);
        // A new Configuration reads the file, showing that set wrote the typed values to it.
        assertEquals("dd.MM.yyyy HH:mm:ss", new Configuration(folder.getRoot()).getDateFormat());
    }

}
