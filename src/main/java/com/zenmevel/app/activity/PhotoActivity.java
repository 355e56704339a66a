/*
 * A base activity that turns the results of camera, crop and gallery requests into app-wide
 * messages. The request code is classified by PicIntentHelper, and each kind has its own message
 * pair: 1350/1351 for a photo, 1352/1353 for a crop, 1354/1355 for a gallery pick. Plain photos
 * and crops are also handed to PicIntentHelper.submitTask. A photo taken for cropping starts a
 * crop under a derived request code.
 */
package com.zenmevel.app.activity;

import android.content.Intent;
import android.os.Build;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.app.utils.PicIntentHelper;

public class PhotoActivity extends BaseActivity {

    /**
     * 将拍照、裁剪、选图的结果以事件形式发送出去
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks are tried in order, and the first matching kind handles the result. A request
        // code that matches none is ignored.
        if (PicIntentHelper.isTakePhotoRequest(requestCode)) {
            if (resultCode == RESULT_OK) {
                String imgUrl = PicIntentHelper.getCameraImagePath(requestCode);
                XApp.sendMessage(1350, imgUrl);
                PicIntentHelper.submitTask(imgUrl);
                XLog.log("isTakePhotoRequestbizCode"+requestCode + "---imgUrl:" + imgUrl);
            } else {
                XApp.sendMessage(1351);
            }
        } else if (PicIntentHelper.isTakePhotoForCropRequest(requestCode)) {
            // The crop started below reports back under this derived code, not under the original
            // photo code.
            int cropRequestCode = PicIntentHelper.toCropRequestCode(requestCode);
            if (resultCode == RESULT_OK) {
                String imgUrl = PicIntentHelper.getCameraImagePath(requestCode);
                // Listeners receive 1350 with the raw photo path before the crop is even started.
                XApp.sendMessage(1350, imgUrl);
                PhoneUtil.cropImageFromPath(this, imgUrl, cropRequestCode);

                XLog.log("isTakePhoto4CropRequestbizCode" + requestCode + "---imgUrl:" + imgUrl + "---cropBizCode:" + cropRequestCode);
            } else {
                XApp.sendMessage(1351);
            }
        } else if (PicIntentHelper.isCropRequest(requestCode)) {
            if (resultCode == RESULT_OK) {
                // The image path is looked up with the crop's own request code.
                String imgUrl = PicIntentHelper.getCameraImagePath(requestCode);
                XApp.sendMessage(1352, imgUrl);
                PicIntentHelper.submitTask(imgUrl);
                XLog.log("isCropPhotoRequestbizCode" + requestCode + "---imgUrl:" + imgUrl);
            } else {
                XApp.sendMessage(1353);
            }
        } else if (PicIntentHelper.isPickPhotoRequest(requestCode)) {
            if (resultCode == RESULT_OK) {
                String path4Camera;
                // From KITKAT onward the returned URI is resolved as a document URI, and older
                // versions use getPathFromUri. data.getData() assumes a non-null result Intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //获取真实路径
                    path4Camera = PicIntentHelper.getPathFromDocumentUri(this, data.getData());
                }else {
                    path4Camera = PicIntentHelper.getPathFromUri(this, data.getData());
                }
                // A picked image only produces message 1354 with its path; unlike the photo and
                // crop branches, nothing is passed to submitTask.
                XApp.sendMessage(1354, path4Camera);
            }else{
                XApp.sendMessage(1355);
            }
        }
    }
}
