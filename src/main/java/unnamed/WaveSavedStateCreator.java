/*
 * Parcelable creator that rebuilds WaveView.SavedState from a parcel and allocates typed arrays of
 * the requested size for newArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmevel.app.component.wave.WaveView;

public final class WaveSavedStateCreator implements Parcelable.Creator {
   public Object createFromParcel(Parcel parcel) {
      return this.createState(parcel);
   }

   public Object[] newArray(int size) {
      return this.createStateArray(size);
   }

   public WaveView.SavedState createState(Parcel parcel) {
      // Uses the two-argument constructor with null as the second argument.
      return new WaveView.SavedState(parcel, null);
   }

   public WaveView.SavedState[] createStateArray(int size) {
      return new WaveView.SavedState[size];
   }
}
