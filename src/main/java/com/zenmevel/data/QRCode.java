/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.zenmevel.data;

public class QRCode {

}
