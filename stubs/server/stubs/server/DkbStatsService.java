/*
 * Server stand-in (test scope): the DKB people-counter statistics of the app's
 * services.DkbService, POST http://dkb.service.example/DkbService.asmx, SOAP action
 * CustomerStatistics with camerain, day (yyyy-MM-dd) and type; reply JSON {"Code","Msg","Data"}
 * (JsonSoap), Data = [{"Day","TrafficIn","TrafficOut"}] summed from the visit records of the
 * device: type 1 one row per hour of the day ("HH:00", 24 rows), type 2 one row per day of the
 * day's week from Monday to the day, type 3 one row per day of the day's month from the 1st to the
 * day ("MM-dd"). Codes: 0 ok, 2 no such device, 3 bad day or type.
 * Seeded from seed.json section "dkb": {"visits":[{camerain, daysAgo, time "HH:mm", in, out}]}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DkbStatsService implements Server.Service {

    public static final String HOST = "dkb.service.example";
    public static final String PATH = "/DkbService.asmx";

    /** People counted in and out by a device at one time. */
    public static class Visit {
        public String camerain;
        /** "yyyy-MM-dd HH:mm"; in the seed it may be left out for daysAgo + time. */
        public String at;
        public int in;
        public int out;
        /** Seed only: days before the server's start, and "HH:mm" on that day. */
        public int daysAgo;
        public String time;
    }

    private final State state;
    public List<Visit> visits = new ArrayList<Visit>();

    public DkbStatsService(State state) {
        this.state = state;
        JsonObject seed = state.seedSection("dkb");
        if (seed.has("visits")) {
            visits = JsonSoap.GSON.fromJson(seed.get("visits"), new TypeToken<ArrayList<Visit>>() {
            }.getType());
        }
        for (Visit v : visits) {
            if (v.at == null) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -v.daysAgo);
                v.at = format(c.getTime(), "yyyy-MM-dd") + " " + v.time;
            }
        }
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
        if (!"CustomerStatistics".equals(a)) {
            return JsonSoap.unknownAction(a);
        }
        State.Camera c = state.camera(call.prop("camerain"));
        if (c == null) {
            return JsonSoap.reply(a, 2, "No such device", null);
        }
        Date day;
        int type;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(call.prop("day"));
            type = Integer.parseInt(call.prop("type"));
        } catch (ParseException e) {
            return JsonSoap.reply(a, 3, "Bad day " + call.prop("day"), null);
        } catch (NumberFormatException e) {
            return JsonSoap.reply(a, 3, "Bad type " + call.prop("type"), null);
        }
        if (type < 1 || type > 3) {
            return JsonSoap.reply(a, 3, "Bad type " + type, null);
        }
        return JsonSoap.ok(a, statistics(c.camerain, day, type));
    }

    /** The rows of one query (see the class comment). */
    public JsonArray statistics(String camerain, Date day, int type) {
        JsonArray rows = new JsonArray();
        if (type == 1) {
            String date = format(day, "yyyy-MM-dd");
            for (int h = 0; h < 24; h++) {
                String hour = String.format(Locale.US, "%02d", h);
                rows.add(row(hour + ":00", camerain, date + " " + hour));
            }
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(day);
            if (type == 2) {
                // back to the Monday of the week
                c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else {
                c.set(Calendar.DAY_OF_MONTH, 1);
            }
            String last = format(day, "yyyy-MM-dd");
            for (String d = format(c.getTime(), "yyyy-MM-dd"); d.compareTo(last) <= 0;
                 c.add(Calendar.DATE, 1), d = format(c.getTime(), "yyyy-MM-dd")) {
                rows.add(row(d.substring(5), camerain, d));
            }
        }
        return rows;
    }

    /** The sums of the device's visits whose time starts with prefix, labelled label. */
    private JsonObject row(String label, String camerain, String prefix) {
        int in = 0;
        int out = 0;
        for (Visit v : visits) {
            if (camerain.equalsIgnoreCase(v.camerain) && v.at.startsWith(prefix)) {
                in += v.in;
                out += v.out;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("Day", label);
        o.addProperty("TrafficIn", in);
        o.addProperty("TrafficOut", out);
        return o;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
