/*
 * Lists the user's transactions page by page, twenty per request, with a summary header, a filter
 * panel and a phone-number search. Results come either as the direct return of
 * TransactionEngine.queryTransactionHistory or as UI event 1201. Both go through bindHistory,
 * which appends the page, tracks the last item's id and decides whether more pages remain. Event
 * 1202 shows its text as a toast. The filter grids record a pending status and sort index that
 * search() turns into typeId and sortType. Pull-to-refresh, scrolling and search share the paging
 * state (pageNo, lastItemId, hasMore) and the phone shown in the header.
 */
package com.zenmevel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.adapter.TagAdapter;
import com.zenmevel.app.adapter.TransactionHistoryAdapter;
import com.zenmevel.app.engine.TransactionEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.net.NetworkUtil;
import com.zenmevel.app.utils.ISPUtils;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.app.utils.TimeUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.entity.TransactionHistory;
import com.zenmevel.data.entity.TransactionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.HistoryFocusRunnable;
import unnamed.HistorySelectRunnable;

/**
 * 说明：交易查询
 */
public class TransactionHistoryActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, UIEventListener {
    private View filterPanel;
    private EditText searchEdit;
    private GridView statusGridView;
    private GridView sortGridView;
    /**
     * These hold the pending choices from the grids. They are zero-based and are copied into
     * typeId and sortType only by search().
     */
    private int selectedStatusIndex = 0;
    private int selectedSortIndex = 0;
    private int typeId = 1;//筛选交易类型参数
    private int sortType = 0;//排序方式
    private int pageNo = 1;//当前页的页码
    /**
     * Position of the last visible row, counting the footer. onScroll keeps it and
     * onScrollStateChanged reads it.
     */
    private int lastVisibleIndex;
    //加载更多的显示
    private ProgressBar loadingBar;
    private TextView loadMoreText;
    private ListView listView;
    private TransactionHistoryAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The list the adapter shows. It is cleared and refilled in place and never replaced, so the
     * adapter keeps pointing at it.
     */
    private List items = new ArrayList();
    /**
     * The last page appended while the total was not yet reached. If another page arrives once the
     * list is full, this page is removed first, so a repeated final page replaces itself and is
     * not duplicated.
     */
    private List lastPageItems = new ArrayList();
    /**
     * The oid of the last listed item, sent as the cursor with the next page request. First pages
     * send 0 instead.
     */
    private long lastItemId = 0L;
    private boolean hasMore = true;
    /**
     * Set once the summary header is filled. search resets it so the next result redraws the
     * header, while refresh and paging keep it.
     */
    private boolean headerShown = false;
    private boolean loadMoreEnabled = false;
    //顶部显示
    private TextView totalAmountText;
    private TextView timeText;
    private TextView phoneText;
    private String searchKeyword = null;

    // 供筛选面板的延迟任务读取
    public static int getTypeId(TransactionHistoryActivity activity) {
        return activity.typeId;
    }

    public static GridView getStatusGridView(TransactionHistoryActivity activity) {
        return activity.statusGridView;
    }

    public static int getSortType(TransactionHistoryActivity activity) {
        return activity.sortType;
    }

    public static GridView getSortGridView(TransactionHistoryActivity activity) {
        return activity.sortGridView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        XApp.getInstance().getEventController().addListener(1201, this);
        XApp.getInstance().getEventController().addListener(1202, this);

        bindViews();

        // The first page uses type 1, sort 0, no cursor and no phone, and its direct return value
        // is bound at once.
        bindHistory(TransactionEngine.getTransactionEngine().queryTransactionHistory(typeId, 20, 0L, "", pageNo, 0, false));
    }

    private void bindViews() {
        filterPanel = findViewById(R.id.layout_transaction_filter_panel);
        statusGridView = (GridView) findViewById(R.id.grid_transaction_status);
        sortGridView = (GridView) findViewById(R.id.grid_transaction_sorting);
        // The order of the string arrays defines the indices. Status position p later becomes
        // typeId p + 1, and the sort position becomes sortType unchanged.
        String[] statuslistItems = getResources().getStringArray(R.array.transaction_status_list);
        statusGridView.setAdapter(new TagAdapter(this, Arrays.asList(statuslistItems)));
        statusGridView.setOnItemClickListener(this);
        String[] sortlistItems = getResources().getStringArray(R.array.transaction_sorting_list);
        sortGridView.setAdapter(new TagAdapter(this, Arrays.asList(sortlistItems)));
        sortGridView.setOnItemClickListener(this);

        findViewById(R.id.image_transaction_filter).setOnClickListener(this);
        findViewById(R.id.btn_transaction_search).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_transaction_search);

