package com.zenmevel.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Page shown in place of content that the server refused, naming the server's error code.
 */
public class FailView extends TextView {

    public FailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This replaces the text; for code 500 it reads 加载失败，错误码：500.
     */
    public void showError(int serverCode) {
        setText("加载失败，错误码：" + serverCode);
    }
}
