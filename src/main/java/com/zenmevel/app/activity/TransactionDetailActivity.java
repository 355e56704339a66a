/*
 * Shows one order's detail for the orderId passed in the starting intent. onCreate and onRestart
 * ask TransactionEngine for the detail and bind the value it returns at once, and a result that
 * arrives later as UI event 1203 goes through the same bindDetail. Event 1204 only shows a failure
 * toast. bindDetail also stores the three photo URLs and enables each photo view only when its URL
 * is non-empty, so showPhoto is reached only for photos that exist. The return button opens a
 * confirmation popup that carries the order id and the shown amount.
 */
package com.zenmevel.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.dialog.ReturnGoodsDialog.ReturnGoodInfo;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.TransactionEngine;
import com.zenmevel.app.event.EventController;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.entity.TransactionDetail;

import unnamed.PopupDismissListener;

/**
 * 说明：我的订单详情
 */
public class TransactionDetailActivity extends BaseActivity implements
        View.OnClickListener, UIEventListener {

    private TextView amountText;
    private TextView serialText;
    private TextView timeText;
    private TextView productNameText;
    private TextView sellerText;
    private TextView buyerText;
    private TextView payMethodText;
    private TextView modelText;
    private TextView specText;
    private TextView remarkText;
    private TextView statusText;
    private TextView productCountText;
    private View returnLayout;
    private Button returnButton;
    private View licensePhotoView;
    private View frameNumberPhotoView;
    private View barcodePhotoView;
    /**
     * Read once from the intent extra in onCreate and used for every fetch and as the refund id. A
     * missing extra leaves it null.
     */
    private String orderId;

    /**
     * Each bindDetail sets these from photo1, photo2 and photo3, and showPhoto picks one by type
     * 1, 2 or 3.
     */
    private String licensePhotoUrl;
    private String frameNumberPhotoUrl;
    private String barcodePhotoUrl;

    private TextView orderNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        // The listeners are registered before the first fetch, so a result posted as 1203 after
        // getTransactionDetail returns still reaches bindDetail. onDestroy removes the same two
        // codes.
        EventController controller = XApp.getInstance().getEventController();
        controller.addListener(1203, this);
        controller.addListener(1204, this);

        orderId = getIntent().getStringExtra("orderId");

        bindViews();

        // The returned value is bound right away. bindDetail ignores anything that is not a
        // TransactionDetail, such as null, and leaves the views as they are until event 1203
        // delivers one.
        bindDetail(TransactionEngine.getTransactionEngine().getTransactionDetail(orderId, true));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again each time the screen comes back to the front, so the status and the return
        // button show the order's current state.
        bindDetail(TransactionEngine.getTransactionEngine().getTransactionDetail(orderId, true));
    }

    private void bindViews() {
        amountText = (TextView) findViewById(R.id.text_transaction_amount);
        orderNumberText = (TextView) findViewById(R.id.text_transaction_number);
        timeText = (TextView) findViewById(R.id.text_transaction_time);
        payMethodText = (TextView) findViewById(R.id.text_transaction_payway);
        productNameText = (TextView) findViewById(R.id.text_transaction_product);
        remarkText = (TextView) findViewById(R.id.text_transaction_comment);
        statusText = (TextView) findViewById(R.id.text_transaction_status);
        productCountText = (TextView) findViewById(R.id.text_transaction_product_count);
        returnLayout = findViewById(R.id.layout_transaction_return);
        returnButton = (Button) findViewById(R.id.btn_transaction_return);
        sellerText = (TextView) findViewById(R.id.text_transaction_seller);
        buyerText = (TextView) findViewById(R.id.text_transaction_buyer);
        serialText = (TextView) findViewById(R.id.text_transaction_serial);
        specText = (TextView) findViewById(R.id.text_transaction_spec);
        modelText = (TextView) findViewById(R.id.text_transaction_model);

        // The photo views get the click listener here, and bindDetail later enables or disables
        // them.
        licensePhotoView = findViewById(R.id.image_transaction_sign_licenses);
        licensePhotoView.setOnClickListener(this);
        frameNumberPhotoView = findViewById(R.id.image_transaction_frame_number);
        frameNumberPhotoView.setOnClickListener(this);
        barcodePhotoView = findViewById(R.id.image_transaction_product_barcode);
        barcodePhotoView.setOnClickListener(this);

        TextView lincenseText = (TextView) findViewById(R.id.text_transaction_sign_licenses);
        TextView barcodeText = (TextView) findViewById(R.id.text_transaction_product_barcode);
        //按商家类型设置照片标题
        if (LoginEngine.getInstance().isTypeEbike()) {
            lincenseText.setText("电动车合格证照片");
            barcodeText.setText("电动车车架号照片");
        } else {
            lincenseText.setText("盒子串码照片");
            barcodeText.setText("商品串码照片");
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
            case 1204:
                ToastUtil.showToast("请求失败，请稍后重试");
                break;
            case 1203:
                bindDetail(msg.obj);
                break;
        }
    }

    /**
     * Takes Object because both the engine's direct return value and the event payload msg.obj are
     * passed in.
     */
    private void bindDetail(Object o) {
        TransactionDetail detail = null;
        if (o instanceof TransactionDetail)
            detail = (TransactionDetail) o;

        if (detail != null) {
            //金额
            amountText.setText("+" + TextUtil.formatTwoDecimals(Double.parseDouble(detail.money)));
            //订单编号
            orderNumberText.setText(detail.orderId);
            //交易时间
            timeText.setText(detail.createTime);
            //产品名称
            productNameText.setText(detail.brand);
            //备注
            remarkText.setText(detail.remark);
            //产品数量
            productCountText.setText(detail.productCount);
            // The amount above goes through Double.parseDouble, so detail.money must be a numeric
            // string, or bindDetail throws before anything after it is set.
            payMethodText.setText(detail.payMethod);

            //销售者
            sellerText.setText(detail.merchantName);
            //购买者
            buyerText.setText(detail.userName);
            //产品型号
            modelText.setText(detail.model);
            //盒子串码
            serialText.setText(detail.serialNumber);
            //产品规格
            specText.setText(detail.spec);

            licensePhotoUrl = detail.photo1;
            frameNumberPhotoUrl = detail.photo2;
            barcodePhotoUrl = detail.photo3;
            // A disabled view gets no clicks, so an empty or null URL keeps onClick from opening a
            // popup with no image to load.
            licensePhotoView.setEnabled(!TextUtils.isEmpty(licensePhotoUrl));
            frameNumberPhotoView.setEnabled(!TextUtils.isEmpty(frameNumberPhotoUrl));
            barcodePhotoView.setEnabled(!TextUtils.isEmpty(barcodePhotoUrl));

            //交易状态（0、退单审核中；2、交易正常；其他异常）
            if (detail.state2 == 2) {
                statusText.setText(R.string.order_status_normal);
            } else if (detail.state2 == 0) {
                statusText.setText("退单审核中");
            } else {
                statusText.setText(R.string.order_status_abnormal);
            }

            //退货
            //是否能够退货：2不可退货
            if (detail.canReturn == 2) {
                // INVISIBLE keeps the layout's space on screen, while the button is removed
                // entirely. The listener set in the else branch is never cleared, but a GONE
                // button cannot be tapped.
                returnLayout.setVisibility(View.INVISIBLE);
                returnButton.setVisibility(View.GONE);
            } else {
                returnLayout.setVisibility(View.VISIBLE);
                returnButton.setVisibility(View.VISIBLE);
                returnButton.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the two registrations made in onCreate, so the add and remove calls stay matched
        // per event code.
        EventController controller = XApp.getInstance().getEventController();
        controller.removeListener(1203, this);
        controller.removeListener(1204, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_transaction_return: {    //退货
                // The refund id is the order id from the intent, not a field of the bound detail.
                ReturnGoodInfo info = new ReturnGoodInfo();
                // The title is read back from the amount view, as the last bindDetail call showed it.
                info.refundId = orderId;
                info.title = amountText.getText().toString();

                // Event code 5 and the ReturnGoodInfo in extraData go with the popup to
                // IntentUtils.openPopup, which receives this activity as its context.
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.title = "退货";
                dialogInfo.confirmText = "确认退货";
                dialogInfo.cancelText = "取消";
                dialogInfo.autoDismiss = true;
                dialogInfo.finishOnConfirm = false;
                dialogInfo.eventCode = 5;
                dialogInfo.extraData = info;
                IntentUtils.openPopup(this, dialogInfo);
            }
            break;
            // The three photo views map to types 1, 2 and 3, which match the switch in showPhoto.
            case R.id.image_transaction_sign_licenses:
                showPhoto(1);
                break;
            case R.id.image_transaction_frame_number:
                showPhoto(2);
                break;
            case R.id.image_transaction_product_barcode:
                showPhoto(3);
                break;
        }
    }

    /**
     * Builds a new full-screen popup on every call. type selects which stored URL is loaded into
     * the popup's image, and any other value leaves the image empty.
     */
    private void showPhoto(int type) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the FILL_PARENT size given to the PopupWindow below sets
        // the layout's size.
        final RelativeLayout photoLayout = (RelativeLayout) inflater.inflate(R.layout.popup_transaction_license_detail, null);
        final PopupWindow popupWindow = new PopupWindow(photoLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        photoLayout.findViewById(R.id.btn_popup_close).setOnClickListener(new PopupDismissListener(this, popupWindow));
        // The popup layout reuses the id of this screen's license photo view. The lookup is scoped
        // to photoLayout, so it finds the popup's own image.
        ImageView imageView = (ImageView) photoLayout.findViewById(R.id.image_transaction_sign_licenses);
        switch (type) {
            case 1:
                ImageLoader.getInstance().displayImage(licensePhotoUrl, imageView);
                break;
            case 2:
                ImageLoader.getInstance().displayImage(frameNumberPhotoUrl, imageView);
                break;
            case 3:
                ImageLoader.getInstance().displayImage(barcodePhotoUrl, imageView);
                break;
        }
        popupWindow.setContentView(photoLayout);
        // Focusable lets the popup take key focus from the screen, and outside-touchable has the
        // popup informed of touches outside its window.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Position 0,0 with NO_GRAVITY places the full-screen popup at the window's top-left
        // corner. It is anchored to this screen's window, whose token the popup needs.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

}
