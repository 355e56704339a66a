/*
 * Writes the string given at construction to the .pid file in XApp's files directory, the same
 * path the GUID writers use.
 */
package unnamed;

import com.zenmevel.app.XApp;
import com.zenmevel.app.utils.FileUtil;

public final class PidFileWriteTextRunnable implements Runnable {
   final String content;

   public PidFileWriteTextRunnable(String content) {
      this.content = content;
   }

   public void run() {
      FileUtil.writeText(XApp.getInstance().getFilesDir().getAbsolutePath() + "/.pid", this.content);
   }
}
