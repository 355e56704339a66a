/*
 * Plain stand-in for the XG push service's XGPushTextMessage (com.tencent.android.tpush, served by
 * no registry; the push service itself is not rebuilt): a pushed text message, as
 * XGPushBaseReceiver reads it from the broadcast.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage
{
	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(String title, String content, String customContent)
	{
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	/**
	 * The message's custom key-value pairs as a JSON text, or null.
	 */
	public String getCustomContent()
	{
		return customContent;
	}

	@Override
	public String toString()
	{
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
