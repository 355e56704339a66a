/*
 * Queued update message; a null handler sends it to onInvalidate instead.
 */
package com.zenmevel.app.component.invalidater;

public class ViewInvalidateMessage {
    public ViewInvalidateMessageHandler handler;
}
