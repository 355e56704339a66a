/*
 * Shows the current merchant's name, code, address and phone, plus a QR code image, all read from
 * MerchantEngine getters. The views are filled once in onCreate and re-read when 1024 (merchant
 * info) or 1230 (QR code) arrives. Tapping the QR area opens QRCodeActivity. Both listeners stay
 * registered from onCreate to onDestroy.
 */
package com.zenmevel.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.engine.MerchantEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.data.entity.MerchantInfo;
import com.zenmevel.data.entity.QrCode;

public class MerchantInfoActivity extends BaseActivity implements View.OnClickListener,
        UIEventListener {
    private TextView titleText;
    private TextView subtitleText;
    private TextView addressText;
    private TextView contactText;
    private ImageView qrImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_merchant_info);

        XApp.getInstance().getEventController()
                .addUIEventListener(1024, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1230, this);

        // bindViews() runs first because both loaders write into them.
        bindViews();
        loadMerchantInfo();
        showQrCode();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        XApp.getInstance().getEventController()
                .removeUIEventListener(1024, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1230, this);
    }

    /**
     * Also attaches the click listener to the QR area, so no separate listener step is needed
     * after binding.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        subtitleText = (TextView) findViewById(R.id.tv_subtitle);
        addressText = (TextView) findViewById(R.id.tv_address);
        contactText = (TextView) findViewById(R.id.tv_contact);

        View qrBtn = findViewById(R.id.fl_qr_code);
        qrBtn.setOnClickListener(this);
        qrImageView = (ImageView) findViewById(R.id.iv_qr_code);
    }

    /**
     * A null result leaves the previous text in place. The subtitle shows merCode, not a second
     * name.
     */
    private void loadMerchantInfo() {
        MerchantInfo merchantInfo = MerchantEngine.getInstance()
                .getMerchantInfo();
        if (merchantInfo != null) {
            titleText.setText(merchantInfo.headName);
            subtitleText.setText(merchantInfo.merCode);
            addressText.setText(merchantInfo.address);
            contactText.setText(merchantInfo.phone);
        }
    }

    @Override
    public long getPreTag() {
        return 155L;
    }

    @Override
    public void onUiEvent(Message msg) {
        XLog.log("handleUIEvent " + msg.what);

        switch (msg.what) {
            case 1024: { // merchant info updated
                loadMerchantInfo();
                break;
            }
            case 1230: { // QR code updated
                showQrCode();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clickability is turned off for the switch and restored straight after. Ids other than
        // the QR area only pass through this toggle.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.fl_qr_code: {
                Intent intent = new Intent();
                intent.setClass(this, QRCodeActivity.class);
                startActivity(intent);
                break;
            }
        }
        v.setClickable(true);
    }

    /**
     * A null QR code leaves the current image. Otherwise a new bitmap is built with toBitmap on
     * every call, including each 1230 event.
     */
    private void showQrCode() {
        QrCode qrCode = MerchantEngine.getInstance().getQrCode();
        if (qrCode != null) {
            Bitmap bitmap = qrCode.toBitmap();
            qrImageView.setImageBitmap(bitmap);
        }
    }
}
