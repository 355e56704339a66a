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
    Settings.getInstance().setLoginCode("1001");
    Settings.getInstance().setLoginCode("2002");
    Settings.getInstance().putValue("shop", "is_debug", false);

    Map<String, String> rows = new HashMap<>();
    new SettingTable().loadAll(rows);
    assertEquals("2002", rows.get("_login_code"));

    Constructor<Settings> restart = Settings.class.getDeclaredConstructor();
    restart.setAccessible(true);
    Settings reloaded = restart.newInstance();
    assertEquals("2002", reloaded.getLoginCode());
    assertEquals(false, reloaded.getBoolean("shop", "is_debug", true));
    assertEquals(true, reloaded.getBoolean("is_debug_missing", true));
  }
}
