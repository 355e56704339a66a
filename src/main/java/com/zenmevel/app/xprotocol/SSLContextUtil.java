/*
 * Exposes the platform's default HTTPS host name verifier as a shared static field.
 */
package com.zenmevel.app.xprotocol;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class SSLContextUtil
{
	public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

}
