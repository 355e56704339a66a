/*
 * Shows sales figures in a fragment: three text totals, a grid of day cards and a line chart, all
 * rebuilt from one TransactionSaleSummary fetched from TransactionEngine. refreshData is the only
 * path that fills these views, and it runs on start, on a swipe-to-refresh gesture, and when UI
 * event 1025 arrives from the app's event controller. onCreateView registers for that event and
 * binds the views and listeners, so the view fields are set before any refresh can run.
 * onDestroyView unregisters the event and onDestroy releases the card adapter.
 */
package com.zenmevel.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.LineChart;
import com.zenmevel.app.component.card.CardAdapter;
import com.zenmevel.app.component.card.CardInfo;
import com.zenmevel.app.component.card.DateChooserInfo;
import com.zenmevel.app.engine.TransactionEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.app.utils.TimeUtil;
import com.zenmevel.data.entity.DaySaleItem;
import com.zenmevel.data.entity.TransactionSaleSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.SaleButtonClickListener;
import unnamed.GridItemClickListener;
import unnamed.LineChartCallback;

/**
 * 订单管理
 */
public class TransactionManageFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, UIEventListener {

    /**
     * Each view field stays null until bindViews runs from onCreateView; refreshData and
     * bindListeners dereference them without checks.
     */
    private Button actionButton;
    private LineChart lineChart;
    private TextView totalAmountView;
    private TextView totalCountView;
    private TextView averageView;
    private SwipeRefreshLayout refreshLayout;
    private GridView gridView;
    /**
     * Replaced by a new adapter on every successful refresh; onDestroy releases whichever one is
     * current.
     */
    private CardAdapter cardAdapter;

    public static TransactionManageFragment newInstance() {
        TransactionManageFragment fragment = new TransactionManageFragment();
        // An empty Bundle is attached so getArguments() returns a non-null value for this
        // fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        XApp app = XApp.getInstance();
        // Registered here and removed in onDestroyView, so refreshes triggered by event 1025 only
        // reach this fragment while its view exists.
        app.getEventController().addUIEventListener(1025, this);

        final View view = inflater.inflate(R.layout.transaction_manage,
                container, false);

        bindViews(view);
        // Must follow bindViews, because each listener is set on a field that bindViews assigns.
        bindListeners();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads data every time the fragment becomes visible; at this point the refresh layout is
        // not refreshing, so the engine is not forced to contact the server.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XApp app = XApp.getInstance();
        // Pairs with the registration in onCreateView so the controller stops delivering event
        // 1025 to a fragment whose views are gone.
        app.getEventController().removeUIEventListener(1025, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cardAdapter != null) {
            cardAdapter.release();
            // Nulling the field makes a repeated onDestroy skip the release.
            cardAdapter = null;
        }
    }

    private void bindViews(View view) {
        if (view == null) {
            // With no inflated layout nothing is bound; every view field then stays null.
            return;
        }
        actionButton = (Button) view.findViewById(R.id.transaction_manage_scan);
        lineChart = (LineChart) view.findViewById(R.id.transaction_manage_line);
        totalAmountView = (TextView) view
                .findViewById(R.id.transaction_manage_total_amount);
        totalCountView = (TextView) view
                .findViewById(R.id.transaction_manage_total_count);
        averageView = (TextView) view
                .findViewById(R.id.transaction_manage_total_average);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        // Pull-to-refresh gestures call onRefresh, which runs refreshData while isRefreshing() is
        // true.
        refreshLayout.setOnRefreshListener(this);

        gridView = (GridView) view.findViewById(R.id.transaction_manage_dates);
    }

    private void bindListeners() {
        actionButton.setOnClickListener(new SaleButtonClickListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        lineChart.setOnIndexSelectedListener(new LineChartCallback(this));
    }

    private void refreshData() {
        TransactionEngine engine = TransactionEngine.getTransactionEngine();
        // A pull to refresh asks the server now; otherwise the engine's 15 s rule applies.
        TransactionSaleSummary summary = engine.fetchSaleSummary(refreshLayout.isRefreshing());
        if (summary != null) {
            // The amount view gets the summary's today figure, the count view its month figure and
            // the average view its total figure, each through TextUtil.formatTwoDecimals.
            totalAmountView
                    .setText(TextUtil.formatTwoDecimals(summary.today));
            totalCountView.setText(TextUtil.formatTwoDecimals(summary.month));
            averageView.setText(TextUtil.formatTwoDecimals(summary.total));

            List<DaySaleItem> list = summary.daySales;
            // Splits the per-day list into two parallel arrays of equal length: amounts for the
            // chart's values and day labels for both the chart and the cards.
            final int size = list.size();
            float[] values = new float[size];
            String[] days = new String[size];
            for (int i = 0; i < size; i++) {
                values[i] = list.get(i).money;
                days[i] = list.get(i).day;
            }

            List<CardInfo> items = new ArrayList<CardInfo>();
            int len = days.length;
            for (int i = 0; i < len; i++) {
                DateChooserInfo info = new DateChooserInfo(days[i],
                        TimeUtil.getWeekdayName(new Date(), len - 1 - i));
                items.add(info);
            }

            cardAdapter = new CardAdapter(getActivity(), items);
            gridView.setAdapter(cardAdapter);

            lineChart.setData(days, values);
        }

        // Stops the swipe spinner whether or not a summary came back, so a null result does not
        // leave it spinning.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
        // Event 1025 is the only event this fragment registers for, and it simply re-runs the
        // refresh.
        case 1025:
            refreshData();
            break;
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Static accessor that hands the chart field to code outside this class; it returns null until
     * onCreateView has bound the views.
     */
    public static LineChart getLineChart(TransactionManageFragment fragment) {
        return fragment.lineChart;
    }

}
