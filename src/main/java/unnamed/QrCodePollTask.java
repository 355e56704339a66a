/*
 * Each run either asks OrderEngine whether the QR code's text has been scanned, or, once 30
 * seconds have passed since startTime, shuts down the fragment's poll executor, clears it, and
 * posts QrCodeHideRunnable to the UI thread.
 */
package unnamed;

import com.zenmevel.app.engine.OrderEngine;
import com.zenmevel.app.fragment.GatheringFragment;
import com.zenmevel.data.entity.QrCode;

public class QrCodePollTask implements Runnable {
   final GatheringFragment fragment;
   final long startTime;
   final QrCode code;

   public QrCodePollTask(GatheringFragment fragment, long startTime, QrCode code) {
      this.fragment = fragment;
      this.startTime = startTime;
      this.code = code;
   }

   public void run() {
      // Example: with startTime 1000 ms and now 31000 ms the difference is 30000, so this run ends
      // polling.
      if(System.currentTimeMillis() - this.startTime >= 30000L) {
         GatheringFragment.getPollExecutor(this.fragment).shutdown();
         GatheringFragment.setPollExecutor(this.fragment, null);
         this.fragment.getActivity().runOnUiThread(new QrCodeHideRunnable(this));
      } else {
         OrderEngine.getInstance().checkQrcodeScaned(this.code.text);
      }

   }
}
