/*
 * Stand-in for NoHttp's Response (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: the answer to a request.
 */
package com.yolanda.nohttp;

public class Response<T>
{
	private final T result;

	Response(T result)
	{
		this.result = result;
	}

	/**
	 * The body; for a string request the body text, decoded by the charset of its Content-Type
	 * (UTF-8 when none is named).
	 */
	public T get()
	{
		return result;
	}
}
