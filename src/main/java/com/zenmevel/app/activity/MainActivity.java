/*
 * Home screen with three bottom tabs, each backed by a fragment that is created the first time its
 * tab is shown and placed in one shared container. onCreate builds the tab group from the bottom
 * bar's children and selects the first tab. If the user is not logged in, it starts a quick login
 * and waits for events; otherwise it checks for a self update at once. While started it listens
 * for 1011, 1012 and 1009. 1009 re-runs the update check, while 1011 and 1012 act only when this
 * activity is the current one. selectTab is a static entry point that forwards to showTab on a
 * given instance.
 */
package com.zenmevel.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenmevel.app.Global;
import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.ViewSelectGroup;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.SelfUpdateEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.fragment.GatheringFragment;
import com.zenmevel.app.fragment.MerchantManageFragment;
import com.zenmevel.app.fragment.TransactionManageFragment;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.st.StatisticManager;
import com.zenmevel.data.entity.SelfUpdateInfo;

import java.util.ArrayList;

import unnamed.MainSelectListener;

public class MainActivity extends BaseActivity implements UIEventListener {
    /*************************tab*********************************/
    public static void selectTab(MainActivity instance, int position) {
        instance.showTab(position);
    }

    private FragmentManager fragmentManager;

    /**
     * Each fragment is null until its tab is first shown. After that it is reused through hide and
     * show, not created again.
     */
    private GatheringFragment gatheringFragment;
    private TransactionManageFragment transactionFragment;
    private MerchantManageFragment merchantFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_main);

        // Fetched before initTabs so the manager is ready for any tab switch the selection
        // triggers.
        fragmentManager = getSupportFragmentManager();

        initTabs();

        if (!LoginEngine.getInstance().isLoggedIn()) {
            LoginEngine.getInstance().quickLogin();
        } else {
            onLoggedIn();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        XApp.getInstance().getEventController()
                .addUIEventListener(1011, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1012, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1009, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        XApp.getInstance().getEventController()
                .removeUIEventListener(1011, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1012, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1009, this);

    }

    /**
     * Every child of the bottom bar becomes a tab, in layout order, so a child's index is its
     * index in the ViewSelectGroup.
     */
    private void initTabs() {
        // Collect the bottom bar's children as tabs
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        ArrayList<View> tabs = new ArrayList<>();
        int childCount = tabBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabs.add(tabBar.getChildAt(i));
        }

        ViewSelectGroup selectGroup = new ViewSelectGroup(tabs);
        selectGroup.setOnSelectChangeListener(new MainSelectListener(MainActivity.this));
        selectGroup.setSelectedIndex(0);
    }

    private void onLoggedIn() {
        checkSelfUpdate();
    }

    // The newest version prompted so far: the cached info and the 1009 replies after it prompt
    // once for each newer version.
    private int promptedVersion;

    /**
     * A prompt needs cached info, a version newer than both the installed build and
     * promptedVersion, and updateType not 3. For example, with installed 10, cached 12,
     * promptedVersion 0 and updateType 2, it prompts and promptedVersion becomes 12. A later 1009
     * still carrying 12 does nothing, and one carrying 13 prompts again.
     */
    private void checkSelfUpdate() {
        SelfUpdateInfo selfUpdateInfo = SelfUpdateEngine.getInstance().getSelfUpdateInfo();
        if (selfUpdateInfo != null && selfUpdateInfo.version > Global.getVersionCode()
                && selfUpdateInfo.version > promptedVersion && selfUpdateInfo.updateType != 3) {
            promptedVersion = selfUpdateInfo.version;
            DialogInfo dialog = new DialogInfo();
            dialog.title = "更新提示";
            dialog.confirmText = "确定";
            // A forced update gets no cancel button, and cancelable=false stops the popup being
            // dismissed another way.
            if (!selfUpdateInfo.forceUpdate) {
                dialog.cancelText = "取消";
            }
            dialog.content = selfUpdateInfo.remarks;
            dialog.eventCode = 2;
            dialog.cancelable = false;
            dialog.finishOnConfirm = false;
            dialog.extraData = selfUpdateInfo;
            IntentUtils.openPopup(this, dialog);
        }
    }

    private static final int TO_GATHERING = 0;
    private static final int TO_TRANSACTION = 1;
    private static final int TO_MERCHANT = 2;

    /**
     * A single transaction hides every existing fragment, then adds or shows the chosen one, so at
     * most one is visible. On KitKat and newer, the gathering tab turns on translucent status and
     * navigation bars and the other two tabs clear them. The window flags therefore follow the
     * selected tab.
     */
    private void showTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case TO_GATHERING: {
                if (gatheringFragment == null) {
                    gatheringFragment = GatheringFragment.newInstance();
                    transaction.add(R.id.fl_container, gatheringFragment);
                } else {
                    transaction.show(gatheringFragment);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window window = getWindow();
                    // Translucent status bar
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    // Translucent navigation bar
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                break;
            }
            case TO_TRANSACTION: {
                if (transactionFragment == null) {
                    transactionFragment = TransactionManageFragment.newInstance();
                    transaction.add(R.id.fl_container, transactionFragment);
                } else {
                    transaction.show(transactionFragment);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                break;
            }
            case TO_MERCHANT: {
                if (merchantFragment == null) {
                    merchantFragment = MerchantManageFragment.newInstance();
                    transaction.add(R.id.fl_container, merchantFragment);
                } else {
                    transaction.show(merchantFragment);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                break;
            }
        }
        transaction.commit();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        if (gatheringFragment != null) {
            transaction.hide(gatheringFragment);
        }
        if (transactionFragment != null) {
            transaction.hide(transactionFragment);
        }
        if (merchantFragment != null) {
            transaction.hide(merchantFragment);
        }
    }

    @Override
    public long getPreTag() {
        return 150L;
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
            case 1009:
                checkSelfUpdate();
                break;
            case 1011:
                // The current-activity check keeps this screen from acting on 1011 or 1012 events
                // that LoginActivity also receives while a login runs from there.
                if (XApp.getCurrentActivity() == this) {
                    onLoggedIn();
                    StatisticManager.reportSession(1, 1,
                            "default", null);
                }
                break;
            case 1012:
                // A failed login while this screen is current opens the login link and closes the
                // home screen.
                if (XApp.getCurrentActivity() == this) {
                    IntentUtils.openZenmevelLink(MainActivity.this,
                            "login");
                    finish();
                }
                break;
        }
    }
}
