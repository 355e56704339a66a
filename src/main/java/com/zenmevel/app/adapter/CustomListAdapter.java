/*
 * Feeds a list widget with CustomDateItem rows, each drawn by a CustomerCard that is reused when
 * the recycled view is one. The list given to the constructor is kept by reference, and setItems
 * refills that same list in place and then asks attached views to redraw.
 */
package com.zenmevel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmevel.app.component.card.CustomerCard;
import com.zenmevel.data.entity.CustomDateItem;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CustomDateItem> items = new ArrayList();

    /**
     * A null list leaves the empty default in place, so getCount starts at zero instead of
     * failing.
     */
    public CustomListAdapter(Context context, ArrayList<CustomDateItem> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
    }

    public synchronized void setItems(ArrayList<CustomDateItem> items) {
        this.items.clear();
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (i >= this.items.size()) {
            return null;
        }

        CustomerCard customCard;
        // The instanceof test sends any recycled view of another type down the branch that builds
        // a new card.
        if (convertView != null && convertView instanceof CustomerCard) {
            customCard = (CustomerCard) convertView;
        } else {
            customCard = new CustomerCard(this.context);
        }

        customCard.setDateItem((CustomDateItem) this.items.get(i));
        customCard.updateItems();

        return customCard;
    }

}
