package com.zenmevel.app.component.wave;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.SavedStateAccessTag;
import unnamed.WaveSavedStateCreator;

/**
 * Carries progress through view state save and restore, alongside the superclass state.
 */
public class WaveView$SavedState extends View.BaseSavedState {

    int progress;

    public WaveView$SavedState(Parcel in, SavedStateAccessTag tag) {
        this(in);
    }

    WaveView$SavedState(Parcelable superState) {
        super(superState);
    }

    private WaveView$SavedState(Parcel in) {
        super(in);
        // Read order must match writeToParcel: superclass state first, then progress.
        this.progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.progress);
    }

    public static final Parcelable.Creator CREATOR = new WaveSavedStateCreator();
}
