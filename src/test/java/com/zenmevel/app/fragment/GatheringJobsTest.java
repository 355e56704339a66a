/*
 * Exercises the home tab (GatheringFragment inside MainActivity), the customer list and detail,
 * and order creation with photos and a QR code. Before each test a local MerchantServer is started
 * and a merchant logged in. Screens built through open are gathered in screens and paused, stopped
 * and destroyed in tearDown. The recorder listener is registered for chosen codes by listen. It
 * appends each message's code and payload to two parallel lists, so
 * payloads.get(events.indexOf(code)) gives the payload of the first message with that code.
 * openForm loads settings and the customer's detail before it fills the form through the spinners'
 * popup lists. waitFor and settle advance the main looper while background requests complete.
 */
package com.zenmevel.app.fragment;

import static com.zenmevel.app.JobTests.next;
import static com.zenmevel.app.JobTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.CustomInfoActivity;
import com.zenmevel.app.activity.CustomListActivity;
import com.zenmevel.app.activity.MainActivity;
import com.zenmevel.app.activity.OrderCreateActivity;
import com.zenmevel.app.activity.PopupActivity;
import com.zenmevel.app.activity.TransactionDetailActivity;
import com.zenmevel.app.component.CustomizedSpinner;
import com.zenmevel.app.component.card.CustomerCard;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.engine.CustomEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.OrderEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.PicIntentHelper;
import com.zenmevel.data.entity.QrCode;
import com.zenmevel.data.entity.TransactionItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.MerchantServer;

