/*
 * Server stand-in (test scope): the in-memory state of the stand-in camera service: agents,
 * accounts (passwords, phone, IMSI/IMEI, CRM products), the camera inventory with each camera's
 * binding (owner, nickname, passwords, order, shares), sessions, SMS codes, alarm settings, the
 * app version, CDMS calls and info uploads. Seeded from seed.json next to this file; tests read
 * and change it through the public fields and methods.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {

    public static final String CENTER = "9999";

    public static class Account {
        public String username;
        public String password;
        /** The phone that gets the SMS codes. */
        public String phone;
        public String agentid = CENTER;
        /** "1" = customer of the agent (CRM binding), "2" = plain user. */
        public String usertype = "2";
        public String servicetype = "1";
        public String imsi;
        public String imei;
        public boolean disabled;
        /** Most cameras the account may own (bind code 107 beyond it). */
        public int maxCameras = 10;
        public List<Product> products = new ArrayList<Product>();
        /** Set when the account's camera list changed; read (and cleared) by the update poll. */
        public boolean listChanged;
    }

    /** A CRM product (order) of an account, and how many cameras may be bound to it. */
    public static class Product {
        public String operid;
        public int terminalslimit;
    }

    public static class Camera {
        public String camerain;
        /** Factory serial number. */
        public String camerasn;
        public String agentid = CENTER;
        public String serverurl = "media.camservice.example";
        public String serverport = "8000";
        public String cameratype = "IPC";
        public boolean online = true;
        public String equipadmin = "admin";
        public String equippass = "admin";
        /** In every user's demo list. */
        public boolean demo;
        /** In the "shared by agent" list of the users of its agent. */
        public boolean agentShare;
        public String activedate = "2013-01-01";
        public String deactivedate = "2099-12-31";
        /** The binding: owner account (null = free), the number it was bound as (may end ":n"). */
        public String owner;
        public String boundIn;
        public String nickname;
        public String memo;
        /** Viewing password. */
        public String accesscode;
        /** Password asked from accounts the camera is shared with. */
        public String sharecode;
        /** CRM product the camera is bound to. */
        public String belongto;
        public List<String> shares = new ArrayList<String>();
        public double latitude;
        public double longitude;
    }

    /** An SMS code sent to a phone; type "2" register, "6" activate, "7" unbind, "reset". */
    public static class Code {
        public String phone;
        public String type;
        public String code;
        public long expires;
    }

    public static class AppVersion {
        public String versionNo;
        public String url;
        public String fileName;
        public String critcalupdate;
        public String versionDesc;
        public String filesize;
    }

    public List<String> agents = new ArrayList<String>();
    public List<Account> accounts = new ArrayList<Account>();
    public List<Camera> cameras = new ArrayList<Camera>();
    public AppVersion version = new AppVersion();
    public List<Code> codes = new ArrayList<Code>();
    /** session id -> account name */
    public Map<String, String> sessions = new HashMap<String, String>();
    /** "camerain|account" -> the alarm setting as sent (JSON) */
    public Map<String, JsonObject> alarms = new LinkedHashMap<String, JsonObject>();
    /** account name -> number of CDMS calls */
    public Map<String, Integer> cdmsCalls = new HashMap<String, Integer>();
    /** query parameters of each info upload */
    public List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();

    private transient JsonObject seedJson;
    private final transient Random random = new Random();
    private transient int sessionCount;

    /** The state in seed.json. */
    public static State seed() {
        InputStream in = State.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("stubs/server/seed.json is not on the test class path");
        }
        try {
            JsonObject json = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            State state = new Gson().fromJson(json, State.class);
            state.seedJson = json;
            return state;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The part of seed.json under one key, for the services beside the camera service. */
    public JsonObject seedSection(String key) {
        JsonObject section = seedJson.getAsJsonObject(key);
        return section == null ? new JsonObject() : section;
    }

    public Account account(String username) {
        for (Account a : accounts) {
            if (a.username.equalsIgnoreCase(String.valueOf(username))) {
                return a;
            }
        }
        return null;
    }

    /** The account of a phone number: named so, named "K" + it, or with it as its phone. */
    public Account accountByCel(String cel) {
        if (cel == null || cel.length() == 0) {
            return null;
        }
        for (Account a : accounts) {
            if (a.username.equalsIgnoreCase(cel) || a.username.equalsIgnoreCase("K" + cel) || cel.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByImsi(String imsi) {
        for (Account a : accounts) {
            if (a.imsi != null && a.imsi.length() > 0 && a.imsi.equals(imsi)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByImei(String imei) {
        for (Account a : accounts) {
            if (a.imei != null && a.imei.length() > 0 && a.imei.equals(imei)) {
                return a;
            }
        }
        return null;
    }

    /** The camera of a device number, with or without its ":n" channel count. */
    public Camera camera(String camerain) {
        if (camerain == null) {
            return null;
        }
        int i = camerain.indexOf(':');
        String real = i < 0 ? camerain : camerain.substring(0, i);
        for (Camera c : cameras) {
            if (c.camerain.equalsIgnoreCase(real)) {
                return c;
            }
        }
        return null;
    }

    /** Cameras the account owns. */
    public List<Camera> camerasOf(String username) {
        List<Camera> list = new ArrayList<Camera>();
        for (Camera c : cameras) {
            if (c.owner != null && c.owner.equalsIgnoreCase(username)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Accounts a camera is shared with. */
    public List<String> sharesOf(String camerain) {
        Camera c = camera(camerain);
        return c == null ? new ArrayList<String>() : c.shares;
    }

    /** Cameras of the account bound to that CRM product. */
    public int boundTo(Account a, String operid) {
        int n = 0;
        for (Camera c : camerasOf(a.username)) {
            if (operid.equalsIgnoreCase(c.belongto)) {
                n++;
            }
        }
        return n;
    }

    public Product product(Account a, String operid) {
        for (Product p : a.products) {
            if (p.operid.equalsIgnoreCase(operid)) {
                return p;
            }
        }
        return null;
    }

    /** Codes sent to a phone, oldest first. */
    public List<String> codesSentTo(String phone) {
        List<String> list = new ArrayList<String>();
        for (Code c : codes) {
            if (c.phone.equals(phone)) {
                list.add(c.code);
            }
        }
        return list;
    }

    /** The last code sent to a phone, or null. */
    public String lastCode(String phone) {
        List<String> list = codesSentTo(phone);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public String sendCode(String phone, String type, int timeoutSeconds) {
        Code c = new Code();
        c.phone = phone;
        c.type = type;
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.expires = System.currentTimeMillis() + timeoutSeconds * 1000L;
        codes.add(c);
        return c.code;
    }

    /** Takes a valid code of that type sent to the phone; false when there is none. */
    public boolean useCode(String phone, String type, String code) {
        for (Code c : codes) {
            if (c.phone.equals(phone) && c.type.equals(type) && c.code.equals(code)
                    && c.expires > System.currentTimeMillis()) {
                codes.remove(c);
                return true;
            }
        }
        return false;
    }

    /** Takes a valid code of that type sent to any phone of the account. */
    public boolean useCode(Account a, String type, String code) {
        for (Code c : codes) {
            if (accountByCel(c.phone) == a && useCode(c.phone, type, code)) {
                return true;
            }
        }
        return false;
    }

    public String newSession(Account a) {
        String id = "S" + (++sessionCount) + "-" + random.nextInt(100000);
        sessions.put(id, a.username);
        return id;
    }

    /** The account of a live session, or null. */
    public Account sessionAccount(String sessionId) {
        String name = sessions.get(sessionId);
        return name == null ? null : account(name);
    }

    /** Ends every session (as a time-out would). */
    public void expireSessions() {
        sessions.clear();
    }

    public JsonObject alarmSetting(String camerain, String username) {
        return alarms.get(camerain + "|" + username);
    }

    /** Marks the camera list of the owner and of every account it is shared with as changed. */
    public void touch(Camera c) {
        if (c.owner != null && account(c.owner) != null) {
            account(c.owner).listChanged = true;
        }
        for (String s : c.shares) {
            if (account(s) != null) {
                account(s).listChanged = true;
            }
        }
    }

    /** Frees a camera of its binding. */
    public void unbind(Camera c) {
        touch(c);
        c.owner = null;
        c.boundIn = null;
        c.nickname = null;
        c.memo = null;
        c.accesscode = null;
        c.sharecode = null;
        c.belongto = null;
        c.shares = new ArrayList<String>();
    }
}
