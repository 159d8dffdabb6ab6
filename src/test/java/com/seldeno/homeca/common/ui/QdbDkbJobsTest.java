/*
 * Checks the sign-in (QDB) and people-counter (DKB) screens with Robolectric: sign-in history by
 * day, what a sign-in notice opens, the push and e-mail lists in the camera settings, the
 * statistics charts and the linking of a DKB to a camera. Every test starts logged in as
 * K13800000001 and opens its screen from a camera row or from that camera's settings. Saves made
 * on a screen are checked against the server's SigninService lists, and results are handed back to
 * the list screens by hand with receiveResult. Helpers read adapter rows, find dialog buttons by
 * their text and read a chart page's data from its JsInterface.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.seldeno.homeca.common.util.JsInterface;
import com.seldeno.homeca.gd.R;

import antistatic.spinnerwheel.AbstractWheel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

import stubs.server.SigninService;

/** Sign-in (QDB) and people-counter (DKB) jobs A3-A7, from the camera list of K13800000001. */
@RunWith(RobolectricTestRunner.class)
public class QdbDkbJobsTest extends ScreenJobsSupport {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test can open the home screen already logged in.
        login("K13800000001", "pass1111");
    }

    private static String rows(TrapInfoActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            // Each row is built fresh with getView(i, null, null), so rows can be read even when
            // none is laid out on screen.
            View row = a.adapter.getView(i, null, null);
            // Rows are joined as "<title> <sub_title>" and separated by "; ", so an expected
            // string lists every row in adapter order.
            s.append(i > 0 ? "; " : "").append(text(row, R.id.title)).append(' ').append(text(row, R.id.sub_title));
        }
        return s.toString();
    }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Calendar.DATE rolls back across months and years; Locale.US keeps the digits in ASCII.
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void a4SignInHistoryByDayWithTheDatePicker() throws Exception {
        cameraRow(home(new Intent()), "QDB0001").findViewById(R.id.message).performClick();
        final TrapInfoActivity a = next(TrapInfoActivity_.class);
        final String y = day(1);
        // The history opens on yesterday, which holds 4 sign-in records.
        waitFor("yesterday", () -> a.adapter.getCount() == 4);
        assertEquals(y, text(a, R.id.beginDate));
        // Records are listed newest first, with sign-outs before the morning sign-ins.
        assertEquals("Bob Li " + y + " 18:10:00 Signed out; Alice Wang " + y + " 18:02:45 Signed out; Bob Li " + y
                + " 09:05:33 Signed in; Alice Wang " + y + " 08:52:10 Signed in", rows(a));
        // The menu item is built from its id only; the handler selects on the id, so the title is
        // left empty.
        a.onOptionsItemSelected(item(R.id.preday_action, ""));
        waitFor("the day before", () -> ("Alice Wang " + day(2) + " 08:58:02 Signed in").equals(rows(a)));
        a.onOptionsItemSelected(item(R.id.nextday_action, ""));
        waitFor("yesterday again", () -> a.adapter.getCount() == 4);
        a.onOptionsItemSelected(item(R.id.nextday_action, ""));
        waitFor("today", () -> ("Carol Chen " + day(0) + " 08:40:00 Signed in").equals(rows(a)));

        a.findViewById(R.id.beginDate).performClick();
        idle();
        View picker = a.datePickerFragment.getDialog().getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -3);
        ((AbstractWheel) picker.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 2000);
        ((AbstractWheel) picker.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
        ((AbstractWheel) picker.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        // The dialog's Done button is found by its text.
        viewWithText(picker, a.getString(R.string.done_action)).performClick();
        // Three days ago has no records, so an empty list must still show that date.
        waitFor("a day without sign-ins", () -> day(3).equals(text(a, R.id.beginDate)) && a.adapter.getCount() == 0);
    }

    @Test
    public void a4DayChangedWhileItsQueryRunsShowsThatDayOnly() throws Exception {
        View row = cameraRow(home(new Intent()), "QDB0001");
        final TrapInfoActivity a;
        synchronized (state()) { // the server answers yesterday's query only after the day has changed
            row.findViewById(R.id.message).performClick();
            a = next(TrapInfoActivity_.class);
            // A thread whose stack contains SigninHelper.getpushrecord shows that yesterday's
            // query is in flight before the day is changed.
            waitFor("yesterday asked for", () -> Thread.getAllStackTraces().values().stream()
                    .anyMatch(s -> Arrays.toString(s).contains("SigninHelper.getpushrecord")));
            a.onOptionsItemSelected(item(R.id.preday_action, ""));
        }
        // After the lock is released, yesterday's late answer must not replace the day before's
        // single row.
        waitFor("the day before", () -> ("Alice Wang " + day(2) + " 08:58:02 Signed in").equals(rows(a)));
    }

    @Test
    public void a3SignInNoticeOpensTodaysHistory() throws Exception {
        pushBound();
        // A TrapNotify notice for QDB0001 with SignType 1, as it reaches the phone.
        noticeTapped(new JSONObject().put("MsgType", "TrapNotify").put("CameraIn", "QDB0001").put("SignType", "1")
                .put("TrapType", "1").put("UserName", "K13800000001").put("TrapUser", "Bob Li"));
        final TrapInfoActivity a = next(TrapInfoActivity_.class);
        // Tapping the notice opens today's history, not yesterday's.
        waitFor("today's sign-ins", () -> ("Carol Chen " + day(0) + " 08:40:00 Signed in").equals(rows(a)));

        // the notice was also kept on the phone: the history's menu lists what arrived here
        a.onOptionsItemSelected(item(R.id.local_action, ""));
        LocalTrapInfoActivity l = next(LocalTrapInfoActivity_.class);
        final TrapInfoFragment f = (TrapInfoFragment) l.getSupportFragmentManager().findFragmentById(R.id.container);
        // Exactly one notice was kept on the phone, the one just tapped.
        waitFor("kept sign-in", () -> f.adapter.getCount() == 1);
        View row = f.adapter.getView(0, null, null);
        assertEquals("K13800000001", text(row, R.id.title));
        // The kept row shows the account as its title, and its subtitle starts with today's date
        // and ends with " Signed in".
        assertTrue(text(row, R.id.sub_title).startsWith(day(0)) && text(row, R.id.sub_title).endsWith(" Signed in"));
    }

    private NewSetCameraActivity settings(String camerain) throws Exception {
        cameraRow(home(new Intent()), camerain).findViewById(R.id.btsetcamera).performClick();
        return next(NewSetCameraActivity_.class);
    }

    @Test
    public void a5PushListRuleAndPeopleSavedShownAndDeleted() throws Exception {
        NewSetCameraActivity set = settings("QDB0001");
        formRow(set.listview, set.getString(R.string.signin_push)).performClick();
        final SigninPushListActivity l = next(SigninPushListActivity_.class);
        waitFor("list", () -> l.adapter.getCount() == 1);
        l.onOptionsItemSelected(item(R.id.add_action, ""));
        Intent add = started();
        final SigninPushAddActivity p = open(SigninPushAddActivity_.class, add);
        // The users section is filled in after loading, so the test waits for it before reading
        // the checkboxes.
        waitFor("form", () -> p.rootElement.sectionWithKey("users") != null);
        // The people already on the saved rule start checked (Alice) and the others unchecked
        // (Carol).
        assertTrue(find(formRow(p.listview, "Alice Wang"), CompoundButton.class).isChecked());
        assertFalse(find(formRow(p.listview, "Carol Chen"), CompoundButton.class).isChecked());
        find(formRow(p.listview, "Carol Chen"), CompoundButton.class).performClick();
        // Carol is added and the push-state switch is turned off before saving.
        find(formRow(p.listview, p.getString(R.string.signin_push_state)), CompoundButton.class).performClick();
        p.onOptionsItemSelected(item(R.id.save_action, ""));
        waitFor("saved", () -> shadowOf(p).getResultCode() == Activity.RESULT_OK);
        final SigninService s = standIn(server, SigninService.class);
        // The rule for camera and account is stored as FALSE, matching the switch turned off.
        assertEquals(Boolean.FALSE, s.rules.get("QDB0001|K13800000001"));

        // The list is given the add screen's OK result by hand, which makes it reload.
        shadowOf(l).receiveResult(add, Activity.RESULT_OK, null);
        waitFor("two rows", () -> l.adapter.getCount() == 2);
        // Carol's new row comes second.
        assertEquals("Carol Chen", text(l.adapter.getView(1, null, l.listview), R.id.title));
        View del = l.adapter.getView(0, null, l.listview).findViewById(R.id.btn_del);
        del.performClick();
        del.performClick(); // tapped twice quickly: still only that row goes
        waitFor("deleted", () -> s.pushes.get("QDB0001|K13800000001").size() == 1 && l.adapter.getCount() == 1);
        // The push left after the delete is Carol's, with UserId 3.
        assertEquals(3, s.pushes.get("QDB0001|K13800000001").get(0).UserId);

        l.onOptionsItemSelected(item(R.id.add_action, ""));
        final SigninPushAddActivity again = next(SigninPushAddActivity_.class);
        waitFor("shown again", () -> again.rootElement.sectionWithKey("users") != null);
        assertTrue(find(formRow(again.listview, "Carol Chen"), CompoundButton.class).isChecked());
        assertFalse(find(formRow(again.listview, "Alice Wang"), CompoundButton.class).isChecked());
        // A new add form shows what was saved: Carol checked, Alice unchecked and the switch off.
        assertFalse(find(formRow(again.listview, again.getString(R.string.signin_push_state)), CompoundButton.class).isChecked());
    }

    @Test
    public void a5EmailListAddAndDelete() throws Exception {
        NewSetCameraActivity set = settings("QDB0001");
        formRow(set.listview, set.getString(R.string.signin_email)).performClick();
        final SigninEmailListActivity l = next(SigninEmailListActivity_.class);
        waitFor("list", () -> l.adapter.getCount() == 1);
        l.onOptionsItemSelected(item(R.id.add_action, ""));
        Intent add = started();
        SigninEmailAddActivity a = open(SigninEmailAddActivity_.class, add);
        type(a.listview.getChildAt(0), "Night guard");
        a.onOptionsItemSelected(item(R.id.save_action, ""));
        // Saving with only a name toasts that the mailbox is empty.
        assertEquals(a.getString(R.string.util_input_empty, a.getString(R.string.signin_email_box)), toast());
        type(a.listview.getChildAt(1), "guard@");
        a.onOptionsItemSelected(item(R.id.save_action, ""));
        // An address that is not complete toasts that the mailbox is invalid.
        assertEquals(a.getString(R.string.util_input_invalid, a.getString(R.string.signin_email_box)), toast());
        type(a.listview.getChildAt(1), "guard@example.com");
        a.listview.performItemClick(a.listview.getChildAt(2), 2, 2);
        // Row 2 opens the send-type choice; choosing item 1 is stored as SendType 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // send type "Daily summary"
        a.onOptionsItemSelected(item(R.id.save_action, ""));
        waitFor("added", a::isFinishing);
        SigninService s = standIn(server, SigninService.class);
        assertEquals("guard@example.com", s.emails.get("QDB0001|K13800000001").get(1).Email);
        assertEquals(2, s.emails.get("QDB0001|K13800000001").get(1).SendType);

        shadowOf(l).receiveResult(add, Activity.RESULT_OK, null);
        waitFor("two rows", () -> l.adapter.getCount() == 2);
        View del = l.adapter.getView(0, null, l.listview).findViewById(R.id.btn_del);
        del.performClick();
        del.performClick(); // tapped twice quickly: still only that row goes
        waitFor("deleted", () -> s.emails.get("QDB0001|K13800000001").size() == 1 && l.adapter.getCount() == 1);
        Thread.sleep(500); // the second tap's delete has gone out too
        idle();
        assertEquals(1, s.emails.get("QDB0001|K13800000001").size());
        // The remaining row's title is the name followed by the address in parentheses.
        assertEquals("Night guard(guard@example.com)", text(l.adapter.getView(0, null, l.listview), R.id.title));
    }

    private static void type(View row, String s) {
        ((EditText) row.findViewById(R.id.edit)).setText(s);
    }

    /** The view showing exactly that text under root (a dialog button...). */
    private static View viewWithText(View root, String text) {
        // Depth-first search for an exact whole-text match; the first match in child order wins,
        // and null means no match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** What the tab's chart page reads: the JsInterface of its web view, once the page is loaded. */
    private static JsInterface chart(DkbFragment f, int tab, String page) throws Exception {
        // The tab's page fragment is found by its FragmentPagerAdapter tag, so that tab must
        // already have been created.
        Fragment t = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        final WebView w = (WebView) t.getView().findViewById(R.id.webView);
        // A chart page counts as ready once its web view has loaded a URL; the asset page name is
        // checked next.
        waitFor("chart " + tab, () -> shadowOf(w).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/" + page, shadowOf(w).getLastLoadedUrl());
        // The object registered under JsInterface.NAME is the one the chart script calls for its
        // labels and series.
        return (JsInterface) shadowOf(w).getJavascriptInterface(JsInterface.NAME);
    }

    /** The last value of one series: today's. */
    private static double today(JsInterface chart, int series) {
        // The series is a JSON array of objects; each has a "value" array whose last entry is
        // today's.
        JsonArray v = JsonParser.parseString(chart.getSeries()).getAsJsonArray().get(series).getAsJsonObject().getAsJsonArray("value");
        return v.get(v.size() - 1).getAsDouble();
    }

    @Test
    public void a6DkbStatisticsTabsAndTheirCharts() throws Exception {
        cameraRow(home(new Intent()), "DKB0001").findViewById(R.id.message).performClick();
        DkbActivity d = next(DkbActivity_.class);
        final DkbFragment f = (DkbFragment) d.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("[Today, This week, This month]", Arrays.toString(f.dkb_items));
        assertEquals(0xFF37474F, ((ColorDrawable) f.getView().findViewById(R.id.indicator).getBackground()).getColor()); // white titles show, as on the home tabs
        assertEquals(3, f.pager.getAdapter().getCount());
        JsInterface hours = chart(f, 0, "dkb1_chart.html"); // people in per hour, 09:00 to 22:00
        // 14 hourly values cover 09:00 through 22:00 inclusive.
        assertEquals("[{\"color\":\"#5b9ec9\",\"value\":[5.0,8.0,0.0,12.0,0.0,0.0,7.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0]}]", hours.getSeries());
        assertTrue(hours.getLabels().startsWith("[\"09:00\",\"10:00\",") && hours.getLabels().endsWith(",\"22:00\"]"));
        JsInterface week = chart(f, 1, "dkb2_chart.html"); // this week against last week, by day
        assertTrue(week.getSeries().contains("\"name\":\"This week\"") && week.getSeries().contains("\"name\":\"Last week\""));
        assertEquals(32, today(week, 0), 0);
        // Series 1 is last week, so its last value is the same day a week ago.
        assertEquals(9, today(week, 1), 0); // a week ago
        f.pager.setCurrentItem(2);
        // The third tab is created only after switching to it, so idle() has to run before chart()
        // looks it up.
        idle();
        assertEquals(32, today(chart(f, 2, "dkb1_chart.html"), 0), 0); // this month, by day

        // the chart pages read what JsInterface hands them
        String js = new Scanner(d.getAssets().open("dkb_chart.js"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(js.contains("JSON.parse(window.chart.getLabels())") && js.contains("JSON.parse(window.chart.getSeries())"));
        assertTrue(js.contains(".value[i]") && js.contains(".name") && js.contains(".color"));
        // Both chart pages load the shared script, so both read their data the same way.
        for (String page : new String[]{"dkb1_chart.html", "dkb2_chart.html"}) {
            assertTrue(page, new Scanner(d.getAssets().open(page), "UTF-8").useDelimiter("\\A").next().contains("src=\"dkb_chart.js\""));
        }
    }

    @Test
    public void a7LinkDkbToACameraAndClearTheLinks() throws Exception {
        final NewSetCameraActivity set = settings("DKB0001");
        final String linked = set.getString(R.string.dkb_link);
        // The settings row shows the name of the currently linked camera, which starts as "Living
        // room".
        waitFor("link shown", () -> "Living room".equals(set.rootElement.elementWithKey("dkb").getValue()));
        formRow(set.listview, linked).performClick();
        Intent in = started();
        DkbLinkListActivity l = open(DkbLinkListActivity_.class, in);
        assertEquals(2, l.listview.getAdapter().getCount()); // CAM0001 and CAM0002, not the DKB or QDB
        // Tapping item 1 links CAM0002 and closes the list.
        l.listview.performItemClick(l.listview.getChildAt(1), 1, 1);
        waitFor("linked", l::isFinishing);
        SigninService s = standIn(server, SigninService.class);
        assertEquals(Arrays.asList("CAM0002"), s.links.get("DKB0001"));
        // The list's result code is passed back to settings, which then shows the new link,
        // "Garden".
        shadowOf(set).receiveResult(in, shadowOf(l).getResultCode(), null);
        waitFor("new link shown", () -> "Garden".equals(set.rootElement.elementWithKey("dkb").getValue()));

        formRow(set.listview, linked).performClick();
        in = started();
        DkbLinkListActivity c = open(DkbLinkListActivity_.class, in);
        // The delete action clears all links for DKB0001 and closes the list.
        c.onOptionsItemSelected(item(R.id.delete_action, ""));
        waitFor("cleared", c::isFinishing);
        assertTrue(s.links.get("DKB0001").isEmpty());
        shadowOf(set).receiveResult(in, shadowOf(c).getResultCode(), null);
        // With no link left, the settings row's value is empty.
        waitFor("no link shown", () -> "".equals(set.rootElement.elementWithKey("dkb").getValue()));
    }
}
