/*
 * Extends XTextView so that a tap opens a SpinnerPopupWindow built over this view. The popup is
 * created once in the constructor, gets its rows through setAdapter, and the static getPopup
 * exposes it to other classes. SpinnerAdapter turns a list of strings into rows inflated from a
 * layout. It reuses recycled rows through the SpinnerItemTag kept on each one.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.component.edit.XTextView;

import java.util.List;

import unnamed.SpinnerClickListener;
import unnamed.SpinnerItemTag;
import unnamed.SpinnerPopupWindow;

/**
 * Text field that drops down a list of values (SpinnerPopupWindow) when tapped; the chosen row's
 * value becomes its text, which the text change listener hears like any other change.
 */
public class CustomizedSpinner extends XTextView {

    private SpinnerPopupWindow popup;

    public CustomizedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new SpinnerPopupWindow(this, context);
        setOnClickListener(new SpinnerClickListener(this));
    }

    /**
     * Static accessor for the private popup, which takes the spinner as its argument.
     */
    public static SpinnerPopupWindow getPopup(CustomizedSpinner spinner) {
        return spinner.popup;
    }

    /**
     * The adapter is held by the popup, not by this view.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        popup.setAdapter(adapter);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * One row a value, each row tagged with its SpinnerItemTag.
     */
    public static class SpinnerAdapter extends BaseAdapter {
        private List<String> items;
        private Context context;
        private int rowLayout;

        public SpinnerAdapter(List<String> items, Context context) {
            // Falls back to R.layout.item_spinner_row, whose root must be a TextView for the cast
            // in getView.
            this(items, context, R.layout.item_spinner_row);
        }

        public SpinnerAdapter(List<String> items, Context context, int rowLayout) {
            this.context = context;
            this.rowLayout = rowLayout;
            // notify is false because no view can be observing an adapter that is still being
            // built.
            setItems(items, false);
        }

        /**
         * Keeps the given list itself, so later changes to it show in rows built afterwards;
         * notify true makes attached views rebuild now. items must not be null, as getCount calls
         * size() on it.
         */
        public void setItems(List<String> items, boolean notify) {
            this.items = items;
            if (notify) {
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position doubles as the id, so an id names the same string only while the list is
         * unchanged.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerItemTag tag;
            if (convertView == null) {
                // Passing false keeps the new row out of parent, which only lends its layout
                // params; the adapter's caller adds the row.
                convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
                tag = new SpinnerItemTag(this);
                // The row layout's root is the TextView.
                tag.textView = (TextView) convertView;
                convertView.setTag(tag);
            } else {
                // A recycled row already carries the tag it got when it was first inflated.
                tag = (SpinnerItemTag) convertView.getTag();
            }
            // The row's current string is stored on its tag, so code holding the row can read the
            // value it shows.
            tag.value = items.get(position);
            tag.textView.setText(tag.value);
            return convertView;
        }
    }
}
