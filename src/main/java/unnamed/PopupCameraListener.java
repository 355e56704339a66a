/*
 * Popup button handler: starts a photo through PhoneUtil for the fragment's activity with the
 * fragment's current request code, then dismisses the popup.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.zenmevel.app.fragment.GoodPhotoFragment;
import com.zenmevel.app.utils.PhoneUtil;

public class PopupCameraListener implements View.OnClickListener {
   final GoodPhotoFragment fragment;
   final PopupWindow window;

   public PopupCameraListener(GoodPhotoFragment fragment, PopupWindow window) {
      this.fragment = fragment;
      this.window = window;
   }

   public void onClick(View view) {
      PhoneUtil.takePhoto(this.fragment.getActivity(), GoodPhotoFragment.getCurrentRequest(this.fragment));
      // Dismissal comes after the launch, so a throw in takePhoto leaves the popup open.
      this.window.dismiss();
   }
}
