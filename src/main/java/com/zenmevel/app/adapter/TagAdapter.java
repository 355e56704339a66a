/*
 * Shows a list of strings as tag labels, where each row is a single TextView inflated from
 * component_type_tag_item. The caller's list is held by reference and read afresh on every call,
 * so changes to it appear the next time the widget asks for rows.
 */
package com.zenmevel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmevel.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TagViewHolder;

public class TagAdapter extends BaseAdapter {
    private Context context;
    private List<String> tags = new ArrayList();

    public TagAdapter(Context context, List<String> tags) {
        this.context = context;
        // This replaces the empty default, so the argument must not be null: getCount reads its
        // size.
        this.tags = tags;
    }

    public int getCount() {
        return this.tags.size();
    }

    public Object getItem(int position) {
        return this.tags.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if (convertView == null) {
            holder = new TagViewHolder(this);
            holder.label = ((TextView) LayoutInflater.from(this.context)
                    .inflate(R.layout.component_type_tag_item, parent, false));
            // The inflated TextView is itself the row, so the holder is tagged on the label and
            // reuse only has to reset its text.
            convertView = holder.label;
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        holder.label.setText(this.tags.get(position));
        return convertView;
    }

}
