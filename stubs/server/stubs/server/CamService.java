/*
 * Server stand-in (test scope): the operations of the stand-in CamService.asmx. The agent web
 * service calls (actions QueryInfo / WriteInfo, property opcode, request XML in property xml) and
 * the account commands (one SOAP action each) are answered from State, one method per operation;
 * the reply codes are the ones the app's clients map (AgentWebServiceCommon, its subclasses and
 * Command); the alarms and push bindings are kept in Alarms.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class CamService {

    private final State state;

    CamService(State state) {
        this.state = state;
    }

    /** The reply text for one call to the service of that agent ("9999" = the center). */
    String answer(String agent, Wire.Call call) throws Exception {
        String session = call.prop("sessionid");
        if ("QueryInfo".equals(call.action) || "WriteInfo".equals(call.action)) {
            Map<String, String> f = Wire.requestFields(call.prop("xml"));
            String op = call.prop("opcode");
            if ("01R01".equals(op)) return queryCameraInfo(f);
            if ("01R02".equals(op)) return cameraList(session, f);
            if ("01R03".equals(op)) return cameraCrmno(session, f);
            if ("01R36".equals(op)) return crmList(session);
            if ("01W24".equals(op)) return bindDevice(agent, session, f);
            if ("01W27".equals(op)) return bindOrder(agent, session, f);
            if ("01W23".equals(op) || "01W26".equals(op)) return changeDevice(agent, session, f);
            if ("01W01".equals(op)) return changePassword(f);
            if ("01W02".equals(op)) return delCamera(session, f);
            if ("01W03".equals(op)) return getRegCode(f);
            if ("01W04".equals(op)) return getResetCode(f);
            if ("01W05".equals(op)) return regUser(f);
            if ("01W06".equals(op)) return regImeiLogin(f);
            if ("01W07".equals(op)) return unregDevice(f);
            return reply("900", "Unknown operation " + op);
        }
        String a = call.action;
        if ("Login".equals(a)) return login(call);
        if ("ModifyPassword".equals(a)) return modifyPassword(session, call);
        if ("ModifyCamera".equals(a)) return modifyCamera(session, call);
        if ("ModifyShare".equals(a)) return modifyShare(session, call);
        if ("GetShareList".equals(a)) return shareList(session, call);
        if ("AlarmBind".equals(a)) return alarmBind(call);
        if ("GetVersionInfo".equals(a)) return versionInfo();
        if ("CallCdms".equals(a)) return callCdms(call);
        if ("GetUpdateInfo".equals(a)) return updateInfo(session, call);
        if ("UpdateGaodeCamera".equals(a)) return updateGaodeCamera(call);
        if ("QueryAlarmInfo".equals(a)) return queryAlarmInfo(session, call);
        if ("ClearAlarmInfo".equals(a)) return clearAlarmInfo(session, call);
        if ("DealAlarm".equals(a)) return dealAlarm(session, call);
        if ("QueryAlarmSetting".equals(a)) return queryAlarmSetting(session, call);
        if ("ModifyAlarmSetting".equals(a)) return modifyAlarmSetting(session, call);
        if ("PushBind".equals(a)) return pushBind(session, call);
        return null;
    }

    private static String reply(String code, String message) {
        return new Wire.Reply(code, message).toString();
    }

    private static final String NO_SESSION = reply("401", "Session expired, log in again");
    private static final String BAD_CODE = reply("302", "Wrong or expired code");

    // ---- agent web service: queries -------------------------------------------------------

    /** A camera reports to its platform: the password the camera stand-in holds once reached, else the seeded one. */
    private static String equippass(State.Camera c) {
        com.avd.dev.Camera reached = com.avd.dev.reached(c.camerain);
        return reached != null ? reached.password : c.equippass;
    }

    private String queryCameraInfo(Map<String, String> f) {
        State.Camera c = state.camera(f.get("camerain"));
        if (c == null) {
            return reply("203", "No such camera");
        }
        return new Wire.Reply("1", "").open("row")
                .add("camerasn", c.camerasn).add("camerain", c.camerain).add("agentid", c.agentid)
                .add("onlinestatus", c.online ? "1" : "0").add("cameraserverurl", c.serverurl)
                .add("cameraserverport", c.serverport).add("camera_type", c.cameratype)
                .add("equipadmin", c.equipadmin).add("equippass", equippass(c))
                .end("row").toString();
    }

    /** listtype PERSONAL: own and shared-with cameras; AGENTSHARE: the agent's; DEMO: demo ones. */
    private String cameraList(String session, Map<String, String> f) {
        State.Account a = state.sessionAccount(session);
        if (a == null) {
            return NO_SESSION;
        }
        String type = f.get("listtype");
        Wire.Reply r = new Wire.Reply("1", "");
        for (State.Camera c : state.cameras) {
            boolean own = a.username.equalsIgnoreCase(c.owner);
            boolean sharedWith = c.shares.contains(a.username);
            boolean in = "PERSONAL".equals(type) ? own || sharedWith
                    : "AGENTSHARE".equals(type) ? c.agentShare && c.agentid.equals(a.agentid)
                    : "DEMO".equals(type) && c.demo;
            if (!in) {
                continue;
            }
            String nick = c.nickname == null ? "" : c.nickname;
            r.open("row")
                    .add("camerain", c.boundIn != null ? c.boundIn : c.camerain)
                    .add("camerasn", c.memo == null || c.memo.length() == 0 ? nick : nick + ":" + c.memo)
                    .add("cameraserverurl", c.serverurl).add("camerabelongto", c.belongto)
                    .add("accesscode", c.accesscode).add("saccesscode", sharedWith ? c.sharecode : "")
                    .add("equipadmin", c.equipadmin).add("equippass", equippass(c))
                    .add("activedate", c.activedate).add("deactivedate", c.deactivedate)
                    .add("shared", sharedWith && !own ? "1" : "0")
                    .end("row");
        }
        return r.toString();
    }

    private String cameraCrmno(String session, Map<String, String> f) {
        State.Account a = state.sessionAccount(session);
        if (a == null) {
            return NO_SESSION;
        }
        State.Camera c = state.camera(f.get("camerain"));
        if (c == null || !a.username.equalsIgnoreCase(c.owner)) {
            return reply("203", "Not your camera");
        }
        if (c.belongto == null || c.belongto.length() == 0) {
            return reply("0", "The camera has no order");
        }
        return new Wire.Reply("1", "").add("crmno", c.belongto).toString();
    }

    private String crmList(String session) {
        State.Account a = state.sessionAccount(session);
        if (a == null) {
            return NO_SESSION;
        }
        if (a.products.isEmpty()) {
            return reply("0", "No orders");
        }
        Wire.Reply r = new Wire.Reply("1", "").open("rows");
        for (State.Product p : a.products) {
            r.open("row").add("operid", p.operid).add("terminalslimit", p.terminalslimit).end("row");
        }
        return r.end("rows").toString();
    }

    // ---- agent web service: binding -------------------------------------------------------

    private enum Bind { OK, NOUSER, NOTSUITABLEAGENT, NOCAMERA, AGENTNOTSUITCAMERA, BINDED, BADORDER, ORDERFULL, TOOMANY }

    /**
     * Binds the camera to the account. At an agent's service both must be that agent's. An order
     * (CRM product) must be one of the account's and have room; orderFullIsTooMany says which code
     * a full order gets.
     */
    private Bind bind(String agent, Map<String, String> f, String camerain, String accesscode,
                      String nick, String order, boolean orderFullIsTooMany) {
        State.Account a = state.account(f.get("usercelid"));
        if (a == null) return Bind.NOUSER;
        State.Camera c = state.camera(camerain);
        if (c == null) return Bind.NOCAMERA;
        if (!State.CENTER.equals(agent) && !agent.equals(a.agentid)) return Bind.NOTSUITABLEAGENT;
        if (!State.CENTER.equals(agent) && !agent.equals(c.agentid)) return Bind.AGENTNOTSUITCAMERA;
        if (c.owner != null) return Bind.BINDED;
        boolean hasOrder = order != null && order.length() > 0;
        if (hasOrder) {
            State.Product p = state.product(a, order);
            if (p == null) return Bind.BADORDER;
            if (state.boundTo(a, order) >= p.terminalslimit) {
                return orderFullIsTooMany ? Bind.TOOMANY : Bind.ORDERFULL;
            }
        }
        if (state.camerasOf(a.username).size() >= a.maxCameras) return Bind.TOOMANY;
        c.owner = a.username;
        c.boundIn = camerain;
        c.nickname = nick;
        c.accesscode = accesscode;
        c.belongto = hasOrder ? order : null;
        state.touch(c);
        return Bind.OK;
    }

    /** 01W24: the whole Device; 0 = bound. */
    private String bindDevice(String agent, String session, Map<String, String> f) {
        if (state.sessionAccount(session) == null) {
            return NO_SESSION;
        }
        Bind b = bind(agent, f, f.get("camerain"), f.get("accesscode"), f.get("cameranickname"),
                f.get("crmproductid"), false);
        if (b == Bind.OK) {
            State.Camera c = state.camera(f.get("camerain"));
            c.latitude = Double.parseDouble(f.get("latitude"));
            c.longitude = Double.parseDouble(f.get("longitude"));
        }
        String[] codes = {"0", "101", "202", "102", "204", "105", "103", "104", "107"};
        return reply(codes[b.ordinal()], b.name());
    }

    /** 01W27: BindDevice with an order as crmproductid (full = 104) or camerabelongto (full = 107). */
    private String bindOrder(String agent, String session, Map<String, String> f) {
        if (state.sessionAccount(session) == null) {
            return NO_SESSION;
        }
        String byProduct = f.get("crmproductid");
        boolean viaProduct = byProduct != null && byProduct.length() > 0;
        Bind b = bind(agent, f, f.get("camerain"), f.get("access_code"), f.get("cameranickname"),
                viaProduct ? byProduct : f.get("camerabelongto"), !viaProduct);
        String[] codes = {"1", "201", "202", "203", "204", "205", "103", "104", "107"};
        return reply(codes[b.ordinal()], b.name());
    }

    /** 01W23 / 01W26: moves the binding (order, passwords, shares) from the old camera to the new. */
    private String changeDevice(String agent, String session, Map<String, String> f) {
        if (state.sessionAccount(session) == null) {
            return NO_SESSION;
        }
        State.Account a = state.account(f.get("usercelid"));
        if (a == null) return reply("201", "No such user");
        State.Camera nc = state.camera(f.get("camerainnew"));
        if (nc == null) return reply("203", "No such camera");
        if (!State.CENTER.equals(agent) && !agent.equals(a.agentid)) return reply("202", "User of another agent");
        if (!State.CENTER.equals(agent) && !agent.equals(nc.agentid)) return reply("204", "Camera of another agent");
        State.Camera oc = state.camera(f.get("camerainold"));
        if (oc == null || !a.username.equalsIgnoreCase(oc.owner)) return reply("205", "The old camera is not yours");
        if (nc.owner != null) return reply("302", "The new camera is already bound");
        nc.owner = oc.owner;
        nc.boundIn = f.get("camerainnew");
        String nick = f.get("nickname");
        nc.nickname = nick != null && nick.length() > 0 ? nick : oc.nickname;
        nc.memo = oc.memo;
        nc.accesscode = oc.accesscode;
        nc.sharecode = oc.sharecode;
        nc.belongto = oc.belongto;
        nc.shares = oc.shares;
        nc.latitude = oc.latitude;
        nc.longitude = oc.longitude;
        state.unbind(oc);
        state.touch(nc);
        return reply("1", "");
    }

    private String delCamera(String session, Map<String, String> f) {
        State.Account a = state.sessionAccount(session);
        if (a == null) {
            return NO_SESSION;
        }
        State.Camera c = state.camera(f.get("uid"));
        if (c == null || !a.username.equalsIgnoreCase(c.owner)) {
            return reply("203", "Not your camera");
        }
        state.unbind(c);
        return reply("1", "");
    }

    /** 01W07: unbinds with a code (type 7) sent to the owner's phone. */
    private String unregDevice(Map<String, String> f) {
        State.Account a = state.account(f.get("usercelid"));
        if (a == null) return reply("201", "No such user");
        if (!state.useCode(a, "7", f.get("dynamiccode"))) return BAD_CODE;
        State.Camera c = state.camera(f.get("camerain"));
        if (c == null || !a.username.equalsIgnoreCase(c.owner)) return reply("203", "Not your camera");
        state.unbind(c);
        return reply("1", "");
    }

    // ---- agent web service: accounts and SMS codes -----------------------------------------

    /** activecodetype 2 (register) needs a new phone; 6 (activate) and 7 (unbind) a known one. */
    private String getRegCode(Map<String, String> f) {
        String phone = f.get("usercelid");
        String type = f.get("activecodetype");
        if ("2".equals(type) && state.accountByCel(phone) != null) {
            return reply("206", "The account exists");
        }
        if (!"2".equals(type) && state.accountByCel(phone) == null) {
            return reply("201", "No such user");
        }
        state.sendCode(phone, type, Integer.parseInt(f.get("timeout")));
        return reply("1", "");
    }

    private String getResetCode(Map<String, String> f) {
        String phone = f.get("usercelid");
        if (state.accountByCel(phone) == null) {
            return reply("201", "No such user");
        }
        state.sendCode(phone, "reset", Integer.parseInt(f.get("timeout")));
        return reply("1", "");
    }

    private String changePassword(Map<String, String> f) {
        State.Account a = state.accountByCel(f.get("usercelid"));
        if (a == null) return reply("201", "No such user");
        if (!state.useCode(a, "reset", f.get("dynamiccode"))) return BAD_CODE;
        a.password = f.get("newpassword");
        return reply("1", "");
    }

    /** The account is usercelid, its phone warningcelno (which got the type 2 code). */
    private String regUser(Map<String, String> f) {
        String phone = f.get("warningcelno");
        if (state.account(f.get("usercelid")) != null || state.accountByCel(phone) != null) {
            return reply("206", "The account exists");
        }
        if (!state.useCode(phone, "2", f.get("dynamiccode"))) return BAD_CODE;
        State.Account a = new State.Account();
        a.username = f.get("usercelid");
        a.password = f.get("password");
        a.phone = phone;
        state.accounts.add(a);
        return reply("1", "");
    }

    /** Binds the phone (IMEI) to the account of tel; an empty IMEI gets one handed out. */
    private String regImeiLogin(Map<String, String> f) {
        State.Account a = state.accountByCel(f.get("usercelid"));
        if (a == null) return reply("201", "No such user");
        if (!state.useCode(a, "6", f.get("dynamiccode"))) return BAD_CODE;
        String imei = f.get("imei");
        String handedOut = "";
        if (imei == null || imei.length() == 0) {
            handedOut = "F" + (System.currentTimeMillis() % 100000000000000L);
            imei = handedOut;
        }
        a.imei = imei;
        return new Wire.Reply("1", "").add("imei", handedOut).toString();
    }

    // ---- account commands ------------------------------------------------------------------

    /**
     * logintype 0 (imei, imsi), 1 (imsi), 2 (imei), 3 / 20 (account, password). Success codes:
     * 101 by IMSI, 102 by IMEI, 103 by password; 107 unknown IMSI, 115 IMEI not activated,
     * 108 no such account, 109 wrong password, 110 disabled, 200 agent not served.
     */
    private String login(Wire.Call call) {
        String type = call.prop("logintype");
        String p1 = call.prop("param1");
        String p2 = call.prop("param2");
        State.Account a = null;
        String ok;
        if ("0".equals(type)) {
            a = state.accountByImsi(p2);
            ok = "101";
            if (a == null) {
                a = state.accountByImei(p1);
                ok = "102";
            }
            if (a == null) return reply("107", "This phone is not bound");
        } else if ("1".equals(type)) {
            a = state.accountByImsi(p1);
            ok = "101";
            if (a == null) return reply("107", "This SIM card is not bound");
        } else if ("2".equals(type)) {
            a = state.accountByImei(p1);
            ok = "102";
            if (a == null) return reply("115", "This phone is not activated");
        } else if ("3".equals(type) || "20".equals(type)) {
            a = state.account(p1);
            ok = "103";
            if (a == null) return reply("108", "No such account");
            if (!a.password.equals(p2)) return reply("109", "Wrong password");
        } else {
            return reply("0", "Unknown login type");
        }
        if (a.disabled) return reply("110", "The account is disabled");
        if (!state.agents.contains(a.agentid)) return reply("200", "The account's agent is not served");
        return new Wire.Reply(ok, "").add("sessionid", state.newSession(a)).add("username", a.username)
                .add("agentid", a.agentid).add("usertype", a.usertype).add("servicetype", a.servicetype)
                .toString();
    }

    private String modifyPassword(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) {
            return NO_SESSION;
        }
        a.password = call.prop("newpassword");
        return reply("1", "");
    }

    /** field nickname / viewpw / sharepw of an own camera; 201 = wrong account password. */
    private String modifyCamera(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        if (!a.password.equals(call.prop("password"))) return reply("201", "Wrong account or password");
        State.Camera c = state.camera(call.prop("camerain"));
        if (c == null || !a.username.equalsIgnoreCase(c.owner)) return reply("203", "Not your camera");
        String field = call.prop("field");
        String value = call.prop("value");
        if ("nickname".equals(field)) {
            c.nickname = value;
        } else if ("viewpw".equals(field)) {
            c.accesscode = value;
        } else {
            c.sharecode = value;
        }
        state.touch(c);
        return reply("1", "");
    }

    /** op add / del; 101 wrong password, 102 not your camera, 103 no such account, 104 already
     *  shared / not shared, 105 your own account. */
    private String modifyShare(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        if (!a.password.equals(call.prop("password"))) return reply("101", "Wrong account or password");
        State.Camera c = state.camera(call.prop("camerain"));
        if (c == null || !a.username.equalsIgnoreCase(c.owner)) return reply("102", "Not your camera");
        State.Account to = state.account(call.prop("shareacc"));
        if (to == null) to = state.accountByCel(call.prop("shareacc"));
        if (to == null) return reply("103", "No such account");
        if (to == a) return reply("105", "That is your own account");
        boolean add = "add".equals(call.prop("op"));
        if (add == c.shares.contains(to.username)) return reply("104", add ? "Already shared" : "Not shared");
        if (add) {
            c.shares.add(to.username);
        } else {
            c.shares.remove(to.username);
        }
        to.listChanged = true;
        return reply("1", "");
    }

    private String shareList(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        State.Camera c = state.camera(call.prop("camerain"));
        if (c == null || !a.username.equalsIgnoreCase(c.owner)) return reply("203", "Not your camera");
        Wire.Reply r = new Wire.Reply("1", "");
        for (String s : c.shares) {
            r.add("row", s);
        }
        return r.toString();
    }

    /** data: the AlarmSetting as JSON; kept per camera and account. */
    private String alarmBind(Wire.Call call) {
        JsonObject o = JsonParser.parseString(call.prop("data")).getAsJsonObject();
        String key = o.get("CameraIN").getAsString() + "|" + o.get("UserCelID").getAsString();
        state.alarms.put(key, o);
        return reply("1", "");
    }

    private String versionInfo() {
        State.AppVersion v = state.version;
        return new Wire.Reply("1", "").add("versionno", v.versionNo).add("url", v.url)
                .add("filename", v.fileName).add("critcalupdate", v.critcalupdate)
                .add("versiondesc", v.versionDesc).add("filesize", v.filesize).toString();
    }

    /** 0 = visit recorded. */
    private String callCdms(Wire.Call call) {
        String user = call.prop("username");
        if (state.account(user) == null) {
            return reply("201", "No such user");
        }
        Integer n = state.cdmsCalls.get(user);
        state.cdmsCalls.put(user, n == null ? 1 : n + 1);
        return reply("0", "");
    }

    /** flags: 1st char '1' = a newer app than versioncode, 2nd '1' = the camera list changed. */
    private String updateInfo(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        boolean newer = Integer.parseInt(state.version.versionNo) > Integer.parseInt(call.prop("versioncode"));
        String flags = (newer ? "1" : "0") + (a.listChanged ? "1" : "0");
        a.listChanged = false;
        return new Wire.Reply("1", "").add("flags", flags).toString();
    }

    /** data: GaodeCameraUpdateParam as JSON (CameraIN, longitude, Latitude, CameraNickName). */
    private String updateGaodeCamera(Wire.Call call) {
        JsonObject o = JsonParser.parseString(call.prop("data")).getAsJsonObject();
        State.Camera c = state.camera(o.get("CameraIN").getAsString());
        if (c == null) {
            return reply("203", "No such camera");
        }
        c.latitude = o.get("Latitude").getAsDouble();
        c.longitude = o.get("longitude").getAsDouble();
        return reply("1", "");
    }

    // ---- alarms and push binding (reply code 0 = done) ---------------------------------------

    /** The camera of that number if the account owns it or it is shared with the account. */
    private State.Camera seenBy(State.Account a, String camerain) {
        State.Camera c = state.camera(camerain);
        if (c == null || !(a.username.equalsIgnoreCase(c.owner) || c.shares.contains(a.username))) {
            return null;
        }
        return c;
    }

    /** data: AlarmInfoCondition as JSON (ActionByData = camerain); the page in <page> as JSON. */
    private String queryAlarmInfo(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        JsonObject condition = JsonParser.parseString(call.prop("data")).getAsJsonObject();
        State.Camera c = seenBy(a, condition.get("ActionByData").getAsString());
        if (c == null) return reply("203", "Not your camera");
        return new Wire.Reply("0", "").add("page", Alarms.of(state).page(c, condition).toString()).toString();
    }

    private String clearAlarmInfo(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        JsonObject condition = JsonParser.parseString(call.prop("data")).getAsJsonObject();
        State.Camera c = seenBy(a, condition.get("ActionByData").getAsString());
        if (c == null) return reply("203", "Not your camera");
        Alarms.of(state).clear(c);
        return reply("0", "");
    }

    /** alarmid: the alarm's Guid; marks it handled (IsRead). */
    private String dealAlarm(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        Alarms.Alarm alarm = Alarms.of(state).byGuid(call.prop("alarmid"));
        if (alarm == null || seenBy(a, alarm.Uid) == null) return reply("206", "No such alarm");
        alarm.IsRead = true;
        return reply("0", "");
    }

    /** The account's setting of the camera in <data> as JSON, "" when it has none. */
    private String queryAlarmSetting(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        String camerain = call.prop("camerain");
        if (seenBy(a, camerain) == null) return reply("203", "Not your camera");
        JsonObject setting = state.alarmSetting(camerain, a.username);
        return new Wire.Reply("0", "").add("data", setting == null ? "" : setting.toString()).toString();
    }

    /** data: AlarmSetting as JSON; its fields replace those stored for the camera and account. */
    private String modifyAlarmSetting(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        JsonObject o = JsonParser.parseString(call.prop("data")).getAsJsonObject();
        String camerain = o.get("CameraIN").getAsString();
        if (seenBy(a, camerain) == null) return reply("203", "Not your camera");
        JsonObject stored = state.alarmSetting(camerain, a.username);
        if (stored == null) {
            stored = new JsonObject();
            state.alarms.put(camerain + "|" + a.username, stored);
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            stored.add(e.getKey(), e.getValue());
        }
        return reply("0", "");
    }

    /** data: ClientPush as JSON; kept as the session account's push binding. */
    private String pushBind(String session, Wire.Call call) {
        State.Account a = state.sessionAccount(session);
        if (a == null) return NO_SESSION;
        Alarms.of(state).pushBindings.put(a.username, JsonParser.parseString(call.prop("data")).getAsJsonObject());
        return reply("0", "");
    }
}
