/*
 * Final class in the constants package that declares no members.
 */
package com.zenmevel.app.constant;

public final class ActionKey {
}
