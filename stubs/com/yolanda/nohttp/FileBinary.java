/*
 * Stand-in for NoHttp's FileBinary (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: a file on disk sent as one part of a multipart body.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.tools.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBinary implements Binary
{
	private final File file;
	private volatile boolean canceled;
	private volatile boolean finished;

	public FileBinary(File file)
	{
		this.file = file;
	}

	@Override
	public String getFileName()
	{
		return file.getName();
	}

	@Override
	public long getLength()
	{
		return file.length();
	}

	@Override
	public String getMimeType()
	{
		return FileUtil.getMimeTypeByUrl(file.getName());
	}

	/**
	 * Copies the file; a cancel stops the copy with an IOException, so the request fails.
	 */
	@Override
	public void onWriteBinary(OutputStream os) throws IOException
	{
		try (InputStream in = new FileInputStream(file))
		{
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				if (canceled)
					throw new IOException("Upload of " + file.getName() + " cancelled");
				os.write(buffer, 0, count);
			}
		}
	}

	@Override
	public void cancel(boolean cancel)
	{
		canceled = cancel;
	}

	@Override
	public boolean isCanceled()
	{
		return canceled;
	}

	@Override
	public void toggleCancel()
	{
		canceled = !canceled;
	}

	@Override
	public void finish(boolean finish)
	{
		finished = finish;
	}

	@Override
	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public void toggleFinish()
	{
		finished = !finished;
	}
}
