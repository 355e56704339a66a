/*
 * Stand-in for NoHttp's RequestQueue (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: runs requests on its own worker threads and hands each result to
 * the listener on the main looper.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue
{
	private final ExecutorService workers;
	private final List<Request<?>> pending = new CopyOnWriteArrayList<>();

	RequestQueue(int threadPoolSize)
	{
		workers = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
			Thread thread = new Thread(runnable, "NoHttp-request");
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * Queues the request; what is handed back in every callback.
	 */
	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener)
	{
		pending.add(request);
		workers.execute(() -> execute(what, request, listener));
	}

	/**
	 * Cancels every queued or running request whose cancel sign equals sign; their listeners get
	 * no further calls.
	 */
	public void cancelBySign(Object sign)
	{
		for (Request<?> request : pending)
			if (sign == null ? request.cancelSign() == null : sign.equals(request.cancelSign()))
				request.cancel();
	}

	@SuppressWarnings("unchecked")
	private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener)
	{
		if (request.isCanceled())
		{
			pending.remove(request);
			return;
		}
		post(request, () -> listener.onStart(what));
		long startTime = System.currentTimeMillis();
		int code = -1;
		String body = null;
		Exception error = null;
		HttpURLConnection conn = null;
		try
		{
			conn = request.connect();
			code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = readAll(in);
			if (code >= 200 && code < 300)
				body = new String(data, charsetOf(conn.getContentType()));
			else
				error = new IOException("Server answered " + code + " for " + request.url());
		}
		catch (IOException e)
		{
			error = e;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
			pending.remove(request);
		}
		final long networkMillis = System.currentTimeMillis() - startTime;
		final int responseCode = code;
		final Exception exception = error;
		// Every request of this replacement is read as text.
		final Response<T> response = exception == null ? new Response<>((T) body) : null;
		post(request, () -> {
			if (exception == null)
				listener.onSucceed(what, response);
			else
				listener.onFailed(what, request.url(), null, exception, responseCode, networkMillis);
			listener.onFinish(what);
		});
	}

	/**
	 * Runs the callback on the main looper unless the request is cancelled by then.
	 */
	private static void post(final Request<?> request, final Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!request.isCanceled())
				callback.run();
		});
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null)
			return out.toByteArray();
		try (InputStream input = in)
		{
			byte[] buffer = new byte[8192];
			int count;
			while ((count = input.read(buffer)) != -1)
				out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static Charset charsetOf(String contentType)
	{
		if (contentType != null)
		{
			for (String part : contentType.split(";"))
			{
				String value = part.trim();
				if (value.toLowerCase().startsWith("charset="))
				{
					try
					{
						return Charset.forName(value.substring(8).replace("\"", "").trim());
					}
					catch (RuntimeException ignored)
					{
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
