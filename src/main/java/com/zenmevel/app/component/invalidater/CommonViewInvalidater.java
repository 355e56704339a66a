/*
 * Drains a synchronized first-in, first-out list of view-update messages. flushMessages gives each
 * message to its own handler, or to onInvalidate when it has none, and stops as soon as the
 * subclass's canDispatch returns false, leaving the rest queued.
 */
package com.zenmevel.app.component.invalidater;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class CommonViewInvalidater implements IViewInvalidater {
    private List messages = Collections.synchronizedList(new LinkedList());

    public void onInvalidate(ViewInvalidateMessage msg) {
    }

    protected void flushMessages() {
        // Example: with three messages queued and canDispatch turning false after the first, two
        // messages stay queued for a later flush.
        if (messages.size() != 0 && this.canDispatch()) {
            ViewInvalidateMessage msg = (ViewInvalidateMessage) messages.remove(0);
            do {
                if (msg.handler != null) {
                    msg.handler.handle(msg);
                } else {
                    this.onInvalidate(msg);
                }
                if (messages.size() > 0) {
                    msg = (ViewInvalidateMessage) messages.remove(0);
                } else {
                    msg = null;
                }
            } while (msg != null && this.canDispatch());
        }
    }

    protected abstract boolean canDispatch();
}
