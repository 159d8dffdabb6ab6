/*
 * Exercises MediaFetchWrap against the test server and the dev camera simulator. Each test fetches
 * CAM0001 from its owner's camera list and wraps it with a shared TaskManager and a listener that
 * files each task's final Bundle by task class. The test then calls one wrap method and polls
 * await until that task class has reported. Wi-Fi, password and recording searches check the
 * RESULT and payload in that Bundle plus the simulated camera's fields. Playback checks the
 * collected progress reports, and live view checks the wrap's state, the screen Handler's messages
 * and the written snapshot file. dev is reset before each test and every wrap is released after
 * it.
 */
package com.seldeno.homeca.common.wlan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.avd.dev;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.gd.HomecaApplication;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MediaFetchFactory;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.imp.huiyan.MediaFetchHY;
import com.selvenex.ipcam.imp.huiyan.MediaFetchRayComm;
import com.selvenex.ipcam.imp.p2p.MediaFetchRayCommP2P;
import com.selvenex.ipcam.imp.tykd.MediaFetchSHDY;
import com.selvenex.ipcam.imp.vstar.MediaFetchVSTAR;
import com.selvenex.ipcam.imp.vstarp2p.MediaFetchVSTARP2P;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * MediaFetchWrap as the camera screens use it: the fetcher the factory picks per camera type,
 * Wi-Fi, the viewing password, the card's recordings and their playback, live view and snapshot.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFetchWrapTest extends ServerTestBase {

    /** What a screen's listener heard: the last result and the progress reports per task class. */
    private final Map<Class<?>, Bundle> results = new HashMap<Class<?>, Bundle>();
    /**
     * Playback progress in arrival order. Each entry is the PlayInfo that a progress report
     * carries under "INFO".
     */
    private final List<PlayRecordTask.PlayInfo> progress = new ArrayList<PlayRecordTask.PlayInfo>();
    private final TaskListener listener = new TaskListener() {
        @Override
        public void onPreExecute(GenericTask task) {
        }

        @Override
        public void onPostExecute(GenericTask task, Bundle bundle) {
            // Results are keyed by task class, so a second result of the same class arriving
            // before await reads the first one replaces it.
            results.put(task.getClass(), bundle);
        }

        @Override
        public void onProgressUpdate(GenericTask task, Bundle param) {
            progress.add((PlayRecordTask.PlayInfo) param.getSerializable("INFO"));
        }

        @Override
        public void onCancelled(GenericTask task, Bundle bundle) {
        }
    };
    private final TaskManager taskManager = new TaskManager();
    private final List<MediaFetchWrap> wraps = new ArrayList<MediaFetchWrap>();

    @Before
    public void resetCameras() {
        // Clears the simulated cameras so recordings and connection counts added by one test do
        // not carry into the next.
        dev.reset();
    }

    @After
    public void releaseWraps() {
        // Releases every wrap built through wrap(), including ones a test left open when an assert
        // failed.
        for (MediaFetchWrap w : wraps) {
            w.release();
        }
    }

    /** CAM0001 as its owner's camera list gives it. */
    private CameraInfo cam0001() {
        login("K13800000001", "pass1111");
        @SuppressWarnings("unchecked")
        List<CameraInfo> list = (List<CameraInfo>) HomecaApplication.instance.getAgentFactory()
                .getAgentWebService().getCameraList(user(), CameraType.PERSONAL).getReturnData();
        // Returns a fresh CameraInfo on every call, so its fields, such as the viewing password,
        // reflect what the server holds at that moment.
        return list.get(0);
    }

    private MediaFetchWrap wrap(CameraInfo camera) {
        MediaFetchWrap w = new MediaFetchWrap(context, camera, listener, taskManager);
        wraps.add(w);
        return w;
    }

    /** Idles the main looper until the listener has heard the end of a task of that class. */
    private Bundle await(Class<?> taskClass) throws InterruptedException {
        // Polls at most 400 times with 25 ms sleeps, about ten seconds, idling the main looper so
        // posted listener callbacks run. The result is removed so the next await on the same class
        // waits for a new one.
        for (int i = 0; i < 400 && !results.containsKey(taskClass); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Bundle b = results.remove(taskClass);
        assertNotNull(taskClass.getSimpleName() + " did not end", b);
        return b;
    }

    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, offset);
        // Formats today shifted by offset days as yyyyMMdd, the form the search group name is
        // compared with. Locale.US keeps the digits independent of the device locale.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    private static VideoInfo vi(int linkType, int factoryType, String type) {
        // Host, credentials and ports are fixed; only the link type, factory type and type name
        // vary between the factory checks.
        VideoInfo vi = new VideoInfo("cam", "admin", "admin", "10.0.0.1", 8000, 80, 1935, factoryType, linkType);
        vi.setType(type);
        return vi;
    }

    private static Class<?> fetcherClass(VideoInfo vi) {
        // Calls the factory directly with no context or listener, and returns null when the
        // factory builds no fetcher.
        MediaFetch mf = MediaFetchFactory.makeMeidaFetch(null, null, vi);
        return mf == null ? null : mf.getClass();
    }

    @Test
    public void eachCameraTypeOpensThroughItsFetcher() throws Exception {
        CameraInfo camera = cam0001();
        Object[][] table = {
                {"IPC", MediaFetchRayComm.class}, {"HY", MediaFetchHY.class}, {"VSTAR", MediaFetchVSTAR.class},
                {"SHDY", MediaFetchSHDY.class}, {"P2P", MediaFetchRayCommP2P.class},
                {"VSTARP2P", MediaFetchVSTARP2P.class}, {"NVR", null}};
        for (Object[] row : table) {
            // The server-side type changes while the same CameraInfo is reused. The fetcher is
            // therefore chosen by the server lookup the wrap makes when it opens the camera, not
            // by the object's fields.
            state().camera("CAM0001").cameratype = (String) row[0];
            MediaFetchWrap w = wrap(camera);
            w.getWifiList();
            // getWifiList serves only to make the wrap open the camera; its RESULT shows whether a
            // fetcher was created.
            Bundle b = await(GetWifiListTask.class);
            if (row[1] == null) {
                // the DDNS server does not know the type: no lookup answer, no fetcher
                assertEquals(TaskResult.OPENCAMERAFAILD, b.getSerializable("RESULT"));
                assertNull(w.mMediaFetch);
            } else {
                assertEquals((String) row[0], TaskResult.OK, b.getSerializable("RESULT"));
                // assertSame on the classes demands the exact fetcher class, so a subclass would
                // fail.
                assertSame(row[0] + "", row[1], w.mMediaFetch.getClass());
            }
            // Released inside the loop so each type starts from a closed camera.
            w.release();
        }
        // the ids and type names no DDNS answer carries here
        assertNull(fetcherClass(vi(1, 4, null)));
        // Link type 1 with these factory type numbers yields no fetcher.
        assertNull(fetcherClass(vi(1, 5, null)));
        assertNull(fetcherClass(vi(1, 9, null)));
        // With link type 0 the type name decides. HY, VSTAR and RAYCOMM map to fetcher classes,
        // while the other names and null yield none.
        assertSame(MediaFetchHY.class, fetcherClass(vi(0, 0, "HY")));
        assertSame(MediaFetchVSTAR.class, fetcherClass(vi(0, 0, "VSTAR")));
        assertSame(MediaFetchRayComm.class, fetcherClass(vi(0, 0, "RAYCOMM")));
        assertNull(fetcherClass(vi(0, 0, "PSD")));
        assertNull(fetcherClass(vi(0, 0, "HY_H")));
        assertNull(fetcherClass(vi(0, 0, null)));
    }

    @Test
    public void wifiPickedFromTheCameraListIsSetOnTheCamera() throws Exception {
        MediaFetchWrap w = wrap(cam0001());
        w.getWifiList();
        Bundle list = await(GetWifiListTask.class);
        assertEquals(TaskResult.OK, list.getSerializable("RESULT"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> aps = (List<Map<String, Object>>) list.getSerializable("INFO");
        // The simulated camera reports three access points. The second is checked field by field,
        // with level and capabilities held as strings.
        assertEquals(3, aps.size());
        Map<String, Object> ap = aps.get(1);
        assertEquals("Office-5F", ap.get("ssid"));
        assertEquals("-67", ap.get("level"));
        assertEquals("[WPA-PSK-TKIP][ESS]", ap.get("capabilities"));

        w.setWifi((String) ap.get("ssid"), "secret55", 2, 0); // WPA, TKIP
        // Besides the SSID and password, the camera afterwards holds Wi-Fi enabled as 1 and mode
        // 0. Its auth and cipher equal the last two setWifi arguments, 2 and 0.
        assertEquals(TaskResult.OK, await(SetWifiTask.class).getSerializable("RESULT"));
        dev.Camera c = dev.camera("CAM0001");
        assertEquals("Office-5F", c.wifiSsid);
        assertEquals("secret55", c.wifiPassword);
        assertEquals(1, c.wifiEnable);
        assertEquals(0, c.wifiMode);
        assertEquals(2, c.wifiAuth);
        assertEquals(0, c.wifiCipher);
    }

    @Test
    public void changedPasswordLocksTheOldOneOut() throws Exception {
        CameraInfo camera = cam0001();
        MediaFetchWrap w = wrap(camera);
        w.setCameraPwd("n3wPass");
        assertEquals(TaskResult.OK, await(SetCameraPwdTask.class).getSerializable("RESULT"));
        // A successful change also writes the new password into the CameraInfo the wrap was built
        // with, which is why camera still opens further down.
        assertEquals("n3wPass", camera.getEquippass());
        w.release();

        CameraInfo old = cam0001(); // the list gives what the camera now holds
        assertEquals("n3wPass", old.getEquippass());
        // Putting the old password back on a fresh CameraInfo makes opening fail, while the
        // updated camera object still opens.
        old.setEquippass("admin");
        wrap(old).getWifiList();
        assertEquals(TaskResult.OPENCAMERAFAILD, await(GetWifiListTask.class).getSerializable("RESULT"));
        wrap(camera).getWifiList();
        assertEquals(TaskResult.OK, await(GetWifiListTask.class).getSerializable("RESULT"));
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> search(MediaFetchWrap w, VodSearchType type, String day) throws Exception {
        // Each search moves the wrap's current group relative to the last one. The group name must
        // equal the expected day before the rows are returned.
        w.moreVodFilesAsyn(type);
        assertEquals(TaskResult.OK, await(VodSearchTask.class).getSerializable("RESULT"));
        assertEquals(day, w.getCurMap().get(MediaFetchWrap.GROUPNAME));
        return (List<Map<String, Object>>) w.getCurMap().get(MediaFetchWrap.FILEMAPLIST);
    }

    private static List<String> times(List<Map<String, Object>> rows) {
        List<String> times = new ArrayList<String>();
        for (Map<String, Object> row : rows) {
            // Collects each row's TIME text, which spans start and end as HH:mm:ss-HH:mm:ss.
            times.add((String) row.get(MediaFetchWrap.TIME));
        }
        return times;
    }

    @Test
    public void cardRecordingsListedByDayAndPlayed() throws Exception {
        Calendar busyDay = Calendar.getInstance();
        busyDay.add(Calendar.DAY_OF_YEAR, -2);
        busyDay.set(Calendar.HOUR_OF_DAY, 10);
        busyDay.set(Calendar.MINUTE, 0);
        busyDay.set(Calendar.SECOND, 0);
        // Adds 55 one-minute recordings back to back from 10:00 two days ago. The first spans
        // 10:00:00-10:01:00 and the 55th ends at 10:55:00.
        for (int i = 0; i < 55; i++) {
            dev.Record r = new dev.Record();
            r.start = busyDay.getTimeInMillis() + i * 60000L;
            r.seconds = 60;
            r.name = "REC_BUSY_" + i;
            dev.camera("CAM0001").records.add(r);
        }
        MediaFetchWrap w = wrap(cam0001());
        // Before any search the current group is empty.
        assertTrue(w.getCurMap().isEmpty());
        List<Map<String, Object>> today = search(w, VodSearchType.SearchCur, day(0));
        assertEquals(Arrays.asList("00:00:00-00:05:00"), times(today));
        // The expected size is 300 × 25 × 1024 = 7,680,000, where 300 equals the seconds in
        // today's five-minute recording.
        assertEquals(300 * 25 * 1024, today.get(0).get(MediaFetchWrap.SIZE));
        List<Map<String, Object>> yesterday = search(w, VodSearchType.SearchPre, day(-1));
        assertEquals(Arrays.asList("08:00:00-08:10:00", "20:15:00-20:30:00"), times(yesterday));
        List<Map<String, Object>> busy = search(w, VodSearchType.SearchPre, day(-2)); // more than a page
        assertEquals(55, busy.size());
        assertEquals("10:00:00-10:01:00", busy.get(0).get(MediaFetchWrap.TIME));
        assertEquals("10:54:00-10:55:00", busy.get(54).get(MediaFetchWrap.TIME));
        // SearchNext after the busy day steps forward to yesterday again and must return the same
        // rows as the first visit.
        assertEquals(times(yesterday), times(search(w, VodSearchType.SearchNext, day(-1))));

        // as the record screen starts it, with the row's record name
        Map<String, Object> params = new HashMap<String, Object>();
        // Builds the same parameters the record screen uses: the wrap under
        // CameraTask.MEDIAFETCHWRAP and a record name under FILEPATH.
        params.put(CameraTask.MEDIAFETCHWRAP, w);
        params.put(PlayRecordTask.FILEPATH, "REC_none");
        taskManager.runTask(PlayRecordTask.class, context, listener, params, true);
        // A name the camera does not have ends the task with ERRPLAYRECORD.
        assertEquals(TaskResult.ERRPLAYRECORD, await(PlayRecordTask.class).getSerializable("RESULT"));

        // The row map holds the record name under the same FILEPATH key the task reads.
        params.put(PlayRecordTask.FILEPATH, yesterday.get(0).get(PlayRecordTask.FILEPATH));
        taskManager.runTask(PlayRecordTask.class, context, listener, params, true);
        // Waits, about ten seconds at most, until there are at least two progress reports and the
        // latest time has moved past the first. This shows playback is advancing.
        for (int i = 0; i < 400 && (progress.size() < 2
                || progress.get(progress.size() - 1).getCurTime() <= progress.get(0).getCurTime()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(MediaFetchWrap.Mode.PLAY, w.mMode);
        PlayRecordTask.PlayInfo first = progress.get(0);
        PlayRecordTask.PlayInfo last = progress.get(progress.size() - 1);
        // The first of yesterday's records spans 08:00:00-08:10:00, so its total is 600 seconds,
        // and the current time must not pass that.
        assertEquals(600, first.getTotalTime());
        assertTrue(last.getCurTime() > first.getCurTime());
        assertTrue(last.getCurTime() <= 600);
    }

    @Test
    public void liveViewPlaysAndSnapshotIsWritten() throws Exception {
        MediaFetchWrap w = wrap(cam0001());
        final List<Integer> what = new ArrayList<Integer>();
        // Records each message's what code. Messages reach the handler only when the main looper
        // is idled in the wait loop below.
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
            }
        };
        w.startMonitor(new SurfaceView(context), screen);
        // Polls up to 400 times with 25 ms sleeps until the wrap reports monitoring.
        for (int i = 0; i < 400 && !w.isMonitoring(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(w.isMonitoring());
        assertTrue(what.contains(1));
        // Live view holds exactly one connection to the simulated camera, and stopMonitor must
        // drop it back to 0.
        assertEquals(1, dev.camera("CAM0001").connections);

        File shot = new File(context.getCacheDir(), "snap.png");
        w.snap(shot.getPath());
        byte[] png = Files.readAllBytes(shot.toPath());
        // Compares only the first four bytes, which are the start of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        w.stopMonitor();
        assertFalse(w.isMonitoring());
        assertEquals(0, dev.camera("CAM0001").connections);
    }
}
