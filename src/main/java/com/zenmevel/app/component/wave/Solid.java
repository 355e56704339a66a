package com.zenmevel.app.component.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The water body under the wave: fills the rest of WaveView's height with the wave's two paints.
 */
public class Solid extends View {

    private Paint primaryPaint;
    private Paint secondaryPaint;

    public Solid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are LinearLayout params, so the view fills the height that WaveView's vertical
        // layout leaves. It needs that parent to do so.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setPrimaryPaint(Paint primaryPaint) {
        this.primaryPaint = primaryPaint;
    }

    public void setSecondaryPaint(Paint secondaryPaint) {
        this.secondaryPaint = secondaryPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in the wave's order, so the colours below the crest match the wave above.
        canvas.drawRect(0, 0, getWidth(), getHeight(), secondaryPaint);
        // The primary rectangle covers the whole view, so the secondary colour shows only where
        // the primary paint lets it through.
        canvas.drawRect(0, 0, getWidth(), getHeight(), primaryPaint);
    }
}
