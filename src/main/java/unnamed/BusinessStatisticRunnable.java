/*
 * When run, builds a business statistic item from the three strings given at construction and
 * submits it to the STUploader singleton.
 */
package unnamed;

import com.zenmevel.app.st.BuissnesStatisticItem;
import com.zenmevel.app.st.STUploader;

public final class BusinessStatisticRunnable implements Runnable {
   final String category;
   final String label;
   final String extra;

   public BusinessStatisticRunnable(String category, String label, String extra) {
      this.category = category;
      this.label = label;
      this.extra = extra;
   }

   public void run() {
      BuissnesStatisticItem item = new BuissnesStatisticItem();
      // The mapping is crosswise: category goes to eventId, label to eventValue, extra to
      // eventName.
      item.eventId = this.category;
      item.eventValue = this.label;
      item.eventName = this.extra;
      STUploader.getInstance().submitBusiness(item);
   }
}
