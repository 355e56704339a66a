/*
 * Plain stand-in for the XG push service's XGPushConfig (com.tencent.android.tpush, served by no
 * registry; the push service itself is not rebuilt): the debug switch, which makes the stand-in
 * log what it does.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig
{
	static volatile boolean debug;

	public static void enableDebug(Context context, boolean debug)
	{
		XGPushConfig.debug = debug;
	}
}
