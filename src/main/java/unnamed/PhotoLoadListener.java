/*
 * Follows an image load for GoodPhotoFragment and toggles a loading view and the image's
 * clickability around each attempt. A completed load of h5Url is saved as a bitmap to nativeUrl. A
 * failed load of any other url is retried with h5Url through the fragment's loadPhotoFor.
 * Cancellation, completion and a failure with no retry left all hide the loading view and make the
 * image clickable again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmevel.app.XLog;
import com.zenmevel.app.fragment.GoodPhotoFragment;
import com.zenmevel.app.utils.ImageUtils;

public class PhotoLoadListener implements ImageLoadingListener {
   final GoodPhotoFragment fragment;
   final String h5Url;
   final String nativeUrl;
   final String url;
   final View loadingView;
   final ImageView imageView;
   final View spinnerView;

   public PhotoLoadListener(
      GoodPhotoFragment fragment,
      String h5Url,
      String nativeUrl,
      String url,
      View loadingView,
      ImageView imageView,
      View spinnerView) {
      this.fragment = fragment;
      this.h5Url = h5Url;
      this.nativeUrl = nativeUrl;
      this.url = url;
      this.loadingView = loadingView;
      this.imageView = imageView;
      this.spinnerView = spinnerView;
   }

   public void onLoadingCancelled(String url, View view) {
      XLog.log("ImageLoader onLoadingCancelled-----finalH5Url:" + this.h5Url + "   ,finalNativeUrl:" + this.nativeUrl + "   ,url" + this.url);
      // Cancel restores the views the same way as a failure that has no retry left.
      this.loadingView.setVisibility(View.INVISIBLE);
      this.imageView.setClickable(true);
   }

   public void onLoadingComplete(String url, View view, Bitmap bitmap) {
      XLog.log("ImageLoader onLoadingComplete-----finalH5Url:" + this.h5Url + "   ,finalNativeUrl:" + this.nativeUrl + "   ,url" + this.url);
      // A completed load of any url other than h5Url saves nothing.
      if(TextUtils.equals(this.h5Url, this.url)) {
         ImageUtils.saveBitmap(bitmap, this.nativeUrl);
      }

      // Every final outcome hides the loader and makes the image clickable again.
      this.loadingView.setVisibility(View.INVISIBLE);
      this.imageView.setClickable(true);
      this.spinnerView.setVisibility(View.INVISIBLE);
   }

   public void onLoadingFailed(String url, View view, FailReason reason) {
      XLog.log("ImageLoader onLoadingFailed-----finalH5Url:" + this.h5Url + "   ,finalNativeUrl:" + this.nativeUrl + "   ,url" + this.url);
      // Retries only when h5Url is non-empty and was not the url just tried, so a second failure
      // of h5Url itself takes the else branch instead of looping.
      if(!TextUtils.isEmpty(this.h5Url) && !TextUtils.equals(this.h5Url, this.url)) {
         GoodPhotoFragment.loadPhotoFor(this.fragment, this.h5Url, this.imageView);
      } else {
         // Unlike completion, this path and cancel leave spinnerView unchanged.
         this.loadingView.setVisibility(View.INVISIBLE);
         this.imageView.setClickable(true);
      }
   }

   public void onLoadingStarted(String url, View view) {
      XLog.log("ImageLoader onLoadingStarted-----finalH5Url:" + this.h5Url + "   ,finalNativeUrl:" + this.nativeUrl + "   ,url" + this.url);
      if(this.loadingView != null) {
         this.loadingView.setVisibility(View.VISIBLE);
      }

      // Clicks stay blocked until one of the final callbacks restores them.
      this.imageView.setClickable(false);
   }
}
