/*
 * Renders transaction history as list rows showing a masked phone number, the creation time, the
 * amount in yuan and a refund or success status. A null item list behaves as empty, and row views
 * are reused through a TransactionViewHolder stored as the view's tag.
 */
package com.zenmevel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenmevel.app.R;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.data.entity.TransactionItem;

import java.util.List;

import unnamed.TransactionViewHolder;

public class TransactionHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<TransactionItem> items;

    public TransactionHistoryAdapter(Context context, List<TransactionItem> items) {
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        // With a null list the count is zero, so the widget never calls getView, which reads items
        // without a null check.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public Object getItem(int i) {
        if (this.items != null) {
            return this.items.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        if (this.items != null) {
            return i;
        }
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        TransactionViewHolder holder;
        if (view == null) {
            holder = new TransactionViewHolder(this);
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_transaction_history_item, viewGroup, false);
            TransactionViewHolder.initViews(holder, view);
            view.setTag(holder);
        } else {
            holder = (TransactionViewHolder) view.getTag();
        }
        TransactionItem item = this.items.get(i);
        // TextUtil.maskRange replaces the characters of the phone between positions 4 and 7 with
        // '*', with the bounds as that method defines them.
        holder.titleView.setText(TextUtil.maskRange(item.phone, 4, 7, '*'));
        holder.subtitleView.setText(item.createTime);
        holder.amountView.setText("¥" + TextUtil.formatTwoDecimals(item.money));
        // State 6 shows "退款成功" (refund succeeded); every other state value shows "交易成功"
        // (transaction succeeded).
        if(item.state == 6) {
            holder.statusView.setText("退款成功");
        }else {
            holder.statusView.setText("交易成功");
        }
        return view;
    }

}
