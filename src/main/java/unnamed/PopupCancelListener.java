/*
 * Cancel button for the photo popup: a click only dismisses the PopupWindow passed in and starts
 * no request.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.zenmevel.app.fragment.GoodPhotoFragment;

public class PopupCancelListener implements View.OnClickListener {
   final GoodPhotoFragment fragment;
   final PopupWindow window;

   public PopupCancelListener(GoodPhotoFragment fragment, PopupWindow window) {
      this.fragment = fragment;
      this.window = window;
   }

   public void onClick(View view) {
      this.window.dismiss();
   }
}
