/*
 * Message handler whose handle does nothing unless a subclass overrides it.
 */
package com.zenmevel.app.component.invalidater;

public class ViewInvalidateMessageHandler {
    public void handle(ViewInvalidateMessage message) {
    }
}
