/*
 * Handles the resend-timer result for SmsCodeVerifyDialog: a pending countdown gives a toast with
 * the seconds left, and no countdown requests a code through requestCodeFor with false.
 */
package unnamed;

import com.zenmevel.app.component.dialog.SmsCodeVerifyDialog;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.utils.business.TimerHelper;

public class SmsCodeResendCallback implements TimerHelper.OnHistoryListener {
   final SmsCodeVerifyDialog dialog;

   public SmsCodeResendCallback(SmsCodeVerifyDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onHistoryRemaining(int remaining) {
      ToastUtil.showToast("信息已经发送，" + remaining + "s后可重新发送");
   }

   @Override
   public void onNoHistory() {
      SmsCodeVerifyDialog.requestCodeFor(this.dialog, false);
   }
}
