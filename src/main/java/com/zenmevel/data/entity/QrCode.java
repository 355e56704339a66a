/*
 * Parses a QR code reply's text, base64 image data and valid time, and decodes the image when
 * asked.
 */
package com.zenmevel.data.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.data.XResponse;

public class QrCode extends XResponse {

	public String text;
	private String base64Data;
	public String validTime;

	public QrCode(JSONObject data) {
		fillFrom(this, data);

		if (dataObject != null) {
			text = dataObject.getString("text");
			base64Data = dataObject.getString("data");
			validTime = dataObject.getString("validtime");
		}
	}

	// 将base64编码的图片数据解码为Bitmap
	public Bitmap toBitmap() {

		Bitmap bmp = null;

		if (!TextUtils.isEmpty(base64Data)) {

			// Returns null when there is no data; BitmapFactory also returns null when the decoded
			// bytes are not an image.
			byte[] arr = Base64.decode(base64Data, Base64.DEFAULT);

			bmp = BitmapFactory.decodeByteArray(arr, 0, arr.length);
		}

		return bmp;
	}

}
