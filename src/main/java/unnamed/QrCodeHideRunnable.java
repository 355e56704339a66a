package unnamed;

import com.zenmevel.app.fragment.GatheringFragment;

class QrCodeHideRunnable implements Runnable {
   final QrCodePollTask parent;

   QrCodeHideRunnable(QrCodePollTask parent) {
      this.parent = parent;
   }

   public void run() {
      // 0 is View.VISIBLE, so the create-order text comes back.
      GatheringFragment.applyPanelVisibility(this.parent.fragment, 4, 0);
      GatheringFragment.getCreateOrderText(this.parent.fragment).setVisibility(0);
   }
}
