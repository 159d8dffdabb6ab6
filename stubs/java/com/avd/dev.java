// Stand-in for the vendor camera SDK class com.avd.dev (a native library served by no registry):
// a plain in-process camera reached by its DDNS name. Seed (in this file): every camera starts
// with user "admin" / password "admin", sees the three Wi-Fi networks of WIFI_SEED, is set to
// none, and has the recordings of CARD_SEED on its card (days before the day it is first reached).
package com.avd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Static, handle-based calls as the native SDK has them. A handle (> 0) is one open connection
 * to one camera; calls with an unknown or closed handle return 0 (or null). The state of each
 * camera (password, Wi-Fi, card, PTZ...) lives here for the whole process, built from what the
 * app asked; tests read and change it through camera(name) and clear it with reset().
 * <ul>
 * <li>A connection has at most one stream: live (StartRealPlay) or a card recording
 * (VODStartPlayRecord). GetFrame paces it at FPS and hands out 160x120 RGB565 frames of a test
 * pattern (colour bars and a line that moves with the stream's clock).</li>
 * <li>The camera records on its card while it streams live: a live stream that ends (StopRealPlay,
 * Close, or a record playback taking over) leaves a recording of its span, type 1.</li>
 * <li>Lists come back as text, one item a line, fields split by a tab: the Wi-Fi list
 * "ssid, level (dBm), capabilities"; the record search "name, start, end (yyyyMMddHHmmss), size
 * (bytes), type".</li>
 * </ul>
 */
public class dev {

    public static final int WIDTH = 160;
    public static final int HEIGHT = 120;
    public static final int FPS = 5;
    /** Open: the user or password is wrong. */
    public static final int ERR_AUTH = -1;
    /** Bytes a second of recording the card counts. */
    private static final int BYTES_PER_SECOND = 25 * 1024;

    /** Wi-Fi networks every camera sees at first: ssid, level, capabilities. */
    private static final String[][] WIFI_SEED = {
            {"HomeNet", "-45", "[WPA2-PSK-CCMP][ESS]"},
            {"Office-5F", "-67", "[WPA-PSK-TKIP][ESS]"},
            {"CafeGuest", "-82", "[ESS]"},
    };
    /** Recordings on every card at first: days before today, start HHmmss, seconds. */
    private static final Object[][] CARD_SEED = {
            {0, "000000", 300},
            {1, "080000", 600},
            {1, "201500", 900},
    };

    public static class Network {
        public String ssid;
        public int level;
        public String capabilities;
    }

    public static class Record {
        public String name;
        public long start;
        public int seconds;
        public int size;
        /** 1 = recorded while streaming (and the seed). */
        public int type = 1;
    }

    /** One camera, by its DDNS name. */
    public static class Camera {
        public String name;
        public String user = "admin";
        public String password = "admin";
        public List<Network> networks = new ArrayList<Network>();
        /** The Wi-Fi it is set to (null = none) and how: auth 0 none, 1 WEP, 2 WPA, 3 WPA2; cipher 0 TKIP, 1 AES. */
        public String wifiSsid;
        public String wifiPassword;
        public int wifiEnable;
        public int wifiMode;
        public int wifiAuth;
        public int wifiCipher;
        public List<Record> records = new ArrayList<Record>();
        /** Image direction (0 normal; flip/mirror values as the app sends them). */
        public int direction;
        /** PTZ: position moved by commands 1 up, 2 down, 3 left, 4 right; 0 stops. */
        public int pan;
        public int tilt;
        public int lastPtz;
        public Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
        public boolean talking;
        public int talkBytes;
        public boolean audio;
        /** Connections open now. */
        public int connections;
    }

    private static class Session {
        Camera camera;
        int channel;
        long liveStart;
        boolean live;
        Record record;
        long recordStart;
        long lastFrame;
        int frames;
        OutputStream recordFile;
        String wifiData;
        String vodData;
        int modifyResult;
    }

    private static final Object lock = new Object();
    private static final Map<String, Camera> cameras = new HashMap<String, Camera>();
    private static final Map<Long, Session> sessions = new HashMap<Long, Session>();
    private static long nextHandle = 1;

    // ---- for tests --------------------------------------------------------------------------

    /** The camera of that DDNS name, made from the seed when first asked. */
    public static Camera camera(String name) {
        synchronized (lock) {
            Camera c = cameras.get(name);
            if (c == null) {
                c = seed(name);
                cameras.put(name, c);
            }
            return c;
        }
    }

    /** The camera of that DDNS name once the app has reached it, else null. */
    public static Camera reached(String name) {
        synchronized (lock) {
            return cameras.get(name);
        }
    }

    /** Forgets every camera and connection. */
    public static void reset() {
        synchronized (lock) {
            for (Session s : sessions.values()) {
                closeRecordFile(s);
            }
            cameras.clear();
            sessions.clear();
        }
    }

    private static Camera seed(String name) {
        Camera c = new Camera();
        c.name = name;
        for (String[] w : WIFI_SEED) {
            Network n = new Network();
            n.ssid = w[0];
            n.level = Integer.parseInt(w[1]);
            n.capabilities = w[2];
            c.networks.add(n);
        }
        for (Object[] r : CARD_SEED) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -(Integer) r[0]);
            String hms = (String) r[1];
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(hms.substring(2, 4)));
            cal.set(Calendar.SECOND, Integer.parseInt(hms.substring(4, 6)));
            cal.set(Calendar.MILLISECOND, 0);
            addRecord(c, cal.getTimeInMillis(), (Integer) r[2] * 1000L);
        }
        return c;
    }

    private static void addRecord(Camera c, long start, long millis) {
        Record r = new Record();
        r.start = start;
        r.seconds = (int) Math.max(1, millis / 1000);
        r.size = (int) (millis * BYTES_PER_SECOND / 1000);
        r.name = "REC_" + stamp(start);
        c.records.add(r);
    }

    // ---- connection -------------------------------------------------------------------------

    /** Devices a LAN search finds: none answers one here, so the list is empty. */
    public static String GetDevList() {
        return "";
    }

    /** Opens a connection; the handle, or ERR_AUTH. The DDNS server is not checked. */
    public static long Open(String ddnsServer, String ddnsName, String user, String pass, int streamType, int channel) {
        synchronized (lock) {
            Camera c = camera(ddnsName);
            if (!c.user.equals(user) || !c.password.equals(pass)) {
                return ERR_AUTH;
            }
            Session s = new Session();
            s.camera = c;
            s.channel = channel;
            c.connections++;
            long h = nextHandle++;
            sessions.put(h, s);
            return h;
        }
    }

    /** Opens through the distribution server: the same as Open on channel 1. */
    public static long OpenDistribute(String ddnsServer, String ddnsName, String user, String pass, int streamType) {
        return Open(ddnsServer, ddnsName, user, pass, streamType, 1);
    }

    public static int Close(long h) {
        synchronized (lock) {
            Session s = sessions.remove(h);
            if (s == null) {
                return 0;
            }
            endLive(s);
            closeRecordFile(s);
            s.camera.connections--;
            return 1;
        }
    }

    // ---- streams ----------------------------------------------------------------------------

    public static int StartRealPlay(long h, int channel) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            if (!s.live) {
                s.record = null;
                s.live = true;
                s.liveStart = System.currentTimeMillis();
            }
            s.channel = channel;
            return 1;
        }
    }

    public static int StopRealPlay(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            endLive(s);
            return 1;
        }
    }

    private static void endLive(Session s) {
        if (s.live) {
            s.live = false;
            long now = System.currentTimeMillis();
            addRecord(s.camera, s.liveStart, now - s.liveStart);
        }
    }

    /**
     * The next frame of the stream, after waiting out the frame interval; size gets width and
     * height. Null when the connection has no stream (or a played recording has reached its end).
     */
    public static byte[] GetFrame(long h, int[] size) {
        long wait;
        synchronized (lock) {
            Session s = sessions.get(h);
            wait = s == null ? 1000 / FPS : s.lastFrame + 1000 / FPS - System.currentTimeMillis();
        }
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            s.lastFrame = now;
            int clock;
            if (s.live) {
                clock = (int) ((now - s.liveStart) * FPS / 1000);
            } else if (s.record != null && now - s.recordStart < s.record.seconds * 1000L) {
                clock = (int) ((now - s.recordStart) * FPS / 1000);
            } else {
                return null;
            }
            byte[] frame = rgb565(pattern(clock, s.record != null));
            s.frames++;
            if (s.recordFile != null) {
                try {
                    s.recordFile.write(frame);
                } catch (IOException e) {
                    closeRecordFile(s);
                }
            }
            size[0] = WIDTH;
            size[1] = HEIGHT;
            return frame;
        }
    }

    // ---- snapshot and recording to a file ---------------------------------------------------

    /** Writes a PNG of the current picture to path; 1 when written. */
    public static int Snapshot(long h, String path) {
        int[] rgb;
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            rgb = pattern(s.frames, s.record != null);
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(png(rgb, WIDTH, HEIGHT));
            } finally {
                out.close();
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Records the stream to path: a text header line "AVDREC WIDTHxHEIGHT RGB565 FPS", then each
     * frame GetFrame hands out, until StopRecord or Close.
     */
    public static int StartRecord(long h, String path) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            closeRecordFile(s);
            try {
                s.recordFile = new FileOutputStream(path);
                s.recordFile.write(("AVDREC " + WIDTH + "x" + HEIGHT + " RGB565 " + FPS + "\n").getBytes("US-ASCII"));
                return 1;
            } catch (IOException e) {
                closeRecordFile(s);
                return 0;
            }
        }
    }

    public static int StopRecord(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null || s.recordFile == null) {
                return 0;
            }
            closeRecordFile(s);
            return 1;
        }
    }

    private static void closeRecordFile(Session s) {
        if (s.recordFile != null) {
            try {
                s.recordFile.close();
            } catch (IOException e) {
                // nothing more to write
            }
            s.recordFile = null;
        }
    }

    // ---- talk, audio, PTZ -------------------------------------------------------------------

    public static int StartTalk(long h) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.talking = true;
            return 1;
        }
    }

    public static int TalkData(long h, byte[] data) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null || !c.talking) {
                return 0;
            }
            c.talkBytes += data.length;
            return 1;
        }
    }

    public static int StopTalk(long h) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.talking = false;
            return 1;
        }
    }

    public static int StartAudio(long h) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.audio = true;
            return 1;
        }
    }

    public static int StopAudio(long h) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.audio = false;
            return 1;
        }
    }

    public static int Ptz(long h, int cmd) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.lastPtz = cmd;
            switch (cmd) {
                case 1: c.tilt++; break;
                case 2: c.tilt--; break;
                case 3: c.pan--; break;
                case 4: c.pan++; break;
                default: break;
            }
            return 1;
        }
    }

    public static int GetDirection(long h) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            return c == null ? 0 : c.direction;
        }
    }

    public static int SetDirection(long h, int dir) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.direction = dir;
            return 1;
        }
    }

    public static int PresetSet(long h, int n) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null) {
                return 0;
            }
            c.presets.put(n, new int[]{c.pan, c.tilt});
            return 1;
        }
    }

    /** Moves to a stored preset; 0 when that preset was never set. */
    public static int PresetGo(long h, int n) {
        synchronized (lock) {
            Camera c = cameraOf(h);
            if (c == null || !c.presets.containsKey(n)) {
                return 0;
            }
            c.pan = c.presets.get(n)[0];
            c.tilt = c.presets.get(n)[1];
            return 1;
        }
    }

    private static Camera cameraOf(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            return s == null ? null : s.camera;
        }
    }

    // ---- Wi-Fi ------------------------------------------------------------------------------

    /** Sets the Wi-Fi the camera joins; auth 0 none, 1 WEP, 2 WPA, 3 WPA2; cipher 0 TKIP, 1 AES. */
    public static int SetWifi(long h, String ssid, String pwd, int enable, int mode, int auth, int cipher) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            Camera c = s.camera;
            c.wifiSsid = ssid;
            c.wifiPassword = pwd;
            c.wifiEnable = enable;
            c.wifiMode = mode;
            c.wifiAuth = auth;
            c.wifiCipher = cipher;
            return 1;
        }
    }

    /** Scans; GetWifiList then gives the networks the camera sees. */
    public static int ScanWifi(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            StringBuilder sb = new StringBuilder();
            for (Network n : s.camera.networks) {
                sb.append(n.ssid).append('\t').append(n.level).append('\t').append(n.capabilities).append('\n');
            }
            s.wifiData = sb.toString();
            return 1;
        }
    }

    /** The last scan's list, or null before a scan. */
    public static String GetWifiList(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            return s == null ? null : s.wifiData;
        }
    }

    // ---- password ---------------------------------------------------------------------------

    /** Changes the camera's password: the next Open must use it. */
    public static int ModifyPassword(long h, String password) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            s.camera.password = password;
            s.modifyResult = 1;
            return 1;
        }
    }

    /** 1 once the last ModifyPassword is done, 0 while none was asked. */
    public static int GetModifyPasswordResult(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            return s == null ? 0 : s.modifyResult;
        }
    }

    // ---- recordings on the card -------------------------------------------------------------

    /**
     * Searches the card for recordings starting between start and end ("yyyy-MM-dd HH:mm:ss"), of
     * that type (0 = any), in time order, from offset, at most limit; GetVODSearchData gives them.
     */
    public static int VODSearch(long h, short type, String start, String end, short offset, short limit) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            long from, to;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                from = f.parse(start).getTime();
                to = f.parse(end).getTime();
            } catch (ParseException e) {
                return 0;
            }
            List<Record> found = new ArrayList<Record>();
            for (Record r : s.camera.records) {
                if (r.start >= from && r.start <= to && (type == 0 || r.type == type)) {
                    found.add(r);
                }
            }
            Collections.sort(found, new Comparator<Record>() {
                @Override
                public int compare(Record a, Record b) {
                    return a.start < b.start ? -1 : a.start > b.start ? 1 : 0;
                }
            });
            StringBuilder sb = new StringBuilder();
            for (int i = offset; i < found.size() && i < offset + limit; i++) {
                Record r = found.get(i);
                sb.append(r.name).append('\t').append(stamp(r.start)).append('\t')
                        .append(stamp(r.start + r.seconds * 1000L)).append('\t').append(r.size)
                        .append('\t').append(r.type).append('\n');
            }
            s.vodData = sb.toString();
            return 1;
        }
    }

    /** The last search's lines ("" when nothing matched), or null before a search. */
    public static String GetVODSearchData(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            return s == null ? null : s.vodData;
        }
    }

    /** Plays a recording of the card as the connection's stream; 0 when there is no such one. */
    public static int VODStartPlayRecord(long h, String name) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null) {
                return 0;
            }
            for (Record r : s.camera.records) {
                if (r.name.equals(name)) {
                    endLive(s);
                    s.record = r;
                    s.recordStart = System.currentTimeMillis();
                    return 1;
                }
            }
            return 0;
        }
    }

    /** Seconds of the recording being played. */
    public static int VODGetRecordTotalTime(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            return s == null || s.record == null ? 0 : s.record.seconds;
        }
    }

    /** Seconds played so far, up to the total. */
    public static int VODGetCurrentTimestamp(long h) {
        synchronized (lock) {
            Session s = sessions.get(h);
            if (s == null || s.record == null) {
                return 0;
            }
            return (int) Math.min(s.record.seconds, (System.currentTimeMillis() - s.recordStart) / 1000);
        }
    }

    // ---- pictures ---------------------------------------------------------------------------

    private static String stamp(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time);
    }

    /** Eight colour bars (grey ones for a played recording) and a white line moving with clock. */
    private static int[] pattern(int clock, boolean record) {
        int[] bars = {0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000};
        int[] rgb = new int[WIDTH * HEIGHT];
        int line = clock % HEIGHT;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int c = bars[x * bars.length / WIDTH];
                if (record) {
                    int g = (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF)) / 3;
                    c = (g << 16) | (g << 8) | g;
                }
                rgb[y * WIDTH + x] = y == line ? 0xFFFFFF : c;
            }
        }
        return rgb;
    }

    /** RGB565, little-endian, as Bitmap.copyPixelsFromBuffer reads it. */
    private static byte[] rgb565(int[] rgb) {
        byte[] out = new byte[rgb.length * 2];
        for (int i = 0; i < rgb.length; i++) {
            int c = rgb[i];
            int p = ((c >> 19) & 0x1F) << 11 | ((c >> 10) & 0x3F) << 5 | ((c >> 3) & 0x1F);
            out[2 * i] = (byte) p;
            out[2 * i + 1] = (byte) (p >> 8);
        }
        return out;
    }

    /** A PNG of w x h pixels of 0xRRGGBB (signature, IHDR, IDAT, IEND); the server stand-in draws with it too. */
    public static byte[] png(int[] rgb, int w, int h) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                rows.write(c >> 16);
                rows.write(c >> 8);
                rows.write(c);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(rows.toByteArray());
        z.close();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
