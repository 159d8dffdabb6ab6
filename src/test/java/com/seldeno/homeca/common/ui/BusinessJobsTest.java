/*
 * Exercises the business side of the app reached from the login screen: login replies,
 * registration with an SMS code and a photo, password reset and change, placing and searching
 * orders, editing the follow-up order list, and saving payment accounts. Tests build their path
 * through bizLogin, which opens the business login by tapping a logo, and home, which logs in the
 * seeded 18900000001 account. From there, job opens one of the five cells of the home grid. Server
 * effects are read back through Business.of(state()), and the After step broadcasts the finish
 * intent so countdown timers started by one test do not run into the next.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.seldeno.homeca.common.bean.TraceOrderInfo;
import com.seldeno.homeca.common.selecttime.WheelView;
import com.seldeno.homeca.gd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.server.Business;
import stubs.server.State;

/** Business jobs B1-B8, from the login screen's business entry. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest extends ScreenJobsSupport {

    /**
     * The activity expected behind each cell of the business home grid, indexed by cell position.
     * job casts to JOBS[cell], so this order must match the order of the grid adapter.
     */
    private static final Class<?>[] JOBS = {InsertOrderActivity.class, OrderListActivity.class,
            FllowOrderListActivity.class, ChangePasswordActivity.class, PrivateInfoActivity.class};

    @After
    public void finishScreens() {
        context.sendBroadcast(new Intent(BaseActivity.BaseBroadcastReceiver.INTENT_FINISH)); // ends the code timers
        // Lets the screens handle the finish broadcast before the next test begins.
        idle();
    }

    private Business biz() {
        // The business view is looked up on every call rather than held in a field, so it always
        // reads the current state.
        return Business.of(state());
    }

    /**
     * Only types the credentials and presses login. The reply comes later as a toast or a new
     * screen, so callers wait for it themselves.
     */
    private void login(LoginBusinessActivity a, String phone, String password) {
        type(a, R.id.account_name, phone);
        type(a, R.id.account_password, password);
        a.findViewById(R.id.login).performClick();
    }

    /** The business login screen, as three quick taps on the login screen's business logo open it. */
    private LoginBusinessActivity bizLogin() throws Exception {
        View logo = open(LoginActivity_.class, new Intent(context, LoginActivity_.class)).findViewById(R.id.btnbusiness);
        for (int i = 0; i < 3; i++) {
            // Each tap is a single ACTION_DOWN at (10, 10), and three of them open the business
            // login.
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // Each tap is handled on a thread whose class name starts with LoginActivity's. The
            // next tap is sent only after none of those threads is alive, so every tap is counted
            // before the next arrives.
            waitFor("tap counted", () -> Thread.getAllStackTraces().keySet().stream() // its thread has run
                    .noneMatch(t -> t.getClass().getName().startsWith(LoginActivity.class.getName())));
        }
        return next(LoginBusinessActivity.class);
    }

    private BussinessActivity home() throws Exception {
        // Opens a new business login and signs in the seeded account, whose password is biz1111.
        login(bizLogin(), "18900000001", "biz1111");
        return next(BussinessActivity.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T job(BussinessActivity home, int cell) throws Exception {
        // Clicks the view that the grid adapter builds for the cell, then waits for the activity
        // that JOBS gives for that position.
        GridView grid = (GridView) home.findViewById(R.id.grid);
        grid.getAdapter().getView(cell, null, grid).performClick();
        return next((Class<T>) JOBS[cell]);
    }

    @Test
    public void b1LoginShowsEachCodeThenOpensTheHomeAndItsJobs() throws Exception {
        LoginBusinessActivity a = bizLogin();
        // Each row holds a phone, a password and the string expected as a toast. The rows run in
        // order on the same screen, and each waits for its own message. For example, the
        // nine-digit phone 189000000 gets requesterror.
        Object[][] cases = {{"", "x", R.string.loginerror6}, {"18900000001", "", R.string.errEmptyNewPwd},
                {"189000000", "x", R.string.requesterror}, {"18900000009", "x", R.string.nousers},
                {"18900000002", "x", R.string.userloading}, {"18900000003", "biz3333", R.string.userqu},
                {"18900000001", "wrong", R.string.loginbussesinfo}};
        for (Object[] c : cases) {
            final String message = a.getString((Integer) c[2]);
            login(a, (String) c[0], (String) c[1]);
            waitFor(message, () -> message.equals(toast()));
        }
        // Binding to port 0 picks a free port, and the try closes the socket at once, so nothing
        // listens there. Pointing the HTTP proxy at that port makes the next login fail to
        // connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        login(a, "18900000001", "biz1111"); // the service not reached
        waitFor("unknowerror", () -> a.getString(R.string.unknowerror).equals(toast()));
        // The proxy must point back at the test server before the real login, or every later
        // request would fail the same way.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        login(a, "18900000001", "biz1111");
        BussinessActivity home = next(BussinessActivity.class);
        // A successful login finishes the login screen that opened the home.
        assertTrue(a.isFinishing());
        // Opens every grid cell in turn from the same home screen, checking that each leads to the
        // screen JOBS names.
        for (int cell = 0; cell < JOBS.length; cell++) {
            assertNotNull(job(home, cell));
        }
        assertEquals("18900000001", text(bizLogin(), R.id.account_name)); // remembered
    }

    @Test
    public void b2RegisterWithSmsCodeAndWorkCardPhoto() throws Exception {
        bizLogin().findViewById(R.id.regUser).performClick();
        final RegBussinessActivity r = next(RegBussinessActivity.class);
        type(r, R.id.mobilephone, "(189)000009"); // eleven characters, the prefix not all digits
        r.findViewById(R.id.btgetcode).performClick();
        // The malformed phone is refused on the device, so the toast is there right after the
        // click with no waiting.
        assertEquals(r.getString(R.string.errphonenummsg), toast());
        type(r, R.id.mobilephone, "18900000009");
        r.findViewById(R.id.btgetcode).performClick();
        // Once the code request succeeds, the button turns into a countdown that starts at 60.
        waitFor("code", () -> r.getString(R.string.delayGetResetCodeFormat, 60).equals(text(r, R.id.btgetcode)));
        // The SMS code is read back from the server state, where the last code sent to that phone
        // is kept.
        type(r, R.id.code, state().lastCode("18900000009"));
        type(r, R.id.truthname, "Sun Yu");
        type(r, R.id.unitname, "Foshan branch");
        r.findViewById(R.id.reg).performClick();
        assertEquals(r.getString(R.string.pleaseupdatepic), toast()); // no card number, no photo

        // The camera request needs mounted external storage and a registered media store provider
        // before the photo button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        r.findViewById(R.id.btphotopic).performClick();
        // The photo flow is two results in turn: a camera capture, then a crop whose result
        // carries a 400x300 bitmap under the data extra.
        ShadowActivity.IntentForResult camera = shadowOf(r).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        shadowOf(r).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(r).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(r).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, r.findViewById(R.id.photo).getVisibility());
        r.findViewById(R.id.reg).performClick();
        waitFor("registered", () -> r.getString(R.string.regbusinesssucc).equals(toast()));
        Business.Account acc = biz().account("18900000009");
        // The province is not typed on the form, yet the account is stored with Guangdong and a
        // pending status.
        assertEquals("Sun Yu|Foshan branch|Guangdong|pending", acc.name + "|" + acc.unit + "|" + acc.province + "|" + acc.status);
        assertTrue(acc.photo.startsWith("/9j/")); // a JPEG
    }

    /** The phone's media store, as far as a camera request with a file:// output needs it (SDK 30+). */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Returns a bundle with the same fixed content URI under EXTRA_STREAM whatever the method
         * is. The other operations do nothing and return null, 0 or true.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the reset screen from a new business login, has a code sent to 18900000001, and fills
     * the code and the new password twice. Pressing OK is left to the caller.
     */
    private IndustryPasswordActivity resetScreen() throws Exception {
        bizLogin().findViewById(R.id.forgetpwd).performClick();
        final IndustryPasswordActivity p = next(IndustryPasswordActivity.class);
        type(p, R.id.cellphone, "18900000001");
        p.findViewById(R.id.btgetcode).performClick();
        waitFor("code sent", () -> p.getString(R.string.getResetCodeTaskSuccess).equals(toast()));
        type(p, R.id.resetcode, state().lastCode("18900000001"));
        type(p, R.id.newpwd, "biz2222");
        type(p, R.id.renewpwd, "biz2222");
        return p;
    }

    @Test
    public void b3ResetPasswordBySmsCodeWhileTheCountdownRuns() throws Exception {
        bizLogin().findViewById(R.id.forgetpwd).performClick();
        IndustryPasswordActivity wrong = next(IndustryPasswordActivity.class);
        type(wrong, R.id.cellphone, "(189)000001"); // eleven characters, the prefix not all digits
        wrong.findViewById(R.id.btgetcode).performClick();
        // As in registration, the malformed phone is refused on the device, here with errphonenum.
        assertEquals(wrong.getString(R.string.errphonenum), toast());
        final IndustryPasswordActivity p = resetScreen();
        // The countdown starts at 60 with the button disabled. Seeing 59 a second later shows the
        // timer keeps ticking while the form is filled.
        waitFor("countdown", () -> p.getString(R.string.delayGetResetCodeFormat, 60).equals(text(p, R.id.btgetcode)));
        assertFalse(p.findViewById(R.id.btgetcode).isEnabled());
        waitFor("a second later", () -> p.getString(R.string.delayGetResetCodeFormat, 59).equals(text(p, R.id.btgetcode)));
        // The reset is submitted while the countdown is still running.
        p.findViewById(R.id.btok).performClick();
        waitFor("reset", () -> p.getString(R.string.changePasswordTaskSuccess).equals(toast()));
        assertEquals("biz2222", biz().account("18900000001").password);

        final IndustryPasswordActivity late = resetScreen(); // a code that timed out
        // Every stored code is set to expire one millisecond ago, after it was typed. The server
        // then refuses it, and the password stays biz2222.
        for (State.Code c : state().codes) c.expires = System.currentTimeMillis() - 1;
        type(late, R.id.newpwd, "biz3333");
        type(late, R.id.renewpwd, "biz3333");
        late.findViewById(R.id.btok).performClick();
        waitFor("timed out", () -> late.getString(R.string.codeouttime).equals(toast()));
        assertEquals("biz2222", biz().account("18900000001").password);
    }

    @Test
    public void b4ChangePassword() throws Exception {
        final ChangePasswordActivity a = job(home(), 3);
        type(a, R.id.renewpwd, "biz4444"); // new, then its confirmation; the old one (newpwd) empty
        type(a, R.id.rerenewpwd, "biz4444");
        a.findViewById(R.id.btok).performClick();
        // The empty old password is caught before any request is sent, so the toast is checked at
        // once.
        assertEquals(a.getString(R.string.errEmptyNewPwd), toast());
        type(a, R.id.newpwd, "wrong");
        a.findViewById(R.id.btok).performClick();
        // A wrong old password comes back from the server as pwdstate.
        waitFor("wrong password", () -> a.getString(R.string.pwdstate).equals(toast()));
        type(a, R.id.newpwd, "biz1111");
        a.findViewById(R.id.btok).performClick();
        waitFor("changed", () -> a.getString(R.string.changePasswordTaskSuccess).equals(toast()));
        assertEquals("biz4444", biz().account("18900000001").password);
    }

    /** Picks the day in the wheel date dialog that the chooser view opens. */
    private static void pickDate(Activity a, int chooser, int year, int month, int day) {
        a.findViewById(chooser).performClick();
        // The wheel items are offsets from a base: the year wheel starts at 1990, and month and
        // day start at 1. For example, 2025-03-09 selects items 35, 2 and 8.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1990);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's choice reach the screen before the caller reads the date field.
        idle();
    }

    @Test
    public void b5PlaceAnOrder() throws Exception {
        final InsertOrderActivity a = job(home(), 0);
        ((Spinner) a.findViewById(R.id.taotype)).setSelection(1); // group plans
        // Runs the pending selection handling so the plan spinner holds the group plans before one
        // is chosen.
        idle();
        ((Spinner) a.findViewById(R.id.jutitao)).setSelection(1);
        type(a, R.id.mobilephoneacc, "13800000002");
        type(a, R.id.ordernum, "2");
        pickDate(a, R.id.choosetime, 2025, 3, 9);
        // The picked date is shown as yyyy-MM-dd.
        assertEquals("2025-03-09", text(a, R.id.inputtime));
        // The new order is read at index before, so the check does not depend on how many orders
        // were seeded.
        int before = biz().orders.size();
        a.findViewById(R.id.submit).performClick();
        confirm();
        waitFor("placed", () -> a.getString(R.string.insertsuccess).equals(toast()));
        Business.Order o = biz().orders.get(before);
        // Only the customer, the count and the date were typed. The plan G02, level 2 and agent id
        // 5000 come from the selections and the server.
        assertEquals("13800000002 G02 2 2 2025-03-09 5000", o.customer + " " + o.plan + " " + o.level + " " + o.count + " " + o.date + " " + o.agentid);

        type(a, R.id.mobilephoneacc, "13900000000"); // no camera account: the service says why
        a.findViewById(R.id.submit).performClick();
        confirm();
        // The toast shows the server's own message text, not a string resource.
        waitFor("refused", () -> "The customer 13900000000 has no camera account".equals(toast()));
        // The refused order is not added, so only the first order raised the count.
        assertEquals(before + 1, biz().orders.size());
    }

    @Test
    public void b5NoOrderAtTheProvinceLevelWithoutProvincePlans() throws Exception {
        biz().account("18900000001").province = "Hainan"; // a province with no plans of its own
        final InsertOrderActivity a = job(home(), 0); // the province level comes first
        type(a, R.id.mobilephoneacc, "13800000002");
        type(a, R.id.ordernum, "2");
        // Clearing earlier toasts makes sure the one read comes from this submit.
        ShadowToast.reset();
        a.findViewById(R.id.submit).performClick();
        confirm();
        // The province level is selected by default. With no plans for that province, the order is
        // stopped on the device with prolistnull, and the check needs no waiting.
        assertEquals(a.getString(R.string.prolistnull), toast());
    }

    /** Eight more orders of the user, in April 2024: with the four seeded, two pages. */
    private void aprilOrders() {
        // The loop counter builds ids 101 to 108, uuids BO20240401 to BO20240408 and dates
        // 2024-04-01 to 2024-04-08. The single digit d keeps these values valid, so d must stay
        // below 10.
        for (int d = 1; d <= 8; d++) {
            biz().orders.add(new Gson().fromJson("{id:10" + d + ",uuid:'BO2024040" + d + "',owner:'18900000001',"
                    + "customer:'13800000001',plan:'P01',agentid:'1200',date:'2024-04-0" + d + "'}", Business.Order.class));
        }
    }

    /** Waits for the page shown: its number, the page count and the rows on it. */
    private static void page(Activity a, final String page, final String count, final int rows) throws Exception {
        // Waits rather than asserts, because each page arrives from the server some time after the
        // click.
        final ListView lv = (ListView) a.findViewById(R.id.listView1);
        waitFor("page " + page, () -> page.equals(text(a, R.id.page)) && count.equals(text(a, R.id.pagecount))
                && lv.getAdapter().getCount() == rows);
    }

    private static View row(Activity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.listView1);
        // Builds a row view from the adapter for index i instead of reading a laid-out child, so
        // it also works for rows that are not on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void b6SearchOrdersByDatesPageByPage() throws Exception {
        aprilOrders();
        final OrderListActivity a = job(home(), 1);
        pickDate(a, R.id.choosestarttime, 2024, 4, 1);
        pickDate(a, R.id.choosestoptime, 2024, 6, 30);
        a.findViewById(R.id.search).performClick();
        // Twelve orders fall in the range, the four seeded and the eight from April, giving ten on
        // page 1 and two on page 2.
        page(a, "1", "2", 10);
        // The list is newest first, so row 0 is a seeded June order.
        assertEquals("13800000001 BO202406150004 Chain store, 24 months", text(row(a, 0), R.id.account) + " "
                + text(row(a, 0), R.id.onlynum) + " " + text(row(a, 0), R.id.taocan));
        a.findViewById(R.id.nextpager).performClick();
        page(a, "2", "2", 2);
        // The oldest April order, BO20240401, is the last row of the last page.
        assertEquals("BO20240401", text(row(a, 1), R.id.onlynum));
        a.findViewById(R.id.nextpager).performClick();
        // Next on the last page loads nothing and only shows endpager.
        assertEquals(a.getString(R.string.endpager), toast());
        a.findViewById(R.id.lastpager).performClick();
        page(a, "1", "2", 10);
        a.findViewById(R.id.nextpager).performClick();
        page(a, "2", "2", 2);

        pickDate(a, R.id.choosestoptime, 2024, 4, 5); // a new search from page 2 starts at page 1
        a.findViewById(R.id.search).performClick();
        // April 1 to 5 holds five of the added orders, which fit on one page.
        page(a, "1", "1", 5);

        pickDate(a, R.id.choosestarttime, 2023, 1, 1); // no orders then
        pickDate(a, R.id.choosestoptime, 2023, 12, 31);
        a.findViewById(R.id.search).performClick();
        // No match leaves zero pages, an empty list and the noorderinfo toast.
        page(a, "1", "0", 0);
        assertEquals(a.getString(R.string.noorderinfo), toast());
    }

    @Test
    public void b7FollowUpOrdersPageOpenModifyDeleteAndTheListFollows() throws Exception {
        aprilOrders();
        final FllowOrderListActivity a = job(home(), 2);
        a.findViewById(R.id.search).performClick();
        page(a, "1", "2", 10);
        a.findViewById(R.id.nextpager).performClick();
        page(a, "2", "2", 1); // eleven: the cancelled order left out
        a.findViewById(R.id.lastpager).performClick();
        page(a, "1", "2", 10);
        // On this list, onlynum holds the ordered count and money holds the bound count.
        assertEquals("13800000001 Chain store, 24 months 2024-06-15 ordered 1 bound 0", text(row(a, 0), R.id.account) + " "
                + text(row(a, 0), R.id.taocan) + " " + text(row(a, 0), R.id.orderdate) + " ordered "
                + text(row(a, 0), R.id.onlynum) + " bound " + text(row(a, 0), R.id.money));
        a.findViewById(R.id.nextpager).performClick();
        page(a, "2", "2", 1);
        ((ListView) a.findViewById(R.id.listView1)).performItemClick(row(a, 0), 0, 0);
        final ModifyFllowOrderActivity m = next(ModifyFllowOrderActivity.class);
        Calendar c = Calendar.getInstance(); // the follow-up time starts at today
        // The month is Calendar.MONTH + 1 with no zero padding, which is how the editor shows
        // today's date.
        assertEquals("13800000001 0 " + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.DAY_OF_MONTH) + " Home camera, 12 months", text(m, R.id.mobilephoneacc) + " "
                + text(m, R.id.ordernum) + " " + text(m, R.id.inputtime) + " " + ((Spinner) m.findViewById(R.id.jutitao)).getSelectedItem());
        type(m, R.id.ordernum, "5");
        m.findViewById(R.id.modify).performClick();
        confirm();
        // Modifying asks for confirmation, after which the editor finishes itself.
        waitFor("modified", m::isFinishing);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        assertEquals(5, biz().order(101).count);
        // The modified order takes today's date, stored here as yyyy-MM-dd.
        assertEquals(today, biz().order(101).date);
        page(a, "1", "2", 10); // the list follows on page 1, now the modified order's
        assertEquals("5 " + today, text(row(a, 0), R.id.onlynum) + " " + text(row(a, 0), R.id.orderdate));
        a.findViewById(R.id.nextpager).performClick();
        page(a, "2", "2", 1);
        a.findViewById(R.id.search).performClick(); // a new search from page 2 starts at page 1
        page(a, "1", "2", 10);

        ((ListView) a.findViewById(R.id.listView1)).performItemClick(row(a, 0), 0, 0);
        final ModifyFllowOrderActivity d = next(ModifyFllowOrderActivity.class);
        d.findViewById(R.id.del).performClick();
        confirm();
        waitFor("deleted", d::isFinishing);
        // Deleting order 101 leaves ten orders, so the list shrinks to a single page.
        assertNull(biz().order(101));
        page(a, "1", "1", 10);
        assertEquals("2024-06-15", text(row(a, 0), R.id.orderdate));
    }

    @Test
    public void b7FollowUpOrderRebuiltInANewProcessOpensWithoutPlans() throws Exception {
        TraceOrderInfo toi = new TraceOrderInfo(); // the screen as the system rebuilds it: no login, so no plans
        toi.setId("1");
        toi.setUserCelId("13800000001");
        toi.setCount("2");
        toi.setOrderDate("2024-05-01");
        toi.setAgentId("1200");
        toi.setServicePlan("P01");
        ModifyFllowOrderActivity m = open(ModifyFllowOrderActivity.class,
                new Intent(context, ModifyFllowOrderActivity.class).putExtra("TraceOrderInfo", toi));
        // Without a login there are no plans, so opening the screen shows prolistnull.
        assertEquals(m.getString(R.string.prolistnull), toast());
        ((Spinner) m.findViewById(R.id.taotype)).setSelection(1); // the group level
        idle();
        // Choosing the group level still leaves the plan spinner with nothing selected, and the
        // screen does not fail.
        assertNull(((Spinner) m.findViewById(R.id.jutitao)).getSelectedItem());
    }

    @Test
    public void b8PaymentAccountsSavedAndShownAgain() throws Exception {
        final PrivateInfoActivity a = job(home(), 4);
        // The three fields show the account's payment details as loaded from the server.
        assertEquals("18900000001 liming@example.com liming",
                text(a, R.id.Ypayacc) + " " + text(a, R.id.Alipayacc) + " " + text(a, R.id.weixinacc));
        type(a, R.id.Alipayacc, "li.ming@example.com");
        type(a, R.id.weixinacc, "li_ming");
        type(a, R.id.reacc, "18900000002");
        a.findViewById(R.id.submit).performClick();
        assertEquals(a.getString(R.string.accnotequal), toast()); // the BestPay account typed twice differs
        type(a, R.id.reacc, "18900000001");
        a.findViewById(R.id.submit).performClick();
        // The save is accepted only once both BestPay fields match.
        waitFor("saved", () -> a.getString(R.string.modifysucc).equals(toast()));
        Business.Account acc = biz().account("18900000001");
        assertEquals("li.ming@example.com li_ming", acc.aliPay + " " + acc.weiXin);

        PrivateInfoActivity again = job(home(), 4); // after a new login
        assertEquals("li.ming@example.com li_ming", text(again, R.id.Alipayacc) + " " + text(again, R.id.weixinacc));
    }
}
