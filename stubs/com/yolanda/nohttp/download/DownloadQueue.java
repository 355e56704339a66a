/*
 * Stand-in for NoHttp's DownloadQueue (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: runs downloads on its own worker threads, writes each to a
 * ".nohttp" file beside its target, renames it when complete, and reports to the listener on the
 * main looper.
 */
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue
{
	private final ExecutorService workers;

	public DownloadQueue(int threadPoolSize)
	{
		workers = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
			Thread thread = new Thread(runnable, "NoHttp-download");
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * Queues the download; what is handed back in every callback.
	 */
	public void add(final int what, final DownloadRequest request, final DownloadListener listener)
	{
		workers.execute(() -> {
			try
			{
				download(what, request, listener);
			}
			catch (IOException | RuntimeException e)
			{
				post(() -> listener.onDownloadError(what, e));
			}
		});
	}

	private void download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException
	{
		File folder = new File(request.fileFolder);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Cannot create " + folder);
		final File target = new File(folder, request.fileName);
		if (target.exists() && !request.isDeleteOld)
		{
			// A file that is there is complete (only finished downloads are renamed to it).
			final long size = target.length();
			post(() -> {
				listener.onStart(what, true, size, new Headers(), size);
				listener.onProgress(what, 100, size);
				listener.onFinish(what, target.getAbsolutePath());
			});
			return;
		}
		if (target.exists() && !target.delete())
			throw new IOException("Cannot delete " + target);

		File temp = new File(folder, request.fileName + ".nohttp");
		long rangeSize = request.isRange && temp.exists() ? temp.length() : 0;
		if (rangeSize > 0)
			request.setHeader("Range", "bytes=" + rangeSize + "-");
		HttpURLConnection conn = request.connect();
		try
		{
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				throw new IOException("Server answered " + code + " for " + conn.getURL());
			if (code != HttpURLConnection.HTTP_PARTIAL)
				rangeSize = 0;
			long length = conn.getContentLengthLong();
			final long allCount = length < 0 ? 0 : length + rangeSize;
			final long startSize = rangeSize;
			final Headers headers = new Headers();
			post(() -> listener.onStart(what, startSize > 0, startSize, headers, allCount));

			long fileCount = rangeSize;
			int lastProgress = -1;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, rangeSize > 0))
			{
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, count);
					fileCount += count;
					if (allCount > 0)
					{
						final int progress = (int) (fileCount * 100 / allCount);
						if (progress != lastProgress)
						{
							lastProgress = progress;
							final long written = fileCount;
							post(() -> listener.onProgress(what, progress, written));
						}
					}
				}
			}
			if (!temp.renameTo(target))
				throw new IOException("Cannot rename " + temp + " to " + target);
			post(() -> listener.onFinish(what, target.getAbsolutePath()));
		}
		finally
		{
			conn.disconnect();
		}
	}

	private static void post(Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
