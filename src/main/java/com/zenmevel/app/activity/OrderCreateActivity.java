/*
 * Hosts the order-creation form. The phone number from the launching Intent's "KEY_ARG_PHONE"
 * extra is passed to a GoodInfoFragment, which is added to main_container, and the action bar is
 * wired to OrderCreateClickListener. Back presses go through handleBack, which hides a visible
 * GoodPhotoFragment in R.id.container or else closes the activity. UI event 1374 closes the
 * activity; it is listened for from onCreate to onDestroy. Camera and gallery results are turned
 * into events by the PhotoActivity parent.
 */
package com.zenmevel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.ActionBar;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.fragment.GoodInfoFragment;
import com.zenmevel.app.fragment.GoodPhotoFragment;

import unnamed.OrderCreateClickListener;

public class OrderCreateActivity extends PhotoActivity implements UIEventListener {

    // member
    private String phone;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        XApp.getInstance().getEventController().addUIEventListener(1374, this);

        // Order matters: loadPhoneExtra must run before addGoodInfoFragment, which passes phone to
        // the fragment. findActionBar must run before bindActionBarListener, which dereferences
        // actionBar.
        setContentView(R.layout.activity_order_create);
        loadPhoneExtra();
        findActionBar();
        addGoodInfoFragment();
        bindActionBarListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销事件
        XApp.getInstance().getEventController().removeUIEventListener(1374, this);
    }

    // 设置actionBar
    private void findActionBar() {
        actionBar = (ActionBar) findViewById(R.id.order_create_actionbar);
    }

    // 添加actionBar的事件
    private void bindActionBarListener() {
        actionBar.setListener(new OrderCreateClickListener(this));
    }

    // 添加商品信息fragment
    private void addGoodInfoFragment() {
        GoodInfoFragment fragment = GoodInfoFragment.newInstance(phone);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add does not replace, so every call puts another GoodInfoFragment under the same tag
        // into main_container.
        transaction.add(R.id.main_container, fragment, "GoodInfoFragment");
        // commitAllowingStateLoss commits even after the state has been saved, so this transaction
        // is lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void loadPhoneExtra() {
        phone = getIntent().getStringExtra("KEY_ARG_PHONE");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that loadPhoneExtra reads the new Intent's phone rather
        // than the one the activity was created with.
        setIntent(intent);
        loadPhoneExtra();
        addGoodInfoFragment();
    }

    // 判断手机号码是否为空
    public boolean isPhoneEmpty() {
        // Both a null extra and an empty string count as no phone.
        if (TextUtils.isEmpty(phone)) {
            return true;
        }
        return false;
    }

    // 返回按钮的点击事件
    public void handleBack() {
        FragmentManager fm = getSupportFragmentManager();
        // The lookup uses R.id.container, not the main_container that holds the form fragment.
        Fragment fragment = fm.findFragmentById(R.id.container);

        // The photo step sits in its own container over the form (SubmitClickListener), so only a
        // visible GoodPhotoFragment is hidden instead of leaving.
        if (fragment instanceof GoodPhotoFragment && fragment.isVisible()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        } else {
            OrderCreateActivity.this.finish();
        }
    }

    // 按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs and handleBack
        // alone decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 接受事件的
    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
            case 1374:
                finish();
                break;
            default:
                break;
        }
    }

}
