/*
 * Shows the merchant account screen: name and subtitle from the stored app settings, the app
 * version, an avatar and entries for password, account info and logout. The avatar is requested
 * when the view is created and arrives as a URL in 1217 or an error in 1218. Tapping it opens a
 * popup offering camera or album, and after the permission callbacks the results return to
 * onActivityResult, where a camera shot (100) is cropped (102) and a crop or album pick (103) is
 * uploaded. The upload id is kept in pendingUploadId so that only this fragment's own 1061 and
 * 1062 results update the avatar or warn.
 */
package com.zenmevel.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevel.app.Global;
import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.CircleImageView;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.engine.MerchantEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.utils.UIUtil;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.AppSetting;

import unnamed.AvatarAlbumCallback;
import unnamed.AvatarCameraCallback;

/**
 * 商户账号信息管理
 */

public class MerchantManageFragment extends BaseFragment implements View.OnClickListener, UIEventListener {

    private CircleImageView avatarView;

    private TextView subtitleView;

    private TextView nameView;

    private RelativeLayout menuLayout;

    /**
     * Built on the first avatar tap and reused; the popup cases in onClick rely on it being
     * non-null.
     */
    private PopupWindow menuPopup;

    /**
     * Image location used for the camera shot, its crop and the upload; this class sets it only
     * through setCameraUri.
     */
    private Uri cameraUri;

    public static Uri getCameraUri(MerchantManageFragment fragment) {
        return fragment.cameraUri;
    }

    /**
     * Returns the uri it stores, so a caller can assign and use it in one expression.
     */
    public static Uri setCameraUri(MerchantManageFragment fragment, Uri uri) {
        fragment.cameraUri = uri;
        return uri;
    }

    /**
     * Id returned by the last avatar upload; 1061 and 1062 events carrying another state belong to
     * other uploads and are ignored.
     */
    private int pendingUploadId;

