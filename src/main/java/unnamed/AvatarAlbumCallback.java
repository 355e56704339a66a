/*
 * Once PhoneUtil reports a grant, asks it to take a photo for the merchant fragment under request
 * code 103.
 */
package unnamed;

import com.zenmevel.app.fragment.MerchantManageFragment;
import com.zenmevel.app.utils.PhoneUtil;

public class AvatarAlbumCallback implements PhoneUtil.Callback {
   final MerchantManageFragment fragment;

   public AvatarAlbumCallback(MerchantManageFragment fragment) {
      this.fragment = fragment;
   }

   public void onGranted() {
      PhoneUtil.takePhoto(this.fragment, 103);
   }
}
