/*
 * Search box that inflates an edit field and a clear button into this layout, shows an optional
 * hint from XML, and reports typing, clearing and focus to a SearchBarListener. Gaining focus
 * reveals the clear button; clicking it clears focus and text, restores the hint, hides the button
 * and the soft keyboard, then calls onClear.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import online.zenmevel.merchant.R;

public class SearchBar extends RelativeLayout implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener {

    private SearchBarListener listener;

    private volatile boolean focused;
    private Context context;

    private RelativeLayout container;
    private EditText editText;
    private View clearButton;

    private String hint;

    public SearchBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public SearchBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

    private void initView(final Context context, AttributeSet attrs) {
        this.context = context;
        if (context != null && attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.attrSet9, 0, 0);
            // An absent attribute leaves hint null, so no hint is set.
            hint = typedArray.getString(0);
            typedArray.recycle();
        }
        final RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_search_bar, this);
        container = (RelativeLayout) view.findViewById(R.id.container);
        editText = (EditText) view.findViewById(R.id.edit);
        clearButton = view.findViewById(R.id.btn_cancel);
        focused = false;
        clearButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (editText != null) {
            // Order seen by the listener: clearFocus triggers onFocusChange with false, then
            // setText("") fires afterTextChanged, so onTextChange("") arrives before onClear.
            editText.clearFocus();
            editText.setText("");

            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }

            clearButton.setVisibility(View.GONE);

            // The keyboard is hidden through the container's window token, using the context
            // stored in initView.
            final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(container.getWindowToken(), 0);
            if (listener != null) {
                listener.onClear();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the clear above, with the full current text.
        if (s != null && listener != null) {
            listener.onTextChange(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus shows the clear button and calls onFocus; losing focus leaves the
        // button as it is.
        if (hasFocus) {
            focused = true;
            clearButton.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onFocus();
            }
        } else {
            focused = false;
        }
    }

    public interface SearchBarListener {
        void onTextChange(String text);

        void onClear();

        void onFocus();
    }
}
