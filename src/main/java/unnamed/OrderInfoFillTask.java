package unnamed;

import com.zenmevel.app.fragment.GoodInfoFragment;
import com.zenmevel.data.entity.OrderCreateInfo;

public class OrderInfoFillTask implements Runnable {
   final GoodInfoFragment fragment;
   final OrderCreateInfo info;

   public OrderInfoFillTask(GoodInfoFragment fragment, OrderCreateInfo info) {
      this.fragment = fragment;
      this.info = info;
   }

   /**
    * Touches views, so it has to run on the UI thread. It copies the model and period text from
    * the info.
    */
   public void run() {
      GoodInfoFragment.getTypeSpinner(this.fragment).setText(this.info.model);
      GoodInfoFragment.getPeriodSpinner(this.fragment).setText(this.info.periodText);
   }
}
