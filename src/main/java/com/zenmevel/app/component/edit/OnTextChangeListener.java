/*
 * Callback that receives the view whose text changed and its new text.
 */
package com.zenmevel.app.component.edit;

import android.view.View;

public interface OnTextChangeListener {
    public void onTextChange(View view, String dataText);
}
