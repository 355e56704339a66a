/*
 * On a grant, sets the merchant fragment's camera URI to output_image.jpg in the external pictures
 * directory, then starts a capture to that URI with request code 100.
 */
package unnamed;

import android.net.Uri;

import com.zenmevel.app.fragment.MerchantManageFragment;
import com.zenmevel.app.utils.FileUtil;
import com.zenmevel.app.utils.PhoneUtil;

import java.io.File;

public class AvatarCameraCallback implements PhoneUtil.Callback {
   final MerchantManageFragment fragment;

   public AvatarCameraCallback(MerchantManageFragment fragment) {
      this.fragment = fragment;
   }

   public void onGranted() {
      File picDir = FileUtil.getExternalPicturesDir();
      File outputImage = new File(picDir, "output_image.jpg");
      MerchantManageFragment.setCameraUri(this.fragment, Uri.fromFile(outputImage));
      // Reading the URI back from the fragment makes the capture target equal the stored value.
      PhoneUtil.takePhotoForObject(this.fragment, MerchantManageFragment.getCameraUri(this.fragment), 100);
   }
}
