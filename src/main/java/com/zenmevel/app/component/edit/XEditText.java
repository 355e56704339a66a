/*
 * EditText that hands each text change, as a String, to at most one listener set through
 * setOnTextChangeListener.
 */
package com.zenmevel.app.component.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {

    private OnTextChangeListener listener;

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {	
        super.onTextChanged(text, start, before, after);
        // The listener stays null until setOnTextChangeListener runs, and text changes can arrive
        // before that, so this check prevents a NullPointerException.
        if (listener != null)
            listener.onTextChange(this, text.toString());
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

}
