/*
 * Interface in the constants package that declares no members.
 */
package com.zenmevel.app.constant;

public interface ErrorCode {
}
