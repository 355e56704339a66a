/*
 * Robolectric tests that pass JSON replies to XResponse.fromJson and check two results: which UI
 * events the reply's code posts, and that a header session key and ip are stored and then sent by
 * the next XRequest. Events are collected through a listener and read after the main looper is
 * drained, and Settings and XHead are reset after each test so a stored session cannot carry over.
 */
package com.zenmevel.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XResponseTest {

  private final List<Integer> seen = new ArrayList<>();
  /**
   * Records only the message's what value; eventsFor clears the list on each call.
   */
  private final UIEventListener listener = msg -> seen.add(msg.what);

  private List<Integer> eventsFor(String reply) {
    seen.clear();
    for (int what : new int[] {1015, 1016, 1017}) {
      XApp.getInstance().getEventController().addUIEventListener(what, listener);
    }
    XResponse.fromJson(JSONObject.parseObject(reply));
    // Runs the tasks queued on the main looper, so events posted there reach seen before the copy
    // is made.
    shadowOf(Looper.getMainLooper()).idle();
    // Returns a copy, so the next call's clear does not empty a list that is still being asserted.
    return new ArrayList<>(seen);
  }

  @After
  public void logOut() {
    Settings.getInstance().setXid(0);
    Settings.getInstance().setSession("");
    Settings.getInstance().setIp("");
    XHead.reset();
  }

  @Test
  public void sessionCodesBecomeTheirEvents() {
    assertEquals(List.of(1015), eventsFor("{\"code\":1003}"));
    assertEquals(List.of(1017), eventsFor("{\"code\":1004}"));
    // 1001 logs out only a user that is logged in.
    Settings.getInstance().setXid(0);
    assertEquals(List.of(), eventsFor("{\"code\":1001}"));
    Settings.getInstance().setXid(42);
    // An xid of 42 counts as logged in here, so code 1001 is expected to post 1016.
    assertEquals(List.of(1016), eventsFor("{\"code\":1001}"));
  }

  @Test
  public void headerSessionKeyIsStoredAndSentWithTheNextRequest() {
    XResponse response = XResponse.fromJson(JSONObject.parseObject(
        "{\"code\":0,\"bizcode\":2001,\"header\":{\"sessionkey\":\"S1\",\"ip\":\"127.0.0.1\"},"
            + "\"o_ret\":{\"loginToken\":\"T1\"}}"));

    assertEquals(2001, response.code);
    assertEquals("T1", response.dataObject.getString("loginToken"));
    assertEquals("S1", Settings.getInstance().getSession());
    // A new request is expected to pick up the stored session key and ip as its header values.
    XRequest request = new XRequest();
    request.cmd = "user.logout";
    JSONObject sent = JSONObject.parseObject(request.toJsonString());
    assertEquals("S1", sent.getJSONObject("header").getString("sessionkey"));
    assertEquals("127.0.0.1", sent.getJSONObject("header").getString("ip"));
  }
}
