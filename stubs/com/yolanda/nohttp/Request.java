/*
 * Stand-in for NoHttp's Request (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: what to send, and how. connect() sends it with HttpURLConnection,
 * so the JVM's proxy settings (http.proxyHost, http.proxyPort) apply.
 * The body is, in this order: the bytes given to setRequestBody; else, once a Binary is added, a
 * multipart/form-data body holding every added part; else the added strings, form-encoded (for GET
 * they go into the query instead).
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.cache.CacheMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Request<T>
{
	private final String url;
	private final RequestMethod method;
	private int connectTimeout = 10000;
	private int readTimeout = 10000;
	private Object cancelSign;
	private byte[] requestBody;
	private String contentType;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private final List<Map.Entry<String, Object>> params = new ArrayList<>();
	private volatile boolean canceled;
	private volatile HttpURLConnection connection;

	protected Request(String url, RequestMethod method)
	{
		this.url = url;
		this.method = method;
	}

	public void setConnectTimeout(int millis)
	{
		connectTimeout = millis;
	}

	public void setReadTimeout(int millis)
	{
		readTimeout = millis;
	}

	/**
	 * Nothing to keep: this replacement has no cache, and DEFAULT (the only mode) sends every
	 * request to the network.
	 */
	public void setCacheMode(CacheMode cacheMode)
	{
	}

	/**
	 * RequestQueue.cancelBySign cancels the requests whose sign equals the one given.
	 */
	public void setCancelSign(Object sign)
	{
		cancelSign = sign;
	}

	public void setRequestBody(byte[] body)
	{
		requestBody = body;
	}

	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	/**
	 * The Content-Type sent with a body given to setRequestBody.
	 */
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public void add(String name, String value)
	{
		params.add(new AbstractMap.SimpleEntry<>(name, value));
	}

	public void add(String name, Binary binary)
	{
		params.add(new AbstractMap.SimpleEntry<>(name, binary));
	}

	String url()
	{
		return url;
	}

	Object cancelSign()
	{
		return cancelSign;
	}

	boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * Marks the request cancelled, stops an upload in progress and drops its connection.
	 */
	void cancel()
	{
		canceled = true;
		for (Map.Entry<String, Object> param : params)
			if (param.getValue() instanceof Binary)
				((Binary) param.getValue()).cancel(true);
		HttpURLConnection current = connection;
		if (current != null)
			current.disconnect();
	}

	/**
	 * Opens the connection and sends the request with its body; the caller reads the answer.
	 */
	protected HttpURLConnection connect() throws IOException
	{
		boolean hasBinary = false;
		for (Map.Entry<String, Object> param : params)
			hasBinary |= param.getValue() instanceof Binary;
		String target = url;
		byte[] body = requestBody;
		String type = contentType;
		if (body == null && hasBinary)
		{
			String boundary = "----NoHttpStub" + UUID.randomUUID().toString().replace("-", "");
			body = multipart(boundary);
			type = "multipart/form-data; boundary=" + boundary;
		}
		else if (body == null && !params.isEmpty())
		{
			String form = formEncoded();
			if (method == RequestMethod.GET)
				target = url + (url.contains("?") ? "&" : "?") + form;
			else
			{
				body = form.getBytes(StandardCharsets.UTF_8);
				type = "application/x-www-form-urlencoded; charset=utf-8";
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		connection = conn;
		if (canceled)
			throw new IOException("Request cancelled");
		conn.setRequestMethod(method.name());
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		for (Map.Entry<String, String> header : headers.entrySet())
			conn.setRequestProperty(header.getKey(), header.getValue());
		if (body != null && method != RequestMethod.GET)
		{
			if (type != null)
				conn.setRequestProperty("Content-Type", type);
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream os = conn.getOutputStream())
			{
				os.write(body);
			}
		}
		return conn;
	}

	private byte[] multipart(String boundary) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> param : params)
		{
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"');
			if (param.getValue() instanceof Binary)
			{
				Binary binary = (Binary) param.getValue();
				String mimeType = binary.getMimeType();
				head.append("; filename=\"").append(binary.getFileName()).append("\"\r\n");
				head.append("Content-Type: ").append(mimeType == null ? "application/octet-stream" : mimeType).append("\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				binary.onWriteBinary(out);
				binary.finish(true);
			}
			else
			{
				head.append("\r\n\r\n").append(param.getValue() == null ? "" : param.getValue());
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private String formEncoded() throws IOException
	{
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> param : params)
		{
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=');
			form.append(URLEncoder.encode(param.getValue() == null ? "" : String.valueOf(param.getValue()), "UTF-8"));
		}
		return form.toString();
	}
}
