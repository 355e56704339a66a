/*
 * On a grid tap, sends message 1221 with the tapped position and moves the fragment's line chart
 * selection to the same index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zenmevel.app.XApp;
import com.zenmevel.app.fragment.TransactionManageFragment;

public class GridItemClickListener implements AdapterView.OnItemClickListener {
   final TransactionManageFragment fragment;

   public GridItemClickListener(TransactionManageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int pos, long id) {
      // Same code 1221 that LineChartCallback sends for chart selections.
      XApp.sendMessage(1221, Integer.valueOf(pos));
      TransactionManageFragment.getLineChart(this.fragment).selectIndex(pos);
   }
}
