/*
 * Server stand-in (test scope): the WeiXin share service of the app's services.WeixinService,
 * POST http://weixin.service.example/WeiXinService.asmx, SOAP action Action with properties type
 * and data: 1 add (data = JSON WeixinShareModel; Data = the new share's Id), 2 get (data = JSON
 * {UserCelId, CameraIn}; Data = the newest open share of that account and camera), 3 modify (data
 * = JSON model with Id; its name, password, Ddns and times replace the share's; Data = Id), 4 close
 * (data = the raw Id). Reply JSON {"Code","Msg","Data"} (JsonSoap), dates "yyyy-MM-dd HH:mm:ss".
 * Codes: 0 ok, 1 no such account, 2 no such camera (or not the account's), 3 no such open share
 * or bad type. Seeded from seed.json section "weixin": {"shares":[model...]}, where a
 * share may give "hoursLeft" instead of its times (open from the server's start for that long).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeixinShareService implements Server.Service {

    public static final String HOST = "weixin.service.example";
    public static final String PATH = "/WeiXinService.asmx";

    /** One share of a camera by an account (the app's WeixinShareModel). */
    public static class Share {
        public String Id;
        public String UserCelId;
        public String CameraIn;
        public String Ddns;
        public String CameraName;
        public String SharePassword;
        public Date StartTime;
        public Date EndTime;
        /** Closed by type 4; never sent. */
        public transient boolean closed;
    }

    private final State state;
    public List<Share> shares = new ArrayList<Share>();
    private int lastId;

    public WeixinShareService(State state) {
        this.state = state;
        JsonObject seed = state.seedSection("weixin");
        if (seed.has("shares")) {
            for (JsonElement e : seed.getAsJsonArray("shares")) {
                Share s = JsonSoap.GSON.fromJson(e, Share.class);
                // seed only: "hoursLeft" = open from the server's start for that many hours
                if (e.getAsJsonObject().has("hoursLeft")) {
                    long now = System.currentTimeMillis();
                    s.StartTime = new Date(now);
                    s.EndTime = new Date(now + e.getAsJsonObject().get("hoursLeft").getAsLong() * 3600000L);
                }
                shares.add(s);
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
        if (!"Action".equals(a)) {
            return JsonSoap.unknownAction(a);
        }
        String type = call.prop("type");
        String data = call.prop("data");
        if ("4".equals(type)) {
            Share s = open(data);
            if (s == null) {
                return JsonSoap.reply(a, 3, "No such share", null);
            }
            s.closed = true;
            return JsonSoap.ok(a, null);
        }
        Share model = JsonSoap.GSON.fromJson(data, Share.class);
        if ("3".equals(type)) {
            Share s = open(model.Id);
            if (s == null) {
                return JsonSoap.reply(a, 3, "No such share", null);
            }
            s.CameraName = model.CameraName;
            s.SharePassword = model.SharePassword;
            s.Ddns = model.Ddns;
            s.StartTime = model.StartTime;
            s.EndTime = model.EndTime;
            return JsonSoap.ok(a, s.Id);
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return JsonSoap.reply(a, 3, "Bad type " + type, null);
        }
        State.Account account = state.account(model.UserCelId);
        if (account == null) {
            return JsonSoap.reply(a, 1, "No such account", null);
        }
        State.Camera c = state.camera(model.CameraIn);
        if (!SigninService.canUse(account, c)) {
            return JsonSoap.reply(a, 2, "No such camera", null);
        }
        if ("2".equals(type)) {
            for (int i = shares.size() - 1; i >= 0; i--) {
                Share s = shares.get(i);
                if (!s.closed && account.username.equalsIgnoreCase(s.UserCelId) && state.camera(s.CameraIn) == c) {
                    return JsonSoap.ok(a, s);
                }
            }
            return JsonSoap.reply(a, 3, "No share of this camera", null);
        }
        do {
            model.Id = "W" + (++lastId);
        } while (find(model.Id) != null);
        model.UserCelId = account.username;
        shares.add(model);
        return JsonSoap.ok(a, model.Id);
    }

    public Share find(String id) {
        for (Share s : shares) {
            if (s.Id != null && s.Id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Share open(String id) {
        Share s = find(id);
        return s == null || s.closed ? null : s;
    }
}
