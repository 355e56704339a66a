/*
 * Starts an HttpServer on a free local port and points the JVM HTTP proxy at it; CallServer
 * requests reach it through the proxy, and SocketRequest is given its address directly. The first
 * test checks that each request's reply or error reaches its own listener while a request with a
 * null listener runs alongside. The second checks how SocketRequest handles a redirect to a 302
 * that has no Location header, and a redirect that points to itself.
 */
package com.zenmevel.app.xprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.zenmevel.app.net.SocketRequest;
import com.zenmevel.data.XRequest;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own address reaches a small local server through the JVM proxy setting; the server
 * echoes the cmd it was sent, and answers 503 to the cmd "tools.broken".
 */
@RunWith(RobolectricTestRunner.class)
public class CallServerTest {

  private HttpServer server;
  /**
   * Filled by the listener; awaitResults idles the main looper between checks so callbacks posted
   * there can add to it.
   */
  private final List<String> results = new ArrayList<>();

  @Before
  public void startServer() throws Exception {
    // Port 0 asks the system for any free port; the one actually bound is read back through
    // getAddress.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/mapp/m1", exchange -> {
      JSONObject body = JSONObject.parseObject(
          new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      String cmd = body.getString("cmd");
      byte[] reply = ("{\"code\":0,\"cmd\":\"" + cmd + "\"}").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      // The reply length is given so the body goes out with a fixed Content-Length;
      // try-with-resources closes the body stream after the write.
      exchange.sendResponseHeaders("tools.broken".equals(cmd) ? 503 : 200, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
    // Both properties are cleared in stopServer so later tests in the same JVM connect directly.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @After
  public void stopServer() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop(0);
  }

  private XRequest request(String cmd, int type) {
    XRequest request = new XRequest();
    request.cmd = cmd;
    request.type = type;
    return request;
  }

  /**
   * Gives up after 500 rounds of at least 10 ms without failing; the caller's own asserts then
   * report any shortfall.
   */
  private void awaitResults(int count) throws InterruptedException {
    for (int i = 0; i < 500 && results.size() < count; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void repliesAndFailuresReachTheListenerOfTheirRequest() throws Exception {
    XRequest ok = request("tools.settings", 7001);
    XRequest broken = request("tools.broken", 7002);
    XListener listener = new XListener() {
      @Override
      public void handleResponse(int what, XRequest xRequest, Request request, Response response) {
        // assertSame ties each callback to the exact request object that was passed in, so a reply
        // handed to the wrong request fails the test.
        assertSame(ok, xRequest);
        results.add(what + ":" + response.get());
      }

      @Override
      public void handleError(int what, XRequest xRequest, Request request, int responseCode) {
        assertSame(broken, xRequest);
        results.add(what + ":" + responseCode);
      }
    };

    // A request nobody waits for (logout) goes out with a null listener.
    CallServer.getInstance().add(request("user.logout", 7000), null);
    CallServer.getInstance().add(ok, listener);
    CallServer.getInstance().add(broken, listener);
    awaitResults(2);

    // Exactly two results also shows that the logout request, which had no listener, added
    // nothing.
    assertEquals(2, results.size());
    assertTrue(results.contains("7001:{\"code\":0,\"cmd\":\"tools.settings\"}"));
    assertTrue(results.contains("7002:503"));
  }

  @Test
  public void socketRequestStopsAtARedirectWithoutLocationAndInAnEndlessOne() {
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    // An array so the handler lambda can change the count.
    int[] hits = {0};
    server.createContext("/moved", exchange -> {
      exchange.getResponseHeaders().set("Location", base + "/gone");
      // -1 means no body; the Location points at /gone, which answers 302 with no Location header.
      exchange.sendResponseHeaders(301, -1);
      exchange.close();
    });
    server.createContext("/gone", exchange -> {
      hits[0]++;
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    });
    // /loop names itself as the target, so following it never reaches a different status.
    server.createContext("/loop", exchange -> {
      exchange.getResponseHeaders().set("Location", base + "/loop");
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    });
    SocketRequest moved = new SocketRequest(base + "/moved", false, null, null, null);
    moved.connect();
    moved.sendRequest();
    // One hit on /gone shows that /moved was followed once and the chain stopped at the 302 that
    // lacks a Location.
    assertEquals(1, hits[0]);
    SocketRequest loop = new SocketRequest(base + "/loop", false, null, null, null);
    loop.connect();
    loop.sendRequest();
    // The status returned is the 302 itself, not an error.
    assertEquals(302, loop.getStatusCode());
  }
}
