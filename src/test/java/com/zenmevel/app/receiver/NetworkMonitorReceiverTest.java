/*
 * Resets the SystemEventManager singleton through reflection, registers a recording
 * ConnectivityChangeListener, and sends connectivity broadcasts whose network the shadow
 * ConnectivityManager also reports as active. The listener must see a disconnect, a reconnect and
 * a change of type, in that order.
 */
package com.zenmevel.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenmevel.app.manager.NetworkMonitor;
import com.zenmevel.app.manager.SystemEventManager;
import com.zenmevel.app.net.APN;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorReceiverTest {
  /**
   * Each callback records one line built from the APN's string form, so the expected list is
   * compared as strings.
   */
  private final List<String> seen = new ArrayList<>();
  private final NetworkMonitor.ConnectivityChangeListener listener = new NetworkMonitor.ConnectivityChangeListener() {
    public void onConnected(APN apn) { seen.add("connected " + apn); }
    public void onDisconnected(APN apn) { seen.add("disconnected " + apn); }
    public void onNetworkChanged(APN from, APN to) { seen.add(from + " to " + to); }
  };

  /**
   * Sets the active network before sending, so a receiver that queries ConnectivityManager sees
   * the same state as the extra; for null it sends a disconnected mobile NetworkInfo as the extra.
   * Idling the main looper delivers the broadcast before this returns.
   */
  private static void broadcast(NetworkInfo active) {
    Context app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(active);
    NetworkInfo changed = active != null ? active : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, changed));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void connectivityBroadcastsReachTheListenersOfSystemEventManager() throws Exception {
    // The manager is a process singleton; a fresh one registers its receivers with this test's app.
    Field instance = SystemEventManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Nulling the static field makes getInstance build a new manager.
    instance.set(null, null);
    SystemEventManager.getInstance().addNetworkListener(listener);
    NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    // The first mobile broadcast sets a known starting state; its callbacks are then cleared, so
    // only the three changes below are compared.
    broadcast(mobile);
    seen.clear();

    broadcast(null);
    broadcast(mobile);
    broadcast(wifi);

    assertEquals(List.of("disconnected MOBILE", "connected MOBILE", "MOBILE to WIFI"), seen);
  }
}
