/*
 * Holds order-related caches (the product list, fee types and the order being created) and queues
 * product, receipt, QR-scan and merchant-state requests through CallServer. getProducts serves the
 * memory or file copy and refreshes it after 45 minutes or on demand. handleResponse routes each
 * reply by request.cmd, updates the caches and posts XApp messages. handleError posts a fixed
 * network-unstable text on the same message numbers, so listeners handle both cases together.
 * clearCache, called from LoginEngine.clearLogin, drops everything.
 */
package com.zenmevel.app.engine;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.XApp;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.FeeType;
import com.zenmevel.data.entity.OrderCreateInfo;
import com.zenmevel.data.entity.Products;
import com.zenmevel.data.entity.QrCode;
import com.zenmevel.data.struct.IsQrcodeScanedRequest;
import com.zenmevel.data.struct.MerchantStateRequest;
import com.zenmevel.data.struct.ProductRequest;
import com.zenmevel.data.struct.UploadReceiptInfoRequest;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class OrderEngine extends XEngine {
	/**
	 * products and orderCreateInfo are volatile so that readers see values written from response
	 * callbacks. productsTime lives only in memory, and products starts null, so the first
	 * getProducts call in a process always queues a request.
	 */
	private volatile Products products;
	private long productsTime = 0L;
	private volatile OrderCreateInfo orderCreateInfo;
	public long feeTypesTime = 0L;
	private List feeTypes;

	public static OrderEngine getInstance() {
		return (OrderEngine) XEngine.getEngine(OrderEngine.class);
	}

	public Products getProducts(boolean force) {
		if (products == null) {
			JSONObject json = XResponse.loadFromFile("PRODUCTS");
			if (json != null) {
				products = new Products(json);
			}
			requestProducts();
		} else if (force || System.currentTimeMillis() - productsTime > 45 * 60 * 1000) {
			requestProducts();
		}
		return products;
	}

	public OrderCreateInfo getOrderCreateInfo() {
		return orderCreateInfo;
	}

	public void setOrderCreateInfo(OrderCreateInfo orderCreateInfo) {
		this.orderCreateInfo = orderCreateInfo;
	}

	public void requestProducts() {
		ProductRequest request = new ProductRequest();
		CallServer.getInstance().add(request, this);
	}

	public void uploadReceiptInfo(String phone, String brand, String model, String price, String installmentAmount,
	                              String photoUrl1, String photoUrl2, @Nullable String photoUrl3, String feeType, int periodNo) {
		UploadReceiptInfoRequest request = new UploadReceiptInfoRequest(phone, brand, model,
				price, installmentAmount, photoUrl1, photoUrl2, photoUrl3, feeType, periodNo);
		CallServer.getInstance().add(request, this);
	}

	public void checkQrcodeScaned(String sid) {
		IsQrcodeScanedRequest request = new IsQrcodeScanedRequest(sid);
		CallServer.getInstance().add(request, this);
	}

	public void requestMerchantState() {
		MerchantStateRequest request = new MerchantStateRequest(0, 0);
		CallServer.getInstance().add(request, this);
	}

	@Override
	public void handleResponse(int requestId, XRequest request, Request cmdRequest, Response cmdResponse) {
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("mer.products")) {
			Products info = new Products(JSON.parseObject((String) cmdResponse.get()));
			if (info.code == 0) {
				synchronized (this) {
					products = info;
				}
				products.saveToFile("PRODUCTS");
				productsTime = System.currentTimeMillis();
				XApp.sendMessage(1211, info);
			} else {
				XApp.sendMessage(1212, info.message);
			}
		} else if (request.cmd.equals("mer.closeStore")) {
			// Only this branch guards parsing. A malformed body posts 1216 with no payload, while
			// a server error posts 1216 with the whole XResponse.
			try {
				XResponse response = XResponse.fromJson(JSON.parseObject((String) cmdResponse.get()));
				if (response.code == 0) {
					XApp.sendMessage(1215);
				} else {
					XApp.sendMessage(1216, response);
				}
			} catch (Exception e) {
				XApp.sendMessage(1216);
			}
		} else if (request.cmd.equals("mer.receiptCheck")) {
			XResponse response = XResponse.fromJson(JSON.parseObject((String) cmdResponse.get()));
			if (response.code == 0) {
				// With code 0, intRet 1 posts 1213 and any other value posts 1214 with no payload.
				// A server error posts 1214 with its message.
				if (response.intRet == 1) {
					XApp.sendMessage(1213);
				} else {
					XApp.sendMessage(1214);
				}
			} else {
				XApp.sendMessage(1214, response.message);
			}
		} else if (request.cmd.equals("mer.receipt2")) {
			QrCode qrCode = new QrCode(JSON.parseObject((String) cmdResponse.get()));
			if (qrCode.code == 0) {
				XApp.sendMessage(1209, qrCode);
			} else {
				// Code 4002 sends the number itself instead of the message, so a 1210 payload can
				// be an Integer or a String.
				if (qrCode.code == 4002) {
					XApp.sendMessage(1210, qrCode.code);
				} else {
					XApp.sendMessage(1210, qrCode.message);
				}
			}
		} else if (request.cmd.equals("mer.feetypes")) {
			XResponse xResponse = new XResponse();
			// xResponse is passed in to receive the status checked below. The object written to
			// FEE_TYPE is xResponse, not the list.
			ArrayList<FeeType> feeTypes = XResponse.loadList(JSONObject.parseObject((String) cmdResponse.get()), xResponse, FeeType.class);
			if (xResponse.code == 0) {
				synchronized (this) {
					this.feeTypes = feeTypes;
				}
				xResponse.saveToFile("FEE_TYPE");
				feeTypesTime = System.currentTimeMillis();
				XApp.sendMessage(1231, this.feeTypes);
			} else {
				// Fee type errors are shown as a toast instead of a message, both here and for
				// transport errors in handleError.
				ToastUtil.showToast(xResponse.message);
			}
		}
	}

	@Override
	public void handleError(int requestId, XRequest request, Request cmdRequest, int errorCode) {
		if (request == null || TextUtils.isEmpty(request.cmd)) return;
		if (request.cmd.equals("mer.products")) {
			XApp.sendMessage(1212, "网络不稳定，请稍后重试");
		} else if (request.cmd.equals("mer.closeStore")) {
			XApp.sendMessage(1216, "网络不稳定，请稍后重试");
		} else if (request.cmd.equals("mer.receiptCheck")) {
			XApp.sendMessage(1214, "网络不稳定，请稍后重试");
		} else if (request.cmd.equals("mer.receipt2")) {
			XApp.sendMessage(1210, "网络不稳定，请稍后重试");
		} else if (request.cmd.equals("mer.feetypes")) {
			ToastUtil.showToast("网络不稳定，请稍后重试");
		}
	}

	/**
	 * Resets every in-memory cache and deletes the PRODUCTS and FEE_TYPE files, so the next
	 * getProducts call finds nothing cached and requests fresh data.
	 */
	public synchronized void clearCache() {
		orderCreateInfo = null;
		XResponse.deleteFile("PRODUCTS");
		productsTime = 0L;
		products = null;
		XResponse.deleteFile("FEE_TYPE");
		feeTypesTime = 0;
		feeTypes = null;
	}
}
