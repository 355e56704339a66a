/*
 * Drives a home screen that shows a QR code, the current order's brand, model and price, a
 * swipe-to-refresh list of recent transactions, and a badge counting new customers. Nearly all
 * updates arrive as UI events. onCreateView registers eleven event ids with the app's UI event
 * manager, onDestroyView removes the same ids, and onUiEvent switches on the id to redraw views.
 * The transaction list and its adapter are kept in fields that outlive the view, so a rebuilt view
 * reuses the adapter. A single-thread scheduled executor runs the poll for the current QR code; it
 * is replaced for each new code and shut down when the fragment is destroyed.
 */
package com.zenmevel.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.CustomListActivity;
import com.zenmevel.app.activity.OrderCreateActivity;
import com.zenmevel.app.adapter.RecentTransHistoryAdapter;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.OrderEngine;
import com.zenmevel.app.engine.TransactionEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.OrderCreateInfo;
import com.zenmevel.data.entity.QrCode;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.GatheringItemClickListener;
import unnamed.QrCodePollTask;

public class GatheringFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        UIEventListener {

    /**
     * Created from the first non-null transaction list and kept across view rebuilds; it is
     * released in onDestroy.
     */
    private RecentTransHistoryAdapter adapter;

    /**
     * Latest recent-history list from TransactionEngine. It stays null until onStart (when logged
     * in) or an event fills it, and refreshList ignores a null list.
     */
    private List transList;

    /**
     * Runs the poll task for the current code only. It is null before the first code and after
     * event 1213 stops the poll.
     */
    private ScheduledExecutorService qrPollExecutor;

    private TextView amountText;
    private TextView customListLink;
    private ImageView hintIcon;
    private ImageView qrCodeImage;
    private TextView customListButton;
    private TextView createOrderText;
    private ImageView lockIcon;
    private ImageView pendingIcon;
    private ListView historyList;
    private SwipeRefreshLayout refreshLayout;
    private TextView newCustomBadge;
    private View newCustomView;
    private View statusPanel;
    private TextView statusText;
    private TextView reasonText;

    /**
     * True from showPausedState until the next event 1215; that event restores views only while
     * this is set.
     */
    private boolean paused = false;

    /**
     * Static accessor that lets code outside the class read the poll executor.
     */
    public static ScheduledExecutorService getPollExecutor(GatheringFragment f) {
        return f.qrPollExecutor;
    }

    /**
     * Stores the executor in the fragment and returns it, so a caller can assign and use it in one
     * expression.
     */
    public static ScheduledExecutorService setPollExecutor(GatheringFragment f, ScheduledExecutorService executor) {
        f.qrPollExecutor = executor;
        return executor;
    }

    /**
     * Static pass-through to setPanelVisibility. The first value sets the summary views and QR
     * code, and the second sets the custom-list button and its icons.
     */
    public static void applyPanelVisibility(GatheringFragment f, int showContent, int showCustomHint) {
        f.setPanelVisibility(showContent, showCustomHint);
    }

    public static TextView getCreateOrderText(GatheringFragment f) {
        return f.createOrderText;
    }

    /**
     * Makes a fragment with no arguments; nothing in this class reads any.
     */
    public static GatheringFragment newInstance() {
        GatheringFragment fragment = new GatheringFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager adds the view to container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // onDestroyView removes exactly these eleven ids, so an id added here needs a matching
        // removal there, or it stays registered after the view is gone.
        XApp.getInstance().getUIEventManager().addUIEventListener(1100, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1101, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1026, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1011, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1209, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1213, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1214, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1215, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1216, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1222, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1232, this);

        // Views are bound first because updateCustomBadge writes to the badge view.
        bindViews(view);
        updateCustomBadge();
        return view;
    }

