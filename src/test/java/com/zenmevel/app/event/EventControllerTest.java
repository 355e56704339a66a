/*
 * Checks how the EventController singleton routes messages. One listener is registered for 1011
 * and 2011. It must receive only the first 1011 message: not 1012, which has no listener, not
 * 2011, and not 1011 once removed.
 */
package com.zenmevel.app.event;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventControllerTest {

  @Test
  public void uiEventsReachOnlyTheirListenersWithinTheUiRange() {
    List<Integer> seen = new ArrayList<>();
    UIEventListener listener = msg -> seen.add(msg.what);
    EventController controller = EventController.getInstance();
    controller.addListener(1011, listener);
    controller.addListener(2011, listener);

    controller.onMessage(Message.obtain(null, 1011));
    controller.onMessage(Message.obtain(null, 1012));
    controller.onMessage(Message.obtain(null, 2011));
    controller.removeListener(1011, listener);
    // After removal, the same 1011 message must reach nobody.
    controller.onMessage(Message.obtain(null, 1011));

    // The single entry shows both that removal worked and that 2011 was not passed on.
    assertEquals(List.of(1011), seen);
  }
}
