/*
 * On click, starts CustomListActivity with no extras, using the fragment's context for the Intent
 * and the fragment's startActivity to launch it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.zenmevel.app.activity.CustomListActivity;
import com.zenmevel.app.fragment.GoodInfoFragment;

public class CustomerViewClickListener implements View.OnClickListener {
   final GoodInfoFragment fragment;

   public CustomerViewClickListener(GoodInfoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      Intent intent = new Intent(this.fragment.getContext(), CustomListActivity.class);
      this.fragment.startActivity(intent);
   }
}
