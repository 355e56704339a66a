/*
 * Inflates the loading layout into this LinearLayout and, when the XML gives a non-empty value for
 * the first attribute of its styleable set, shows it as the hint of the layout's text view.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import online.zenmevel.merchant.R;

public class LoadingView extends LinearLayout {

    private String hint;
    private TextView textView;

    public LoadingView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public LoadingView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.attrSet5, 0, 0);
            // An absent attribute leaves hint null, which the isEmpty check below skips.
            hint = typedArray.getString(0);
            typedArray.recycle();
        }
        final View view = View.inflate(context, R.layout.view_loading, this);
        textView = (TextView) view.findViewById(R.id.textView5);
        if (!TextUtils.isEmpty(hint)) {
            textView.setHint(hint);
        }
    }

}
