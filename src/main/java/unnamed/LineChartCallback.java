/*
 * Forwards a line chart index selection as message 1221 carrying the index, the code
 * GridItemClickListener also sends for grid taps.
 */
package unnamed;

import com.zenmevel.app.XApp;
import com.zenmevel.app.component.LineChart;
import com.zenmevel.app.fragment.TransactionManageFragment;

public class LineChartCallback implements LineChart.OnIndexSelectedListener {
   final TransactionManageFragment fragment;

   public LineChartCallback(TransactionManageFragment fragment) {
      this.fragment = fragment;
   }

   public void onIndexSelected(int index) {
      XApp.sendMessage(1221, Integer.valueOf(index));
   }
}
