/*
 * Plain stand-in for the XG push service's XGPushRegisterResult (com.tencent.android.tpush, served
 * by no registry; the push service itself is not rebuilt): the outcome of registerPush.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult
{
	private final String token;

	XGPushRegisterResult(String token)
	{
		this.token = token;
	}

	/**
	 * The device token the push service gave.
	 */
	public String getToken()
	{
		return token;
	}

	@Override
	public String toString()
	{
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
