/*
 * Plain stand-in for the XG push service's XGPushClickedResult (com.tencent.android.tpush, served
 * by no registry; the push service itself is not rebuilt): what the user did with a notification
 * (action type 0: opened, 2: cleared).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult
{
	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;

	XGPushClickedResult(String title, String content, String customContent, long actionType)
	{
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.actionType = actionType;
	}

	public long getActionType()
	{
		return actionType;
	}

	/**
	 * The notification's custom key-value pairs as a JSON text, or null.
	 */
	public String getCustomContent()
	{
		return customContent;
	}

	@Override
	public String toString()
	{
		return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
				+ ", actionType=" + actionType + "]";
	}
}
