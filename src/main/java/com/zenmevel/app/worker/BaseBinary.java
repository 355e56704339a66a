/*
 * Wraps a file name and an in-memory byte array as a NoHttp Binary. Its length is the array size,
 * or 0 for null. Its MIME type is looked up from the file name, with application/octet-stream as
 * the fallback. The cancel and finish setters do nothing, and both queries always return false.
 */
package com.zenmevel.app.worker;

import android.text.TextUtils;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.tools.FileUtil;

import java.io.IOException;
import java.io.OutputStream;

public class BaseBinary implements Binary
{

	private String fileName;
	private byte[] data;

	public BaseBinary(String fileName, byte[] data)
	{
		this.fileName = fileName;
		this.data = data;
	}

	@Override
	public void cancel(boolean cancel)
	{

	}

	@Override
	public boolean isCanceled()
	{
		return false;
	}

	@Override
	public void toggleCancel()
	{

	}

	@Override
	public void finish(boolean finish)
	{

	}

	@Override
	public boolean isFinished()
	{
		return false;
	}

	@Override
	public void toggleFinish()
	{

	}

	@Override
	public String getFileName()
	{
		return fileName;
	}

	@Override
	public long getLength()
	{
		return data == null ? 0 : data.length;
	}

	@Override
	public String getMimeType()
	{
		String mimeType = null;
		// A null or empty file name gives a null MIME type.
		if (!TextUtils.isEmpty(fileName))
		{
			mimeType = FileUtil.getMimeTypeByUrl(fileName);
			if (TextUtils.isEmpty(mimeType))
				mimeType = "application/octet-stream";
		}
		return mimeType;
	}

	@Override
	public void onWriteBinary(OutputStream os) throws IOException
	{
		try
		{
			// Write errors are printed and rethrown, so the request fails.
			os.write(data);
			os.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}
}
