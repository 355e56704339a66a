/*
 * Circular progress view: a full ring in one colour, then a progress arc or a filled pie over it,
 * and optionally the percentage in the middle. As a Runnable it animates progress toward
 * targetProgress, pausing 15 ms times delay between steps and pushing each step through
 * setProgress, which redraws. run blocks in wait between steps, so its thread is held for the
 * whole animation. stop, or a setProgress with a new value, clears running and wakes the wait,
 * ending the loop without jumping to the target; onDetachedFromWindow calls stop.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import online.zenmevel.merchant.R;

import unnamed.RoundProgressRunnable;

public class RoundProgressBar extends View implements Runnable {

    /**
     * Cleared by stop and by any setProgress that changes the value; run checks it after every
     * pause.
     */
    private volatile boolean running = false;

    // 画笔对象
    private Paint paint = new Paint();
    // 圆环的颜色
    private int roundColor;
    // 圆环进度的颜色
    private int progressColor;
    // 中间进度百分比的字符串的颜色
    private int textColor;
    // 中间进度百分比的字符串的字体
    private float textSize;
    // 圆环的宽度
    private float strokeWidth;
    // 最大进度
    private int maxProgress;
    // 是否显示中间的进度
    private boolean showText;
    // 进度的风格，实心或者空心
    private int style;

    // 当前进度
    private volatile int progress;
    // 动画结束时的进度
    private volatile int targetProgress;
    // 动画执行时间
    private int delay = 1;
    // 起始角度
    private int startAngle;

    private TextView textView;

    // 更新TextView文本
    private void setText(int number) {
        // Values of zero or below show "0.00"; positive values show as plain integers.
        if (null != textView) {
            if (number > 0) {
                textView.setText(String.valueOf(number));
            } else {
                textView.setText("0.00");
            }
        }
    }

    public RoundProgressBar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.attrSet7);

        if (mTypedArray != null) {
            roundColor = mTypedArray.getColor(1, Color.RED);
            progressColor = mTypedArray.getColor(2, Color.GREEN);
            textColor = mTypedArray.getColor(4, Color.GREEN);
            textSize = mTypedArray.getDimension(5, 15);
            strokeWidth = mTypedArray.getDimension(3, 5);
            maxProgress = mTypedArray.getInteger(6, 100);
            showText = mTypedArray.getBoolean(7, true);
            style = mTypedArray.getInt(8, 0);
            startAngle = mTypedArray.getInt(9, 0);
            mTypedArray.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        int radius = (int) (centre - strokeWidth / 2);

        // Integer arithmetic before the float conversion: progress 25 of 100 gives 9000 / 100 = 90
        // degrees.
        float degree = progress * 360 / maxProgress;

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        canvas.drawCircle(centre, centre, radius, paint);

        if (showText) {
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Float division so 1 of 3 gives 33 rather than 0; no text is drawn at 0% or in style
            // 2.
            int percent = (int) (((float) progress / (float) maxProgress) * 100);
            float textWidth = paint.measureText(percent + "%");

            if (percent != 0 && style != 2) {
                canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2,
                        paint);
            }
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);

        switch (style) {
            case 0: {
                // The start offset applies only while the sweep is more than three times
                // startAngle and under a full turn; otherwise the arc starts at 270, the top of
                // the ring. Example: startAngle 10 and degree 90 draw from 280 with a sweep of 80,
                // ending at 270 + 90.
                double startAngleDouble = degree > startAngle * 3 && degree < 360 ? startAngle : 0;
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(oval, (float) (270 + startAngleDouble), (float) (degree - startAngleDouble), false, paint);
                // With the offset, dots of half the stroke width round off both ends of the arc,
                // placed by sin and cos of the angle measured clockwise from the top.
                if (startAngleDouble > 0) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(
                            (float) (centre + Math.sin(Math.toRadians(startAngleDouble)) * radius),
                            (float) (centre - Math.cos(Math.toRadians(startAngleDouble)) * radius),
                            strokeWidth / 2, paint);
                    canvas.drawCircle(
                            (float) (centre + Math.sin(Math.toRadians(degree)) * radius),
                            (float) (centre - Math.cos(Math.toRadians(degree)) * radius),
                            strokeWidth / 2, paint);
                }
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Style 1 fills a pie starting at angle 0, the three o'clock position, with the
                // same integer sweep.
                if (progress != 0)
                    canvas.drawArc(oval, 0, progress * 360 / maxProgress, true, paint);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress <= maxProgress) {
            // A changed value cancels any running animation; run's own steps avoid this because it
            // writes progress before calling here.
            if (this.progress != progress) {
                running = false;
                synchronized (this) {
                    notifyAll();
                }
            }
            this.progress = progress;
            if (null != textView)
                textView.post(new RoundProgressRunnable(this));
            postInvalidate();
        }

    }

    public void setTargetProgress(int targetProgress) {
        this.targetProgress = targetProgress;
    }

    public void stop() {
        running = false;
        synchronized (this) {
            notifyAll();
        }
    }

    @Override
    public void run() {
        running = true;
        int step = targetProgress - progress;
        int next;
        // i resets after every move and counts up only while the integer increment stays 0; the
        // loop gives up after 1000 such passes.
        for (int i = 0; i <= 1000; i = next + 1) {

            int current = progress;
            // Pacing example: with step 100 the first pass advances 1 * 100 * 15 / 1000 = 1, so
            // progress climbs one unit per pause. With step 50 the first pass rounds to 0, i
            // becomes 2, and 2 * 50 * 15 / 1000 = 1 moves it.
            int intermediatePosition = i * step * 15 / 1000 + current;

            synchronized (this) {
                try {
                    // With the default delay of 1 each pass waits 15 ms.
                    wait(15 * delay); // 休眠
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            // 清除动画
            if (!running) {
                break;
            }

            // 位置有变化时重新计数，否则加大增量
            next = intermediatePosition != progress ? 0 : i;

            // Stops before writing a value at or past the target; the assignment after the loop
            // then lands exactly on it.
            if ((step > 0 && intermediatePosition > targetProgress) || (step < 0 && intermediatePosition < targetProgress) || intermediatePosition == targetProgress) {
                break;
            }

            progress = intermediatePosition;
            setProgress(progress);
        }
        // The final value is applied after an overshoot, but not after stop or a new setProgress.
        if (running) {
            progress = targetProgress;
            setProgress(progress);
        }
        running = false;
    }

    /**
     * Static accessors let code outside the class read progress and set the text.
     */
    public static int getProgress(RoundProgressBar bar) {
        return bar.progress;
    }

    public static void updateText(RoundProgressBar bar, int newprogress) {
        bar.setText(newprogress);
    }

}
