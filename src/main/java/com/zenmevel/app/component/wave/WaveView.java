/*
 * Builds a vertical layout with a Wave above a Solid, both using the same two paints. A progress
 * value of up to 100 sets how far down the wave sits. Styled attributes supply the colours, the
 * starting progress and the wave's width, amplitude and speed levels. setProgress and gaining
 * window focus recompute the wave's top margin, and progress is kept across recreation through
 * SavedState.
 */
package com.zenmevel.app.component.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import online.zenmevel.merchant.R;
import unnamed.SavedStateAccessTag;
import unnamed.WaveSavedStateCreator;

/**
 * 水波球
 */
public class WaveView extends LinearLayout {
    private Wave wave;
    private int progress;

    public WaveView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setOrientation(LinearLayout.VERTICAL);
        // The indices below are positions in attrSet11: colours at 0 and 1, progress at 2, width
        // level at 3, amplitude level at 4 and speed level at 5.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.attrSet11, R.attr.waveViewStyle, 0);
        int primaryColor = typedArray.getColor(0, Color.WHITE);
        int secondaryColor = typedArray.getColor(1, Color.WHITE);
        progress = typedArray.getInt(2, 0);
        int amplitudeLevel = typedArray.getInt(4, 2);
        int widthLevel = typedArray.getInt(3, 1);
        int speedLevel = typedArray.getInt(5, 2);
        typedArray.recycle();

        // setup the paints
        wave = new Wave(context, null);
        // configure also gives the wave full-width layout params twice the amplitude tall, and
        // updateWaveMargin later edits their top margin.
        wave.configure(widthLevel, amplitudeLevel, speedLevel);
        wave.setPrimaryColor(primaryColor);
        wave.setSecondaryColor(secondaryColor);
        // Must follow both colour setters, because updatePaints copies the stored colours into the
        // paints.
        wave.updatePaints();
        Solid solid = new Solid(context, null);
        // Solid gets the same Paint objects, so any later change to them shows in both views.
        solid.setPrimaryPaint(wave.getPrimaryPaint());
        solid.setSecondaryPaint(wave.getSecondaryPaint());
        // add the views to the layout
        this.addView(wave);
        this.addView(solid);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        // Only values above 100 are clamped; lower values, negative ones included, are kept as
        // given.
        this.progress = progress > 100 ? 100 : progress;
        updateWaveMargin();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateWaveMargin();
        }
    }

    private void updateWaveMargin() {
        // update the margin
        int height = this.getHeight();
        // Example: a height of 300 and progress 40 give 300 × 0.6 = 180 pixels of top margin.
        // Before layout the height is 0, so the margin is 0 until onWindowFocusChanged recomputes
        // it.
        int marginTop = (int) ((height) * (1.0f - (this.progress / 100.0f)));

        ViewGroup.LayoutParams params = wave.getLayoutParams();
        if (params != null) {
            ((LinearLayout.LayoutParams) params).topMargin = marginTop;
        }
        // Setting the params again requests a new layout, which applies the edited margin.
        wave.setLayoutParams(params);
    }

    //save instance state
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.progress = this.progress;
        return savedState;
    }

    //restore instance state
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable fails this
        // cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.setProgress(savedState.progress);
    }

    public static class SavedState extends View.BaseSavedState {

        int progress;

        /**
         * Public route to the private Parcel constructor; the tag argument is not used.
         */
        public SavedState(Parcel in, SavedStateAccessTag tag) {
            this(in);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the superclass data, in the same order the Parcel constructor reads it
            // back.
            out.writeInt(this.progress);
        }

        public static final Parcelable.Creator CREATOR = new WaveSavedStateCreator();
    }
}
