/*
 * Opens TransactionDetailActivity for a tapped row in the GatheringFragment list, passing the
 * row's order id under the extra key orderId.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenmevel.app.R;
import com.zenmevel.app.activity.TransactionDetailActivity;
import com.zenmevel.app.fragment.GatheringFragment;
import com.zenmevel.data.entity.TransactionItem;

public class GatheringItemClickListener implements AdapterView.OnItemClickListener {
   final GatheringFragment fragment;

   public GatheringItemClickListener(GatheringFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The row's tag under R.id.data must be a TransactionItem or absent; a row without one
      // opens nothing.
      TransactionItem item = (TransactionItem)view.getTag(R.id.data);
      if(item != null) {
         Intent intent = new Intent(this.fragment.getActivity(), TransactionDetailActivity.class);
         // Only the oid field goes into the intent; no other field of the item is passed.
         intent.putExtra("orderId", item.oid);
         this.fragment.startActivity(intent);
      }
   }
}
