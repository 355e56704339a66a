/*
 * Plain stand-in for the XG push service's XGPushShowedResult (com.tencent.android.tpush, served by
 * no registry; the push service itself is not rebuilt): a notification that the service showed.
 * The app reads nothing of it, so it carries nothing.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult
{
	XGPushShowedResult()
	{
	}
}
