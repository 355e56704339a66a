/*
 * Plain stand-in for the XG push service's XGPushBaseReceiver (com.tencent.android.tpush, served by
 * no registry; the push service itself is not rebuilt): a BroadcastReceiver that turns the
 * broadcasts a push service sends into the on... callbacks. Actions and extras it understands:
 *   com.tencent.android.tpush.action.PUSH_MESSAGE         title, content, custom_content -> onTextMessage
 *   com.tencent.android.tpush.action.NOTIFICATION_SHOWED                                  -> onNotifactionShowedResult
 *   com.tencent.android.tpush.action.NOTIFICATION_CLICKED title, content, custom_content,
 *                                                         action_type (long)             -> onNotifactionClickedResult
 *   com.tencent.android.tpush.action.REGISTER_RESULT      error_code (int), token         -> onRegisterResult
 *   com.tencent.android.tpush.action.UNREGISTER_RESULT    error_code                      -> onUnregisterResult
 *   com.tencent.android.tpush.action.SET_TAG_RESULT       error_code, tag_name            -> onSetTagResult
 *   com.tencent.android.tpush.action.DELETE_TAG_RESULT    error_code, tag_name            -> onDeleteTagResult
 * The manifest's <receiver> lists the same actions.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver
{
	static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
	static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
	static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
	static final String ACTION_UNREGISTER_RESULT = "com.tencent.android.tpush.action.UNREGISTER_RESULT";
	static final String ACTION_SET_TAG_RESULT = "com.tencent.android.tpush.action.SET_TAG_RESULT";
	static final String ACTION_DELETE_TAG_RESULT = "com.tencent.android.tpush.action.DELETE_TAG_RESULT";
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_CONTENT = "content";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	static final String EXTRA_ACTION_TYPE = "action_type";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_TOKEN = "token";
	static final String EXTRA_TAG_NAME = "tag_name";

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action == null)
			return;
		String title = intent.getStringExtra(EXTRA_TITLE);
		String content = intent.getStringExtra(EXTRA_CONTENT);
		String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
		switch (action)
		{
			case ACTION_TEXT_MESSAGE:
				onTextMessage(context, new XGPushTextMessage(title, content, customContent));
				break;
			case ACTION_NOTIFICATION_SHOWED:
				onNotifactionShowedResult(context, new XGPushShowedResult());
				break;
			case ACTION_NOTIFICATION_CLICKED:
				onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent,
						intent.getLongExtra(EXTRA_ACTION_TYPE, 0L)));
				break;
			case ACTION_REGISTER_RESULT:
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
				break;
			case ACTION_UNREGISTER_RESULT:
				onUnregisterResult(context, errorCode);
				break;
			case ACTION_SET_TAG_RESULT:
				onSetTagResult(context, errorCode, tagName);
				break;
			case ACTION_DELETE_TAG_RESULT:
				onDeleteTagResult(context, errorCode, tagName);
				break;
			default:
				break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
