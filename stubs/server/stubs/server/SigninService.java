/*
 * Server stand-in (test scope): the sign-in (QDB) service of the app's module.SigninHelper,
 * POST http://signin.service.example/SigninService.asmx, one SOAP action per call (named as the
 * helper's method), arguments camerain, username and others as properties, lists and beans as JSON
 * in "data"; reply JSON {"Code","Msg","Data"} (JsonSoap). It keeps the people registered on each
 * device, the sign-in records, and per device and account the push rule (on/off), the push list
 * (person, push type, push time) and the e-mail push list; per DKB device the cameras it is linked
 * to. Codes: 0 ok, 1 no such account, 2 no such device (or not the account's), 3 bad data.
 * Seeded from seed.json section "signin".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SigninService implements Server.Service {

    public static final String HOST = "signin.service.example";
    public static final String PATH = "/SigninService.asmx";

    /** A person registered on a sign-in device (the app's SigninUser). */
    public static class User {
        public int UserId;
        public int UserData;
        public int ExtendParam;
        public int UserType;
        public String CardNo;
        public String UserName;
        public int VerifyMode;
    }

    /** One sign-in of a person (UserId) on a device. */
    public static class Record {
        public String DevSn;
        public int UserId;
        /** "yyyy-MM-dd HH:mm:ss"; in the seed it may be left out for daysAgo + time. */
        public String TrapTime;
        /** 1-based sign type, as text. */
        public String SignType;
        public String TrapType;
        /** Seed only: days before the server's start, and "HH:mm:ss" on that day. */
        public int daysAgo;
        public String time;
    }

    /** One person on an account's push list: told at PushTime ("HH:mm", may be "") by PushType (0-based). */
    public static class Push {
        public int UserId;
        public int PushType;
        public String PushTime;
    }

    /** One e-mail receiver; SendType is 1-based. */
    public static class Email {
        public String Receiver;
        public String Email;
        public int SendType;
    }

    private final State state;

    /** device -> the people registered on it */
    public Map<String, List<User>> users = new LinkedHashMap<String, List<User>>();
    public List<Record> records = new ArrayList<Record>();
    /** "device|account" -> push rule on */
    public Map<String, Boolean> rules = new LinkedHashMap<String, Boolean>();
    /** "device|account" -> push list */
    public Map<String, List<Push>> pushes = new LinkedHashMap<String, List<Push>>();
    /** "device|account" -> e-mail push list */
    public Map<String, List<Email>> emails = new LinkedHashMap<String, List<Email>>();
    /** DKB device -> the cameras it is linked to */
    public Map<String, List<String>> links = new LinkedHashMap<String, List<String>>();

    public SigninService(State state) {
        this.state = state;
        JsonObject seed = state.seedSection("signin");
        if (seed.has("users")) {
            users = JsonSoap.GSON.fromJson(seed.get("users"), new TypeToken<LinkedHashMap<String, List<User>>>() {
            }.getType());
        }
        if (seed.has("records")) {
            records = JsonSoap.GSON.fromJson(seed.get("records"), new TypeToken<ArrayList<Record>>() {
            }.getType());
        }
        if (seed.has("rules")) {
            rules = JsonSoap.GSON.fromJson(seed.get("rules"), new TypeToken<LinkedHashMap<String, Boolean>>() {
            }.getType());
        }
        if (seed.has("pushes")) {
            pushes = JsonSoap.GSON.fromJson(seed.get("pushes"), new TypeToken<LinkedHashMap<String, List<Push>>>() {
            }.getType());
        }
        if (seed.has("emails")) {
            emails = JsonSoap.GSON.fromJson(seed.get("emails"), new TypeToken<LinkedHashMap<String, List<Email>>>() {
            }.getType());
        }
        if (seed.has("links")) {
            links = JsonSoap.GSON.fromJson(seed.get("links"), new TypeToken<LinkedHashMap<String, List<String>>>() {
            }.getType());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Record r : records) {
            if (r.TrapTime == null) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -r.daysAgo);
                r.TrapTime = day.format(c.getTime()) + " " + r.time;
            }
        }
    }

    /** The people of a device (a new empty list when none). */
    public List<User> usersOf(String device) {
        List<User> list = users.get(device);
        return list == null ? new ArrayList<User>() : list;
    }

    public static String key(String device, String account) {
        return device + "|" + account;
    }

    @Override
    public Server.Reply answer(Server.Request request) throws Exception {
        if (!HOST.equals(request.host)) {
            return null;
        }
        if (!JsonSoap.isPost(request, PATH)) {
            return JsonSoap.notFound();
        }
        Wire.Call call = JsonSoap.parse(request);
        String a = call.action;
        State.Camera c = state.camera(call.prop("camerain"));
        if ("getAllUserInfo".equals(a)) {
            if (c == null) {
                return JsonSoap.reply(a, 2, "No such device", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("DevSn", c.camerain);
            data.add("UserInfo", JsonSoap.GSON.toJsonTree(usersOf(c.camerain)));
            return JsonSoap.ok(a, data);
        }
        State.Account account = state.account(call.prop("username"));
        if (account == null) {
            return JsonSoap.reply(a, 1, "No such account", null);
        }
        if (!canUse(account, c)) {
            return JsonSoap.reply(a, 2, "No such device", null);
        }
        String key = key(c.camerain, account.username);
        try {
            if ("getpushrule".equals(a)) {
                return JsonSoap.ok(a, Boolean.TRUE.equals(rules.get(key)) ? 1 : 0);
            } else if ("setpushrule".equals(a)) {
                rules.put(key, Boolean.parseBoolean(call.prop("state")));
                return JsonSoap.ok(a, null);
            } else if ("getTrapRecordPush2".equals(a)) {
                return pushList2(a, c, account);
            } else if ("setTrapRecordPushV2".equals(a)) {
                return setPushList2(a, c, key, call.prop("data"));
            } else if ("getTrapRecordPush".equals(a)) {
                return pushList(a, c, account);
            } else if ("setTrapRecordPush".equals(a)) {
                return setPushList(a, c, key, call.prop("data"));
            } else if ("getTrapRecordEmailPush".equals(a)) {
                JsonObject data = new JsonObject();
                data.addProperty("DevSn", c.camerain);
                data.addProperty("PlatformUserId", account.username);
                List<Email> list = emails.get(key);
                data.add("EmailPushItems", JsonSoap.GSON.toJsonTree(list == null ? new ArrayList<Email>() : list));
                return JsonSoap.ok(a, data);
            } else if ("setTrapRecordEmailPush".equals(a)) {
                List<Email> list = JsonSoap.GSON.fromJson(call.prop("data"), new TypeToken<ArrayList<Email>>() {
                }.getType());
                emails.put(key, list == null ? new ArrayList<Email>() : list);
                return JsonSoap.ok(a, null);
            } else if ("getpushrecord".equals(a)) {
                return records(a, c, account, call);
            } else if ("getassociatebytrap".equals(a)) {
                List<String> list = links.get(c.camerain);
                return JsonSoap.ok(a, list == null ? new ArrayList<String>() : list);
            } else if ("settrapassociate".equals(a)) {
                return setLinks(a, c, account, call.prop("data"));
            }
        } catch (RuntimeException e) {
            return JsonSoap.reply(a, 3, "Bad data: " + e, null);
        }
        return JsonSoap.unknownAction(a);
    }

    /** Whether the account owns the camera or has it shared. */
    static boolean canUse(State.Account account, State.Camera c) {
        return c != null && (account.username.equalsIgnoreCase(c.owner) || c.shares.contains(account.username));
    }

    private User user(String device, int userId) {
        for (User u : usersOf(device)) {
            if (u.UserId == userId) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject pushUser(Push p) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", p.UserId);
        o.addProperty("PushType", p.PushType);
        o.addProperty("PushTime", p.PushTime);
        return o;
    }

    /** The push list as one push time (the first one's, "" when empty) and every person on it. */
    private Server.Reply pushList2(String a, State.Camera c, State.Account account) throws Exception {
        List<Push> list = pushes.get(key(c.camerain, account.username));
        JsonObject data = new JsonObject();
        data.addProperty("DevSn", c.camerain);
        data.addProperty("PlatformUserId", account.username);
        data.addProperty("PushTime", list == null || list.isEmpty() ? "" : list.get(0).PushTime);
        JsonArray people = new JsonArray();
        if (list != null) {
            for (Push p : list) {
                people.add(pushUser(p));
            }
        }
        data.add("PushUsers", people);
        return JsonSoap.ok(a, data);
    }

    /** SigninPushSet2 {PushTime, PushSettings:[{UserId, PushType}]}: everyone at that one time. */
    private Server.Reply setPushList2(String a, State.Camera c, String key, String json) throws Exception {
        JsonObject set = JsonSoap.GSON.fromJson(json, JsonObject.class);
        String time = set.has("PushTime") && !set.get("PushTime").isJsonNull() ? set.get("PushTime").getAsString() : "";
        List<Push> list = new ArrayList<Push>();
        if (set.has("PushSettings") && !set.get("PushSettings").isJsonNull()) {
            for (JsonElement e : set.getAsJsonArray("PushSettings")) {
                Push p = JsonSoap.GSON.fromJson(e, Push.class);
                p.PushTime = time;
                list.add(p);
            }
        }
        return store(a, c, key, list);
    }

    /** [SigninPushSet {PushTime, PushSettings:{UserId, PushType}}]: one person and time each. */
    private Server.Reply setPushList(String a, State.Camera c, String key, String json) throws Exception {
        List<Push> list = new ArrayList<Push>();
        JsonArray sets = JsonSoap.GSON.fromJson(json, JsonArray.class);
        if (sets != null) {
            for (JsonElement e : sets) {
                JsonObject set = e.getAsJsonObject();
                Push p = JsonSoap.GSON.fromJson(set.get("PushSettings"), Push.class);
                p.PushTime = set.has("PushTime") && !set.get("PushTime").isJsonNull()
                        ? set.get("PushTime").getAsString() : "";
                list.add(p);
            }
        }
        return store(a, c, key, list);
    }

    private Server.Reply store(String a, State.Camera c, String key, List<Push> list) throws Exception {
        for (Push p : list) {
            if (user(c.camerain, p.UserId) == null) {
                return JsonSoap.reply(a, 3, "No person " + p.UserId + " on " + c.camerain, null);
            }
        }
        pushes.put(key, list);
        return JsonSoap.ok(a, null);
    }

    /** The push list grouped by push time, times in the order they first appear. */
    private Server.Reply pushList(String a, State.Camera c, State.Account account) throws Exception {
        List<Push> list = pushes.get(key(c.camerain, account.username));
        Map<String, JsonArray> byTime = new LinkedHashMap<String, JsonArray>();
        if (list != null) {
            for (Push p : list) {
                String t = p.PushTime == null ? "" : p.PushTime;
                if (!byTime.containsKey(t)) {
                    byTime.put(t, new JsonArray());
                }
                byTime.get(t).add(pushUser(p));
            }
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byTime.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("PushTime", e.getKey());
            item.add("PushUsers", e.getValue());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("DevSn", c.camerain);
        data.addProperty("PlatformUserId", account.username);
        data.add("PushItems", items);
        return JsonSoap.ok(a, data);
    }

    /** One page (from 1, limit rows) of the device's records from..to (yyyyMMddHHmmss), newest first. */
    private Server.Reply records(String a, State.Camera c, State.Account account, Wire.Call call) throws Exception {
        String from = call.prop("from");
        String to = call.prop("to");
        int page = Integer.parseInt(call.prop("page"));
        int limit = Integer.parseInt(call.prop("limit"));
        final List<Record> found = new ArrayList<Record>();
        for (Record r : records) {
            String t = r.TrapTime.replaceAll("[^0-9]", "");
            if (c.camerain.equalsIgnoreCase(r.DevSn) && t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
                found.add(r);
            }
        }
        Collections.sort(found, new Comparator<Record>() {
            @Override
            public int compare(Record x, Record y) {
                return y.TrapTime.compareTo(x.TrapTime);
            }
        });
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, (page - 1) * limit); i < found.size() && i < page * limit; i++) {
            Record r = found.get(i);
            User u = user(c.camerain, r.UserId);
            JsonObject o = new JsonObject();
            o.addProperty("id", records.indexOf(r) + 1);
            o.addProperty("UserId", account.username);
            o.addProperty("DevSn", c.camerain);
            o.addProperty("TrapTime", r.TrapTime);
            o.addProperty("SignType", r.SignType);
            o.addProperty("TrapType", r.TrapType);
            o.addProperty("UserName", u == null ? String.valueOf(r.UserId) : u.UserName);
            rows.add(o);
        }
        return JsonSoap.ok(a, rows);
    }

    /** Links the DKB device c to exactly the cameras given (each one the account may use). */
    private Server.Reply setLinks(String a, State.Camera c, State.Account account, String json) throws Exception {
        List<String> cameras = JsonSoap.GSON.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (cameras == null) {
            cameras = new ArrayList<String>();
        }
        for (String in : cameras) {
            State.Camera cam = state.camera(in);
            if (!canUse(account, cam)) {
                return JsonSoap.reply(a, 2, "No such camera " + in, null);
            }
        }
        links.put(c.camerain, cameras);
        return JsonSoap.ok(a, null);
    }
}
