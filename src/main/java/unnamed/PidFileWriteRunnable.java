/*
 * Stores Global's phone GUID as the text of the .pid file under XApp's files directory.
 */
package unnamed;

import com.zenmevel.app.Global;
import com.zenmevel.app.XApp;
import com.zenmevel.app.utils.FileUtil;

public final class PidFileWriteRunnable implements Runnable {
   public void run() {
      FileUtil.writeText(XApp.getInstance().getFilesDir().getAbsolutePath() + "/.pid", Global.getPhoneGuid());
   }
}
