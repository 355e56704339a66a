/*
 * Runs StatisticManager.flushStatistics, the same as StatisticFlushRunnable.
 */
package unnamed;

import com.zenmevel.app.st.StatisticManager;

public final class StatisticReportRunnable implements Runnable {
   public void run() {
      StatisticManager.flushStatistics();
   }
}
