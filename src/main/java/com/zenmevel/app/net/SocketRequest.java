/*
 * Builds and sends a single HTTP/1.1 request over a raw socket, then parses the status line and
 * selected headers of the reply. The constructor turns the URL and parameters into a query string
 * and creates an unconnected socket. Callers then call connect() before sendRequest(), which
 * writes the request, reads the headers through readResponse() and may call connect() and itself
 * again to follow a redirect. Validator headers from one response are kept in fields and sent back
 * as conditional headers on later requests from the same instance. The static proxy settings are
 * shared by every instance.
 */
package com.zenmevel.app.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;

public class SocketRequest
{
	/**
	 * Line terminator written between header lines; two in a row end the header block.
	 */
	private final static byte[] CRLF =
		{'\r', '\n'};
	private URL url = null;
	private URL[] backupUrls = null;
	/**
	 * Proxy endpoint that connect() uses in place of the URL's host and port whenever useProxy is
	 * true; setProxy changes it only when given a non-null host and a positive port.
	 */
	public static String serverHost = "10.96.88.33";
	public static int serverPort = 8888;
	private byte[] body = null;
	private int connectTimeout = 0;
	private int readTimeout = 0;
	private String contentType = null;
	private Socket socket = null;
	private InputStream input = null;
	private OutputStream output = null;
	private DataInputStream reader = null;
	/**
	 * Set by parseStatusLine and reset to 0 at the start of each connect().
	 */
	private int statusCode = 0;
	/**
	 * Filled from the Content-Length header; readResponse stops after the headers, so the body
	 * bytes stay unread on the stream.
	 */
	private int contentLength = 0;
	private boolean post = false;
	/**
	 * Captured from a response's headers and, once set, written as conditional request headers on
	 * every later request from this instance.
	 */
	private String lastModified = null;
	private String etag = null;
	private String ifNoneMatch = null;
	private String filename = null; 
	public String cookie = null;
	//为 true 时网络连接都通过 serverHost:serverPort 服务器中转
	public static volatile boolean useProxy = false;
	public String responseCookie = null;
	public String redirectUrl = null;
	/**
	 * Counts consecutive redirects followed within one sendRequest chain.
	 */
	private int redirectCount = 0;
	public static class Param
	{
		public String name;
		public String value;
	}

	/**
	 * Failure codes set below: -1 bad URL, -2 no host, -3 connect failed, -4 streams unavailable;
	 * no shown code sets it back on success.
	 */
	public int errorCode = -1;

