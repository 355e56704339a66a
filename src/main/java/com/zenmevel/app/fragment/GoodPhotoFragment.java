/*
 * Collects up to three goods photos for an order, uploads them and then submits the order with
 * their URLs. A tap on a slot stores that slot's request code in currentRequest and asks for
 * permissions, and event 1300 leads to an example popup. Events 1350, 1356 and 1357 report capture
 * start, finished file and write failure, and each is routed to a slot by the request code parsed
 * from the file path. Submitting uploads each photo that has a path but no URL, collects URLs from
 * 1061, then calls uploadReceiptInfo once they are ready; 1209 saves the order info and finishes
 * the activity. updateSubmitState runs after every change so the submit button follows the slot
 * and upload state.
 */
package com.zenmevel.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.OrderCreateActivity;
import com.zenmevel.app.activity.PopupActivity;
import com.zenmevel.app.component.dialog.XinDialog.DialogInfo;
import com.zenmevel.app.engine.CustomEngine;
import com.zenmevel.app.engine.FileEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.OrderEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.link.IntentUtils;
import com.zenmevel.app.utils.PermissionsUtil;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.app.utils.PicIntentHelper;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.CustomDetailInfo;
import com.zenmevel.data.entity.Fee;
import com.zenmevel.data.entity.OrderCreateInfo;
import com.zenmevel.data.entity.Period;

import java.io.File;

import unnamed.CameraPermissionCallback;
import unnamed.PhotoLoadListener;
import unnamed.PopupCameraListener;
import unnamed.PopupCancelListener;

/**
 * Each of the three slots is a parallel set of fields with suffix 1, 2 or 3: image view, progress
 * view, placeholder, request code, upload id, local path and uploaded URL. Any change to how one
 * slot is handled has to be made for all three.
 */
public class GoodPhotoFragment extends BaseFragment implements View.OnClickListener, UIEventListener {

    private View submitButton;

    private ImageView photoView1;

    private ImageView photoView2;

    private ImageView photoView3;

    private View progress1;

    private View progress2;

    private View progress3;

    private View placeholder1;

    private View placeholder2;

    private View placeholder3;

    /**
     * The request codes are taken once when the class loads, so every instance shares them; tags
     * parsed from capture paths are compared against these to pick the slot.
     */
    private static final int photoCodeOne = PicIntentHelper.nextRequestCode();

    private static final int photoCodeTwo = PicIntentHelper.nextRequestCode();

    private static final int photoCodeThree = PicIntentHelper.nextRequestCode();

    /**
     * Code of the slot tapped last, or -1 before any tap; showPhotoPopupWindow picks the example
     * image from it and sets none for -1.
     */
    private int currentRequest = -1;

    /**
     * Upload ids returned by FileEngine.upload, with -1 meaning no upload was started for that
     * slot. 1061 responses are matched to a slot by comparing their state to these, and uploadId3
     * < 0 is how submitOrder tells that the third photo needs no upload.
     */
    private int uploadId1 = -1;

    private int uploadId2 = -1;

    private int uploadId3 = -1;

    /**
     * Local files of the captured photos as returned by backupPhoto; a slot's path is cleared when
     * a new capture for it starts (1350).
     */
    private String photoPath1;

    private String photoPath2;

    private String photoPath3;

    /**
     * Server URLs from successful uploads; an empty URL beside a set path means that photo still
     * has to be uploaded on submit.
     */
    private String photoUrl1;

    private String photoUrl2;

    private String photoUrl3;

    private View loadingView;

    private int reserved = -1;

    private String phone;

    private String brand;

    private String model;

    private String goodPrice;

    private String stagingPrice;

    private String feeText;

    private String periodText;

    private Fee fee;

    private Period period;

    /**
     * True from submitOrder until 1062, 1209 or 1210 arrives; while true the submit button stays
     * disabled.
     */
    private boolean uploading;

