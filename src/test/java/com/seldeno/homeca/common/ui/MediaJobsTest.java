/*
 * Drives the video, recording, photo and cloud-service screens through Robolectric, starting each
 * job from a camera row on the home screen after logging in. The server's CloudDrive service is
 * set up before login, and the tests later read its nodes, downloads, orders and messages to check
 * what the app sent. The private helpers click, tap, pinch, press Back and pick menu items, and
 * each one calls idle() afterwards so that posted work runs before the next assertion. The pager
 * pages and the day grids are found by their position, so each test relies on the list being fully
 * laid out and never scrolled.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.avd.dev;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.common.util.ui.ExpandAbsoluteLayout;
import com.seldeno.homeca.common.util.ui.PhotoExpandableListView;
import com.seldeno.homeca.gd.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import stubs.server.Checkin;
import stubs.server.CloudDrive;

/**
 * The video and media jobs (V1-V7), each from the camera list of the home screen of K13800000001:
 * CAM0001 (its cloud plan paid at login, seeded cloud files), CAM0002 (offline; its cloud order is
 * dropped here).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends ScreenJobsSupport {

    /**
     * Set by logIn(); the last test uses it again to receive the result of the recordings screen
     * and to read the refreshed camera list.
     */
    private MainActivity home;
    /**
     * Assigned inside logIn()'s wait condition; the cloud-service test later polls its
     * getCameraListTask to see when the list fetch that follows returning to home has finished.
     */
    private VideoListFragment list;

    @Before
    public void reset() {
        // Runs before every test, so state held in dev, such as the connections count that the
        // live-video test asserts, does not carry over from an earlier test.
        dev.reset();
    }

    private void logIn() throws Exception {
        CloudDrive cloud = server.service(CloudDrive.class); // CAM0001's cloud plan, paid by its user's answer
        // Replying from CAM0001's user number with the order's orderIns pays that plan before
        // login, so the camera list comes back with CAM0001's cloud service already open.
        cloud.smsReply("13800000001", cloud.order("CAM0001").orderIns);
        home = loginToHome("K13800000001", "pass1111");
        // The condition assigns list as a side effect and passes only once the camera-list
        // fragment exists and its fetch task has been cleared.
        waitFor("camera list", () -> (list = cameraList(home)) != null && list.getCameraListTask == null);
    }

    /** Picks the fragment's menu item of that title. */
    private static void menu(Fragment f, String title) {
        ((SherlockFragment) f).onOptionsItemSelected(item(0, title));
        // Lets the work the menu handler posted run before the caller asserts on it.
        idle();
    }

    /** Presses Back (which also ends an action mode). */
    private static void back(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Both the down and the up event are sent, because a Back press normally completes on
        // key-up. Going through the decor view lets an open action mode take the key first.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Clicks the view of that id inside the parent. */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** Taps the item at that position of a list or grid. */
    private static void tap(AdapterView<?> v, int position) {
        // The position is also passed as the row id. getChildAt(position) holds only while the
        // list is laid out from its first item, since child indexes count visible rows only.
        v.performItemClick(v.getChildAt(position), position, position);
        idle();
    }

    /** The pager's page of that position (FragmentPagerAdapter's tag). */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(FragmentActivity a, int position) {
        // Finds the page by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
        // id>:<position>". A page the pager has not created yet fails the assertNotNull that
        // follows.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        assertNotNull("page " + position, f);
        return (T) f;
    }

    private static VideoActivity_ live(VideoActivity_ v) throws Exception {
        TextView state = (TextView) v.findViewById(R.id.state);
        // The state label turning to "Live" is the sign that the stream is playing; the test only
        // continues once it has.
        waitFor("live video", () -> "Live".equals(state.getText().toString()));
        return v;
    }

    /** Files named camerain_stamp of those names (with a thumbnail beside each .mp4). */
    private static void files(String dir, String ext) throws Exception {
        // Three names belong to CAM0001, spread over two days (two on the first day, one on the
        // second), and one belongs to CAM0002. The lists grouped by day therefore show two groups,
        // with two items in the first.
        for (String n : new String[]{"CAM0001_20240501101010", "CAM0001_20240501111111", "CAM0001_20240502080000", "CAM0002_20240501101010"}) {
            Files.write(new File(dir, n + ext).toPath(), new byte[]{1, 2, 3});
            if (ext.equals(".mp4")) {
                // A .jpg is written only when ext is .mp4; it stands beside each video as its
                // picture, and the multi-delete tests expect that picture to be removed along with
                // the video.
                Files.write(new File(dir, n + ".jpg").toPath(), new byte[]{4});
            }
        }
    }

    @Test
    public void liveVideoSnapsAndChecksIn() throws Exception {
        logIn();
        click(cameraRow(home, "CAM0001"), R.id.itemdelegate);
        VideoActivity_ v = live(next(VideoActivity_.class));
        // Opening the live view must make exactly one connection to the camera.
        assertEquals(1, dev.camera("CAM0001").connections);
        v.findViewById(R.id.snap).performClick();
        String[] photos = new File(FileUtils.PHOTOPATH).list();
        assertEquals(1, photos.length);
        // A snapshot is named after the camera followed by a 14-digit stamp.
        assertTrue(photos[0].matches("CAM0001_\\d{14}\\.jpg"));
        assertEquals("Snapshot saved to Photos", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.checkin).performClick(); // CheckinTask waits 25 s for its picture
        waitFor("checked in", () -> "Checked in".equals(ShadowToast.getTextOfLatestToast()));
        Checkin.Record r = server.service(Checkin.class).records.get(0);
        assertEquals("CAM0001", r.CameraIN);
        assertEquals("K13800000001", r.UserID);
        CloudDrive cloud = server.service(CloudDrive.class);
        // The last segment of the check-in record's FileName is the key into cloud.downloads,
        // which yields the id of the uploaded node. Its parent must be the Checkin folder, and its
        // bytes must equal the local copy in CHECKINPATH.
        CloudDrive.Node up = cloud.nodes.get(cloud.downloads.get(r.FileName.substring(r.FileName.lastIndexOf('/') + 1)));
        assertEquals("Checkin", cloud.nodes.get(up.parentId).name);
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.CHECKINPATH, up.name).toPath()), up.data);

        // Zoomed in at the picture's lower right corner, then partly out at its upper left one:
        // the picture still fills its frame.
        View picture = v.findViewById(R.id.surface);
        ExpandAbsoluteLayout frame = (ExpandAbsoluteLayout) picture.getParent();
        int w = frame.getWidth(), h = frame.getHeight();
        // The first pinch goes down 300 apart at the lower right corner (w, h), starts at 400 and
        // spreads to 800, a 2x spread. The second, at (0, 0), starts at 800 and closes to 600,
        // which is 0.75 of its start.
        pinch(frame, w, h, 300, 400, 800);
        pinch(frame, 0, 0, 900, 800, 600);
        // The width is measured exactly and the height may go up to 4h, so the picture's measured
        // size shows the zoom instead of being clipped to the frame.
        frame.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4 * h, View.MeasureSpec.AT_MOST));
        AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) picture.getLayoutParams();
        assertTrue(picture.getMeasuredWidth() > w);
        // Zoomed in, the picture stays wider than the frame, and its right and bottom edges still
        // reach the frame's edges, so no gap shows.
        assertTrue(at.x + picture.getMeasuredWidth() >= w && at.y + picture.getMeasuredHeight() >= h);
    }

    /**
     * Two fingers, one above the other around (x, y), put down the first distance apart, then
     * moved to the second (where the pinch starts) and the third.
     */
    private static void pinch(View v, float x, float y, float... apart) {
        // The first finger goes down at the upper position, y - apart[0] / 2, which is where
        // fingers() places pointer 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y - apart[0] / 2, 0));
        for (int i = 0; i < apart.length; i++) {
            // Step 0 puts the second pointer down (pointer index 1, shifted into the action);
            // every later step is a move. For apart {300, 400, 800} this sends POINTER_DOWN at
            // 300, then moves to 400 and to 800, at times 0, 10 and 20.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(fingers(10 * i, action, x, y, apart[i]));
        }
        float last = apart[apart.length - 1];
        // Pointer 1 is lifted at time 40, then pointer 0 at time 50 at its last upper position, so
        // the gesture ends with no finger left down.
        v.dispatchTouchEvent(fingers(40, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, last));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y - last / 2, 0));
        idle();
    }

    private static MotionEvent fingers(long time, int action, float x, float y, float apart) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids are 0 and 1, which match the pointer index 1 encoded in the POINTER_DOWN and
        // POINTER_UP actions.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[1].x = x;
        // Both fingers share x and sit symmetrically above and below y, so the distance between
        // them is exactly apart.
        at[0].y = y - apart / 2;
        at[1].y = y + apart / 2;
        // The arguments are down time 0, the event time, the action, 2 pointers, no meta or button
        // state, precision 1 on both axes, device 0, and no edge flags, source or flags.
        return MotionEvent.obtain(0, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A tab of CAM0001's recordings (0 phone, 1 card, 2 cloud), opened from its row. */
    private RecordActivity recordings(int tab) throws Exception {
        logIn();
        click(cameraRow(home, "CAM0001"), R.id.driveremote);
        RecordActivity a = next(RecordActivity.class);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab);
        return a;
    }

    /** The day's grid of a photo or recording list grouped by day (all groups are open). */
    private static GridView day(PhotoExpandableListView days, int group) {
        // Every group is open and shows one grid child right after its header, so group g's grid
        // sits at child 2g + 1: group 0 at 1 and group 1 at 3.
        return (GridView) days.getChildAt(2 * group + 1);
    }

    private static String date(String pattern, int daysAgo) {
        Calendar day = Calendar.getInstance();
        // Adding a negative number of days rolls back across month and year boundaries. Locale.US
        // keeps the digits in ASCII so the result matches the app's text.
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    @Test
    public void localRecordingsPlayAndMultiDelete() throws Exception {
        files(FileUtils.VIDEOPATH, ".mp4");
        RecordActivity a = recordings(0);
        LocalRecordFragment f = page(a, 0);
        PhotoExpandableListView days = (PhotoExpandableListView) f.getView().findViewById(R.id.listview);
        // Only CAM0001's files are listed, which gives two days; group 1 is the later one.
        assertEquals(2, days.getExpandableListAdapter().getGroupCount());
        assertEquals("2024-05-02", days.getExpandableListAdapter().getGroup(1));
        // Item 1 of the first day is its 11:11:11 recording, the one the assertion below expects
        // to open.
        tap(day(days, 0), 1);
        Intent play = shadowOf(a).getNextStartedActivity(); // to a player, as a file it can open
        assertEquals(Uri.fromFile(new File(FileUtils.VIDEOPATH, "CAM0001_20240501111111.mp4")), play.getData());

        menu(f, "Delete");
        // In delete mode, taps select items: here the first recording of each day.
        tap(day(days, 0), 0);
        tap(day(days, 1), 0);
        back(a); // ends the selection: the chosen recordings and their pictures go
        // The later day's only recording is gone, so its group disappears. The listing that
        // follows shows both chosen videos and their pictures removed, while CAM0002's files stay.
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals("[CAM0001_20240501111111.jpg, CAM0001_20240501111111.mp4, CAM0002_20240501101010.jpg, CAM0002_20240501101010.mp4]",
                new TreeSet<String>(Arrays.asList(new File(FileUtils.VIDEOPATH).list())).toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void cardRecordingsByDayPlay() throws Exception {
        RecordActivity a = recordings(1);
        DeviceRecordFragment f = page(a, 1);
        ExpandableListView day = ((PullToRefreshExpandableListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        // texts() flattens the list: the day header, then each recording's time span and size.
        waitFor("today", () -> texts(day).equals(Arrays.asList(date("yyyy-MM-dd", 0), "00:00:00-00:05:00", "7.3 MB")));
        List<String> yesterday = Arrays.asList(date("yyyy-MM-dd", 1), "08:00:00-08:10:00", "14.6 MB", "20:15:00-20:30:00", "22.0 MB");
        menu(f, "Previous day");
        waitFor("yesterday", () -> texts(day).equals(yesterday));
        menu(f, "Previous day");
        // A day with no recordings shows only its header.
        waitFor("a day without recordings", () -> texts(day).equals(Collections.singletonList(date("yyyy-MM-dd", 2))));
        menu(f, "Next day");
        waitFor("yesterday again", () -> texts(day).equals(yesterday));

        // Position 0 is the header, so position 2 is yesterday's second recording, the 20:15 one
        // the title check expects.
        tap(day, 2);
        RemoteRecordPlayActivity p = next(RemoteRecordPlayActivity.class);
        assertEquals("20:15:00-20:30:00", p.getSupportActionBar().getTitle());
        TextView time = (TextView) p.findViewById(R.id.time);
        waitFor("playing", () -> time.getText().toString().equals("00:01 / 15:00"));
        // A 15-minute span is 900 seconds, which becomes the progress bar's maximum; the time
        // label shows elapsed / total.
        assertEquals(900, ((ProgressBar) p.findViewById(R.id.progressBar1)).getMax());
    }

    @Test
    public void cloudRecordingsDownloadCancelAgainDelete() throws Exception {
        CloudDrive cloud = server.service(CloudDrive.class);
        cloud.downloadRate = 100 * 1024; // a 256 KB recording takes 2.5 s, so its progress shows
        RecordActivity a = recordings(2);
        CloudRecordFragment f = page(a, 2);
        ExpandableListView day = ((PullToRefreshExpandableListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        waitFor("today", () -> day.isGroupExpanded(0));
        String today = date("yyyyMMdd", 0);
        // Each row gives name, size, a Play label and an action label. The later recording comes
        // first.
        assertEquals(Arrays.asList(date("yyyy-MM-dd", 0), today + "210000.mp4", "256.0 KB", "Play", "Download",
                today + "090000.mp4", "256.0 KB", "Play", "Download"), texts(day));
        // Child (0, 0) is the first recording; its local path is where a download lands, so the
        // file's length shows how far the download got.
        RemoteVideo rv = (RemoteVideo) day.getExpandableListAdapter().getChild(0, 0);
        File local = new File(rv.getLocalPath());

        // Child view 1 is that recording's row, since child 0 is the day header; btfun switches
        // between Download, Stop and Delete.
        click(day.getChildAt(1), R.id.btfun);
        ProgressBar bar = (ProgressBar) day.getChildAt(1).findViewById(R.id.progressBar1);
        // Progress strictly between 0 and 100 proves the download is running and not yet finished,
        // so Stop can still interrupt it.
        waitFor("progress", () -> bar.isShown() && bar.getProgress() > 0 && bar.getProgress() < 100);
        assertEquals("Stop", texts(day.getChildAt(1)).get(3));
        click(day.getChildAt(1), R.id.btfun);
        waitFor("stopped", () -> "Download".equals(texts(day.getChildAt(1)).get(3)));
        // Stopping keeps the partial file, which is shorter than the recording's size.
        assertTrue(local.length() > 0 && local.length() < rv.getSize());

        click(day.getChildAt(1), R.id.btfun); // goes on from what is on disk
        waitFor("downloaded", () -> "Delete".equals(texts(day.getChildAt(1)).get(3)));
        // The finished file must equal the cloud node's content byte for byte, even though it was
        // resumed from a partial file.
        assertArrayEquals(cloud.content(cloud.nodes.get(rv.getId())), Files.readAllBytes(local.toPath()));
        click(day.getChildAt(1), R.id.itemdelegate);
        assertEquals(Uri.fromFile(local), shadowOf(a).getNextStartedActivity().getData());
        // Once the file is downloaded, btfun deletes it from the phone and the label goes back to
        // Download.
        click(day.getChildAt(1), R.id.btfun);
        assertFalse(local.exists());
        assertEquals("Download", texts(day.getChildAt(1)).get(3));

        click(day.getChildAt(2), R.id.itemdelegate); // not on the phone: streamed
        waitFor("remote play", () -> shadowOf(a).peekNextStartedActivity() != null);
        // Only the host is checked, confirming the player was started on the cloud address.
        assertEquals("cloud.service.example", shadowOf(a).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void cloudRecordingsOfTheDayBeforeWhileADownloadRuns() throws Exception {
        server.service(CloudDrive.class).downloadRate = 100 * 1024;
        RecordActivity a = recordings(2);
        CloudRecordFragment f = page(a, 2);
        ExpandableListView day = ((PullToRefreshExpandableListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        waitFor("today", () -> day.isGroupExpanded(0));
        RemoteVideo rv = (RemoteVideo) day.getExpandableListAdapter().getChild(0, 0);
        click(day.getChildAt(1), R.id.btfun);
        // Waits until bytes have actually arrived, so the download is running when the day
        // changes.
        waitFor("downloading", () -> rv.getCurSize() > 0);
        synchronized (state()) { // the server answers the search of the day before (not fetched yet) only later
            menu(f, "Previous day");
            // While the day-before search is unanswered, group 0 is null.
            waitFor("searching", () -> day.getExpandableListAdapter().getGroup(0) == null);
            long got = rv.getCurSize();
            // 150 KB more at 100 KB/s takes over 1.5 s, so at least one once-a-second progress
            // step lands while the search is still pending.
            waitFor("a progress step (one a second) redraws the list", () -> rv.getCurSize() > got + 150 * 1024);
        }
        // Leaving the synchronized block lets the search answer arrive, and the header changes to
        // yesterday.
        waitFor("yesterday", () -> texts(day).get(0).equals(date("yyyy-MM-dd", 1)));
    }

    /** CAM0001's photos screen, opened from its row. */
    private ImageActivity photos() throws Exception {
        logIn();
        click(cameraRow(home, "CAM0001"), R.id.photo);
        return next(ImageActivity.class);
    }

    private static boolean shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page whose image has no drawable yet means the pictures are still loading.
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
                return false;
            }
        }
        // An empty pager counts as not shown, so callers keep waiting until pages exist.
        return pager.getChildCount() > 0;
    }

    @Test
    public void localPhotosByDatePageMultiDelete() throws Exception {
        files(FileUtils.PHOTOPATH, ".jpg");
        ImageActivity a = photos();
        ImageGridFragment f = page(a, 0);
        PhotoExpandableListView days = (PhotoExpandableListView) f.getView().findViewById(R.id.listview);
        assertEquals(Arrays.asList("2024-05-01", "2024-05-02"), texts(days));
        // Item 1 of the first day opens the pager on index 1 of that day's two CAM0001 pictures.
        tap(day(days, 0), 1);
        ImagePagerActivity p = next(ImagePagerActivity.class);
        ViewPager pages = (ViewPager) p.findViewById(R.id.pager);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(2, pages.getAdapter().getCount());
        pages.setCurrentItem(0);
        // Going to page 0 keeps both pages laid out, so both captions can be read.
        waitFor("pictures", () -> shown(pages));
        assertTrue(texts(pages).containsAll(Arrays.asList("CAM0001_20240501101010.jpg", "CAM0001_20240501111111.jpg")));

        menu(f, "Delete");
        tap(day(days, 0), 0);
        tap(day(days, 1), 0);
        // Back ends delete mode, which removes the selected picture from each day, as the checks
        // below expect.
        back(a);
        assertEquals(Collections.singletonList("2024-05-01"), texts(days));
        assertEquals("[CAM0001_20240501111111.jpg, CAM0002_20240501101010.jpg]",
                new TreeSet<String>(Arrays.asList(new File(FileUtils.PHOTOPATH).list())).toString());
    }

    @Test
    public void cloudSnapshotsByDayOpenShare() throws Exception {
        ImageActivity a = photos();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        CloudImageGridFragment f = page(a, 1);
        GridView grid = ((PullToRefreshGridView) f.getView().findViewById(R.id.listview)).getRefreshableView();
        TextView date = (TextView) f.getView().findViewById(R.id.date);
        // Today holds 3 snapshots, yesterday 1 and the day before none; the date label uses
        // yyyyMMdd.
        waitFor("today", () -> date.getText().toString().equals(date("yyyyMMdd", 0)) && grid.getAdapter().getCount() == 3);
        menu(f, "Previous day");
        waitFor("yesterday", () -> date.getText().toString().equals(date("yyyyMMdd", 1)) && grid.getAdapter().getCount() == 1);
        menu(f, "Previous day");
        waitFor("a day without snapshots", () -> date.getText().toString().equals(date("yyyyMMdd", 2)) && grid.getAdapter().getCount() == 0);
        menu(f, "Next day");
        waitFor("yesterday again", () -> grid.getAdapter().getCount() == 1);

        tap(grid, 0);
        RemoteImagePagerActivity r = next(RemoteImagePagerActivity.class);
        ViewPager pages = (ViewPager) r.findViewById(R.id.pager);
        waitFor("picture", () -> shown(pages));
        String stamp = date("yyyyMMdd", 1) + "100000";
        // The caption is the camera's name followed directly by the stamp.
        assertEquals(Collections.singletonList("Living room" + stamp), texts(pages));
        // Opening a cloud snapshot also saves a copy in Photos, named with the camera, then the
        // stamp twice.
        File kept = new File(FileUtils.PHOTOPATH, "CAM0001_" + stamp + "_" + stamp + ".jpg");
        waitFor("kept in Photos", kept::exists);

        r.onOptionsItemSelected(item(0, "Share"));
        // The started intent is a wrapper whose EXTRA_INTENT holds the ACTION_SEND being shared.
        Intent send = shadowOf(r).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(FileUtils.DCIMPATH, "cachepng.png");
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared picture is first written to a cache file in DCIMPATH, which must not be
        // empty.
        assertTrue(shared.length() > 0);
    }

    @Test
    public void openCloudServiceBySmsAndPlan() throws Exception {
        CloudDrive cloud = server.service(CloudDrive.class);
        // Removing CAM0002's order leaves it with no cloud service at login.
        cloud.orders.remove(cloud.order("CAM0002"));
        logIn();
        assertFalse(texts(cameraRow(home, "CAM0002")).toString().contains("Cloud storage"));
        click(cameraRow(home, "CAM0002"), R.id.driveremote);
        RecordActivity a = next(RecordActivity.class);
        ViewPager tabs = (ViewPager) a.findViewById(R.id.pager);
        tabs.setCurrentItem(2); // not open yet: the cloud service screen instead
        // The cloud tab cannot be shown yet; the pager falls back to tab 0 and the cloud-service
        // screen opens.
        assertEquals(0, tabs.getCurrentItem());
        NewOpenCloudActivity_ o = next(NewOpenCloudActivity_.class);
        ListView form = (ListView) o.findViewById(R.id.listview);
        // Row 1 of the form picks the plan, row 0 holds the phone number and row 2 submits.
        form.getChildAt(1).performClick();
        OpenCloudListActivity plans = next(OpenCloudListActivity.class);
        tap((ListView) plans.findViewById(R.id.listView1), 1);
        // Hands the plan screen's result back to the form, which then shows the chosen plan.
        returnResult(o, plans);
        assertTrue(texts(form.getChildAt(1)).contains("30-day plan"));
        EditText tel = (EditText) form.getChildAt(0).findViewById(R.id.textValue);
        // The field is focused before its text is set.
        tel.requestFocus();
        tel.setText("13900000009");
        form.getChildAt(2).performClick();
        waitFor("SMS sent", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("An SMS was sent to 13900000009. Reply to it to open the cloud service."));
        // The SMS goes to the number typed into the form, not the login number.
        assertEquals("13900000009", cloud.messages.get(0).phone);
        assertEquals(2, cloud.order("CAM0002").strategy);
        assertTrue(cloud.smsReply("13900000009", cloud.order("CAM0002").orderIns)); // the user answers it

        o.finish();
        // Results are returned step by step (form, then recordings screen, then home), and the
        // home screen then fetches the camera list again.
        returnResult(a, o);
        returnResult(home, a); // back on the list, which is fetched again
        waitFor("list again", () -> list.getCameraListTask == null);
        assertTrue(texts(cameraRow(home, "CAM0002")).contains("Cloud storage: 30-day plan"));
        // The user's reply leaves the order with orderState 1, and the refreshed row shows the
        // plan.
        assertEquals(1, cloud.order("CAM0002").orderState);
    }
}
