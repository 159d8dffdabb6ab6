/*
 * Server stand-in (test scope): the cloud drive and the cloud order service the app's
 * TianyiCloudService talks to, on host cloud.service.example.
 * Drive (XML replies; a refusal is 400/401/404 with <error><code/><message/></error>):
 *   GET  /api/getTokenByAcc?account=<n>@189.cn           <token>..</token>
 *   GET  /api/searchFiles?folderId&fileName&fileType&mediaType&iconOption&orderBy&descending
 *        &pageNum&pageSize&accessToken                    <searchFileList><folder/>..<file/>..
 *   GET  /api/getFileDownloadUrl?fileId&accessToken       <fileDownloadUrl><downloadUrl/>..
 *   POST /api/createFolder?parentFolderId&relativePath&folderName&accessToken   <folder/>
 *   PUT  /api/uploadSmallFile?parentFolderId&fileName&accessToken, body = the bytes   <file/>
 *   GET  /download/<key>     the file's bytes; "Range: bytes=<from>-[<to>]" gives 206 (416 past
 *                            the end); sent at downloadRate bytes a second when a test sets it
 *   GET  /icon/<fileId>.png  a small PNG
 * Orders: POST /CloudService.asmx, SOAP actions GetSmsCode, CreateCloud, CreateCloudV2,
 *   GetCloudOpenSms, GetCloudStateByUser, GetCloudStateByDevice; the reply text is JSON
 *   {"Code": 0 = done, "Msg", "Data"}.
 * Each order gives its phone a drive account "<tel>@189.cn" with a folder named after the camera.
 * The cloud plan is paid (billing): an order the app places, by either path, waits (orderState 0)
 * and nothing here makes it active; a test does that with its own call (smsReply, the user's
 * payment answer, or putOrder with state 1). The seed holds no active order.
 * Seed "cloud": {"orders": [{camerain, tel, orderState (0 ordered, 1 active), strategy}],
 *   "files": [{camerain, mediaType (1 image, 3 recording), daysAgo, times ["HHmmss"..], size}]};
 * a seeded file is named yyyyMMddHHmmss.jpg / .mp4 and its bytes are made from its id.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudDrive implements Server.Service {

    public static final String HOST = "cloud.service.example";
    /** The number an order's SMS is answered to. */
    public static final String SMS_NO = "10659189";

    private static final Pattern DOWNLOAD = Pattern.compile("/download/(\\w+)");
    private static final Pattern ICON = Pattern.compile("/icon/(\\d+)\\.png");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    public static class DriveAccount {
        public String name;
        public long rootId;
    }

    /** A folder or a file of a drive account. */
    public static class Node {
        public long id;
        /** 0 for an account's root folder. */
        public long parentId;
        public String account;
        public boolean folder;
        public String name;
        /** 1 image, 3 recording, 0 other. */
        public int mediaType;
        public long size;
        public String createDate;
        public long rev;
        /** The bytes an upload stored; null for a seeded file, whose bytes come from its id. */
        public byte[] data;
    }

    /** The cloud order of a camera, on a phone number (the drive account's name). */
    public static class Order {
        public String camerain;
        public String tel;
        /** 0 ordered (waiting for the SMS answer), 1 active. */
        public int orderState;
        public int strategy;
        /** Texts that, sent to SMS_NO from tel, confirm or cancel the order. */
        public String orderIns;
        public String cancelOrderIns;
    }

    public static class Sms {
        public String phone;
        public String text;
    }

    private static class FileSeed {
        String camerain;
        int mediaType;
        int daysAgo;
        List<String> times;
        long size = 65536;
    }

    /** lower-case name -> account */
    public Map<String, DriveAccount> accounts = new LinkedHashMap<String, DriveAccount>();
    /** token -> account name */
    public Map<String, String> tokens = new LinkedHashMap<String, String>();
    public Map<Long, Node> nodes = new LinkedHashMap<Long, Node>();
    /** download key -> file id */
    public Map<String, Long> downloads = new LinkedHashMap<String, Long>();
    public List<Order> orders = new ArrayList<Order>();
    /** SMS sent by the order service, oldest first. */
    public List<Sms> messages = new ArrayList<Sms>();
    /** Bytes a second a download is sent at; 0 (the start) sends it at once. */
    public int downloadRate;

    private final State state;
    private long lastId = 1000;
    private int tokenCount;
    private int downloadCount;

    public CloudDrive(State state) {
        this.state = state;
        Gson gson = new Gson();
        JsonObject seed = state.seedSection("cloud");
        if (seed.has("orders")) {
            for (JsonElement e : seed.getAsJsonArray("orders")) {
                Order o = gson.fromJson(e, Order.class);
                putOrder(o.camerain, o.tel, o.orderState, o.strategy);
            }
        }
        if (seed.has("files")) {
            SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            for (JsonElement e : seed.getAsJsonArray("files")) {
                FileSeed f = gson.fromJson(e, FileSeed.class);
                Order o = order(f.camerain);
                if (o == null) {
                    throw new IllegalStateException("seed: cloud files of " + f.camerain + ", which has no order");
                }
                DriveAccount a = account(o.tel + "@189.cn");
                Node parent = child(nodes.get(a.rootId), f.camerain);
                for (String t : f.times) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, -f.daysAgo);
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t.substring(0, 2)));
                    c.set(Calendar.MINUTE, Integer.parseInt(t.substring(2, 4)));
                    c.set(Calendar.SECOND, Integer.parseInt(t.substring(4, 6)));
                    String ext = f.mediaType == 1 ? ".jpg" : ".mp4";
                    Node n = newNode(a, parent, false, name.format(c.getTime()) + ext, c.getTime());
                    n.mediaType = f.mediaType;
                    n.size = f.mediaType == 1 ? content(n).length : f.size;
                }
            }
        }
    }

    @Override
    public Server.Reply answer(Server.Request r) throws Exception {
        if (!HOST.equals(r.host)) {
            return null;
        }
        Matcher m;
        if (r.path.startsWith("/api/")) {
            return api(r.path.substring(5), r);
        } else if ((m = DOWNLOAD.matcher(r.path)).matches()) {
            return download(m.group(1), r);
        } else if ((m = ICON.matcher(r.path)).matches()) {
            Node n = nodes.get(Long.parseLong(m.group(1)));
            if (n == null || n.folder) {
                return new Server.Reply(404, "text/plain", "not found".getBytes("UTF-8"));
            }
            return new Server.Reply(200, "image/png", png(16, 16, colour(n.id)));
        } else if (r.path.equals("/CloudService.asmx") && "POST".equals(r.method)) {
            Wire.Call call = Wire.parseSoap(new String(r.body, "UTF-8"));
            String text = order(call);
            if (text == null) {
                return new Server.Reply(500, "text/plain", ("unknown action " + call.action).getBytes("UTF-8"));
            }
            return new Server.Reply(200, "text/xml; charset=utf-8", Wire.soapReply(call.action, text).getBytes("UTF-8"));
        }
        return new Server.Reply(404, "text/plain", "not found".getBytes("UTF-8"));
    }

    // ---- state ----------------------------------------------------------------------------

    /** The drive account of that name, made with its root folder when new. */
    public DriveAccount account(String name) {
        DriveAccount a = accounts.get(name.toLowerCase(Locale.US));
        if (a == null) {
            a = new DriveAccount();
            a.name = name;
            accounts.put(name.toLowerCase(Locale.US), a);
            a.rootId = newNode(a, null, true, "", new Date()).id;
        }
        return a;
    }

    public Order order(String camerain) {
        State.Camera c = state.camera(camerain);
        for (Order o : orders) {
            if (c != null ? o.camerain.equalsIgnoreCase(c.camerain) : o.camerain.equalsIgnoreCase(camerain)) {
                return o;
            }
        }
        return null;
    }

    /** Stores the order of a camera and gives its phone a drive account with the camera's folder. */
    public Order putOrder(String camerain, String tel, int orderState, int strategy) {
        Order o = order(camerain);
        if (o == null) {
            o = new Order();
            o.camerain = camerain;
            orders.add(o);
        }
        o.tel = tel;
        o.orderState = orderState;
        o.strategy = strategy;
        o.orderIns = "OPEN " + camerain;
        o.cancelOrderIns = "CANCEL " + camerain;
        DriveAccount a = account(tel + "@189.cn");
        child(nodes.get(a.rootId), camerain);
        return o;
    }

    /**
     * An SMS from phone to SMS_NO: the order instruction of an order waiting on that phone makes
     * it active, its cancel instruction drops it. False when it matches no order.
     */
    public boolean smsReply(String phone, String text) {
        for (Order o : orders) {
            if (o.tel.equals(phone) && o.orderState == 0 && o.orderIns.equalsIgnoreCase(text.trim())) {
                o.orderState = 1;
                return true;
            }
            if (o.tel.equals(phone) && o.cancelOrderIns.equalsIgnoreCase(text.trim())) {
                orders.remove(o);
                return true;
            }
        }
        return false;
    }

    /** The files and folders right inside a folder. */
    public List<Node> children(Node folder) {
        List<Node> list = new ArrayList<Node>();
        for (Node n : nodes.values()) {
            if (n.parentId == folder.id && n.account.equals(folder.account) && n.id != folder.id) {
                list.add(n);
            }
        }
        return list;
    }

    /** The bytes of a file: what was uploaded, or a PNG (image) or random bytes made from its id. */
    public byte[] content(Node n) {
        if (n.data != null) {
            return n.data;
        }
        if (n.mediaType == 1) {
            return png(64, 48, colour(n.id));
        }
        byte[] b = new byte[(int) n.size];
        new Random(n.id).nextBytes(b);
        return b;
    }

    private Node newNode(DriveAccount a, Node parent, boolean folder, String name, Date created) {
        Node n = new Node();
        n.id = ++lastId;
        n.parentId = parent == null ? 0 : parent.id;
        n.account = a.name;
        n.folder = folder;
        n.name = name;
        n.createDate = new SimpleDateFormat(DATE, Locale.US).format(created);
        n.rev = created.getTime();
        nodes.put(n.id, n);
        return n;
    }

    /** The folder of that name inside parent, made when missing. */
    private Node child(Node parent, String name) {
        for (Node n : children(parent)) {
            if (n.folder && n.name.equals(name)) {
                return n;
            }
        }
        return newNode(accounts.get(parent.account.toLowerCase(Locale.US)), parent, true, name, new Date());
    }

    // ---- drive ----------------------------------------------------------------------------

    private Server.Reply api(String call, Server.Request r) throws Exception {
        Map<String, String> q = r.query;
        if ("getTokenByAcc".equals(call)) {
            String name = q.get("account");
            DriveAccount a = name == null ? null : accounts.get(name.toLowerCase(Locale.US));
            if (a == null) {
                return error(404, "UserNotFound", "No cloud account " + name);
            }
            String token = "T" + (++tokenCount) + "-" + Integer.toHexString(a.name.hashCode());
            tokens.put(token, a.name);
            return xml("<token>" + Wire.escape(token) + "</token>");
        }
        String name = tokens.get(q.get("accessToken"));
        if (name == null) {
            return error(401, "InvalidAccessToken", "The cloud drive token is not valid");
        }
        DriveAccount a = accounts.get(name.toLowerCase(Locale.US));
        if ("searchFiles".equals(call)) {
            return searchFiles(a, q);
        } else if ("getFileDownloadUrl".equals(call)) {
            Node n = nodes.get(number(q.get("fileId")));
            if (n == null || n.folder || !n.account.equals(a.name)) {
                return error(404, "FileNotFound", "No such file");
            }
            String key = "D" + (++downloadCount);
            downloads.put(key, n.id);
            return xml("<fileDownloadUrl><downloadUrl>http://" + HOST + "/download/" + key
                    + "</downloadUrl></fileDownloadUrl>");
        } else if ("createFolder".equals(call) && "POST".equals(r.method)) {
            Node parent = folderOf(a, q.get("parentFolderId"));
            if (parent == null) {
                return error(404, "FolderNotFound", "No such folder");
            }
            List<String> names = new ArrayList<String>();
            if (q.get("relativePath") != null) {
                names.addAll(Arrays.asList(q.get("relativePath").split("/")));
            }
            names.add(q.get("folderName") == null ? "" : q.get("folderName"));
            Node last = null;
            for (String s : names) {
                if (s.length() > 0) {
                    last = parent = child(parent, s);
                }
            }
            if (last == null) {
                return error(400, "InvalidArgument", "No folder name");
            }
            return xml(folderXml(last));
        } else if ("uploadSmallFile".equals(call) && ("PUT".equals(r.method) || "POST".equals(r.method))) {
            Node parent = folderOf(a, q.get("parentFolderId"));
            if (parent == null) {
                return error(404, "FolderNotFound", "No such folder");
            }
            String fileName = q.get("fileName");
            if (fileName == null || fileName.length() == 0) {
                return error(400, "InvalidArgument", "No file name");
            }
            Node n = newNode(a, parent, false, fileName, new Date());
            String lower = fileName.toLowerCase(Locale.US);
            n.mediaType = lower.matches(".*\\.(jpg|jpeg|png)") ? 1 : lower.matches(".*\\.(mp4|3gp|avi)") ? 3 : 0;
            n.data = r.body;
            n.size = r.body.length;
            return xml(fileXml(n, 0));
        }
        return error(400, "InvalidArgument", "Unknown call " + call);
    }

    private Server.Reply searchFiles(DriveAccount a, Map<String, String> q) throws Exception {
        Node base = folderOf(a, number(q.get("folderId")) == 0 ? null : q.get("folderId"));
        if (base == null) {
            return error(404, "FolderNotFound", "No such folder");
        }
        final String orderBy = q.get("orderBy") == null ? "name" : q.get("orderBy");
        int fileType = (int) number(q.get("fileType"));
        int mediaType = (int) number(q.get("mediaType"));
        int iconOption = (int) number(q.get("iconOption"));
        int pageNum = Math.max(1, (int) number(q.get("pageNum")));
        int pageSize = (int) number(q.get("pageSize"));
        String fileName = q.get("fileName") == null ? "" : q.get("fileName").toLowerCase(Locale.US);

        List<Node> found = new ArrayList<Node>();
        List<Node> todo = new ArrayList<Node>(children(base));
        while (!todo.isEmpty()) {
            Node n = todo.remove(0);
            if (n.folder) {
                todo.addAll(children(n));
            }
            if ((fileType == 1 && n.folder) || (fileType == 2 && !n.folder)
                    || (mediaType > 0 && n.mediaType != mediaType)
                    || !n.name.toLowerCase(Locale.US).contains(fileName)) {
                continue;
            }
            found.add(n);
        }
        Collections.sort(found, new Comparator<Node>() {
            @Override
            public int compare(Node x, Node y) {
                if ("createDate".equals(orderBy)) {
                    return x.createDate.compareTo(y.createDate);
                } else if ("size".equals(orderBy)) {
                    return Long.valueOf(x.size).compareTo(y.size);
                }
                return x.name.compareTo(y.name);
            }
        });
        if ("true".equals(q.get("descending"))) {
            Collections.reverse(found);
        }
        if (pageSize > 0) {
            int from = Math.min(found.size(), (pageNum - 1) * pageSize);
            found = found.subList(from, Math.min(found.size(), from + pageSize));
        }
        StringBuilder b = new StringBuilder("<searchFileList>");
        for (Node n : found) {
            b.append(n.folder ? folderXml(n) : fileXml(n, iconOption));
        }
        return xml(b.append("</searchFileList>").toString());
    }

    private Server.Reply download(String key, Server.Request r) throws Exception {
        Long id = downloads.get(key);
        Node n = id == null ? null : nodes.get(id);
        if (n == null) {
            return new Server.Reply(404, "text/plain", "not found".getBytes("UTF-8"));
        }
        byte[] bytes = content(n);
        String range = r.headers == null ? null : r.headers.getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (m.matches()) {
            long from = Long.parseLong(m.group(1));
            long to = m.group(2).length() == 0 ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
            if (from >= bytes.length || to < from) {
                return new Server.Reply(416, "application/octet-stream", new byte[0]);
            }
            return paced(new Server.Reply(206, "application/octet-stream", Arrays.copyOfRange(bytes, (int) from, (int) to + 1)));
        }
        return paced(new Server.Reply(200, "application/octet-stream", bytes));
    }

    private Server.Reply paced(Server.Reply reply) {
        reply.rate = downloadRate;
        return reply;
    }

    /** The account's folder of that id, or its root when id is null. */
    private Node folderOf(DriveAccount a, String id) {
        Node n = nodes.get(id == null ? a.rootId : number(id));
        return n != null && n.folder && n.account.equals(a.name) ? n : null;
    }

    private String folderXml(Node n) {
        int files = 0;
        for (Node c : children(n)) {
            if (!c.folder) {
                files++;
            }
        }
        return "<folder><id>" + n.id + "</id><name>" + Wire.escape(n.name) + "</name><createDate>"
                + n.createDate + "</createDate><rev>" + n.rev + "</rev><fileCount>" + files + "</fileCount></folder>";
    }

    private String fileXml(Node n, int iconOption) throws Exception {
        StringBuilder b = new StringBuilder("<file>");
        b.append("<id>").append(n.id).append("</id><name>").append(Wire.escape(n.name)).append("</name>")
                .append("<size>").append(n.size).append("</size><md5>").append(md5(content(n))).append("</md5>")
                .append("<createDate>").append(n.createDate).append("</createDate>");
        if (iconOption > 0) {
            b.append("<icon><smallUrl>http://").append(HOST).append("/icon/").append(n.id)
                    .append(".png</smallUrl></icon>");
        }
        return b.append("<rev>").append(n.rev).append("</rev></file>").toString();
    }

    private static Server.Reply xml(String body) throws IOException {
        return new Server.Reply(200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8"));
    }

    private static Server.Reply error(int status, String code, String message) throws IOException {
        return new Server.Reply(status, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><error><code>" + code + "</code><message>"
                        + Wire.escape(message) + "</message></error>").getBytes("UTF-8"));
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- orders ---------------------------------------------------------------------------

    private String order(Wire.Call c) {
        String a = c.action;
        if ("GetSmsCode".equals(a)) return getSmsCode(c.prop("userid"));
        if ("CreateCloud".equals(a)) return createCloud(c.prop("userid"), c.prop("cameraId"), c.prop("smsCode"), c.prop("type"));
        if ("CreateCloudV2".equals(a)) return createCloudV2(c.prop("tel"), c.prop("camerain"), c.prop("type"));
        if ("GetCloudOpenSms".equals(a)) return cloudOpenSms(c.prop("username"), c.prop("camerain"));
        if ("GetCloudStateByUser".equals(a)) return stateByUser(c.prop("username"));
        if ("GetCloudStateByDevice".equals(a)) return stateByDevice(c.prop("camerain"));
        return null;
    }

    private String getSmsCode(String userid) {
        if (userid.length() == 0) {
            return json(1, "No phone number", null);
        }
        state.sendCode(userid, "cloud", 300);
        return json(0, "The code was sent to " + userid, null);
    }

    private String createCloud(String userid, String camerain, String smsCode, String type) {
        State.Camera c = state.camera(camerain);
        int plan = plan(type);
        if (c == null || c.owner == null) {
            return json(3, "No such camera", null);
        } else if (plan <= 0) {
            return json(5, "No such plan", null);
        } else if (order(camerain) != null && order(camerain).orderState == 1) {
            return json(4, "The cloud service of this camera is already open", null);
        } else if (!state.useCode(userid, "cloud", smsCode)) {
            return json(2, "Wrong or expired code", null);
        }
        putOrder(c.camerain, userid, 0, plan); // a paid plan: it waits until a test's own call makes it active
        return json(0, "The order is placed and waits for payment", null);
    }

    private String createCloudV2(String tel, String camerain, String type) {
        State.Camera c = state.camera(camerain);
        int plan = plan(type);
        if (tel.length() == 0) {
            return json(1, "No phone number", null);
        } else if (c == null || c.owner == null) {
            return json(3, "No such camera", null);
        } else if (plan <= 0) {
            return json(5, "No such plan", null);
        } else if (order(camerain) != null && order(camerain).orderState == 1) {
            return json(4, "The cloud service of this camera is already open", null);
        }
        Order o = putOrder(c.camerain, tel, 0, plan);
        Sms sms = new Sms();
        sms.phone = tel;
        sms.text = "Reply " + o.orderIns + " to " + SMS_NO + " to open the cloud service of camera " + c.camerain;
        messages.add(sms);
        return json(0, "An SMS was sent to " + tel, null);
    }

    private String cloudOpenSms(String username, String camerain) {
        State.Camera c = state.camera(camerain);
        if (c == null || c.owner == null || !c.owner.equalsIgnoreCase(username)) {
            return json(3, "No such camera of " + username, null);
        }
        Order o = order(camerain);
        if (o == null) {
            return json(1, "No cloud order for this camera", null);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("smsNo", SMS_NO);
        sms.addProperty("orderIns", o.orderIns);
        sms.addProperty("cancelOrderIns", o.cancelOrderIns);
        sms.addProperty("UserId", o.tel);
        return json(0, "", sms);
    }

    private String stateByUser(String username) {
        if (state.account(username) == null) {
            return json(1, "No such user", null);
        }
        JsonArray list = new JsonArray();
        for (State.Camera c : state.camerasOf(username)) {
            Order o = order(c.camerain);
            if (o != null) {
                list.add(cloudCamera(o));
            }
        }
        return json(0, "", list);
    }

    private String stateByDevice(String camerain) {
        Order o = order(camerain);
        if (o == null) {
            return json(1, "No cloud order for this camera", null);
        }
        return json(0, "", cloudCamera(o));
    }

    private static JsonObject cloudCamera(Order o) {
        JsonObject cc = new JsonObject();
        cc.addProperty("UID", o.camerain);
        cc.addProperty("OrderState", o.orderState);
        cc.addProperty("CameraStrategy", o.strategy);
        cc.addProperty("UserID", o.tel);
        return cc;
    }

    private static int plan(String type) {
        try {
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String json(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", msg);
        if (data != null) {
            o.add("Data", data);
        }
        return o.toString();
    }

    // ---- bytes ----------------------------------------------------------------------------

    private static int colour(long id) {
        return (int) (id * 2654435761L) & 0xFFFFFF;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            b.append(String.format("%02x", x & 0xFF));
        }
        return b.toString();
    }

    /** A PNG of one colour (signature, IHDR, IDAT, IEND). */
    private static byte[] png(int width, int height, int rgb) {
        try {
            return Server.png(width, height, rgb);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
