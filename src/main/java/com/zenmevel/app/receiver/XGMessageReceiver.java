/*
 * Receives the push SDK's callbacks and mostly logs their outcome under the tag "TPushReceiver".
 * Most callbacks return early on a null context, and some also on a null result object. Only
 * onTextMessage passes anything on to the app: it parses the message's custom JSON content and,
 * for event 1100, sends message 1222 through XApp with a per-login count read from Settings plus
 * one.
 */
package com.zenmevel.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver
{
	private Intent listUpdateIntent = new Intent(
			"com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	public XGMessageReceiver()
	{
		super();
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt)
	{
	}

	/**
	 * An errorCode of 0 means success; the result is only logged.
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode)
	{
		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "反注册成功";
		} else
		{
			text = "反注册失败" + errorCode;
		}
		Log.d("TPushReceiver", text);
	}

	/**
	 * 设置标签回调
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName)
	{
		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "\"" + tagName + "\"设置成功";
		} else
		{
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);

	}

	/**
	 * 删除标签回调
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName)
	{
		if (context == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = "\"" + tagName + "\"删除成功";
		} else
		{
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);

	}

	/**
	 * Action type 0 is logged as opened and 2 as cleared; any other type logs an empty text. A
	 * non-null "key" entry in the custom JSON is logged, and invalid JSON is only printed.
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message)
	{
		if (context == null || message == null)
		{
			return;
		}
		String text = "";
		if (message.getActionType() == 0L)
		{
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L)
		{
			text = "通知被清除 :" + message;
		}
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0)
		{
			try
			{
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key"))
				{
					String value = obj.getString("key");
					Log.d("TPushReceiver",
							"get custom value:" + value);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		Log.d("TPushReceiver", text);
	}

	/**
	 * A non-zero errorCode means registration failed; the result object's text is logged either
	 * way.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message)
	{
		if (context == null || message == null)
		{
			return;
		}
		String text = "";
		if (errorCode == 0)
		{
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else
		{
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message)
	{
		// 获取自定义key-value
		String text = "收到消息:" + message.toString();
		// Custom content must be a JSON object; an "event" entry that is not an integer throws
		// JSONException, which is only printed.
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0)
		{
			try
			{
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("event"))
				{
					int event = obj.getInt("event");
					Log.d("TPushReceiver",
							"get custom value->event:" + event);
					if (event == 1100) {
						// The count is read under a key that ends with the login code, so each
						// login has its own count; a stored 3 sends 4, and the new value is not
						// written back here.
						XApp.sendMessage(1222, Settings.getInstance().getInt("key_notification_new_custom_count" + Settings.getInstance().getLoginCode(), 0) + 1);
					}
				}


			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		Log.d("TPushReceiver", text);

	}

}
