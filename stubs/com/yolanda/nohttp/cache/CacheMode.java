/*
 * Stand-in for NoHttp's CacheMode (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app. DEFAULT follows HTTP; this replacement keeps no cache of its own,
 * so every request goes to the network.
 */
package com.yolanda.nohttp.cache;

public enum CacheMode
{
	DEFAULT
}
