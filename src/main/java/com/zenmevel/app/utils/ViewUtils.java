/*
 * Converts dp and sp to pixels by density and adds 0.5 to round: 10dp at density 2.75 gives 28.
 * The sp conversion uses system resources, not a Context.
 */
package com.zenmevel.app.utils;

import android.content.Context;
import android.content.res.Resources;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
