/*
 * Error page that inflates an image, title, message and action button, then fills them by error
 * type: 2 shows a load-failed message with a retry button and no title, 3 shows a timeout title
 * with network-settings text. The page registers itself for connectivity events as it is built and
 * stays registered until unregister is called. On any reconnect it switches back to type 2. Button
 * clicks go to a listener built from this page, while the separate action listener set by callers
 * is read through the static getActionListener.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmevel.app.manager.NetworkMonitor;
import com.zenmevel.app.manager.SystemEventManager;
import com.zenmevel.app.net.APN;

import online.zenmevel.merchant.R;
import unnamed.ErrorPageClickListener;

public class NormalErrorPage extends RelativeLayout implements NetworkMonitor.ConnectivityChangeListener {

    public NormalErrorPage(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NormalErrorPage(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    //错误类型
    private int errorType = 2;

    //错误类型、错误图片、错误提示
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private Button actionButton;

    //监听器
    private View.OnClickListener clickListener = new ErrorPageClickListener(this);
    private View.OnClickListener actionListener;

    public static int getErrorType(NormalErrorPage page) {
        return page.errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
        // For a type other than 2 or 3 the texts stay as they were and the id passed on stays -1.
        int imageResId = -1;
        switch (this.errorType) {
            case 2: //网络错误
                imageResId = R.drawable.ic_error_page;
                titleView.setVisibility(View.INVISIBLE);
                messageView.setText(getResources().getString(R.string.error_page_load_failed));
                actionButton.setText(getResources().getString(R.string.error_page_retry));
                actionButton.setVisibility(View.VISIBLE);
                break;
            case 3: //超时
                imageResId = R.drawable.ic_error_page;
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.error_page_timeout_title));
                messageView.setText(getResources().getString(R.string.error_page_no_network));
                actionButton.setText(getResources().getString(R.string.error_page_set_network));
                actionButton.setVisibility(View.VISIBLE);
                break;
        }
        // Any Throwable here, not only an exception, makes the page ask SystemEventManager to trim
        // memory.
        try {
            imageView.setBackgroundResource(imageResId);
        } catch (Throwable throwable) {
            SystemEventManager.getInstance().trimMemory();
        }
    }

    public static View.OnClickListener getActionListener(NormalErrorPage page) {
        return page.actionListener;
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    //初始化
    private void initViews(final Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.page_normal_error, this);

        imageView = (ImageView) findViewById(R.id.imgview_error);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        actionButton = (Button) findViewById(R.id.btn_action);
        // The clickListener field already holds its listener here, because field initialisers run
        // after the superclass constructor and before the constructor body.
        actionButton.setOnClickListener(clickListener);

        //注册网络状态监听器
        SystemEventManager.getInstance().addNetworkListener(this);
    }

    @Override
    public void onConnected(final APN apn) {
        // A reconnect resets the page to the network-error content with its retry button, whatever
        // type was shown before.
        setErrorType(2);
    }

    @Override
    public void onDisconnected(final APN apn) {

    }

    @Override
    public void onNetworkChanged(final APN prevNetwork, final APN currentNetwork) {

    }

    /**
     * 取消注册网络状态监听器
     */
    public void unregister() {
        SystemEventManager.getInstance().removeNetworkListener(this);
    }

}
