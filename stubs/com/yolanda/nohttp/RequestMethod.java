/*
 * Stand-in for NoHttp's RequestMethod (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: the two HTTP methods the app sends.
 */
package com.yolanda.nohttp;

public enum RequestMethod
{
	GET, POST
}
