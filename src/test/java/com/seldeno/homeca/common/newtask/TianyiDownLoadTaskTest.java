/*
 * Follows a cloud recording from search to download. linkedRecording runs the search and link
 * tasks on a CloudRecordManager. The test then runs TianyiDownLoadTask with the chosen RemoteVideo
 * and compares the local file with a plain HTTP GET of the same link. The RemoteVideo is state
 * shared across the steps: when linkedRecording returns it carries the link in getPath and the
 * target file in getLocalPath, and the download updates its size, current size and completion
 * flag. The second test points the HTTP proxy port at a closed socket so the download cannot
 * connect.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.services.ServerTestBase;
import com.seldeno.homeca.common.tianyicloud.CloudRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cloud recording downloaded as CloudRecordFragment does it: the search task lists the day, the
 * play button's task gets the link, the download button runs TianyiDownLoadTask with the row's
 * RemoteVideo, which appends to the local file what it asks for from the size already on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class TianyiDownLoadTaskTest extends ServerTestBase {

    /**
     * Builds a map from alternating key and value arguments; key slots are cast to String.
     */
    private Map<String, Object> params(Object... pairs) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private byte[] download(RemoteVideo rv) throws Exception {
        assertEquals(TaskResult.OK, runTask(TianyiDownLoadTask.class, params("rv", rv)).getSerializable("RESULT"));
        // Reads the whole file at the RemoteVideo's local path, so the comparison also covers any
        // bytes left from an earlier download.
        return Files.readAllBytes(new File(rv.getLocalPath()).toPath());
    }

    /**
     * Fetches the link directly with an 8 KB buffer, giving the bytes the download must reproduce.
     * read returns -1 at the end of the stream, which ends the loop.
     */
    private static byte[] plainGet(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Today's 09:00:00 recording of CAM0001, listed and given its link as the screen does. */
    private RemoteVideo linkedRecording() throws Exception {
        CameraInfo cam = new CameraInfo();
        cam.setCamerain("CAM0001");
        cam.setCloudAcc("13800000001");
        CloudRecordManager crm = new CloudRecordManager(context, cam, null);
        runTask(CloudRecordManager.SearchRecordTask.class, params("crm", crm, "type", VodSearchType.SearchCur));
        @SuppressWarnings("unchecked")
        RemoteVideo rv = ((List<RemoteVideo>) crm.getCurMap().get("FILEMAPLIST")).get(1);
        assertTrue(rv.getTime().endsWith("090000.mp4"));
        assertEquals(TaskResult.OK, runTask(CloudRecordManager.GetRemoteFileDownLoadUrlTask.class,
                params("crm", crm, "rv", rv)).getSerializable("RESULT"));
        return rv;
    }

    @Test
    public void downloadWritesTheServersFileAndAResumeCompletesIt() throws Exception {
        RemoteVideo rv = linkedRecording();
        byte[] server = plainGet(rv.getPath());
        assertEquals(262144, server.length);
        assertEquals(server.length, rv.getSize());
        File local = new File(rv.getLocalPath());
        // Removes any file left from an earlier run, so the first download starts from zero bytes.
        local.delete();

        assertArrayEquals(server, download(rv));
        assertTrue(rv.isPerfect());

        // a broken-off download: part of the file on disk, the rest asked for with a Range
        FileOutputStream part = new FileOutputStream(local);
        // Leaves the first 100000 of the 262144 bytes on disk, so the download must fetch the
        // remaining 162144 and append them.
        part.write(Arrays.copyOf(server, 100000));
        part.close();
        assertArrayEquals(server, download(rv));
        // After the resume, getCurSize reports the full 262144 bytes.
        assertEquals(server.length, rv.getCurSize());

        // already whole: nothing is added
        assertArrayEquals(server, download(rv));
    }

    @Test
    public void aDownloadWhileOfflineIsNotReportedDone() throws Exception {
        RemoteVideo rv = linkedRecording();
        new File(rv.getLocalPath()).delete();
        ServerSocket closed = new ServerSocket(0); // the phone goes offline
        // Points the http.proxyPort property at a port whose socket is closed just after, so a
        // connection through that proxy is refused.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        assertEquals(TaskResult.DOWNLOAD_ERROR, runTask(TianyiDownLoadTask.class, params("rv", rv)).getSerializable("RESULT"));
        // No bytes are counted, and RESULT is DOWNLOAD_ERROR rather than OK.
        assertEquals(0, rv.getCurSize());
    }
}
