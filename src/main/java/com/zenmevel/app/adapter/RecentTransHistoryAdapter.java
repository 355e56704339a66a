/*
 * Supplies rows of recent transactions to a list widget, inflating one layout per row and binding
 * each TransactionItem through a TransactionItemHolder kept in the row's tags. Items are copied
 * into the adapter's own list on construction and on setItems, so later changes to the caller's
 * list do not show until setItems runs again. After release the context and list are gone, so no
 * other method of the adapter may be called.
 */
package com.zenmevel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.utils.UIUtil;
import com.zenmevel.data.entity.TransactionItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.TransactionItemHolder;

public class RecentTransHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<TransactionItem> items = new ArrayList();

    public RecentTransHistoryAdapter(Context context, List<TransactionItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public synchronized void setItems(List<TransactionItem> items) {
        // A null argument is ignored, which keeps the current rows and skips the redraw.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            super.notifyDataSetChanged();
        }
    }

    public void release() {
        this.context = null;
        this.items.clear();
        this.items = null;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        TransactionItem item = this.items.get(i);
        TransactionItemHolder holder;
        if (view == null) {
            holder = new TransactionItemHolder(this);
            view = UIUtil.inflateLayout(this.context, viewGroup, R.layout.adapter_recent_transaction_history_item);
            holder.titleView = ((TextView) view.findViewById(R.id.trans_history_item_title));
            holder.subtitleView = ((TextView) view.findViewById(R.id.trans_history_item_subtitle));
            holder.amountView = ((TextView) view.findViewById(R.id.trans_history_item_amount));
            holder.statusView = ((TextView) view.findViewById(R.id.trans_history_item_status));
            // The holder is stored under R.id.holder, so a recycled row skips the four
            // findViewById lookups.
            view.setTag(R.id.holder, holder);
        } else {
            holder = (TransactionItemHolder) view.getTag(R.id.holder);
        }
        holder.bind(item);
        // The bound item is also tagged under R.id.data, so code holding only the row view can
        // read which transaction it shows.
        view.setTag(R.id.data, item);
        return view;
    }
}
