/*
 * Stand-in for NoHttp's Headers (com.yolanda.nohttp, an HTTP client library that no registry
 * serves), written for this app: the header fields of a server's answer, which DownloadListener's
 * onStart receives. The app reads none of them, so none are kept.
 */
package com.yolanda.nohttp;

public class Headers
{
}
