/*
 * Server stand-in (test scope): the alarms the cameras raised, kept per camera (listed a page at
 * a time, cleared, marked handled), and the push channels the app registered per account. Seeded
 * from the "alarmRecords" section of seed.json ({"list": [alarm, ...]}, an alarm in the fields of
 * the app's AlarmInfo). CamService answers the app's calls from it; Alarms.of(state) is the one of
 * a State.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Alarms {

    /** One alarm, named as the app's AlarmInfo reads it. */
    public static class Alarm {
        public Integer Id;
        public String Guid;
        /** The camera that raised it. */
        public String Uid;
        public String UserCelId;
        public String ContactName;
        public String ContactPhone;
        public String Address;
        public Boolean AlertInSystem = true;
        public Boolean IsExprieAlarm = false;
        /** 1 = motion, 2 = alarm input, other = other. */
        public Integer Rea;
        public Integer Io;
        public String SenderIp;
        /** yyyy-MM-dd'T'HH:mm:ss */
        public String SendTime;
        /** Set when a user marked it handled. */
        public Boolean IsRead = false;
    }

    private static final Map<State, Alarms> ALL = new WeakHashMap<State, Alarms>();
    private static final Gson GSON = new Gson();

    private final State state;
    public final List<Alarm> list = new ArrayList<Alarm>();
    /** account -> the push binding it sent last (the app's ClientPush as JSON) */
    public final Map<String, JsonObject> pushBindings = new LinkedHashMap<String, JsonObject>();
    private int lastId;

    /** The alarms of that state, read from its seed the first time. */
    public static Alarms of(State state) {
        synchronized (ALL) {
            Alarms alarms = ALL.get(state);
            if (alarms == null) {
                alarms = new Alarms(state);
                ALL.put(state, alarms);
            }
            return alarms;
        }
    }

    private Alarms(State state) {
        this.state = state;
        JsonElement seed = state.seedSection("alarmRecords").get("list");
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray()) {
                add(GSON.fromJson(e, Alarm.class));
            }
        }
    }

    /** Adds an alarm, numbering it (Id, Guid) when it has none. */
    public Alarm add(Alarm alarm) {
        if (alarm.Id == null) {
            alarm.Id = lastId + 1;
        }
        lastId = Math.max(lastId, alarm.Id);
        if (alarm.Guid == null) {
            alarm.Guid = "ALARM-" + alarm.Id;
        }
        list.add(alarm);
        return alarm;
    }

    /** Alarms of the camera, newest first. */
    public List<Alarm> forCamera(State.Camera camera) {
        List<Alarm> found = new ArrayList<Alarm>();
        for (Alarm a : list) {
            if (state.camera(a.Uid) == camera) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm x, Alarm y) {
                return y.SendTime.compareTo(x.SendTime);
            }
        });
        return found;
    }

    public Alarm byGuid(String guid) {
        for (Alarm a : list) {
            if (a.Guid.equals(guid)) {
                return a;
            }
        }
        return null;
    }

    /**
     * One page of the camera's alarms as the app's AlarmInfos reads it, {"PageCount":n,"Alarms":[..]}:
     * PageIndex from 0, PageSize (10 when unset), MessageType 0 = all else that Rea, StartTime /
     * EndTime ("" = open) bound SendTime.
     */
    public JsonObject page(State.Camera camera, JsonObject condition) {
        int index = intOf(condition, "PageIndex", 0);
        int size = intOf(condition, "PageSize", 10);
        if (size <= 0) {
            size = 10;
        }
        int type = intOf(condition, "MessageType", 0);
        String start = stringOf(condition, "StartTime");
        String end = stringOf(condition, "EndTime");
        List<Alarm> found = new ArrayList<Alarm>();
        for (Alarm a : forCamera(camera)) {
            if (type != 0 && (a.Rea == null || a.Rea != type)) continue;
            if (start.length() > 0 && a.SendTime.compareTo(start) < 0) continue;
            if (end.length() > 0 && a.SendTime.compareTo(end) > 0) continue;
            found.add(a);
        }
        JsonArray rows = new JsonArray();
        for (int i = index * size; i >= 0 && i < found.size() && i < (index + 1) * size; i++) {
            rows.add(GSON.toJsonTree(found.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("PageCount", (found.size() + size - 1) / size);
        page.add("Alarms", rows);
        return page;
    }

    /** Removes every alarm of the camera; how many there were. */
    public int clear(State.Camera camera) {
        List<Alarm> gone = forCamera(camera);
        list.removeAll(gone);
        return gone.size();
    }

    private static int intOf(JsonObject o, String key, int absent) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? absent : e.getAsInt();
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
