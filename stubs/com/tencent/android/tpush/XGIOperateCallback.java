/*
 * Plain stand-in for the XG push service's XGIOperateCallback (com.tencent.android.tpush, served by
 * no registry; the push service itself is not rebuilt): the answer to a push operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback
{
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
