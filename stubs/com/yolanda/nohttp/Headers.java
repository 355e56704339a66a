/*
 * Stand-in for NoHttp's Headers (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: the header fields of a server's answer, as HttpURLConnection
 * reports them.
 */
package com.yolanda.nohttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Headers
{
	private final Map<String, List<String>> fields;

	public Headers(Map<String, List<String>> fields)
	{
		this.fields = fields == null ? Collections.<String, List<String>>emptyMap() : fields;
	}

	@Override
	public String toString()
	{
		return fields.toString();
	}
}