    public static MerchantManageFragment newInstance() {

        Bundle args = new Bundle();

        MerchantManageFragment fragment = new MerchantManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_info, container, false);
        // Listeners live from view creation to onDestroyView, which removes the same five codes,
        // so events never reach an unbound view.
        XApp.getInstance().getEventController().addUIEventListener(1023, this);
        XApp.getInstance().getEventController().addUIEventListener(1062, this);
        XApp.getInstance().getEventController().addUIEventListener(1061, this);
        XApp.getInstance().getEventController().addUIEventListener(1217, this);
        XApp.getInstance().getEventController().addUIEventListener(1218, this);
        bindViews(view);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XApp.getInstance().getEventController().removeUIEventListener(1023, this);
        XApp.getInstance().getEventController().removeUIEventListener(1062, this);
        XApp.getInstance().getEventController().removeUIEventListener(1061, this);
        XApp.getInstance().getEventController().removeUIEventListener(1217, this);
        XApp.getInstance().getEventController().removeUIEventListener(1218, this);

    }

    private void bindViews(View view) {
        view.findViewById(R.id.mm_item_password).setOnClickListener(this);
        view.findViewById(R.id.mm_item_accountinfo).setOnClickListener(this);
        view.findViewById(R.id.mm_exit).setOnClickListener(this);
        subtitleView = (TextView) view.findViewById(R.id.mm_version);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        TextView versionView = (TextView) view.findViewById(R.id.mm_current_version);
        versionView.setText(Global.getVersionName());
        avatarView = (CircleImageView) view.findViewById(R.id.img_head);
        avatarView.setOnClickListener(this);
    }

    /**
     * The cached setting is shown at once; the avatar URL arrives later through 1217 or 1218.
     */
    private void loadData() {
        refreshSetting();
        MerchantEngine.getInstance().requestMerPic();
    }

    /**
     * With no stored setting both text views keep their layout text; event 1023 reruns this when
     * settings change.
     */
    private void refreshSetting() {
        AppSetting appSetting = AppSettingEngine.getInstance().getSetting();
        if (appSetting != null) {
            nameView.setText(appSetting.qqLink);
            subtitleView.setText(appSetting.wxLink);
        }
    }

    @Override
    public void onUiEvent(Message message) {

        switch (message.what) {
            case 1023: {
                // 设置项更新
                refreshSetting();
            }
            break;
            case 1061:
                XResponse response = (XResponse) message.obj;
                // Only a non-empty URL from this fragment's own upload is shown and passed to
                // saveStoresPic.
                if (response != null && response.state == pendingUploadId) {
                    if (!TextUtils.isEmpty(response.resultMsg)) {
                        ImageLoader.getInstance().displayImage(response.resultMsg, avatarView);
                        MerchantEngine.getInstance().saveStoresPic(response.resultMsg);
                    }

                }
                break;
            case 1062:
                // 上传失败
                if (message.obj instanceof XResponse && ((XResponse) message.obj).state == pendingUploadId) {
                    ToastUtil.showToast("头像上传失败");
                }
                break;
            case 1217:
                // 头像请求成功, 直接加载
                if (message.obj instanceof String) {
                    ImageLoader.getInstance().displayImage((String) message.obj, avatarView);
                }
                break;
            case 1218:
                // 头像请求失败, 提示
                if (message.obj instanceof String) {
                    ToastUtil.showToast((String) message.obj);
                } else {
                    ToastUtil.showToast("网络异常，请稍候重试");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mm_item_password:
                IntentUtils.openZenmevelLink(getActivity(), "modify_password");
                break;
            case R.id.mm_item_accountinfo:
                // 账户信息链接
                IntentUtils.openZenmevelLink(getActivity(), "account_info");
                break;
            case R.id.mm_exit:
                // 退出登录
                DialogInfo dialogInfo = new DialogInfo();
                dialogInfo.content = "退出后不会删除任何历史数据，下次登录\n依然可以使用本账号。";
                dialogInfo.confirmText = "取消";
                dialogInfo.cancelText = "确定退出";
                // The confirm button is labelled as cancel and the cancel button as confirming the
                // exit; eventCode 3 tags this dialog's result.
                dialogInfo.eventCode = 3;
                IntentUtils.openPopup(getActivity(), dialogInfo);
                break;
            case R.id.img_head:
                //  开启头像修改弹窗
                showAvatarPopup();
                break;

            // These three ids belong to the avatar popup, where showAvatarPopup registers this
            // fragment as their click listener; each case dismisses the popup.
            case R.id.ll_album:
                // The album option asks for storage permission and the camera option asks for
                // camera permission. Request codes 206 and 200 go with their callbacks.
                PhoneUtil.requestStoragePermission(getActivity(), 206, new AvatarAlbumCallback(this));
                menuPopup.dismiss();
                break;
            case R.id.ll_camere:
                PhoneUtil.requestCameraPermission(getActivity(), 200, new AvatarCameraCallback(this));
                menuPopup.dismiss();
                break;
            case R.id.camera_cancel:
                menuPopup.dismiss();
                break;

        }
    }

    private void showAvatarPopup() {
        // The layout and popup are built once and reused; each tap then toggles between showing
        // and dismissing.
        if (menuPopup == null) {
            menuLayout = (RelativeLayout) UIUtil.inflateLayout(getContext(), null, R.layout.view_camera);
            menuPopup = new PopupWindow(menuLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            menuPopup.setOutsideTouchable(true);
            menuLayout.setFocusable(true);
            menuLayout.setFocusableInTouchMode(true);

            menuLayout.findViewById(R.id.ll_camere).setOnClickListener(this);
            menuLayout.findViewById(R.id.ll_album).setOnClickListener(this);
            menuLayout.findViewById(R.id.camera_cancel).setOnClickListener(this);
        }

        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            menuPopup.showAtLocation(menuLayout, Gravity.CENTER, 0, 0);
            menuPopup.update();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. 100 (camera) leads to a crop that returns as
        // 102, while 102 and 103 (album pick) start an upload whose result arrives as 1061 or
        // 1062.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 拍照完成后裁剪图片
                    PhoneUtil.cropImageForObject(this, cameraUri, 102);
                    break;
                case 102:
                    //上传头像
                    pendingUploadId = PhoneUtil.uploadImageFromUri(getContext(), cameraUri);
                    break;
                case 103:
                    // A null intent starts no upload and leaves pendingUploadId unchanged.
                    if (data != null) {
                        Uri uri = data.getData();
                        //上传头像
                        pendingUploadId = PhoneUtil.uploadImageFromUri(getContext(), uri);
                    }
                    break;

            }
        }
    }
}
