/*
 * TextView that hands each text change, as a String, to at most one listener set through
 * setOnTextChangeListener.
 */
package com.zenmevel.app.component.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XTextView extends TextView {

    private OnTextChangeListener listener;

    public XTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // The listener stays null until setOnTextChangeListener runs, and text changes can arrive
        // before that, so this check is needed.
        if (listener != null)
            listener.onTextChange(this, text.toString());
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

}
