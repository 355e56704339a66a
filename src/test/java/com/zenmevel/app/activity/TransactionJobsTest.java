/*
 * Logs a merchant in against a local MerchantServer before each test. It then drives the
 * transactions tab of MainActivity, TransactionHistoryActivity, TransactionDetailActivity and the
 * return-goods popup with its SMS code. It also checks TimerHelper, LineChart and the caches of
 * TransactionEngine directly. The login is awaited through a listener on event 1011 kept in the
 * listener field. Later steps overwrite that field with listeners for 1201 or 1202. Every
 * asynchronous step is awaited with waitFor, which sleeps and advances the main looper. Screens
 * that the code starts are built with open, which finds the started intent and builds that
 * activity from it.
 */
package com.zenmevel.app.activity;

import static com.zenmevel.app.JobTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.component.LineChart;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.TransactionEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.ViewUtils;
import com.zenmevel.app.utils.business.TimerHelper;
import com.zenmevel.data.XResponse;
import com.zenmevel.data.entity.TransactionItem;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MerchantServer;

/** Jobs 8 and 9 (transactions tab, history, detail; return goods) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest {

  private MerchantServer server;
  // The event bus holds its listeners weakly.
  private UIEventListener listener;

  @Before
  public void logIn() throws Exception {
    // The server starts before login so that the login request has something to answer it.
    server = MerchantServer.start();
    // A one-element array lets the lambda set a flag that the enclosing method reads.
    boolean[] loggedIn = {false};
    // Assigned to the field, not to a local variable, so the listener stays reachable for the
    // whole test.
    listener = msg -> loggedIn[0] = true;
    XApp.getInstance().getEventController().addListener(1011, listener);
    LoginEngine.getInstance().login("100001", "12345678");
    // Waits until the 1011 listener has run.
    waitFor(() -> loggedIn[0]);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void transactionsTabHistorySearchAndDetail() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Switches MainActivity to the tab at index 1.
    MainActivity.selectTab(main, 1);
    // Waits until the view exists and its total has moved off "0.00", which shows that the summary
    // reply has been applied.
    waitFor(() -> main.findViewById(R.id.transaction_manage_total_amount) != null
        && !"0.00".equals(text(main, R.id.transaction_manage_total_amount)));
    assertEquals("2450.50", text(main, R.id.transaction_manage_total_amount));
    GridView dates = main.findViewById(R.id.transaction_manage_dates);
    // The summary covers seven days, one grid cell each.
    assertEquals(7, dates.getAdapter().getCount());
    // The tab's view made again shows the dates too.
    Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    // Detaching and attaching in one synchronous transaction destroys the tab's view and builds a
    // new one. The grid on the next line is therefore a new view.
    main.getSupportFragmentManager().beginTransaction().detach(tab).attach(tab).commitNow();
    assertEquals(7, ((GridView) main.findViewById(R.id.transaction_manage_dates)).getAdapter().getCount());

    main.findViewById(R.id.transaction_manage_scan).performClick();
    // The scan button starts the history screen; open builds it from the queued intent.
    TransactionHistoryActivity history = open(TransactionHistoryActivity.class);
    ListView list = history.findViewById(R.id.list_transaction_history);
    waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    // The adapter always has a footer row, so one is taken off the count.
    assertEquals(1, list.getAdapter().getCount() - 1); // today's one order, then the footer
    assertEquals("¥2450.50", text(history, R.id.text_transaction_total_amount));
    // A row is built through the adapter to read its amount, without relying on layout.
    TextView amount = list.getAdapter().getView(0, null, list).findViewById(R.id.amount);
    assertEquals("¥2450.50", amount.getText().toString());

    history.findViewById(R.id.image_transaction_filter).performClick();
    GridView status = history.findViewById(R.id.grid_transaction_status);
    // The status grid is filled asynchronously, so the test waits for all four tags.
    waitFor(() -> status.getChildCount() == 4);
    status.performItemClick(status.getChildAt(3), 3, 3); // all days
    assertFalse(status.getChildAt(0).isSelected()); // the tag marked on opening is cleared
    ((TextView) history.findViewById(R.id.edit_transaction_search)).setText("13800138003");
    // Searching by phone returns three rows (four with the footer), and the searched phone is
    // shown in its own view.
    history.findViewById(R.id.btn_transaction_search).performClick();
    waitFor(() -> list.getAdapter().getCount() - 1 == 3);
    assertEquals("13800138003", text(history, R.id.text_transaction_phone));

    // Reopening the filter after a tap that was not searched shows and keeps the searched tag.
    View filter = history.findViewById(R.id.image_transaction_filter);
    // Opens the filter, taps tag 0 without searching, then closes and reopens the filter. The tag
    // that was actually searched (index 3) must come back selected, and tag 0 must not be.
    filter.performClick();
    status.performItemClick(status.getChildAt(0), 0, 0);
    filter.performClick();
    filter.performClick();
    waitFor(() -> status.getChildAt(3).isSelected());
    assertFalse(status.getChildAt(0).isSelected());
    // No wait is needed: the search result comes from a cached page.
    history.findViewById(R.id.btn_transaction_search).performClick(); // the cached page comes back at once
    assertEquals(3, list.getAdapter().getCount() - 1);

    // The next page keeps the searched phone, not the box's edited text.
    boolean[] paged = {false};
    // Replaces the stored listener with one for 1201, the event the following page load is awaited
    // by.
    listener = msg -> paged[0] = true;
    XApp.getInstance().getEventController().addListener(1201, listener);
    ((TextView) history.findViewById(R.id.edit_transaction_search)).setText("");
    ReflectionHelpers.setField(history, "hasMore", true); // the seeded store has fewer rows than a page
    // The arguments are first visible 0, visible count 4 and total 4, so the last item, the
    // footer, is in view.
    history.onScroll(list, 0, 4, 4); // three rows and the footer in view
    // Going idle while the end of the list is visible asks for the next page.
    history.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    waitFor(() -> paged[0]);
    // The row count stays at three, so that page came back for the searched phone.
    assertEquals(3, list.getAdapter().getCount() - 1);

    // Clicks position 0 with no view; the history screen starts the detail activity for that row.
    list.performItemClick(null, 0, 0);
    TransactionDetailActivity detail = open(TransactionDetailActivity.class);
    // Waits until the detail reply has filled the amount.
    waitFor(() -> text(detail, R.id.text_transaction_amount).length() > 0);
    assertEquals("+3000.00", text(detail, R.id.text_transaction_amount));
    assertEquals("HUAWEI", text(detail, R.id.text_transaction_product));
    assertEquals("356789100000012", text(detail, R.id.text_transaction_serial));
    assertEquals("标准分期", text(detail, R.id.text_transaction_payway));
    // The return-goods button is visible for this order.
    assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_transaction_return).getVisibility());
  }

  @Test
  public void historyWhoseFirstPageFailedStillRefreshesAndSearches() throws Exception {
    server.stop();
    server.useAsProxy(); // its closed port fails the first page at once
    // The 1202 listener shows when the failed first page has been handled.
    boolean[] failed = {false};
    listener = msg -> failed[0] = true;
    XApp.getInstance().getEventController().addListener(1202, listener);
    // Built without an intent, as the activity is opened from the tab.
    TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
    waitFor(() -> failed[0]);
    // A refresh and a search after the failure must run without error. They leave only the footer
    // in the list.
    history.onRefresh();
    history.findViewById(R.id.btn_transaction_search).performClick();
    assertEquals(1, ((ListView) history.findViewById(R.id.list_transaction_history)).getAdapter().getCount()); // the footer
  }

  @Test
  public void returnGoodsWithSmsCode() throws Exception {
    // Settings and the recent history are both fetched before the detail screen opens. The wait
    // covers both replies.
    AppSettingEngine.getInstance().fetchSetting();
    TransactionEngine engine = TransactionEngine.getTransactionEngine();
    engine.fetchRecentHistory(true);
    waitFor(() -> AppSettingEngine.getInstance().getSetting() != null && engine.getCachedRecentHistory() != null
        && !engine.getCachedRecentHistory().isEmpty());
    // The first cached order gives the orderId that the detail screen loads.
    String oid = ((TransactionItem) engine.getCachedRecentHistory().get(0)).oid;

    Intent intent = new Intent(XApp.getInstance(), TransactionDetailActivity.class).putExtra("orderId", oid);
    TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();
    waitFor(() -> text(detail, R.id.text_transaction_amount).length() > 0);
    // The return button starts PopupActivity, which open builds from the queued intent.
    detail.findViewById(R.id.btn_transaction_return).performClick();
    PopupActivity popup = open(PopupActivity.class);

    ((TextView) popup.findViewById(R.id.rgdReason)).setText("商品质量问题");
    TextView send = popup.findViewById(R.id.rgdSendCode);
    // Requests an SMS code. The wait ends when the server has issued a code for the logged-in
    // phone and the button shows the countdown text.
    send.performClick();
    String phone = Settings.getInstance().getPhone();
    waitFor(() -> server.lastSmsCode(phone) != null && send.getText().toString().endsWith("秒"));
    // The send button stays disabled while the countdown runs.
    assertFalse(send.isEnabled());

    TextView code = popup.findViewById(R.id.rgdVerifyCode);
    // Picks a code that surely differs from the server's: 111111 if the server sent 000000,
    // otherwise 000000.
    code.setText("000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
    popup.findViewById(R.id.ndConfirm).performClick();
    // The wrong code is reported in the error view instead of closing the popup.
    waitFor(() -> text(popup, R.id.rgdError).length() > 0);
    assertEquals("验证码错误，请重新输入！", text(popup, R.id.rgdError));

    code.setText(server.lastSmsCode(phone));
    popup.findViewById(R.id.ndConfirm).performClick();
    // The real code leads to ResultActivity with result 1. The default of -1 would mean the extra
    // was missing.
    assertEquals(1, started(ResultActivity.class).getIntExtra("result", -1));
  }

  /** Faults once mended on these paths: each case failed before. */
  @Test
  public void countdownEmptyChartAndOtherOrdersDetail() throws Exception {
    // Ten ticks 10 s after the start leave 50 s, not the elapsed time taken off twice.
    TimerHelper timer = new TimerHelper("TEST");
    // Delivers ten 1999 messages, each of which the timer handles as one tick.
    for (int i = 0; i < 10; i++) {
      timer.onUiEvent(Message.obtain(null, 1999));
    }
    // The start time is set 10 s in the past, under a key that ends with the name given to the
    // constructor.
    Settings.getInstance().putValue("timer_create_type:TEST", Long.valueOf(System.currentTimeMillis() - 10_000));
    // 50 = 60 − 10, so the countdown is 60 s long. Taking the 10 ticks off as well would have
    // given 40.
    assertEquals(50, timer.getRemainingSeconds());

    // A summary with no days draws an empty chart.
    LineChart chart = new LineChart(XApp.getInstance(), null);
    // The chart gets a 300 × 200 size, so drawing has a real width.
    chart.layout(0, 0, 300, 200);
    // Empty labels and values; draw must complete without throwing.
    chart.setData(new String[0], new float[0]);
    Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    chart.draw(canvas);
    // A summary of one day puts its point at the chart's left edge, not at x = 0 from width / 0.
    chart.setData(new String[] {"05-01"}, new float[] {5});
    chart.draw(canvas);
    // The only circle's centre must sit exactly 24 dp from the left, with a tolerance of 0.
    assertEquals(ViewUtils.dp2px(chart.getContext(), 24), shadowOf(canvas).getDrawnCircle(0).centerX, 0);

    // An order whose detail was never loaded gets none, not the one opened before.
    TransactionEngine engine = TransactionEngine.getTransactionEngine();
    // The recent history is fetched with true and awaited before its rows are read.
    engine.fetchRecentHistory(true);
    waitFor(() -> engine.getCachedRecentHistory() != null && !engine.getCachedRecentHistory().isEmpty());
    List items = engine.getCachedRecentHistory();
    String first = ((TransactionItem) items.get(0)).oid;
    // Fetches the detail of the first order, and waits until its reply has been saved to a file
    // named "detail" followed by the oid.
    engine.getTransactionDetail(first, true);
    waitFor(() -> XResponse.loadFromFile("detail" + first) != null);
    // A call with false returns the saved detail.
    assertNotNull(engine.getTransactionDetail(first, false));
    // The second order's detail was never fetched, so it must come back null.
    assertNull(engine.getTransactionDetail(((TransactionItem) items.get(1)).oid, false));

    // A page after another row is not the cached page that followed the first row.
    boolean[] paged = {false};
    listener = msg -> paged[0] = true;
    XApp.getInstance().getEventController().addListener(1201, listener);
    // Queries a page with the first row's oid as a number and true, then waits for the 1201 reply.
    engine.queryTransactionHistory(4, 20, Long.parseLong(first), "", 2, 0, true);
    waitFor(() -> paged[0]);
    String second = ((TransactionItem) items.get(1)).oid;
    // The same query for the second row's oid, with false, must return null: the page cached for
    // the first row must not be served for it.
    assertNull(engine.queryTransactionHistory(4, 20, Long.parseLong(second), "", 2, 0, false));
  }

  /** The next start of an activity of the type, skipping others. */
  private static Intent started(Class<? extends Activity> type) throws InterruptedException {
    // A one-element array lets the lambda hand the matching intent back.
    Intent[] next = new Intent[1];
    // Every poll removes one started intent. Non-matching intents are dropped, and polling goes on
    // until one of the right type appears.
    waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
        && type.getName().equals(next[0].getComponent().getClassName()));
    return next[0];
  }

  private static <T extends Activity> T open(Class<T> type) throws Exception {
    // Builds the activity from the exact intent that the code under test started, so its extras
    // are used.
    return Robolectric.buildActivity(type, started(type)).setup().get();
  }

  /** Lets requests finish on their threads and replies run on the main looper, for up to 10 s. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // The condition is checked first, so an already-true condition returns at once. The assertion
    // fails on round 200.
    for (int i = 0; !done.getAsBoolean(); i++) {
      assertTrue("timed out", i < 200);
      Thread.sleep(50);
      // idleFor also advances the looper's clock by 50 ms, so delayed posts such as countdown
      // ticks run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }
}
