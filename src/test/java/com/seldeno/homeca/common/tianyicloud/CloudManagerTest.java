/*
 * Drives CloudImageManager and CloudRecordManager through their search tasks the way the cloud
 * screens do. It checks which day each search lands on and which files that day lists, and how the
 * managers behave at clock edges, while offline and when paging. Each search goes through runTask
 * with the manager under "crm" and the direction under "type". The test then reads the manager's
 * current map, where GROUPNAME holds the day as yyyyMMdd and FILEMAPLIST the files. upload adds
 * extra files to the drive through TianyiCloudService before a manager is made.
 */
package com.seldeno.homeca.common.tianyicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud screens' day-by-day search (CloudImageManager, CloudRecordManager through their
 * search tasks) against the stand-in's drive: CAM0001's cloud account is 13800000001, whose
 * drive holds folders CAM0001 (seeded images and recordings) and CAM0002.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudManagerTest extends ServerTestBase {

    private static CameraInfo cam0001() {
        CameraInfo c = new CameraInfo();
        c.setCamerain("CAM0001");
        c.setCloudAcc("13800000001");
        return c;
    }

    /** yyyyMMdd of the day that many days ago. */
    private static String day(int daysAgo) {
        // Calendar.add rolls over month and year ends, so day(1) on the 1st gives the last day of
        // the month before, and day(-1) gives tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    /** Runs the screen's search task of that manager, as its fragment does. */
    private void search(Class<? extends GenericTask> task, Object crm, VodSearchType type) throws Exception {
        assertEquals(TaskResult.OK, result(task, crm, type));
    }

    private Object result(Class<? extends GenericTask> task, Object crm, VodSearchType type) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("crm", crm);
        params.put("type", type);
        // The search outcome is read from the "RESULT" entry of the listener's bundle. It is
        // returned without an assertion so that the offline test can check for failure.
        return runTask(task, params).getSerializable("RESULT");
    }

    @SuppressWarnings("unchecked")
    private List<String> names(CloudImageManager m, VodSearchType type, String day) throws Exception {
        search(CloudImageManager.SearchImageTask.class, m, type);
        // Checks that the search moved to the expected day before its files are read, so a search
        // that stayed on another day fails here rather than on the names.
        assertEquals(day, m.getCurMap().get("GROUPNAME"));
        List<String> names = new ArrayList<String>();
        for (RemoteVideo rv : (List<RemoteVideo>) m.getCurMap().get("FILEMAPLIST")) {
            // getTime is compared with whole file names of the form yyyyMMddHHmmss.jpg.
            names.add(rv.getTime());
        }
        return names;
    }

    /** Puts files of those names into the camera's folder of the account's drive. */
    private static void upload(String account, String camerain, String... names) throws Exception {
        TianyiCloudService tcs = new TianyiCloudService();
        // createFolder is asked for a folder named by camerain, and the id of the folder it
        // returns becomes the parent of every upload.
        assertEquals(TaskResult.OK, tcs.getTokenByAcc(account + "@189.cn").getResultCode());
        ServiceResult folder = tcs.createFolder(null, null, camerain);
        // One three-byte temporary file is the content of every upload; the searches only look at
        // names.
        File local = File.createTempFile("upload", ".bin");
        FileOutputStream out = new FileOutputStream(local);
        out.write(new byte[]{1, 2, 3});
        out.close();
        for (String name : names) {
            UploadFile uf = new UploadFile();
            uf.setParentFolderId(((EdriveFolder) folder.getReturnData()).getId());
            uf.setFileName(name);
            uf.setLocalPath(local.getPath());
            assertEquals(TaskResult.OK, tcs.uploadSmallFile(uf, "PUT").getResultCode());
        }
    }

    @Test
    public void imageSearchGivesTheDayAndCameraOnlyAndStepsBetweenDays() throws Exception {
        String today = day(0);
        // the same day, but another camera's folder of the same drive account
        upload("13800000001", "CAM0002", today + "235959.jpg");
        CloudImageManager m = new CloudImageManager(context, cam0001(), null);

        // today: the three images, newest first, not today's recordings
        assertEquals(Arrays.asList(today + "181530.jpg", today + "120500.jpg", today + "083000.jpg"),
                names(m, VodSearchType.SearchCur, today));
        RemoteVideo first = (RemoteVideo) ((List<?>) m.getCurMap().get("FILEMAPLIST")).get(0);
        // The local path joins the photo directory, camerain, the time part and the file name,
        // e.g. CAM0001_<day>181530_<day>181530.jpg.
        assertEquals(FileUtils.PHOTOPATH + "/CAM0001_" + today + "181530_" + today + "181530.jpg", first.getLocalPath());
        assertTrue(first.getSnap().startsWith("http://cloud.service.example/icon/"));

        assertEquals(Arrays.asList(day(1) + "100000.jpg"), names(m, VodSearchType.SearchPre, day(1)));
        // two days ago there is only a recording: an empty day
        assertEquals(new ArrayList<String>(), names(m, VodSearchType.SearchPre, day(2)));
        // forward again: back on yesterday's cached day
        assertEquals(Arrays.asList(day(1) + "100000.jpg"), names(m, VodSearchType.SearchNext, day(1)));
    }

    @Test
    public void managersMadeAcrossAMillisecondStepToTheDayBeforeAndAfter() throws Exception {
        CloudImageManager images = new CloudImageManager(context, cam0001(), null);
        CloudRecordManager records = new CloudRecordManager(context, cam0001(), null);
        // made again until the clock ticks while one is made (or half a second has gone)
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end
                && images.minDate.equals(images.curDate); ) {
            images = new CloudImageManager(context, cam0001(), null);
        }
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end
                && records.maxDate.equals(records.curDate); ) {
            records = new CloudRecordManager(context, cam0001(), null);
        }
        names(images, VodSearchType.SearchCur, day(0));
        // Stepping back from today must land on yesterday's image, whichever millisecond the
        // manager's dates were taken in.
        assertEquals(Arrays.asList(day(1) + "100000.jpg"), names(images, VodSearchType.SearchPre, day(1)));
        search(CloudRecordManager.SearchRecordTask.class, records, VodSearchType.SearchCur);
        search(CloudRecordManager.SearchRecordTask.class, records, VodSearchType.SearchNext);
        // day(-1) is tomorrow, so one SearchNext from today moves the record manager forward a
        // day.
        assertEquals(day(-1), records.getCurMap().get("GROUPNAME"));
    }

    @Test
    public void aDayNotSearchedWhileOfflineIsSearchedWhenAskedAgain() throws Exception {
        CloudImageManager images = new CloudImageManager(context, cam0001(), null);
        CloudRecordManager records = new CloudRecordManager(context, cam0001(), null);
        names(images, VodSearchType.SearchCur, day(0));
        search(CloudRecordManager.SearchRecordTask.class, records, VodSearchType.SearchCur);
        // Port 0 lets the system pick a free port. Closing the socket right away leaves a port
        // that nothing listens on, so requests sent through the proxy there are refused.
        ServerSocket closed = new ServerSocket(0); // the phone goes offline
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        assertNotEquals(TaskResult.OK, result(CloudImageManager.SearchImageTask.class, images, VodSearchType.SearchPre));
        assertNotEquals(TaskResult.OK, result(CloudRecordManager.SearchRecordTask.class, records, VodSearchType.SearchNext));
        // The failed step back must leave the image manager on today rather than on yesterday.
        assertEquals(day(0), images.getCurMap().get("GROUPNAME"));
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // With the proxy restored, the same step back now reaches yesterday, so the offline
        // attempt did not count yesterday as searched.
        assertEquals(Arrays.asList(day(1) + "100000.jpg"), names(images, VodSearchType.SearchPre, day(1)));
        search(CloudRecordManager.SearchRecordTask.class, records, VodSearchType.SearchNext);
        assertEquals(day(-1), records.getCurMap().get("GROUPNAME"));
    }

    @Test
    public void refreshingPagesOnAndStopsAtTheLastPage() throws Exception {
        String today = day(0);
        // With the 2 seeded and 31 uploaded files there are 33 recordings today. The first search
        // gives a page of 30, the second adds the last 3 for 33, and the third must stay at 33
        // with nothing repeated.
        String[] names = new String[31]; // with the 2 seeded ones: 33 recordings today, pages of 30
        for (int i = 0; i < names.length; i++) {
            // The %02d suffix makes the names 010000 to 010030 of today, all different.
            names[i] = today + String.format(Locale.US, "0100%02d.mp4", i);
        }
        upload("13800000001", "CAM0001", names);
        CloudRecordManager m = new CloudRecordManager(context, cam0001(), null);
        int[] expected = {30, 33, 33};
        for (int n : expected) {
            search(CloudRecordManager.SearchRecordTask.class, m, VodSearchType.SearchCur);
            @SuppressWarnings("unchecked")
            List<RemoteVideo> list = (List<RemoteVideo>) m.getCurMap().get("FILEMAPLIST");
            HashSet<Long> ids = new HashSet<Long>();
            for (RemoteVideo rv : list) {
                assertTrue(rv.getTime(), rv.getTime().startsWith(today) && rv.getTime().endsWith(".mp4"));
                // Ids go into a set, so a file listed twice would leave the set smaller than the
                // list.
                ids.add(rv.getId());
            }
            assertEquals(n, list.size());
            assertEquals("no file twice", n, ids.size());
        }
    }
}