    private void updateCustomBadge() {
        // The unread-customer count is stored per user, by appending the login code to the key. It
        // defaults to 0.
        int newCount = Settings.getInstance().getInt("key_notification_new_custom_count" + Settings.getInstance().getLoginCode(), 0);

        // INVISIBLE rather than GONE keeps the badge's space in the layout. At zero the text still
        // reads 0 but is hidden.
        int visibility = newCount > 0 ? View.VISIBLE : View.INVISIBLE;
        newCustomBadge.setVisibility(visibility);

        // The text is capped: 150 shows 99+, while 42 shows 42.
        String s = newCount > 99 ? "99+" : String.valueOf(newCount);
        newCustomBadge.setText(s);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a login nothing is read or requested, and the list keeps what it showed before.
        if (LoginEngine.getInstance().isLoggedIn()) {
            transList = TransactionEngine.getTransactionEngine().getRecentHistory();
            OrderEngine.getInstance().requestMerchantState();
            refreshList();
        }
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
        // Mirrors the registrations in onCreateView, so each new view gets exactly one set of
        // registrations.
        XApp.getInstance().getUIEventManager().removeUIEventListener(1100, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1101, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1026, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1011, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1213, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1214, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1215, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1216, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1209, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1222, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1232, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter outlives each view, so it is released only when the fragment itself ends.
        if (adapter != null) {
            adapter.release();
        }
        // The QR code's poll ends with the fragment; its task reaches back to this fragment.
        if (qrPollExecutor != null) {
            qrPollExecutor.shutdown();
        }
    }

    private void bindViews(View rootView) {
        // A null root binds nothing and leaves the view fields as they were.
        if (rootView != null) {
            qrCodeImage = (ImageView) rootView.findViewById(R.id.qrimg);
            customListLink = (TextView) rootView.findViewById(R.id.custom_show_link);
            hintIcon = (ImageView) rootView.findViewById(R.id.icon_custom_is_showed);
            customListLink.setOnClickListener(this);
            newCustomBadge = (TextView) rootView.findViewById(R.id.custom_count);
            newCustomView = rootView.findViewById(R.id.homel_new_custom);
            newCustomView.setOnClickListener(this);
            historyList = (ListView) rootView
                    .findViewById(R.id.list_gathering);
            TextView emptyView = (TextView) rootView.findViewById(R.id.empty_view);
            // The list shows emptyView whenever its adapter is missing or has no items.
            historyList.setEmptyView(emptyView);
            historyList.setOnItemClickListener(new GatheringItemClickListener(this));
            // A view made again for this fragment shows the adapter the fragment keeps.
            if (adapter != null) {
                historyList.setAdapter(adapter);
            }
            refreshLayout = (SwipeRefreshLayout) rootView
                    .findViewById(R.id.swipe_refresh_gathering);
            refreshLayout.setOnRefreshListener(this);
            createOrderText = (TextView) rootView.findViewById(R.id.gen_new_gather);
            createOrderText.setOnClickListener(this);
            // The go_custom view is cast to Button but stored in a TextView field; this works
            // because Button extends TextView.
            customListButton = (Button) rootView.findViewById(R.id.go_custom);
            customListButton.setOnClickListener(this);
            lockIcon = (ImageView) rootView.findViewById(R.id.lock);
            pendingIcon = (ImageView) rootView.findViewById(R.id.pending);
            amountText = (TextView) rootView.findViewById(R.id.tip_pay);
            // statusPanel and its two texts hold the merchant status that event 1216 writes.
            statusPanel = rootView.findViewById(R.id.ll_guyuan);
            statusText = (TextView) rootView.findViewById(R.id.tv_notprovide);
            reasonText = (TextView) rootView.findViewById(R.id.tv_notprovide_reason);
        }
    }

    /**
     * Event 1011 uses this to ask the engine for the recent history again and redraw the list.
     */
    private void reloadTransactions() {
        transList = TransactionEngine.getTransactionEngine().getRecentHistory();
        refreshList();
    }

    private void refreshList() {
        if (transList != null) {
            // The first non-null list creates and attaches the adapter. Later lists only replace
            // its items, so the ListView keeps the same adapter instance.
            if (adapter == null) {
                adapter = new RecentTransHistoryAdapter(getActivity(), transList);
                historyList.setAdapter(adapter);
            } else {
                adapter.setItems(transList);
            }
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        // Any event this fragment receives ends a pull-to-refresh spinner, including 1100, which
        // has no case below. The spinner that onRefresh starts therefore stops at the next
        // registered event of any id.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        switch (msg.what) {
        case 1209:
            // The cast throws ClassCastException if obj holds another type; a null obj is skipped.
            QrCode codeObj = (QrCode) msg.obj;
            if (codeObj != null) {
                qrCodeImage.setImageBitmap(codeObj.toBitmap());
                // The time the code was shown is handed to the poll task together with the code.
                long creationTime = System.currentTimeMillis();
                // poll the QR code state every 5 seconds; a new code ends the poll of the last one
                if (qrPollExecutor != null) {
                    qrPollExecutor.shutdown();
                }
                qrPollExecutor = Executors.newSingleThreadScheduledExecutor();
                // scheduleAtFixedRate times each run from the start of the schedule, first after 5
                // seconds. A run that throws suppresses all later runs.
                qrPollExecutor.scheduleAtFixedRate(new QrCodePollTask(this, creationTime, codeObj), 5, 5, TimeUnit.SECONDS);
            }
            break;
        case 1101:
            ToastUtil.showToastResource(R.string.toast_err_toofast);
            break;
        case 1011:
            reloadTransactions();
            break;
        case 1222:
            // Only an Integer payload is used; the count is stored and shown on the badge.
            if (msg.obj instanceof Integer) {
                int newItemsNum = (int) msg.obj;
                updateCustomCount(newItemsNum);
            }
            break;
        case 1213:
            // An executor that is already shut down stays in the field, and shutting it down again
            // in onDestroy has no further effect.
            if (qrPollExecutor != null && !qrPollExecutor.isShutdown()) {
                qrPollExecutor.shutdown();
                qrPollExecutor = null;
            }
            // Hides the summary and QR code, shows the custom-list button and its icons, and hides
            // the create-order text.
            setPanelVisibility(View.INVISIBLE, View.VISIBLE);
            createOrderText.setVisibility(View.INVISIBLE);
            break;
        case 1026:
            // Unlike event 1011, this reads the list just fetched without requesting it again.
            transList = TransactionEngine.getTransactionEngine().getCachedRecentHistory();
            refreshList();
            break;
        case 1214:
            // Only String payloads are shown.
            if (msg.obj != null && msg.obj instanceof String) {
                ToastUtil.showToast((String) msg.obj);
            }
            break;
        case 1215:
            // Only the custom-list button, the lock and pending icons and the status panel change
            // here. The other views showPausedState hid keep that state until another event sets
            // them.
            if (paused) {
                paused = false;
                customListButton.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
                statusPanel.setVisibility(View.GONE);
                pendingIcon.setVisibility(View.VISIBLE);
            }
            break;
        case 1216:
            if (msg.obj instanceof XResponse) {
                XResponse response = (XResponse) msg.obj;
                // Codes 4001 and 4002 both switch to the paused layout and differ only in the
                // status text; the response message fills the reason.
                if (response.code == 4001) {
                    statusText.setText("暂停营业");
                    reasonText.setText(response.message);
                    showPausedState();
                } else if (response.code == 4002) {
                    statusText.setText("已打烊");
                    reasonText.setText(response.message);
                    showPausedState();
                } else if (!TextUtils.isEmpty(response.message) && response.message.length() > 1) {
                    ToastUtil.showToast(response.message);
                }
            }
            break;
        case 1232:
            // This event's payload is ignored. The summary comes from OrderEngine, and a null info
            // leaves the screen unchanged.
            OrderCreateInfo info = OrderEngine.getInstance().getOrderCreateInfo();
            if (info != null) {
                String brand = info.brand;
                String model = info.model;
                String price = info.price;
                // Parts are joined with File.separator, which is / on Android: brand B, model M
                // and price 300 show as B/M/300元.
                amountText.setText(brand + File.separator + model + File.separator + price + "元");
                setPanelVisibility(View.VISIBLE, View.INVISIBLE);
                createOrderText.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    private void updateCustomCount(int newItems) {
        // Persists the count under the same per-user key that updateCustomBadge reads, so a
        // rebuilt view shows it again.
        Settings.getInstance().putValue("key_notification_new_custom_count" + Settings.getInstance().getLoginCode(), newItems);

        // Uses the same display rule as updateCustomBadge: hidden at zero or below, and capped at
        // 99+.
        int visibility = newItems > 0 ? View.VISIBLE : View.INVISIBLE;
        newCustomBadge.setVisibility(visibility);

        String s = newItems > 99 ? "99+" : String.valueOf(newItems);
        newCustomBadge.setText(s);
    }

    /**
     * Leaves only the status panel visible and sets paused, so event 1215 can undo part of this.
     */
    private void showPausedState() {
        statusPanel.setVisibility(View.VISIBLE);
        paused = true;
        customListButton.setVisibility(View.INVISIBLE);
        lockIcon.setVisibility(View.INVISIBLE);
        pendingIcon.setVisibility(View.INVISIBLE);
        qrCodeImage.setVisibility(View.INVISIBLE);
        createOrderText.setVisibility(View.INVISIBLE);
        customListLink.setVisibility(View.INVISIBLE);
        hintIcon.setVisibility(View.INVISIBLE);
        amountText.setVisibility(View.INVISIBLE);
    }

    /**
     * The call sites always pass opposite values, so one group shows while the other hides.
     */
    private void setPanelVisibility(int showContent, int showCustomHint) {
        amountText.setVisibility(showContent);
        customListLink.setVisibility(showContent);
        hintIcon.setVisibility(showContent);
        customListButton.setVisibility(showCustomHint);
        lockIcon.setVisibility(showCustomHint);
        pendingIcon.setVisibility(showCustomHint);
        qrCodeImage.setVisibility(showContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both custom-list views open the same screen without changing the new-customer count.
        case R.id.go_custom:
        case R.id.custom_show_link:
            Intent intent = new Intent(getActivity(), CustomListActivity.class);
            startActivity(intent);
            break;
        case R.id.gen_new_gather:
            Intent orderIntent = new Intent(getActivity(), OrderCreateActivity.class);
            startActivity(orderIntent);
            break;
        case R.id.homel_new_custom:
            Intent customListIntent = new Intent(getContext(), CustomListActivity.class);
            startActivity(customListIntent);
            // Opening the list from the badge area stores a count of 0 and hides the badge.
            updateCustomCount(0);
        break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the create-order text when there is no order info. Nothing in this class makes
        // that text visible.
        OrderCreateInfo info = OrderEngine.getInstance().getOrderCreateInfo();
        if (info == null) {
            createOrderText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Requests the merchant state and forces a fresh history fetch; the spinner stops at the
        // next event onUiEvent receives.
        OrderEngine.getInstance().requestMerchantState();
        TransactionEngine.getTransactionEngine().fetchRecentHistory(true);
    }
}
