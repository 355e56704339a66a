package com.zenmevel.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UIUtil {

    /**
     * Inflates the layout with the parent's layout params, without attaching it; the parent may be
     * null.
     */
    public static View inflateLayout(Context context, ViewGroup parent, int layoutId) {
        // false: the caller adds the view. With a null parent, the root's layout_ attributes are
        // dropped.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