        //订单列表
        listView = (ListView) findViewById(R.id.list_transaction_history);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setEmptyView(findViewById(R.id.layout_no_data));

        // The footer holds the load-more spinner and text. As a footer it takes the list position
        // just after the adapter's rows, and onScrollStateChanged and onItemClick both check for
        // that position.
        View footerView = LayoutInflater.from(this).inflate(R.layout.list_load_more, null);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.progress_load_more);
        loadMoreText = (TextView) footerView.findViewById(R.id.text_load_more);
        listView.addFooterView(footerView);
        // The adapter is there before any page, so refresh, search and scroll never meet a null one.
        adapter = new TransactionHistoryAdapter(this, items);
        listView.setAdapter(adapter);

        //顶部显示
        totalAmountText = (TextView) findViewById(R.id.text_transaction_total_amount);
        timeText = (TextView) findViewById(R.id.text_transaction_period);
        phoneText = (TextView) findViewById(R.id.text_transaction_phone);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_transaction_layout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        // loadMoreEnabled is set only here, once every view exists, and it gates the footer
        // updates.
        loadMoreEnabled = true;
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with cursor 0 and keeps typeId and sortType. The header text
        // holds either a searched number or a type name, so only a mobile number is sent as the
        // phone filter. The last argument is true and the return value is not used, so the list is
        // refilled when event 1201 arrives.
        items.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;

        String keyword = phoneText.getText().toString();
        String phone;
        if (ISPUtils.isMobileNumber(keyword)) {
            phone = keyword;
        } else {
            phone = "";
        }
        TransactionEngine.getTransactionEngine().queryTransactionHistory(typeId, 20, 0L, phone, pageNo, sortType, true);
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
            case 1201:
                bindHistory(msg.obj);
                break;
            case 1202:
                if (msg.obj instanceof String)
                    ToastUtil.showToast((String) msg.obj);
                break;
        }
    }

    private void bindHistory(Object o) {
        // The refresh spinner is stopped and the list re-enabled whatever arrives, even when o is
        // not a TransactionHistory.
        refreshLayout.setRefreshing(false);
        listView.setEnabled(true);
        listView.setClickable(true);

        TransactionHistory history = null;
        if (o instanceof TransactionHistory)
            history = (TransactionHistory) o;

        if (history != null) {
            if (!headerShown) {
                showSummary(history);
                headerShown = true;
            }

            // itemCount is the total to reach. Take a total of 45: pages of 20, 20 and 5 bring the
            // list to 45, and the last of these is stored in lastPageItems. If another page comes
            // while 45 are already listed, the stored page is removed before the new items are
            // added, which keeps 45.
            if (items.size() >= history.itemCount) {
                items.removeAll(lastPageItems);
            } else {
                lastPageItems = history.items;
            }
            items.addAll(history.items);

            adapter.notifyDataSetChanged();

            // hasMore ends once the list holds the total. Otherwise the last item's oid, parsed as
            // a long, becomes the cursor for the next page, so oid must be numeric.
            if (history.itemCount <= items.size()) {
                hasMore = false;
            } else {
                hasMore = true;
                lastItemId = Long.parseLong(((TransactionItem) items.get(items.size() - 1)).oid);
            }
        }
        // The spinner is hidden after every bind. Only onScrollStateChanged shows the end-of-list
        // text.
        loadingBar.setVisibility(View.GONE);
    }

    //顶部显示
    private void showSummary(TransactionHistory history) {
        String amount = "¥" + TextUtil.formatTwoDecimals(history.totalMoney);
        totalAmountText.setText(amount);

        // A searched mobile number is shown once and then cleared, so a later summary falls back
        // to the type name. onRefresh and load-more read this text back as their phone filter.
        if (!TextUtils.isEmpty(searchKeyword) && ISPUtils.isMobileNumber(searchKeyword)) {
            phoneText.setText(searchKeyword);
            searchKeyword = null;
        } else {
            //显示类型名称
            phoneText.setText(history.typeName);
        }

        //统计周期
        switch (history.type) {
            // Type 1 shows today's date, and every other type shows the start and end times from
            // the result.
            case 1:
                timeText.setText(TimeUtil.getCurrentDate());
                break;
            default:
                timeText.setText(history.startTime + "—" + history.endTime);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        XApp.getInstance().getEventController().removeListener(1201, this);
        XApp.getInstance().getEventController().removeListener(1202, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_transaction_filter:
                toggleFilter();
                break;
            case R.id.btn_transaction_search:
                // Only the search button runs this network check. Refresh and paging call the
                // engine without it.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showToast("当前网络无连接");
                    return;
                }
                search();
                break;
        }

    }

    private void toggleFilter() {
        // While the panel is open, the list and pull-to-refresh are disabled so taps and swipes do
        // not reach them.
        if (filterPanel.getVisibility() == View.VISIBLE) {
            filterPanel.setVisibility(View.GONE);
            listView.setClickable(true);
            listView.setEnabled(true);
            refreshLayout.setEnabled(true);
        } else {
            listView.setClickable(false);
            listView.setEnabled(false);
            refreshLayout.setEnabled(false);
            filterPanel.setVisibility(View.VISIBLE);
            // The tags show the filter in use again, so a tap that was not searched is dropped.
            selectedStatusIndex = typeId - 1;
            selectedSortIndex = sortType;
            // Both runnables receive this activity and run 50 ms later on the grids' message
            // queue.
            statusGridView.postDelayed(new HistorySelectRunnable(this), 50);
            sortGridView.postDelayed(new HistoryFocusRunnable(this), 50);
        }
    }

    private void search() {
        // The pending grid choices become the active filter here, for example status position 2
        // gives typeId 3. A non-empty keyword that is not a mobile number still applies them, but
        // it shows a toast and sends no query.
        typeId = selectedStatusIndex + 1;
        sortType = selectedSortIndex;
        searchKeyword = searchEdit.getText().toString();
        pageNo = 1;
        if (!TextUtils.isEmpty(searchKeyword) && ISPUtils.isMobileNumber(searchKeyword)) {
            filterPanel.setVisibility(View.GONE);
            headerShown = false;
            filterPanel.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            bindHistory(TransactionEngine.getTransactionEngine().queryTransactionHistory(typeId, 20, 0L, searchKeyword, pageNo, sortType, false));
        } else if (searchKeyword.length() > 0) {
            ToastUtil.showToast("请输入正确的手机号");
        } else {
            // An empty keyword queries all phones. The header is reset and the first page is
            // loaded with the same call as a phone search.
            filterPanel.setVisibility(View.GONE);
            items.clear();
            adapter.notifyDataSetChanged();
            headerShown = false;
            bindHistory(TransactionEngine.getTransactionEngine().queryTransactionHistory(typeId, 20, 0L, searchKeyword, pageNo, sortType, false));
        }

    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.list_transaction_history:
                // Guards the footer, whose position equals the adapter count, so tapping it opens
                // nothing.
                if (position <= adapter.getCount() - 1) {
                    Intent intent = new Intent(this, TransactionDetailActivity.class);
                    intent.putExtra("orderId", ((TransactionItem) items.get(position)).oid);
                    startActivity(intent);
                }
                break;
            case R.id.grid_transaction_status:
                // Only the tapped tag of the grid is marked selected. The chosen index takes effect
                // when the search button is pressed.
                for (int k = 0; k < adapterView.getChildCount(); k++) {
                    adapterView.getChildAt(k).setSelected(adapterView.getChildAt(k) == view);
                }
                selectedStatusIndex = position;
                break;
            case R.id.grid_transaction_sorting:
                for (int k = 0; k < adapterView.getChildCount(); k++) {
                    adapterView.getChildAt(k).setSelected(adapterView.getChildAt(k) == view);
                }
                selectedSortIndex = position;
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (hasMore) {
            // Load-more fires only when scrolling stops with the footer as the last visible row,
            // that is, when lastVisibleIndex equals adapter.getCount(). For example, with 20 rows,
            // first visible 12 and 9 visible, the index is 20, which is the footer.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount()) {
                if (loadMoreEnabled) {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadMoreText.setVisibility(View.GONE);
                }

                // pageNo goes up before the request, and the lastItemId from the previous bind
                // serves as the cursor.
                pageNo++;
                // Later pages keep the phone filter of the list shown, as onRefresh does.
                String phone = phoneText.getText().toString();
                bindHistory(TransactionEngine.getTransactionEngine().queryTransactionHistory(typeId, 20, lastItemId, ISPUtils.isMobileNumber(phone) ? phone : "", pageNo, sortType, false));
            }
        } else {
            if (loadMoreEnabled) {
                loadMoreText.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (refreshLayout != null) {
            // Pull-to-refresh is enabled only while the first row is at the top, so a downward
            // drag anywhere else scrolls the list.
            if (firstVisibleItem == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
