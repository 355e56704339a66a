/*
 * Sets the global user, channel and session on STGlobal, runs the three statistics runnables
 * directly on the test thread, and reads the rows back from StatisticTable. Rows are picked by
 * position after the count taken beforehand, so the insert order must follow the run order.
 */
package com.zenmevel.app.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmevel.app.db.table.StatisticTable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BusinessStatisticRunnable;
import unnamed.LoginStatisticRunnable;
import unnamed.StartupStatisticRunnable;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

  @Test
  public void reportTasksRecordTypedRowsWithTheLinkContextInTheStatisticsDatabase() {
    // What a zenmevel:// link with statistics parameters sets (BaseIntentUtils.recordStatParams).
    STGlobal.setUserId("u7");
    STGlobal.setChannel("ch9");
    STGlobal.setSessionId("s3");
    // The count is taken first so rows left by earlier work do not shift the positions checked
    // below.
    int before = StatisticTable.getInstance().queryItems(0).size();

    // The tasks StatisticManager.reportPageView / reportSession / reportEvent schedule.
    new StartupStatisticRunnable("2").run();
    new LoginStatisticRunnable(1, 1, "default", null).run();
    new BusinessStatisticRunnable("42", "home", "tab").run();

    List<STItem> rows = StatisticTable.getInstance().queryItems(0);
    assertEquals(before + 3, rows.size());
    STItem page = rows.get(before);
    STItem session = rows.get(before + 1);
    STItem event = rows.get(before + 2);
    assertEquals(2, page.type);
    assertEquals(3, session.type);
    assertEquals(1, event.type);
    // Each assert passes the content as its message, so a failure prints the stored row.
    assertTrue(page.content, page.content.contains("|u7|ch9|s3|2"));
    assertTrue(session.content, session.content.endsWith("|1|1|default|null"));
    assertTrue(event.content, event.content.endsWith("|42|home|tab"));
  }
}