/** Jobs 5-7: the home tab, the customers, a new order and its QR code, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GatheringJobsTest {

    /**
     * The customer phone used by openForm, receipt and the customer tests.
     */
    private static final String CUSTOMER = "13800138001";

    private MerchantServer server;
    /**
     * Each entry is torn down after the test, in the order it was opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * events and payloads are filled together, one pair per message, so equal indexes belong to
     * the same message.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<Object> payloads = new ArrayList<>();
    // The event bus holds its listeners weakly.
    private final UIEventListener recorder = msg -> {
        events.add(msg.what);
        payloads.add(msg.obj);
    };

    @Before
    public void setUp() throws Exception {
        server = MerchantServer.start();
        // Camera and image-reading permissions are granted before any screen opens; the photo
        // steps use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        login("100001", "12345678");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Each screen is paused, then stopped, then destroyed, as the system would close it.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume before it is recorded for
        // teardown.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void homeTabListsRecentOrdersOpensOneRefreshesAndCountsNewCustomers() {
        // The home tab needs no intent.
        MainActivity main = open(MainActivity.class, null);
        ListView list = main.findViewById(R.id.list_gathering);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // For an open store the closed-state block stays gone; the closed-store test expects it
        // visible.
        assertEquals(View.GONE, main.findViewById(R.id.ll_guyuan).getVisibility());

        TransactionItem first = (TransactionItem) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("¥2450.50", ((TextView) row.findViewById(R.id.trans_history_item_amount)).getText().toString());
        // Clicking the first row starts TransactionDetailActivity with that row's oid as
        // "orderId".
        list.performItemClick(row, 0, 0);
        assertEquals(first.oid, next(TransactionDetailActivity.class).getStringExtra("orderId"));

        SwipeRefreshLayout refresh = main.findViewById(R.id.swipe_refresh_gathering);
        // The indicator is switched on by hand, then the refresh runs. The wait ends when the
        // fragment has switched it off after the reply.
        refresh.setRefreshing(true);
        home(main).onRefresh();
        waitFor(() -> !refresh.isRefreshing());

        TextView badge = main.findViewById(R.id.custom_count);
        // Two pushes announcing a customer raise the badge to "2".
        push();
        push();
        waitFor(() -> "2".equals(badge.getText().toString()));
        main.findViewById(R.id.homel_new_custom).performClick();
        // Opening the new-customer list hides the badge and starts CustomListActivity.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertNotNull(next(CustomListActivity.class));
    }

    @Test
    public void closedStoreShowsItsStateAndReasonInPlaceOfTheCustomerButton() {
        // Changes to a second merchant, whose store is closed.
        login("100003", "88888888");
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> "已打烊".equals(text(main, R.id.tv_notprovide)));
        assertEquals("今日已打烊", text(main, R.id.tv_notprovide_reason));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_guyuan).getVisibility());
        // The closed state's block is shown, and the customer button is hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.go_custom).getVisibility());
    }

    @Test
    public void customersAreListedSearchedAndOneStartsAnOrder() {
        CustomListActivity list = open(CustomListActivity.class, null);
        ListView customs = list.findViewById(R.id.lv_customs);
        // The list is filled asynchronously, with three customers.
        waitFor(() -> customs.getAdapter().getCount() == 3);
        EditText search = list.findViewById(R.id.edit);
        search.setText("99999");
        // A search that matches nothing shows the no-results view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.fl_no_results_found).getVisibility());
        search.setText(CUSTOMER);
        // The full phone filters the list down to one customer.
        assertEquals(1, customs.getAdapter().getCount());

        CustomerCard card = (CustomerCard) customs.getAdapter().getView(0, null, customs);
        ((ViewGroup) card.findViewById(R.id.me_customer_card_items)).getChildAt(0).performClick();
        // The card's first item starts CustomInfoActivity, which is built from that intent.
        CustomInfoActivity info = open(CustomInfoActivity.class, next(CustomInfoActivity.class));
        waitFor(() -> "张三".equals(text(info, R.id.tv_custom_name)));
        assertEquals("8000", text(info, R.id.tv_custom_balance));
        // The customer has two fee items.
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.ll_fee_items)).getChildCount());

        info.findViewById(R.id.btn_new_order).performClick();
        // Runs posted work so that both screens have been told to finish.
        idle();
        // Starting a new order finishes both the detail and the list, and passes the phone to the
        // order form.
        assertTrue(info.isFinishing() && list.isFinishing());
        assertEquals(CUSTOMER, next(OrderCreateActivity.class).getStringExtra("KEY_ARG_PHONE"));
    }

    @Test
    public void aReusedOrderScreenTakesTheNewIntentsCustomer() {
        String other = "13800138002";
        // The detail of each customer is loaded up front, and both 1370 replies are awaited.
        listen(1370);
        CustomEngine.getInstance().getDetail(CUSTOMER, true);
        CustomEngine.getInstance().getDetail(other, true);
        waitFor(() -> events.size() == 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCreateActivity.class)
                .putExtra("KEY_ARG_PHONE", CUSTOMER);
        ActivityController<OrderCreateActivity> order = Robolectric.buildActivity(OrderCreateActivity.class, intent).setup();
        // Built directly so that newIntent can be called on the controller, and added to screens
        // so teardown destroys it.
        screens.add(order);
        // The new intent is a copy of the first with the other phone. The already-shown form must
        // switch to that customer.
        order.pause().newIntent(new Intent(intent).putExtra("KEY_ARG_PHONE", other)).resume();
        idle();
        GoodInfoFragment form = (GoodInfoFragment) order.get().getSupportFragmentManager().findFragmentByTag("GoodInfoFragment");
        assertEquals(other, ((TextView) form.getView().findViewById(R.id.tv_select_customer)).getText().toString());
    }

    @Test
    public void newOrderTakesPhotosShowsItsQrCodeAndPollsUntilScanned() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        OrderCreateActivity order = openForm("标准分期", "12");
        // The hint names the allowed amount range, and the total starts with its prefix.
        assertTrue(text(order, R.id.hint).contains("500-7000"));
        assertTrue(text(order, R.id.total).startsWith("约"));
        // Submit on the filled form moves on to the photo step.
        order.findViewById(R.id.submit).performClick();
        idle();
        GoodPhotoFragment photos = photoStep(order);
        // The back key hides the photo step and leaves the activity running. A second submit shows
        // it again.
        order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(photos.isHidden() && !order.isFinishing());
        order.findViewById(R.id.submit).performClick();
        idle();
        assertFalse(photos.isHidden());

        View submit = photos.getView().findViewById(R.id.submit);
        // Each photo slot gets an image. Only after both does submit become enabled.
        takePhoto(order, photos, R.id.phone_img_one);
        takePhoto(order, photos, R.id.phone_img_two);
        waitFor(submit::isEnabled);
        // The 1209 reply carries the QrCode that is read further down.
        listen(1209);
        submit.performClick();
        // Submitting ends the form; the QR code then shows on the home tab with the order's
        // summary.
        waitFor(() -> order.isFinishing());
        ImageView qr = main.findViewById(R.id.qrimg);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(qr.getDrawable());
        assertEquals("Apple/iPhone 15/5999元", text(main, R.id.tip_pay));

        // Tells the server that the QR text from the first 1209 payload was scanned. The poll then
        // sees it and hides the code.
        server.scan(((QrCode) payloads.get(events.indexOf(1209))).text);
        waitFor(() -> qr.getVisibility() == View.INVISIBLE);
        // Once the code is gone, the customer button is visible again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.go_custom).getVisibility());
    }

    @Test
    public void soldOutPlanShowsItsPopupAndConfirmReturnsToTheForm() {
        // Records both 1209 and 1210, since the second receipt below is checked by its payload.
        listen(1209, 1210);
        // The first receipt for the FREE plan with 3 periods gives one event.
        receipt("FREE", 3);
        waitFor(() -> events.size() == 1);
        OrderCreateActivity order = openForm("限量免息", "3");
        // Submit moves the form to the photo step.
        order.findViewById(R.id.submit).performClick();
        idle();
        // A second receipt for the same plan has to produce the payload 4002.
        receipt("FREE", 3);
        waitFor(() -> payloads.contains(4002));
        PopupActivity popup = open(PopupActivity.class, next(PopupActivity.class));
        // The started popup's message contains the sold-out wording.
        assertTrue(text(popup, R.id.dialogMessage).contains("抢光"));
        popup.findViewById(R.id.ndConfirm).performClick();
        idle();
        // Confirming the popup hides the photo step, which leaves the user on the form.
        assertTrue(photoStep(order).isHidden());
    }

    @Test
    public void generateAgainRefillsTheFormWithTheLastOrder() {
        MainActivity main = open(MainActivity.class, null);
        OrderCreateActivity order = openForm("标准分期", "6");
        // Submit moves to the photo step. The receipt is then uploaded directly, so the order is
        // made without taking photos.
        order.findViewById(R.id.submit).performClick();
        idle();
        // The order is made; "generate again" on the home tab reopens its form.
        receipt("STD", 6);
        waitFor(() -> order.isFinishing());
        // The QR poll started by the receipt is shut down so that it does not run on during the
        // rest of the test.
        GatheringFragment.getPollExecutor(home(main)).shutdown();

        main.findViewById(R.id.gen_new_gather).performClick();
        // The home tab's button starts OrderCreateActivity again, and that activity is built from
        // the queued intent.
        OrderCreateActivity again = open(OrderCreateActivity.class, next(OrderCreateActivity.class));
        // Gives the refilled form 200 ms to load its spinners.
        settle(200);
        assertEquals("Apple", text(again, R.id.brand));
        assertEquals("iPhone 15", text(again, R.id.type));
        assertEquals("标准分期", text(again, R.id.scheme));
        assertEquals("6", text(again, R.id.periods));
        // Every field of the last order comes back, the customer included.
        assertEquals(CUSTOMER, text(again, R.id.tv_select_customer));
    }

    @Test
    public void aNewQrCodeOrTheEndOfTheHomeTabEndsThePollOfTheLastOne() {
        MainActivity main = open(MainActivity.class, null);
        listen(1209);
        receipt("STD", 12);
        // The first receipt's QR code starts a poll executor, which is taken from the fragment.
        waitFor(() -> events.size() == 1);
        ScheduledExecutorService firstPoll = GatheringFragment.getPollExecutor(home(main));
        receipt("STD", 12);
        waitFor(() -> events.size() == 2);
        // The second code brings a new executor and shuts down the first.
        ScheduledExecutorService secondPoll = GatheringFragment.getPollExecutor(home(main));
        assertTrue(firstPoll.isShutdown());
        assertFalse(secondPoll.isShutdown());
        // The entry at index 0 is MainActivity, the only screen this test opened. Destroying it
        // shuts down the remaining poll.
        screens.remove(0).pause().stop().destroy();
        assertTrue(secondPoll.isShutdown());
    }

    @Test
    public void viewsMadeAgainShowTheListsTheirFragmentsKeep() {
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> ((ListView) main.findViewById(R.id.list_gathering)).getAdapter() != null);
        remakeView(home(main));
        // The new view gets the adapter that the fragment kept.
        assertNotNull(((ListView) main.findViewById(R.id.list_gathering)).getAdapter());

        OrderCreateActivity order = openForm("标准分期", "12");
        // The same check for the order form's fragment: each spinner's popup list still has an
        // adapter after the remake.
        remakeView(order.getSupportFragmentManager().findFragmentByTag("GoodInfoFragment"));
        for (int spinner : new int[] {R.id.brand, R.id.type, R.id.scheme, R.id.periods}) {
            assertNotNull(rows(order, spinner).getAdapter());
        }
    }

    @Test
    public void aLoneDecimalPointInTheAmountReadsAsZero() {
        OrderCreateActivity order = openForm("标准分期", "12");
        ((EditText) order.findViewById(R.id.amount)).setText(".");
        // A lone "." yields a total of zero.
        assertEquals("约0.00元", text(order, R.id.total));
        order.findViewById(R.id.submit).performClick();
        // Submit then reports the allowed amount range as a toast.
        assertEquals("分期金额必须在500.00-7000.00元之间", ShadowToast.getTextOfLatestToast());
    }

    /** Destroys the fragment's view and makes a new one, the fragment staying. */
    private static void remakeView(Fragment fragment) {
        // Uses two transactions, each committed at once. The detach finishes, destroying the view,
        // before the attach makes a new one.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Runs work that the new view posted.
        idle();
    }

    /** Opens the order form for CUSTOMER (its plans loaded as CustomInfoActivity does) and fills it. */
    private OrderCreateActivity openForm(String plan, String periods) {
        // Listens before the requests are sent, so their replies cannot arrive unrecorded.
        listen(1023, 1370);
        AppSettingEngine.getInstance().fetchSetting();
        CustomEngine.getInstance().getDetail(CUSTOMER, true);
        waitFor(() -> events.contains(1023) && events.contains(1370));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCreateActivity.class)
                .putExtra("KEY_ARG_PHONE", CUSTOMER);
        OrderCreateActivity order = open(OrderCreateActivity.class, intent);
        // The brand spinner is usable only after the loaded data has filled its list.
        waitFor(() -> rows(order, R.id.brand).getAdapter() != null);
        // Fields are chosen in the order the form lists them. Each choose fails the test if its
        // value is not offered.
        choose(order, R.id.brand, "Apple");
        choose(order, R.id.type, "iPhone 15");
        ((EditText) order.findViewById(R.id.price)).setText("5999");
        ((EditText) order.findViewById(R.id.amount)).setText("4999");
        choose(order, R.id.scheme, plan);
        choose(order, R.id.periods, periods);
        // Submit is enabled only when the form is complete.
        waitFor(() -> order.findViewById(R.id.submit).isEnabled());
        return order;
    }

    private void receipt(String feeType, int periods) {
        // Uploads an order for CUSTOMER with fixed values directly through OrderEngine, without
        // the form.
        OrderEngine.getInstance().uploadReceiptInfo(CUSTOMER, "Apple", "iPhone 15", "5999", "4999",
                "u1", "u2", null, feeType, periods);
    }

    private static ListView rows(Activity activity, int spinner) {
        // A CustomizedSpinner's choices live in its popup, whose content is a ListView.
        return (ListView) CustomizedSpinner.getPopup(activity.findViewById(spinner)).getContentView();
    }

    private static void choose(Activity activity, int spinner, String value) {
        // The click opens the popup, so its rows exist before they are read.
        activity.findViewById(spinner).performClick();
        ListView rows = rows(activity, spinner);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Compares the value with each adapter item in turn and clicks the first one that is
            // equal.
            if (value.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                // The spinner must then show the chosen value.
                assertEquals(value, text(activity, spinner));
                return;
            }
        }
        // Reached only when no row matched.
        fail(value + " is not offered");
    }

    private static GoodPhotoFragment photoStep(OrderCreateActivity order) {
        // The fragment shown in the container at that moment; after submit this is the photo step.
        return (GoodPhotoFragment) order.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Plays the camera: writes an image where the app asked and returns the result. */
    private static void takePhoto(OrderCreateActivity order, GoodPhotoFragment photos, int slot) throws Exception {
        // The slot click opens a popup window, and its album entry starts the image-capture
        // activity for a result.
        photos.getView().findViewById(slot).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_photo_album).performClick();
        IntentForResult capture = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes an 8 × 8 JPEG to the path that the app registered for this request code.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(PicIntentHelper.getCameraImagePath(capture.requestCode)));
        // Returns RESULT_OK with the capture intent, as the camera would.
        shadowOf(order).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    private static GatheringFragment home(MainActivity main) {
        // Looks for the home fragment among those the activity's fragment manager holds.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GatheringFragment) {
                return (GatheringFragment) f;
            }
        }
        // Fails the test if no GatheringFragment is attached.
        throw new AssertionError("no home tab");
    }

    /** A push message announcing a new customer, as the push service broadcasts it. */
    private static void push() {
        // The broadcast is limited to this app's package. Its custom content is the JSON with
        // event 1100.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                        .putExtra("custom_content", "{\"event\":1100}"));
        // Runs the receiver's posted work so that the badge can update.
        idle();
    }

    private static void login(String code, String password) {
        // Logs out first, so a second login in the same test replaces the first account.
        LoginEngine.getInstance().logout();
        LoginEngine.getInstance().login(code, password);
        waitFor(() -> LoginEngine.getInstance().isLoggedIn());
    }

    private void listen(int... whats) {
        for (int what : whats) {
            // The same recorder is registered once for each code.
            XApp.getInstance().getEventController().addUIEventListener(what, recorder);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Allows up to 300 rounds of about 50 ms each, roughly 15 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        // The condition is checked once more, so a timeout fails here.
        assertTrue(condition.getAsBoolean());
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least one round even when millis is 0. Each round advances the looper's clock by
        // 20 ms and sleeps 20 ms of real time.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
