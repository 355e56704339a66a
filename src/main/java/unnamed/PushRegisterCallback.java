/*
 * Logs the result of an XG push operation: on failure the data, error code and message, and on
 * success the data, flag and Global's device id.
 */
package unnamed;

import com.tencent.android.tpush.XGIOperateCallback;
import com.zenmevel.app.Global;
import com.zenmevel.app.XLog;
import com.zenmevel.app.engine.LoginEngine;

public class PushRegisterCallback implements XGIOperateCallback {
   final LoginEngine engine;

   public PushRegisterCallback(LoginEngine engine) {
      this.engine = engine;
   }

   public void onFail(Object data, int errCode, String msg) {
      // Neither outcome leads to any action beyond the log line.
      XLog.log("onFail " + data + ">" + errCode + ":" + msg);
   }

   public void onSuccess(Object data, int flag) {
      XLog.log("onSuccess " + data + ">" + flag + "deviceId:" + Global.getDeviceId());
   }
}
