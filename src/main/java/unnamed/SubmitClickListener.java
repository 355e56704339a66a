/*
 * When GoodInfoFragment's input is valid, passes its order values to a GoodPhotoFragment in
 * R.id.container. The first submit creates and adds that fragment and stores it in
 * GoodInfoFragment. Later submits refresh its arguments with setOrderArgs and show it again. The
 * nine values are read fresh from GoodInfoFragment each time, in the same order for both calls.
 */
package unnamed;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenmevel.app.R;
import com.zenmevel.app.fragment.GoodInfoFragment;
import com.zenmevel.app.fragment.GoodPhotoFragment;

public class SubmitClickListener implements View.OnClickListener {
   final GoodInfoFragment fragment;

   public SubmitClickListener(GoodInfoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      // Invalid input returns without beginning a transaction.
      if(GoodInfoFragment.isValidInput(this.fragment)) {
         FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
         // Null means no photo fragment yet; reusing the stored one keeps a second copy out of the
         // container.
         if(GoodInfoFragment.getPhotoFragment(this.fragment) == null) {
            GoodInfoFragment.setPhotoFragment(this.fragment, GoodPhotoFragment.newInstance(
                  GoodInfoFragment.getPhone(this.fragment),
                  GoodInfoFragment.getBrand(this.fragment),
                  GoodInfoFragment.getType(this.fragment),
                  GoodInfoFragment.getPrice(this.fragment),
                  GoodInfoFragment.getInstallmentAmount(this.fragment),
                  GoodInfoFragment.getPlan(this.fragment),
                  GoodInfoFragment.getPeriodCount(this.fragment),
                  GoodInfoFragment.getCurrentFee(this.fragment),
                  GoodInfoFragment.getCurrentPeriod(this.fragment)));
            transaction.add(R.id.container, GoodInfoFragment.getPhotoFragment(this.fragment));
         } else {
            GoodInfoFragment.getPhotoFragment(this.fragment).setOrderArgs(
                  GoodInfoFragment.getPhone(this.fragment),
                  GoodInfoFragment.getBrand(this.fragment),
                  GoodInfoFragment.getType(this.fragment),
                  GoodInfoFragment.getPrice(this.fragment),
                  GoodInfoFragment.getInstallmentAmount(this.fragment),
                  GoodInfoFragment.getPlan(this.fragment),
                  GoodInfoFragment.getPeriodCount(this.fragment),
                  GoodInfoFragment.getCurrentFee(this.fragment),
                  GoodInfoFragment.getCurrentPeriod(this.fragment));
            // show reveals the fragment that is already present instead of adding it again.
            transaction.show(GoodInfoFragment.getPhotoFragment(this.fragment));
         }

         // commitAllowingStateLoss lets the commit go through even after the activity has saved
         // its state, though the change can be lost if that state is restored.
         transaction.commitAllowingStateLoss();
      }
   }
}