	public SocketRequest(String url, boolean post, Param[] params,
			byte[] body, String cookie)
	{
		if (url != null)
		{
			StringBuilder us = new StringBuilder();
			us.append(url);
			int parama_count = 0;
			if (params != null && params.length > 0)
			{
				for (Param param : params)
				{
					if (param != null && param.name != null &&
							param.value != null)
					{
						if (parama_count == 0)
						{
							us.append('?');
						} else {
							us.append('&');
						}
						parama_count++;
						us.append(param.name);
						us.append('=');
						us.append(URLEncoder.encode(param.value));
					}
				}
			}
			try
			{
				this.url = new URL(us.toString());
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			// With a malformed URL no socket is created, so connect() and sendRequest() later
			// return without effect.
			if (this.url == null)
			{
				errorCode = -1;
				return;
			}
			this.post = post;
			this.body = body;
			this.cookie = cookie;
			socket = new Socket();
		}
	}
	public static void setProxy(String host, int port)
	{
		if (host != null && port > 0)
		{
			serverHost = host;
			serverPort = port;
			useProxy = true;
		}
	}
	public void setBody(byte[] body)
	{
		this.body = body;
	}
	public void setContentType(String ct)
	{
		contentType = ct;
	}
	/**
	 * Non-positive values are ignored, leaving the previous value; the default 0 means
	 * Socket.connect waits without limit.
	 */
	public void setConnectTimeout(int timeout)
	{
		if (timeout > 0)
		{
			connectTimeout = timeout;
		}
	}
	/**
	 * Copied into the socket by connect(), so it must be set before that call; 0 means reads block
	 * without limit.
	 */
	public void setReadTimeout(int timeout)
	{
		readTimeout = timeout;
	}
	/**
	 * Opens the TCP connection and gets the socket streams; failures are reported only through
	 * errorCode, never by a thrown exception.
	 */
	public void connect()
	{
		statusCode = 0;
		if ((url != null || backupUrls != null) && socket != null)
		{
			try
			{
				if (socket != null)
				{
					socket.setSoTimeout(readTimeout);
				}
			} catch (SocketException e)
			{
				e.printStackTrace();
			}
			if (url != null)
			{
				String host = url.getHost();
				if (host == null)
				{
					errorCode = -2;
					return;
				}
				int port = url.getPort();
				// URL.getPort() returns -1 when the URL names no port, so 80 is used, also for an
				// https URL.
				if (port <= 0)
				{
					port = 80;
				}
				InetSocketAddress saddr = null;
				saddr = new InetSocketAddress(host, port);
				// With the proxy on, the TCP connection goes to the proxy, and sendRequest() then
				// writes the absolute URL in the request line.
				if (useProxy)
				{
					saddr = new InetSocketAddress(serverHost, serverPort);
				}
				try
				{
					if (socket != null)
					{
						socket.connect(saddr, connectTimeout);
					}
				} catch (IOException e)
				{
					// close() nulls the socket and streams, so a later sendRequest() returns at
					// once.
					close();
					errorCode = -3;
					return;
				}
			} else if (backupUrls != null)
			{
				// Each entry is connected in turn; after a failure close() drops the socket and
				// the next entry with a host gets a new one.
				for (int i =0; i < backupUrls.length; i++)
				{
					String host = backupUrls[i].getHost();
					if (host == null)
					{
						errorCode = -2;
						continue;
					}
					if (socket == null)
					{
						socket = new Socket();
					}
					int port = backupUrls[i].getPort();
					if (port <= 0)
					{
						port = 80;
					}
					InetSocketAddress saddr = null;
					saddr = new InetSocketAddress(host, port);
					if (useProxy)
					{
						saddr = new InetSocketAddress(serverHost, serverPort);
					}
					try
					{
						if (socket != null)
						{
							socket.connect(saddr, connectTimeout);
						}
					} catch (IOException e)
					{
						close();
						errorCode = -3;
						continue;
					}
				}
				// The socket is null here when the last connect attempt failed and no later entry
				// created a new socket.
				if (socket == null)
				{
					errorCode = -3;
					return;
				}
			}
			try
			{
				input = socket.getInputStream();
				output = socket.getOutputStream();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (input == null || output == null)
			{
				errorCode = -4;
			}
		}
	}
	/**
	 * Writes the request line and headers, then the body for POST, and reads the response headers
	 * into the fields. It returns silently unless connect() left a socket and both streams and url
	 * is set.
	 */
	public void sendRequest()
	{
		if (socket == null || input == null || output == null ||
				url == null)
		{
			return;
		}
		String host = url.getHost();
		String path = url.getPath();
		if (path == null || !path.startsWith("/"))
		{
			path = "/";
		}
		String query = url.getQuery();
		if (query == null)
		{
			query = "";
		} else {
			query = "?" + query;
		}
		try {
			if (!useProxy)
			{
				if (post)
				{
					output.write(("POST " + path + query + " HTTP/1.1").getBytes("UTF-8"));
				} else {
					output.write(("GET " + path + query + " HTTP/1.1").getBytes("UTF-8"));
				}
			} else {
				if (post)
				{
					output.write(("POST " + url + " HTTP/1.1").getBytes("UTF-8"));
				} else {
					output.write(("GET " + url + " HTTP/1.1").getBytes("UTF-8"));
				}
			}
			output.write(CRLF);
			// The Host header carries a port only when the URL named one explicitly.
			int port = url.getPort();
			if (port <= 0)
			{
				output.write(("HOST: " + host).getBytes("UTF-8"));
			} else {
				output.write(("HOST: " + host + ":" + port).getBytes("UTF-8"));
			}
			output.write(CRLF);
			output.write("User-Agent: android-linux;SocketRequest".getBytes());
			// Each optional header writes the CRLF that ends the previous line before its own
			// text, so the block is closed by the two CRLFs written last.
			if (contentType != null)
			{
				output.write(CRLF);
				output.write(("Content-Type: " + contentType).getBytes());
			}
			if (lastModified != null)
			{
				output.write(CRLF);
				output.write(("If-Modified-Since: " + lastModified).getBytes());
			}
			if (etag != null)
			{
				output.write(CRLF);
				output.write(("If-None-Match: " + etag).getBytes());
			}
			if (ifNoneMatch != null)
			{
				output.write(CRLF);
				output.write(("If-None-Match: " + ifNoneMatch).getBytes());
			}
			if (post)
			{
				output.write(CRLF);
				// POST needs body to be set, since its length is read here.
				output.write(("Content-Length: " + body.length).getBytes("UTF-8"));
			}
			if (post)
			{
				if (cookie != null && cookie.length() > 0)
				{
					output.write(CRLF);
					output.write(("Cookie: " + cookie).getBytes("UTF-8"));
				}
				output.write(CRLF);
				output.write(CRLF);
				output.flush();
				output.write(body);
				output.flush();
			} else {
				if (cookie != null && cookie.length() > 0)
				{
					output.write(CRLF);
					output.write(("Cookie: " + cookie).getBytes("UTF-8"));
				}
				output.write(CRLF);
				output.write(CRLF);
				output.flush();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		//read from response
		try
		{
			// The response is read even after a write failure; an IOException here is only
			// printed.
			readResponse();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// A 301 is taken up even without a Location header, and then ends with url null. A 302 is
		// followed only if this response had one. redirectUrl keeps the text after the colon as
		// received. At most 20 redirects are followed in a row.
		if ((statusCode == 301 ||
				(statusCode == 302 && redirectUrl != null)) && redirectCount < 20)
		{
			// The old connection is closed and a new socket made, since the redirect target may be
			// on another host.
			redirectCount++;
			close();
			url = null;
			try
			{
				url = new URL(redirectUrl);
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			if (url != null)
			{
				socket = new Socket();
				connect();
				sendRequest();
			}
		}
		// Reset after the nested calls return, so the limit applies to one chain and the next call
		// starts again from zero.
		redirectCount = 0;
	}
	/**
	 * Parses the text after the first colon; on failure contentLength keeps its old value, which
	 * is then returned. For example, "Content-Length: 42" sets and returns 42.
	 */
	private int parseContentLength(String line)
	{
		int length = -1;
		if (line != null)
		{
			int index = line.indexOf(':');
			if (index >= 0 && (index + 1) < line.length())
			{
				String s = line.substring(index + 1);
				if (s != null)
				{
					s = s.trim();
					try
					{
						contentLength = Integer.parseInt(s);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					length = contentLength;
				}
			}
		}
		return length;
	}

	/**
	 * Returns everything after "filename=", trimmed, with any quotes kept; 'attachment;
	 * filename="a.txt"' gives "a.txt" still wrapped in its quotes.
	 */
	private String parseFilename(String line) {
		String name = null;
		if (line != null)
		{
			int index = line.indexOf("filename=");
			if (index >= 0 && (index + 1) < line.length())
			{
				String s = line.substring(index + "filename=".length());
				if (s != null)
				{
					name = s.trim();
				}
			}
		}
		return name;
	}
	/**
	 * Returns the trimmed text after the first colon, or null when there is no colon or it is the
	 * last character.
	 */
	private String parseHeaderValue(String line) {
		String value = null;
		if (line != null)
		{
			int index = line.indexOf(':');
			if (index >= 0 && (index + 1) < line.length())
			{
				String s = line.substring(index + 1);
				if (s != null)
				{
					value = s.trim();
				}
			}
		}
		return value;
	}
	public int getStatusCode()
	{
		return statusCode;
	}
	/**
	 * Takes the token after the first space as the code: "HTTP/1.1 404 Not Found" and "HTTP/1.1
	 * 404" both give 404. If parsing fails, statusCode keeps its earlier value.
	 */
	private int parseStatusLine(String line)
	{
		int code = -1;
		if (line != null)
		{
			line = line.trim();
			int index = line.indexOf(' ');
			if (index >= 0 && (index + 1) < line.length())
			{
				String s = line.substring(index + 1);
				if (s != null)
				{
					s = s.trim();
					// the reason phrase after the code may be missing
					int end = s.indexOf(' ');
					String c = end >= 0 ? s.substring(0, end) : s;
					try
					{
						statusCode = Integer.parseInt(c);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					code = statusCode;
				}
			}
		}
		return code;
	}
	/**
	 * Reads the status line, then header lines until an empty line or end of stream. readLine
	 * drops the line terminator, so the blank line after the headers equals "". Header names are
	 * matched case-sensitively by prefix. Clearing redirectUrl first keeps a Location from an
	 * earlier response from causing a redirect.
	 */
	private void readResponse() throws IOException
	{
		redirectUrl = null;
		if (input != null)
		{
			reader = new DataInputStream(input);
			String line = reader.readLine();
			if (line != null)
			{
				parseStatusLine(line);
			}
			while (line != null && !line.equals(""))
			{
				line = reader.readLine();
				if (line != null)
				{
					if (line.startsWith("Content-Length"))
					{
						parseContentLength(line);
					} else if (line.startsWith("Set-Cookie"))
					{
						parseSetCookie(line);
					} else if (line.startsWith("Location"))
					{
						parseLocation(line);
					} else if (line.startsWith("Last-Modified:"))
					{
						String value = parseHeaderValue(line);
						if (value != null)
						{
							lastModified = value;
						}
					} else if (line.startsWith("ETag:"))
					{
						String value = parseHeaderValue(line);
						if (value != null)
						{
							etag = value;
						}
					} else if (line.startsWith("If-None-Match:"))
					{
						String value = parseHeaderValue(line);
						if (value != null)
						{
							ifNoneMatch = value;
						}
					} else if (line.startsWith("Content-Disposition:")){
						String name = parseFilename(line);
						if (name != null) {
							filename = name;
						}
					}
				}
			}
		}
	}
	private void parseLocation(String line)
	{
		if (line != null)
		{
			int index = line.indexOf(':');
			if (index >= 0 && (index + 1) < line.length())
			{
				redirectUrl = line.substring(index + 1);
			}
		}
	}
	/**
	 * Each Set-Cookie header overwrites responseCookie, so only the last one is kept.
	 */
	private void parseSetCookie(String line)
	{
		if (line != null)
		{
			int index = line.indexOf(':');
			if (index >= 0 && (index + 1) < line.length())
			{
				responseCookie = line.substring(index + 1);
			}
		}
	}
	/**
	 * Closes and nulls each stream and the socket, so a second call does nothing and reconnecting
	 * needs a new Socket, as the redirect path creates.
	 */
	synchronized public void close()
	{
		if (input != null)
		{
			try
			{
				input.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			input = null;
		}
		if (output != null)
		{
			try
			{
				output.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			output = null;
		}
		if (reader != null)
		{
			try
			{
				reader.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			reader = null;
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
