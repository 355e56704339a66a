/*
 * Plain stand-in for the XG push service's XGPushManager (com.tencent.android.tpush, served by no
 * registry; the push service itself is not rebuilt). registerPush answers at once on the main
 * looper: the callback's onSuccess gets a device token made from the package and the account, and
 * the app's XGPushBaseReceiver gets the register result broadcast, as from the service.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager
{
	public static void registerPush(Context context, String account, final XGIOperateCallback callback)
	{
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The real service hands out the token. Here it is a fixed hash of the package and
		// account.
		final String token = UUID.nameUUIDFromBytes((app.getPackageName() + "/" + account).getBytes(StandardCharsets.UTF_8))
				.toString().replace("-", "");
		if (XGPushConfig.debug)
			Log.d("XGPushStandIn", "registerPush " + account + " -> " + token);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (callback != null)
				callback.onSuccess(token, 0);
			Intent result = new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT);
			result.setPackage(app.getPackageName());
			result.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
			result.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
			app.sendBroadcast(result);
		});
	}
}
