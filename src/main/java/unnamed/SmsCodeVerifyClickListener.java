/*
 * On click, sends the login token from the dialog's check info, together with the entered code, to
 * LoginEngine.checkLogin.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.component.dialog.SmsCodeVerifyDialog;
import com.zenmevel.app.engine.LoginEngine;

public class SmsCodeVerifyClickListener implements View.OnClickListener {
   final SmsCodeVerifyDialog dialog;

   public SmsCodeVerifyClickListener(SmsCodeVerifyDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      // getCheckInfo must return non-null here, or reading loginToken throws.
      LoginEngine.getInstance().checkLogin(SmsCodeVerifyDialog.getCheckInfo(this.dialog).loginToken, SmsCodeVerifyDialog.getCode(this.dialog));
   }
}
