/*
 * Shows one customer's detail, found by the phone number passed in the launching Intent, and
 * offers a button that starts a new order for that customer. onCreate registers for three UI event
 * codes, reads the phone, binds the views and asks CustomEngine for the detail. The result comes
 * back through onUiEvent: on success it fills the views through showDetail, and on failure it
 * shows a toast or the FailView. The loading overlay goes up when the request is sent and is
 * hidden by either reply. onUiEvent finishes the screen on 1374, the same code the order button
 * sends before it opens OrderCreateActivity.
 */
package com.zenmevel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.component.FailView;
import com.zenmevel.app.component.card.BaseCard;
import com.zenmevel.app.component.card.FeeCard;
import com.zenmevel.app.engine.CustomEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.CustomDetailInfo;
import com.zenmevel.data.entity.Fee;

public class CustomInfoActivity extends BaseActivity implements View.OnClickListener, UIEventListener {
    /**
     * Read from the "ARG_CUSTOM_PHONE" extra. It is used as the key for the detail lookup and is
     * forwarded to the order screen under a different key, "KEY_ARG_PHONE". It is null when the
     * extra is absent.
     */
    private String customPhone;

    private LinearLayout cardContainer;
    private TextView nameText;
    private TextView limitLabel;
    private TextView descText;
    private TextView balanceText;
    private Button orderButton;

    /**
     * The overlay shown while the detail request is outstanding. failView below is made visible
     * only for failures that carry an XResponse.
     */
    private View loadingView;
    private FailView failView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_custom_info);

        // Listeners are registered before loadDetail() sends the request, so an early reply still
        // reaches this screen. They stay registered until onDestroy.
        XApp.getInstance().getEventController()
                .addUIEventListener(1370, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1371, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1374, this);

        // Order matters: the phone must be read and the views bound before loadDetail() uses them,
        // and orderButton must exist before bindListeners() attaches its listener.
        readIntentArgs();
        bindViews();
        loadDetail();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        XApp.getInstance().getEventController()
                .removeUIEventListener(1370, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1371, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1374, this);
    }

    private void readIntentArgs() {
        customPhone = getIntent().getStringExtra("ARG_CUSTOM_PHONE");
    }

    private void bindViews() {
        // Bind XML views (data setting is deferred to loadDetail/showDetail)
        cardContainer = (LinearLayout) findViewById(R.id.ll_fee_items);
        nameText = (TextView) findViewById(R.id.tv_custom_name);
        limitLabel = (TextView) findViewById(R.id.tv_limit_label);
        descText = (TextView) findViewById(R.id.tv_custom_desc);
        balanceText = (TextView) findViewById(R.id.tv_custom_balance);
        orderButton = (Button) findViewById(R.id.btn_new_order);
        loadingView = findViewById(R.id.fl_loading);
        failView = (FailView) findViewById(R.id.ui_view_fail);
    }

    public void loadDetail() {
        // Load data only — views already bound in bindViews(). The overlay goes up first, so a
        // reply dispatched during the request hides it.
        loadingView.setVisibility(View.VISIBLE);
        CustomEngine.getInstance().getDetail(customPhone, true);
    }

    /**
     * A null info leaves every view as it was. The balance is cut toward zero by the int cast:
     * 99.9 shows "99" and -0.5 shows "0". The order button is visible only when at least one fee
     * exists.
     */
    private void showDetail(CustomDetailInfo info) {
        if (info != null) {
            nameText.setText(info.name);
            limitLabel.setText("额度可用");
            descText.setText(info.desc);
            balanceText.setText(String.valueOf((int) info.balance));
            if (info.fees != null && info.fees.size() != 0) {
                orderButton.setVisibility(View.VISIBLE);
                // Clearing the container first means a repeated 1370 reply replaces the cards
                // instead of adding a second set.
                cardContainer.removeAllViews();
                int count = info.fees.size();
                for (int i = 0; i < count; i++) {
                    // Both casts assume each entry of info.fees is a Fee and that createCard
                    // returns a FeeCard for it. Any other type throws a ClassCastException here.
                    FeeCard card = (FeeCard) BaseCard.createCard(CustomInfoActivity.this, (Fee) info.fees.get(i));
                    cardContainer.addView(card);
                    // With 3 fees, card 0 is expanded, cards 0 and 1 show their divider and card 2
                    // hides it. With a single fee, that one card is expanded and also has its line
                    // hidden.
                    if (i == 0) {
                        card.setExpanded(true);
                    }
                    if (i == count - 1) {
                        card.setLineVisibility(View.GONE);
                    } else {
                        card.setLineVisibility(View.VISIBLE);
                    }
                }
            } else {
                orderButton.setVisibility(View.GONE);
            }
        }
    }

    private void bindListeners() {
        orderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the order button is handled. 1374 is sent before OrderCreateActivity starts, so any
        // listener for that code runs first.
        switch (v.getId()) {
            case R.id.btn_new_order: {
                XApp.sendMessage(1374);
                Intent intent = new Intent(this, OrderCreateActivity.class);
                intent.putExtra("KEY_ARG_PHONE", customPhone);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);

        // For 1371 the overlay is always hidden. A String payload becomes a toast, an XResponse
        // shows the FailView with its code, and any other payload only hides the overlay.
        switch (msg.what) {
            case 1371: { // detail request failed
                loadingView.setVisibility(View.GONE);
                if (msg.obj instanceof String) {
                    ToastUtil.showToast((String) msg.obj);
                } else if (msg.obj instanceof XResponse) {
                    XResponse response = (XResponse) msg.obj;
                    failView.showError(response.code);
                    failView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1370: { // detail loaded
                // A payload that is not a CustomDetailInfo still clears the overlay but leaves the
                // views unchanged.
                if (msg.obj instanceof CustomDetailInfo) {
                    showDetail((CustomDetailInfo) msg.obj);
                }
                loadingView.setVisibility(View.GONE);
                break;
            }
            case 1374: {
                finish();
                break;
            }

            default:
                break;
        }
    }
}
