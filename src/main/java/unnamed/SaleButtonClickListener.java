/*
 * Click handler that opens TransactionHistoryActivity from TransactionManageFragment, building the
 * Intent from the fragment's context and passing no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zenmevel.app.activity.TransactionHistoryActivity;
import com.zenmevel.app.fragment.TransactionManageFragment;

public class SaleButtonClickListener implements View.OnClickListener {
   final TransactionManageFragment fragment;

   public SaleButtonClickListener(TransactionManageFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      Intent intent = new Intent(this.fragment.getContext(), TransactionHistoryActivity.class);
      this.fragment.startActivity(intent);
   }
}
