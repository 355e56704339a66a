/*
 * Fills one recent-transaction row. bind writes the masked phone, creation time, formatted amount
 * and a state-dependent status into the four public TextViews, which must be assigned before bind
 * is called.
 */
package unnamed;

import android.widget.TextView;

import com.zenmevel.app.adapter.RecentTransHistoryAdapter;
import com.zenmevel.app.utils.FormatUtils;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.data.entity.TransactionItem;

public class TransactionItemHolder {
    public TextView amountView;
    final RecentTransHistoryAdapter adapter;
    public TextView statusView;
    public TextView subtitleView;
    public TextView titleView;

    public TransactionItemHolder(RecentTransHistoryAdapter recentTransHistoryAdapter) {
        this.adapter = recentTransHistoryAdapter;
    }

    public void bind(TransactionItem transactionItem) {
        // A null item leaves the views showing whatever they last held.
        if (transactionItem != null) {
            this.titleView.setText(FormatUtils.maskPhone(transactionItem.phone));
            this.subtitleView.setText(transactionItem.createTime);
            // The amount gets a fixed prefix character ahead of the two-decimal text from
            // TextUtil.
            this.amountView.setText("\u00a5" + TextUtil.formatTwoDecimals(transactionItem.money));
            // State 6 selects one status text, and every other state falls to the second.
            if (transactionItem.state == 6) {
                this.statusView.setText("\u9000\u6b3e\u6210\u529f");
            } else {
                this.statusView.setText("\u4ea4\u6613\u6210\u529f");
            }
        }
    }
}
