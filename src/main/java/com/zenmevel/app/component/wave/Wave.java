/*
 * Draws two filled sine waves with the same amplitude and frequency but different phases.
 * configure sets the width factor, amplitude, speed and a view height of twice the amplitude.
 * measure runs once the width is known and derives the frequency and edges. Each tick advances
 * both phases and rebuilds the paths, which onDraw paints.
 */
package com.zenmevel.app.component.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenmevel.app.R;

import unnamed.WaveFrameRunnable;

public class Wave extends View {

    /**
     * Amplitude in pixels for levels 1 to 3, set in the constructor to 16, 8 and 5.
     */
    private final int amplitudeLevel1;
    private final int amplitudeLevel2;
    private final int amplitudeLevel3;
    private int amplitude;
    /**
     * Width multiplier for each level; one wave period spans the view width times the chosen
     * factor.
     */
    private final float widthLevel1 = 1.5f;
    private final float widthLevel2 = 1.0f;
    private final float widthLevel3 = 0.5f;
    private float widthFactor;
    private final float speedLevel1 = 0.13f;
    private final float speedLevel2 = 0.09f;
    private final float speedLevel3 = 0.05f;
    private float speed;
    /**
     * Applied after the colours, so the primary wave is far more transparent than the secondary
     * one it is drawn over.
     */
    public final int primaryAlpha = 50;
    public final int secondaryAlpha = 200;
    private float primaryPhase;
    private float secondaryPhase;
    private int primaryColor;
    private int secondaryColor;
    private final float stepSize = 1f;
    private float maxX;
    private double frequency;
    private int left;
    private int right;
    private int bottom;
    private float waveWidth;
    private final double twoPi = Math.PI * 2;

    private Path primaryPath = new Path();
    private Path secondaryPath = new Path();
    private Paint primaryPaint = new Paint();
    private Paint secondaryPaint = new Paint();
    /**
     * A new one is posted each time the window visibility becomes anything other than GONE, and it
     * is removed on GONE.
     */
    private WaveFrameRunnable ticker;

    public Wave(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public Wave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        amplitudeLevel1 = 16;
        amplitudeLevel2 = 8;
        amplitudeLevel3 = 5;
    }

    /**
     * The secondary path is painted first, so the translucent primary path lies on top of it.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(secondaryPath, secondaryPaint);
        canvas.drawPath(primaryPath, primaryPaint);
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public Paint getPrimaryPaint() {
        return primaryPaint;
    }

    public Paint getSecondaryPaint() {
        return secondaryPaint;
    }

    /**
     * Rebuilds both paths without calling invalidate, so they appear on the next redraw.
     */
    public static void tick(Wave wave) {
        wave.buildPaths();
    }

    /**
     * 初始化控件尺寸和动画频率
     */
    public void configure(int widthLevel, int amplitudeLevel, int speedLevel) {
        // Levels outside 1 to 3 give 0 for width, amplitude and speed. The second wave starts 0.4
        // × amplitude radians ahead, for example 3.2 at level 2.
        widthFactor = widthFactorOf(widthLevel);
        amplitude = amplitudeOf(amplitudeLevel);
        speed = speedOf(speedLevel);
        secondaryPhase = amplitude * 0.4f;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, amplitude * 2);
        setLayoutParams(params);
    }

    /**
     * 更新画笔颜色
     */
    public void updatePaints() {
        // Alpha is set after the colour because setColor replaces the paint's alpha with the
        // colour's own.
        primaryPaint.setColor(primaryColor);
        primaryPaint.setAlpha(primaryAlpha);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setAntiAlias(true);
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setAlpha(secondaryAlpha);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setAntiAlias(true);
    }

    private float widthFactorOf(int level) {
        switch (level) {
            case 1:
                return widthLevel1;
            case 2:
                return widthLevel2;
            case 3:
                return widthLevel3;
        }
        return 0f;
    }

    private int amplitudeOf(int level) {
        switch (level) {
            case 1:
                return amplitudeLevel1;
            case 2:
                return amplitudeLevel2;
            case 3:
                return amplitudeLevel3;
        }
        return 0;
    }

    private float speedOf(int level) {
        switch (level) {
            case 1:
                return speedLevel1;
            case 2:
                return speedLevel2;
            case 3:
                return speedLevel3;
        }
        return 0;
    }

    /**
     * 生成波形图
     */
    private void buildPaths() {
        // reset the paths
        primaryPath.reset();
        // Both paths are cleared first; otherwise each tick would append segments to the previous
        // shape.
        secondaryPath.reset();

        // calculate the offsets
        this.advancePhase();

        // two waves
        primaryPath.moveTo(left, bottom);
        for (float primaryX = 0f; primaryX <= maxX; primaryX += stepSize) {
            // y runs from 0 to 2 × amplitude, for example 0 to 16 for amplitude 8, which matches
            // the view height set in configure.
            float primaryY = (float) (amplitude * Math.sin((frequency * primaryX) + primaryPhase) + amplitude);
            primaryPath.lineTo(primaryX, primaryY);
        }
        // Closing the path down to the bottom edge turns the curve into a shape that the FILL
        // style fills below the wave.
        primaryPath.lineTo(right, bottom);

        secondaryPath.moveTo(left, bottom);
        for (float secondaryX = 0f; secondaryX <= maxX; secondaryX += stepSize) {
            float secondaryY = (float) (amplitude * Math.sin((frequency * secondaryX) + secondaryPhase) + amplitude);
            secondaryPath.lineTo(secondaryX, secondaryY);
        }
        secondaryPath.lineTo(right, bottom);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE also restarts the ticker. The old ticker is removed first so that repeated
        // calls do not stack up tickers.
        if (View.GONE == visibility) {
            this.removeCallbacks(ticker);
        } else {
            this.removeCallbacks(ticker);
            ticker = new WaveFrameRunnable(this);
            post(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // waveWidth stays 0 until measure sees a non-zero width, so this retries on focus if
            // layout ran too early.
            if (waveWidth == 0) {
                measure();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (waveWidth == 0) {
            this.measure();
        }
    }

    //初始化尺寸
    private void measure() {
        // Example: width 400 with widthFactor 1.5 gives a waveWidth of 600 and a frequency of
        // 2π/600, so the view shows two thirds of one period.
        if (getWidth() != 0) {
            waveWidth = getWidth() * widthFactor;
            left = getLeft();
            right = getRight();
            // bottom is set 2 pixels below the view's bottom edge, and maxX one pixel past its
            // right edge.
            bottom = getBottom() + 2;
            maxX = right + 1;
            frequency = twoPi / waveWidth;
        }
    }

    //update the offsets
    private void advancePhase() {
        // Both phases grow by speed on each tick, for example 0.09 radians at level 2. The reset
        // to 0 applies only once a phase exceeds Float.MAX_VALUE.
        if (secondaryPhase > Float.MAX_VALUE) {
            secondaryPhase = 0;
        } else {
            secondaryPhase += speed;
        }
        if (primaryPhase > Float.MAX_VALUE) {
            primaryPhase = 0;
        } else {
            primaryPhase += speed;
        }
    }
}
