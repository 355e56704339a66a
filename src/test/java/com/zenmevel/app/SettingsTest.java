/*
 * Checks that Settings writes each value through to the SettingTable database, so a later put on
 * the same key replaces the stored row. A Settings object built from scratch then reads string and
 * grouped boolean values back, and falls back to the default for keys never set.
 */
package com.zenmevel.app;

import static org.junit.Assert.assertEquals;

import com.zenmevel.app.db.table.SettingTable;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  @Test
  public void valuesOutliveTheInMemoryCacheAndUpdatesReplaceThem() throws Exception {
    Settings.getInstance().putValue("settings_test", "first");
    Settings.getInstance().putValue("settings_test", "second");
    Settings.getInstance().putValue("group", "settings_test", false);

    Map<String, String> rows = new HashMap<>();
    // loadAll fills the map with every stored row; the assertion expects the ungrouped key
    // "settings_test" under the row key "_settings_test", holding only the second of the two puts.
    new SettingTable().loadAll(rows);
    assertEquals("second", rows.get("_settings_test"));

    // A new Settings, as after a restart of the app, reads them back from the database.
    Constructor<Settings> restart = Settings.class.getDeclaredConstructor();
    // setAccessible lets the test call the no-argument constructor directly, so the new object has
    // an empty cache instead of sharing the one behind getInstance.
    restart.setAccessible(true);
    Settings reloaded = restart.newInstance();
    assertEquals("second", reloaded.getString("settings_test", null));
    assertEquals(false, reloaded.getBoolean("group", "settings_test", true));
    // A key that was never put returns the caller's default, true here.
    assertEquals(true, reloaded.getBoolean("settings_test_unset", true));
  }
}
