/*
 * When run, wraps the startup source string in a StartupStatisticItem and submits it to the
 * STUploader singleton.
 */
package unnamed;

import com.zenmevel.app.st.STUploader;
import com.zenmevel.app.st.StartupStatisticItem;

public final class StartupStatisticRunnable implements Runnable {
   final String source;

   public StartupStatisticRunnable(String source) {
      this.source = source;
   }

   public void run() {
      StartupStatisticItem item = new StartupStatisticItem(this.source);
      STUploader.getInstance().submitStartup(item);
   }
}
