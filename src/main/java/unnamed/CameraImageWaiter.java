/*
 * Blocks the thread that runs it until a camera image file at the given path becomes non-empty,
 * shrinks large ones, and reports through XApp.sendMessage: 1356 with the path on success, 1357
 * with the path after timeout.
 */
package unnamed;

import android.graphics.Bitmap;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.utils.ImageUtils;

import java.io.File;

public final class CameraImageWaiter implements Runnable {
   final String path;

   public CameraImageWaiter(String path) {
      this.path = path;
   }

   // Polls once a second, up to 30 times, until the camera has written the image;
   // images over 64 KB are recompressed before the result is posted.
   public void run() {
      File sCameraImage = new File(this.path);
      int count = 0;
      boolean exist = false;

      while(!exist && count < 30) {
         long length = sCameraImage.length();
         XLog.log(this.path + "----------sCameraImage.length()" + length);
         // A zero length counts as not yet written, and File.length also gives 0 for a missing
         // file, so a missing file keeps the loop polling.
         exist = length > 0L;
         count++;
         if(exist) {
            break;
         }

         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      // Reached after 30 empty checks, each followed by a one-second sleep, so about 30 seconds.
      if(!exist && count >= 30) {
         XApp.sendMessage(1357, this.path);
      }

      if(exist) {
         if(sCameraImage.length() > 65536L) {
            Bitmap bitmap = ImageUtils.decodeBitmap(this.path, -1, -1);
            if(bitmap != null) {
               // The original is deleted only after decoding succeeds; saveJpeg then rewrites the
               // same path at quality 80.
               sCameraImage.delete();
               ImageUtils.saveJpeg(bitmap, this.path, 80);
               bitmap.recycle();
            }
         }

         XApp.sendMessage(1356, this.path);
      }

   }
}
