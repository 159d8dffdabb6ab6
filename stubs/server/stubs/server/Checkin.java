/*
 * Server stand-in (test scope): the check-in service of the app's CheckinService, on host
 * checkin.service.example: POST /CheckinService.asmx, SOAP action CheckIn with the check-in as
 * JSON in property "data" ({CameraIN, FileName (the picture's link), Latitude, Longitude, UserID});
 * the reply text is JSON {"Code": 0 = stored, "Msg", "Data": the record's ID}. Records are kept in
 * order of arrival.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Checkin implements Server.Service {

    public static final String HOST = "checkin.service.example";

    public static class Record {
        public String ID;
        public String CameraIN;
        public String FileName;
        public double Latitude;
        public double Longitude;
        public String UserID;
        /** When it arrived, "yyyy-MM-dd HH:mm:ss". */
        public String time;
    }

    public List<Record> records = new ArrayList<Record>();

    private final State state;

    public Checkin(State state) {
        this.state = state;
    }

    @Override
    public Server.Reply answer(Server.Request r) throws Exception {
        if (!HOST.equals(r.host)) {
            return null;
        }
        if (!r.path.equals("/CheckinService.asmx") || !"POST".equals(r.method)) {
            return new Server.Reply(404, "text/plain", "not found".getBytes("UTF-8"));
        }
        Wire.Call call = Wire.parseSoap(new String(r.body, "UTF-8"));
        if (!"CheckIn".equals(call.action)) {
            return new Server.Reply(500, "text/plain", ("unknown action " + call.action).getBytes("UTF-8"));
        }
        return new Server.Reply(200, "text/xml; charset=utf-8",
                Wire.soapReply(call.action, checkIn(call.prop("data"))).getBytes("UTF-8"));
    }

    private String checkIn(String data) {
        Record rec;
        try {
            rec = new Gson().fromJson(data, Record.class);
        } catch (JsonParseException e) {
            return json(1, "Not a check-in", null);
        }
        if (rec == null || state.camera(rec.CameraIN) == null) {
            return json(2, "No such camera", null);
        } else if (state.account(rec.UserID) == null) {
            return json(3, "No such user", null);
        } else if (rec.FileName == null || rec.FileName.length() == 0) {
            return json(4, "No picture", null);
        }
        rec.ID = "CK" + (records.size() + 1);
        rec.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        records.add(rec);
        return json(0, "Checked in", rec.ID);
    }

    private static String json(int code, String msg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", msg);
        if (data != null) {
            o.addProperty("Data", data);
        }
        return o.toString();
    }
}
