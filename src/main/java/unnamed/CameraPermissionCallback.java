/*
 * When PhoneUtil reports a grant, opens the photo popup on the GoodPhotoFragment passed in.
 */
package unnamed;

import com.zenmevel.app.fragment.GoodPhotoFragment;
import com.zenmevel.app.utils.PhoneUtil;

public class CameraPermissionCallback implements PhoneUtil.Callback {
   final GoodPhotoFragment fragment;

   public CameraPermissionCallback(GoodPhotoFragment fragment) {
      this.fragment = fragment;
   }

   public void onGranted() {
      GoodPhotoFragment.showPhotoPopup(this.fragment);
   }
}
