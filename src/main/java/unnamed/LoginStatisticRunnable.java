/*
 * When run, packs the login result code, error code, user name and user type into a
 * LoginStatisticItem and submits it to the STUploader singleton on whichever thread runs it.
 */
package unnamed;

import com.zenmevel.app.st.LoginStatisticItem;
import com.zenmevel.app.st.STUploader;

public final class LoginStatisticRunnable implements Runnable {
   final int resultCode;
   final int errorCode;
   final String userName;
   final String userType;

   public LoginStatisticRunnable(int resultCode, int errorCode, String userName, String userType) {
      this.resultCode = resultCode;
      this.errorCode = errorCode;
      this.userName = userName;
      this.userType = userType;
   }

   public void run() {
      LoginStatisticItem item = new LoginStatisticItem(this.resultCode, this.errorCode, this.userName, this.userType);
      STUploader.getInstance().submitLogin(item);
   }
}
