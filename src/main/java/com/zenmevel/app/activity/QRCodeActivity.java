/*
 * Shows the merchant QR code held by MerchantEngine as a bitmap in code_image. When the engine
 * returns no code, the image view is left empty.
 */
package com.zenmevel.app.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.zenmevel.app.R;
import com.zenmevel.app.engine.MerchantEngine;
import com.zenmevel.data.entity.QrCode;

public class QRCodeActivity extends BaseActivity {

    private ImageView qrImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        qrImageView = (ImageView) findViewById(R.id.code_image);

        QrCode qrCode = MerchantEngine.getInstance().getQrCode();
        if (qrCode != null) {
            qrImageView.setImageBitmap(qrCode.toBitmap());
        }
    }

}
