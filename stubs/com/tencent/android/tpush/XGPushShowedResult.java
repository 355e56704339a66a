/*
 * Plain stand-in for the XG push service's XGPushShowedResult (com.tencent.android.tpush, served by
 * no registry; the push service itself is not rebuilt): a notification that the service showed.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult
{
	private final String title;
	private final String content;
	private final String customContent;

	XGPushShowedResult(String title, String content, String customContent)
	{
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	@Override
	public String toString()
	{
		return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
