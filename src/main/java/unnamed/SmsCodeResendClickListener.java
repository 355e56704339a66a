/*
 * Resend button handler that requests a code for SmsCodeVerifyDialog directly, skipping the
 * countdown check that SmsCodeResendCallback handles.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.component.dialog.SmsCodeVerifyDialog;

public class SmsCodeResendClickListener implements View.OnClickListener {
   final SmsCodeVerifyDialog dialog;

   public SmsCodeResendClickListener(SmsCodeVerifyDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      SmsCodeVerifyDialog.requestCodeFor(this.dialog, false);
   }
}
