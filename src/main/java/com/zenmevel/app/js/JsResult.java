/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenmevel.app.js;

public class JsResult {
}