    /**
     * Set when a capture for the third slot starts, and nothing in this class clears it, so from
     * then on the third photo is required even for the ThreeC login type.
     */
    private boolean thirdPhotoRemoved;

    /**
     * 显示照片弹窗
     */
    public static void showPhotoPopup(GoodPhotoFragment fragment) {
        fragment.showPhotoPopupWindow();
    }

    /**
     * Like showPhotoPopup and getCurrentRequest, gives code outside the class access to a private
     * member of the given fragment.
     */
    public static void loadPhotoFor(GoodPhotoFragment fragment, String path, ImageView target) {
        fragment.loadPhoto(path, target);
    }

    public static int getCurrentRequest(GoodPhotoFragment fragment) {
        return fragment.currentRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These codes stay registered from onCreate to onDestroy, so their results are handled
        // even while the fragment is stopped; only 1300 is limited to the started state.
        XApp.getInstance().getEventController().addUIEventListener(1356, this);
        XApp.getInstance().getEventController().addUIEventListener(1357, this);
        XApp.getInstance().getEventController().addUIEventListener(1350, this);
        XApp.getInstance().getEventController().addUIEventListener(1209, this);
        XApp.getInstance().getEventController().addUIEventListener(1210, this);
        XApp.getInstance().getEventController().addUIEventListener(1061, this);
        XApp.getInstance().getEventController().addUIEventListener(1062, this);
        XApp.getInstance().getEventController().addUIEventListener(1900, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout;
        // ThreeC and any unmatched type share one layout; every layout must contain each view id
        // that bindViews looks up.
        if (LoginEngine.getInstance().isTypeThreeC()) {
            layout = R.layout.good_photo_fragment;
        } else if (LoginEngine.getInstance().isTypeEbike()) {
            layout = R.layout.good_photo_fragment_ebike;
        } else if (LoginEngine.getInstance().isTypeEdu()) {
            layout = R.layout.good_photo_fragment_edu;
        } else {
            layout = R.layout.good_photo_fragment;
        }

        View view = inflater.inflate(layout, container, false);
        // Order matters: arguments and any restored paths must be loaded and the views bound
        // before restorePhotos shows images and sets the button state.
        loadArguments();
        bindViews(view);
        bindListeners();
        restorePhotos();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 1300 is listened to only between onStart and onStop, so it is ignored while the fragment
        // is stopped.
        XApp.getInstance().getEventController().addUIEventListener(1300, this);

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
        XApp.getInstance().getEventController().removeUIEventListener(1300, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XApp.getInstance().getEventController().removeUIEventListener(1356, this);
        XApp.getInstance().getEventController().removeUIEventListener(1357, this);
        XApp.getInstance().getEventController().removeUIEventListener(1350, this);
        XApp.getInstance().getEventController().removeUIEventListener(1209, this);
        XApp.getInstance().getEventController().removeUIEventListener(1210, this);
        XApp.getInstance().getEventController().removeUIEventListener(1061, this);
        XApp.getInstance().getEventController().removeUIEventListener(1062, this);
        XApp.getInstance().getEventController().removeUIEventListener(1900, this);
    }

    private void loadArguments() {
        // The host must be an OrderCreateActivity or this cast throws. When host.isPhoneEmpty() is
        // true, the photos saved by the 1209 handler are restored here.
        OrderCreateActivity host = (OrderCreateActivity) getActivity();
        if (host.isPhoneEmpty()) {

            OrderCreateInfo orderCreateInfo = OrderEngine.getInstance().getOrderCreateInfo();
            if (orderCreateInfo != null) {
                photoPath1 = orderCreateInfo.photoPath1;
                photoPath2 = orderCreateInfo.photoPath2;
                photoPath3 = orderCreateInfo.photoPath3;
                photoUrl1 = orderCreateInfo.photoUrl1;
                photoUrl2 = orderCreateInfo.photoUrl2;
                photoUrl3 = orderCreateInfo.photoUrl3;
            }
        }
        // Arguments are read on every view creation and replace whatever setOrderArgs stored
        // before.
        phone = getArguments().getString(ARG_PHONE);
        brand = getArguments().getString(ARG_BRAND);
        model = getArguments().getString(ARG_MODEL);
        goodPrice = getArguments().getString(ARG_GOOD_PRICE);
        stagingPrice = getArguments().getString(ARG_STAGING_PRICE);
        feeText = getArguments().getString(ARG_FEE_STR);
        periodText = getArguments().getString(ARG_PERIOD_STR);
        fee = (Fee) getArguments().getSerializable(ARG_FEE);
        period = (Period) getArguments().getSerializable(ARG_PERIOD);

    }

    /**
     * Sets the same fields the arguments hold, without touching the Bundle, so loadArguments
     * overwrites these values the next time the view is created.
     */
    public void setOrderArgs(String phone, String brand, String model, String goodPrice, String stagingPrice,
                             String feeText, String periodText, Fee fee, Period period) {
        this.phone = phone;
        this.brand = brand;
        this.model = model;
        this.goodPrice = goodPrice;
        this.stagingPrice = stagingPrice;
        this.feeText = feeText;
        this.periodText = periodText;
        this.fee = fee;
        this.period = period;
    }

    private static final String ARG_PHONE = "ARG_PHONE";

    private static final String ARG_BRAND = "ARG_BRAND";

    private static final String ARG_MODEL = "ARG_MODEL";

    private static final String ARG_GOOD_PRICE = "ARG_GOOD_PRICE";

    private static final String ARG_STAGING_PRICE = "ARG_STAGING_PRICE";

    private static final String ARG_FEE_STR = "ARG_FEE_STR";

    private static final String ARG_PERIOD_STR = "ARG_PERIOD_STR";

    private static final String ARG_FEE = "ARG_FEE";

    private static final String ARG_PERIOD = "ARG_PERIOD";

    /**
     * Packs the order values into the arguments Bundle so they survive fragment recreation; Fee
     * and Period go in as Serializable and are cast back in loadArguments.
     */
    public static GoodPhotoFragment newInstance(String phone, String brand, String model, String goodPrice, String stagingPrice,
                                                String feeStr, String periodStr, Fee fee, Period period) {

        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putString(ARG_BRAND, brand);
        args.putString(ARG_MODEL, model);
        args.putString(ARG_GOOD_PRICE, goodPrice);
        args.putString(ARG_STAGING_PRICE, stagingPrice);
        args.putString(ARG_FEE_STR, feeStr);
        args.putString(ARG_PERIOD_STR, periodStr);
        args.putSerializable(ARG_FEE, fee);
        args.putSerializable(ARG_PERIOD, period);

        GoodPhotoFragment fragment = new GoodPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {

        loadingView = view.findViewById(R.id.loadView);
        submitButton = view.findViewById(R.id.submit);
        photoView1 = (ImageView) view.findViewById(R.id.phone_img_one);
        photoView2 = (ImageView) view.findViewById(R.id.phone_img_two);
        photoView3 = (ImageView) view.findViewById(R.id.phone_img_three);
        placeholder1 = view.findViewById(R.id.tv_one_photo);
        placeholder2 = view.findViewById(R.id.tv_two_photo);
        placeholder3 = view.findViewById(R.id.tv_three_photo);
        progress1 = view.findViewById(R.id.progress_bar_one);
        progress2 = view.findViewById(R.id.progress_bar_two);
        progress3 = view.findViewById(R.id.progress_bar_three);
    }

    private void bindListeners() {
        photoView1.setOnClickListener(this);
        photoView2.setOnClickListener(this);
        photoView3.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void restorePhotos() {
        if (!TextUtils.isEmpty(photoPath1)) {
            loadPhoto("file://" + photoPath1, photoView1);
        }
        if (!TextUtils.isEmpty(photoPath2)) {
            loadPhoto("file://" + photoPath2, photoView2);
        }
        if (!TextUtils.isEmpty(photoPath3)) {
            loadPhoto("file://" + photoPath3, photoView3);
        }
        updateSubmitState();
    }

    /**
     * Picks the progress view, placeholder, URL and path that belong to the target by its view id
     * and hands them with the image to PhotoLoadListener. An empty path or a null target does
     * nothing, and a target with any other id passes null for all four.
     */
    private void loadPhoto(String path, ImageView target) {
        if (TextUtils.isEmpty(path) || target == null) {
            return;
        }
        View progress = null;
        View placeholder = null;
        String photoUrl = null;
        String photoPath = null;

        switch (target.getId()) {
            case R.id.phone_img_one:
                progress = progress1;
                placeholder = placeholder1;
                photoUrl = photoUrl1;
                photoPath = photoPath1;
                break;
            case R.id.phone_img_two:
                progress = progress2;
                placeholder = placeholder2;
                photoUrl = photoUrl2;
                photoPath = photoPath2;
                break;
            case R.id.phone_img_three:
                progress = progress3;
                placeholder = placeholder3;
                photoUrl = photoUrl3;
                photoPath = photoPath3;
                break;

        }

        ImageLoader.getInstance().displayImage(path, target, new PhotoLoadListener(this, photoUrl, photoPath,
                path, progress, target, placeholder));
    }

    @Override
    public void onClick(View view) {
        // Photo slots only record which slot is wanted and ask for permission; the popup is opened
        // from the 1300 handling, which reads currentRequest to know the slot.
        switch (view.getId()) {
            case R.id.phone_img_one:
                currentRequest = photoCodeOne;
                PermissionsUtil.requestPermissions(getActivity(), 1);
                break;
            case R.id.phone_img_two:
                currentRequest = photoCodeTwo;
                PermissionsUtil.requestPermissions(getActivity(), 1);
                break;
            case R.id.phone_img_three:
                currentRequest = photoCodeThree;
                PermissionsUtil.requestPermissions(getActivity(), 1);
                break;
            case R.id.submit:

                submitOrder();
                break;
        }
    }

    /**
     * May run twice for one submit: first to start uploads, then again from 1061 once the URLs are
     * in. Example: paths 1 and 2 set, path 3 empty, no URLs; the first call starts uploads 1 and 2
     * and leaves uploadId3 at -1, so no order is sent; when both 1061 responses have filled
     * photoUrl1 and photoUrl2, the second call uploads nothing and, since uploadId3 < 0, sends the
     * order.
     */
    private void submitOrder() {
        loadingView.setVisibility(View.VISIBLE);
        uploading = true;

        // 发起所有照片的上传请求
        if (TextUtils.isEmpty(photoUrl1) && !TextUtils.isEmpty(photoPath1)) {
            uploadId1 = FileEngine.getInstance().upload(new File(photoPath1));
        }
        if (TextUtils.isEmpty(photoUrl2) && !TextUtils.isEmpty(photoPath2)) {
            uploadId2 = FileEngine.getInstance().upload(new File(photoPath2));
        }
        if (TextUtils.isEmpty(photoUrl3) && !TextUtils.isEmpty(photoPath3)) {
            uploadId3 = FileEngine.getInstance().upload(new File(photoPath3));
        }

        // 前两张图片地址都已存在时才发起创建单请求
        if (!TextUtils.isEmpty(photoUrl1) && !TextUtils.isEmpty(photoUrl2)) {

            // 第三张已上传完成
            if (uploadId3 > 0 && !TextUtils.isEmpty(photoUrl3)) {
                // fee must be non-null here, while a null period sends 0 as its period number.
                OrderEngine.getInstance().uploadReceiptInfo(phone, brand, model, goodPrice, stagingPrice, photoUrl1, photoUrl2, photoUrl3,
                        fee.feeType, period != null ? period.periodNo : 0);
            }
            // 第三张无需上传
            else if (uploadId3 < 0) {
                OrderEngine.getInstance().uploadReceiptInfo(phone, brand, model, goodPrice, stagingPrice, photoUrl1, photoUrl2, photoUrl3,
                        fee.feeType, period != null ? period.periodNo : 0);
            }
        }


        // uploading is already true at this point, so this disables the button until a result
        // event clears the flag.
        updateSubmitState();
    }


    @Override
    public void onUiEvent(Message message) {

        switch (message.what) {

            // From Android 6.0 (M) storage permission is asked for at run time with
            // CameraPermissionCallback handling the answer; older versions grant it at install, so
            // the popup opens at once.
            case 1300:
                // 开启权限申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PhoneUtil.requestReadStoragePermission(getActivity(), 203, new CameraPermissionCallback(this));
                } else {
                    showPhotoPopupWindow();
                }
                break;
            case 1356:
                if (message.obj instanceof String) {

                    final String path = (String) message.obj;
                    // The slot comes from the file path itself; a path whose code matches none of
                    // the three slots changes no slot, though the button state is still refreshed.
                    final int tag = PicIntentHelper.parseRequestCode(path);

                    // 照片路径回调, 隐藏加载提示
                    if (tag == photoCodeOne) {
                        // The captured file is renamed to a backup name so the next capture cannot
                        // overwrite it. If the file is missing, backupPhoto returns null and the
                        // slot shows its placeholder again.
                        photoPath1 = backupPhoto(path);
                        placeholder1.setVisibility(photoPath1 == null ? View.VISIBLE : View.INVISIBLE);
                        progress1.setVisibility(View.INVISIBLE);
                        photoView1.setClickable(true);
                        ImageLoader.getInstance().displayImage(photoPath1 == null ? null : "file://" + photoPath1, photoView1);
                    } else if (tag == photoCodeTwo) {
                        photoPath2 = backupPhoto(path);
                        placeholder2.setVisibility(photoPath2 == null ? View.VISIBLE : View.INVISIBLE);
                        progress2.setVisibility(View.INVISIBLE);
                        photoView2.setClickable(true);
                        ImageLoader.getInstance().displayImage(photoPath2 == null ? null : "file://" + photoPath2, photoView2);
                    } else if (tag == photoCodeThree) {
                        photoPath3 = backupPhoto(path);
                        placeholder3.setVisibility(photoPath3 == null ? View.VISIBLE : View.INVISIBLE);
                        progress3.setVisibility(View.INVISIBLE);
                        photoView3.setClickable(true);
                        ImageLoader.getInstance().displayImage(photoPath3 == null ? null : "file://" + photoPath3, photoView3);
                    }
                    updateSubmitState();
                }

                break;
            case 1350:
                if (message.obj instanceof String) {
                    final String path = (String) message.obj;
                    final int tag = PicIntentHelper.parseRequestCode(path);

                    // 显示加载提示, 清空旧照片
                    if (tag == photoCodeOne) {
                        // The slot takes no taps while its capture runs, and its old path and URL
                        // are dropped so the new photo is uploaded on the next submit.
                        progress1.setVisibility(View.VISIBLE);
                        photoView1.setClickable(false);
                        photoPath1 = null;
                        photoUrl1 = null;
                    } else if (tag == photoCodeTwo) {
                        progress2.setVisibility(View.VISIBLE);
                        photoView2.setClickable(false);
                        photoPath2 = null;
                        photoUrl2 = null;
                    } else if (tag == photoCodeThree) {
                        progress3.setVisibility(View.VISIBLE);
                        photoView3.setClickable(false);
                        photoPath3 = null;
                        photoUrl3 = null;
                        thirdPhotoRemoved = true;
                    }
                    updateSubmitState();
                }
                break;
            case 1357:
                if (message.obj instanceof String) {
                    final String path = (String) message.obj;
                    final int tag = PicIntentHelper.parseRequestCode(path);

                    // 照片写入失败, 隐藏加载提示
                    if (tag == photoCodeOne) {
                        // Only the views are reset here; the slot's path and URL fields keep
                        // whatever the last 1350 or 1356 event left.
                        progress1.setVisibility(View.INVISIBLE);
                        placeholder1.setVisibility(View.VISIBLE);
                        photoView1.setClickable(true);
                        photoView1.setImageDrawable(null);
                    } else if (tag == photoCodeTwo) {
                        progress2.setVisibility(View.INVISIBLE);
                        placeholder2.setVisibility(View.VISIBLE);
                        photoView2.setClickable(true);
                        photoView2.setImageDrawable(null);
                    } else if (tag == photoCodeThree) {
                        progress3.setVisibility(View.INVISIBLE);
                        placeholder3.setVisibility(View.VISIBLE);
                        photoView3.setClickable(true);
                        photoView3.setImageDrawable(null);
                    }
                    ToastUtil.showToast("照片写入失败,您可以尝试重新拍照");
                    updateSubmitState();
                }
                break;
            case 1062:
                //上传失败
                ToastUtil.showToast("图片上传失败,请重试");
                loadingView.setVisibility(View.INVISIBLE);
                uploading = false;
                // Cancels every upload with a positive id, not only the failed one; a later submit
                // uploads again each photo still lacking a URL.
                cancelUploads();
                updateSubmitState();
                break;
            case 1061:
                // 记录上传后的图片地址
                // 全部就绪后发起提交申请
                if (message.obj instanceof XResponse) {
                    XResponse xResponse = (XResponse) message.obj;
                    // The response's state carries the upload id and resultMsg the file URL; the
                    // first slot whose id matches takes it.
                    if (xResponse.state == uploadId1) {
                        photoUrl1 = xResponse.resultMsg;
                    } else if (xResponse.state == uploadId2) {
                        photoUrl2 = xResponse.resultMsg;
                    } else if (xResponse.state == uploadId3) {
                        photoUrl3 = xResponse.resultMsg;
                    }
                    // Same readiness rule as submitOrder: URLs 1 and 2 present, and the third
                    // either uploaded or never started (uploadId3 < 0).
                    if (!TextUtils.isEmpty(photoUrl1) && !TextUtils.isEmpty(photoUrl2) && (!TextUtils.isEmpty(photoUrl3) || uploadId3 < 0)) {
                        submitOrder();
                    }
                }
                break;
            case 1209: {
                // The order was created: uploading is cleared, the full order info is saved, 1232
                // is broadcast and the host activity is closed.
                uploading = false;
                CustomDetailInfo customDetailInfo = CustomEngine.getInstance().getDetail(phone);
                // Stores both URLs and local paths, so a later instance can restore the photos in
                // loadArguments when the host has no phone.
                OrderEngine.getInstance().setOrderCreateInfo(new OrderCreateInfo(phone, brand, model, goodPrice, stagingPrice, feeText, periodText,
                        fee, period, photoUrl1, photoUrl2, photoUrl3, photoPath1, photoPath2, photoPath3, customDetailInfo));
                loadingView.setVisibility(View.INVISIBLE);
                updateSubmitState();
                XApp.sendMessage(1232);
                getActivity().finish();
            }
            break;
            case 1210:
                if (message.obj instanceof String) {
                    ToastUtil.showToast((String) message.obj);
                } else if (message.obj instanceof Integer) {
                    int code = (int) message.obj;
                    // Code 4002 opens a dialog whose event code is this fragment's popupCode,
                    // which the 1900 case below checks.
                    if (code == 4002) {
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.title = "抱歉";
                        dialogInfo.content = "您选的分期类型被抢光了";
                        dialogInfo.confirmText = "重新选择";
                        dialogInfo.eventCode = popupCode;
                        IntentUtils.openPopup(getActivity(), dialogInfo);
                    }
                }
                // Whatever the payload, a failure ends the upload state and re-enables the button
                // if the photos allow it.
                uploading = false;
                loadingView.setVisibility(View.INVISIBLE);
                updateSubmitState();

                break;
            case 1900:
                if (message.obj instanceof Integer && (int) message.obj == popupCode) {
                    // commitAllowingStateLoss lets the hide go through even after the activity has
                    // saved its state.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.hide(this);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;

        }
    }

    /**
     * Only positive ids are cancelled, so a slot that never started an upload (-1) is skipped.
     */
    private void cancelUploads() {
        // 停止仍在进行的上传请求
        if (uploadId1 > 0) {
            FileEngine.getInstance().cancel(uploadId1);
        }
        if (uploadId2 > 0) {
            FileEngine.getInstance().cancel(uploadId2);
        }
        if (uploadId3 > 0) {
            FileEngine.getInstance().cancel(uploadId3);
        }
    }

    /**
     * Returns the path with every camera_image replaced by camera_image_back, for example
     * /x/camera_image.jpg becomes /x/camera_image_back.jpg, deleting any file already at that name
     * first. Returns null for an empty path or a missing source file.
     */
    private String backupPhoto(String path) {
        String backup = null;
        if (!TextUtils.isEmpty(path)) {
            backup = path.replace("camera_image", "camera_image_back");
            File inFile = new File(path);
            File outFile = new File(backup);

            if (inFile.exists()) {
                if (outFile.exists()) {
                    outFile.delete();
                }
                inFile.renameTo(outFile);
            } else {
                backup = null;
            }

        }
        return backup;
    }

    /**
     * Checks run in order: uploading, path 1, path 2, then path 3. For ThreeC the third photo is
     * optional unless thirdPhotoRemoved is set; for other types all three are required. Example:
     * ThreeC, paths 1 and 2 set, no third capture started, not uploading, gives an enabled button.
     */
    private void updateSubmitState() {
        if (uploading) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(photoPath1)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(photoPath2)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(photoPath3) && !LoginEngine.getInstance().isTypeThreeC()) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(photoPath3) && LoginEngine.getInstance().isTypeThreeC() && thirdPhotoRemoved) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Builds a new full-screen popup on each call, with a translucent black backdrop (alpha 0xbb)
     * and the example image for the slot in currentRequest; ThreeC uses its own set of example
     * images.
     */
    private void showPhotoPopupWindow() {
        RelativeLayout menulayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_popu_sample_show, null);
        final PopupWindow sampleShow = new PopupWindow(menulayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView exampleImage = (ImageView) menulayout.findViewById(R.id.iv_example_image);
        if (currentRequest == photoCodeOne) {
            exampleImage.setImageResource(LoginEngine.getInstance().isTypeThreeC() ? R.drawable.one : R.drawable.photo_one);
        } else if (currentRequest == photoCodeTwo) {
            exampleImage.setImageResource(LoginEngine.getInstance().isTypeThreeC() ? R.drawable.two : R.drawable.photo_two);
        } else if (currentRequest == photoCodeThree) {
            exampleImage.setImageResource(LoginEngine.getInstance().isTypeThreeC() ? R.drawable.three : R.drawable.photo_three);
        }

        View cameraCancel = menulayout.findViewById(R.id.camera_cancel);
        View photoAlbum = menulayout.findViewById(R.id.tv_photo_album);
        cameraCancel.setOnClickListener(new PopupCancelListener(this, sampleShow));
        photoAlbum.setOnClickListener(new PopupCameraListener(this, sampleShow));

        sampleShow.setBackgroundDrawable(new ColorDrawable(0xbb000000));
        sampleShow.setContentView(menulayout);
        sampleShow.setFocusable(true);
        sampleShow.setTouchable(true);
        sampleShow.setOutsideTouchable(true);
        // Anchored to the fragment's root view, so getView must be non-null when this runs.
        sampleShow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Per-instance id from PopupActivity.nextId(); it tags this fragment's dialog so 1900 events
     * for other popups are ignored.
     */
    private int popupCode = PopupActivity.nextId();

}
