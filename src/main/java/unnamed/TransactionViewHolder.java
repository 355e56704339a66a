/*
 * Holds the four TextViews of a transaction history row. The static initViews looks them up by id
 * in the row view and stores them, so it must run before any field is read.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zenmevel.app.adapter.TransactionHistoryAdapter;

import online.zenmevel.merchant.R;

public class TransactionViewHolder {
    public TextView amountView;
    final TransactionHistoryAdapter adapter;
    public TextView statusView;
    public TextView subtitleView;
    public TextView titleView;

    public TransactionViewHolder(TransactionHistoryAdapter transactionHistoryAdapter) {
        this.adapter = transactionHistoryAdapter;
    }

    /**
     * Static entry point that runs the private lookup. Any field whose id is absent from the view
     * is left null.
     */
    public static void initViews(TransactionViewHolder transactionViewHolder, View view) {
        transactionViewHolder.findViews(view);
    }

    private void findViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        this.amountView = (TextView) view.findViewById(R.id.amount);
        this.statusView = (TextView) view.findViewById(R.id.status);
    }
}
