/*
 * Posted to the UI thread by QrCodePollTask once polling times out, it resets GatheringFragment's
 * panels through applyPanelVisibility with INVISIBLE then VISIBLE.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.fragment.GatheringFragment;

class QrCodeHideRunnable implements Runnable {
   final QrCodePollTask parent;

   QrCodeHideRunnable(QrCodePollTask parent) {
      this.parent = parent;
   }

   public void run() {
      // The create-order text comes back.
      GatheringFragment.applyPanelVisibility(this.parent.fragment, View.INVISIBLE, View.VISIBLE);
      GatheringFragment.getCreateOrderText(this.parent.fragment).setVisibility(View.VISIBLE);
   }
}
