/*
 * Server stand-in (test scope): the business ("industry") service of the sales staff at
 * homeserver.example/telecom-web. Each operation is POST /telecom-web/<operation> with form fields
 * (UTF-8); the reply is JSON {"Code":n,"Msg":"...","Data":...}. Codes: 0 done, 4 bad request,
 * 10 account disabled, 11 not logged in, 12 account awaiting approval, 17 wrong password (or none
 * set yet), 19 phone already registered, 20 no such user, 22 wrong code, 23 code expired, 24 a code
 * was sent less than a minute ago, 30 order refused (Msg says why). State: business accounts,
 * sessions, service plans (groups, provinces) and orders, seeded from the "business" section of
 * seed.json; SMS codes go to State.codes (types "business-register", "business-reset").
 * Business.of(state) is the one of a State.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Business implements Server.Service {

    public static final String HOST = "homeserver.example";
    public static final String BASE = "/telecom-web/";
    /** Orders of a group plan are handled by the group agent; others by the account's own. */
    public static final String GROUP_AGENT = "5000";
    private static final int PAGE_SIZE = 10;
    private static final int CODE_SECONDS = 300;
    private static final String REGISTER = "business-register";
    private static final String RESET = "business-reset";

    public static class Account {
        public String phone;
        /** null until the user sets one with an SMS code. */
        public String password;
        public String name;
        public String unit;
        public String province;
        public String agentid = State.CENTER;
        /** "active", "pending" (awaiting approval) or "disabled". */
        public String status = "active";
        /** Work card photo, Base64 JPEG ("" = none). */
        public String photo = "";
        /** "1" = BestPay. */
        public String payMethod = "1";
        public String bestPay = "";
        public String aliPay = "";
        public String weiXin = "";
    }

    public static class Plan {
        public String Id;
        public String Name;
        /** Province plans: the province whose business users may order them. */
        public String Province;
    }

    public static class Order {
        public int id;
        public String uuid;
        /** Phone of the business user who placed it. */
        public String owner;
        /** Phone of the camera-service customer it is for. */
        public String customer;
        public String plan;
        /** "1" province plan, "2" group plan. */
        public String level;
        public int count;
        /** yyyy-MM-dd */
        public String date;
        public String agentid;
        /** "0" waiting, "1" received, "2" cancelled, "3" bound. */
        public String state = "0";
        public boolean paid;
        /** Cameras bound under it so far. */
        public int bound;
    }

    private static final Map<State, Business> ALL = new WeakHashMap<State, Business>();
    private static final Gson GSON = new Gson();

    private final State state;
    public List<Account> accounts = new ArrayList<Account>();
    public List<Plan> groups = new ArrayList<Plan>();
    public List<Plan> provinces = new ArrayList<Plan>();
    public List<Order> orders = new ArrayList<Order>();
    /** session id -> phone */
    public Map<String, String> sessions = new HashMap<String, String>();
    private int lastOrder;
    private int sessionCount;

    public Business(State state) {
        this.state = state;
        JsonObject seed = state.seedSection("business");
        if (seed.has("accounts")) {
            accounts = GSON.fromJson(seed.get("accounts"), new TypeToken<List<Account>>() {}.getType());
        }
        if (seed.has("groups")) {
            groups = GSON.fromJson(seed.get("groups"), new TypeToken<List<Plan>>() {}.getType());
        }
        if (seed.has("provinces")) {
            provinces = GSON.fromJson(seed.get("provinces"), new TypeToken<List<Plan>>() {}.getType());
        }
        if (seed.has("orders")) {
            orders = GSON.fromJson(seed.get("orders"), new TypeToken<List<Order>>() {}.getType());
        }
        for (Order o : orders) {
            lastOrder = Math.max(lastOrder, o.id);
        }
        synchronized (ALL) {
            ALL.put(state, this);
        }
    }

    /** The business service serving that state, or null. */
    public static Business of(State state) {
        synchronized (ALL) {
            return ALL.get(state);
        }
    }

    public Account account(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    @Override
    public Server.Reply answer(Server.Request request) throws Exception {
        if (!HOST.equals(request.host) || !request.path.startsWith(BASE)) {
            return null;
        }
        if (!"POST".equals(request.method)) {
            return new Server.Reply(405, "text/plain", "POST only".getBytes("UTF-8"));
        }
        Map<String, String> f = form(new String(request.body, "UTF-8"));
        String op = request.path.substring(BASE.length());
        JsonObject reply;
        if ("login".equals(op)) reply = login(f);
        else if ("getCode".equals(op)) reply = getCode(f);
        else if ("register".equals(op)) reply = register(f);
        else if ("resetPassword".equals(op)) reply = resetPassword(f);
        else if ("changePassword".equals(op)) reply = changePassword(f);
        else if ("modifyPayInfo".equals(op)) reply = modifyPayInfo(f);
        else if ("insertOrder".equals(op)) reply = insertOrder(f);
        else if ("modifyOrder".equals(op)) reply = modifyOrder(f);
        else if ("deleteOrder".equals(op)) reply = deleteOrder(f);
        else if ("searchOrders".equals(op)) reply = search(f, false);
        else if ("searchTraceOrders".equals(op)) reply = search(f, true);
        else return new Server.Reply(404, "text/plain", ("no operation " + op).getBytes("UTF-8"));
        return new Server.Reply(200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", msg);
        return o;
    }

    private static final int BAD = 4;

    // ---- accounts ----------------------------------------------------------------------------

    /** Data: SessionId, the payment accounts, the group plans and the province's plans. */
    private JsonObject login(Map<String, String> f) {
        if (!f.get("phone").matches("\\d{11}")) return reply(BAD, "Bad request");
        Account a = account(f.get("phone"));
        if (a == null) return reply(20, "No such user");
        if ("disabled".equals(a.status)) return reply(10, "The account is disabled");
        if ("pending".equals(a.status)) return reply(12, "The account awaits approval");
        if (a.password == null || !a.password.equals(f.get("password"))) return reply(17, "Wrong password");
        String session = "B" + (++sessionCount) + "-" + a.phone;
        sessions.put(session, a.phone);
        JsonObject data = new JsonObject();
        data.addProperty("SessionId", session);
        data.addProperty("PayMethod", a.payMethod);
        data.addProperty("BestPayAccount", a.bestPay);
        data.addProperty("AliPayAccount", a.aliPay);
        data.addProperty("WeiXinAccount", a.weiXin);
        data.add("Groups", GSON.toJsonTree(groups));
        JsonArray own = new JsonArray();
        for (Plan p : provinces) {
            if (p.Province == null || p.Province.equals(a.province)) {
                own.add(GSON.toJsonTree(p));
            }
        }
        data.add("Provinces", own);
        JsonObject o = reply(0, "");
        o.add("Data", data);
        return o;
    }

    /** type 1: a code to register a new phone; type 2: a code to reset a known one's password. */
    private JsonObject getCode(Map<String, String> f) {
        String phone = f.get("phone");
        String type = f.get("type");
        if (!phone.matches("\\d{11}") || !("1".equals(type) || "2".equals(type))) return reply(BAD, "Bad request");
        if ("1".equals(type) && account(phone) != null) return reply(19, "The phone is already registered");
        if ("2".equals(type) && account(phone) == null) return reply(20, "No such user");
        String codeType = "1".equals(type) ? REGISTER : RESET;
        for (State.Code c : state.codes) {
            long sent = c.expires - CODE_SECONDS * 1000L;
            if (c.phone.equals(phone) && c.type.equals(codeType) && System.currentTimeMillis() - sent < 60000) {
                return reply(24, "A code was sent less than a minute ago");
            }
        }
        state.sendCode(phone, codeType, CODE_SECONDS);
        return reply(0, "");
    }

    /** 0 when a live code of that type matches (and is used up), else 22 / 23. */
    private int useCode(String phone, String type, String code) {
        for (State.Code c : state.codes) {
            if (c.phone.equals(phone) && c.type.equals(type) && c.code.equals(code)) {
                if (c.expires <= System.currentTimeMillis()) {
                    return 23;
                }
                state.codes.remove(c);
                return 0;
            }
        }
        return 22;
    }

    /** A new account awaits approval and has no password until one is set by SMS code. */
    private JsonObject register(Map<String, String> f) {
        String phone = f.get("phone");
        if (empty(f, "name") || empty(f, "unit") || empty(f, "province") || !phone.matches("\\d{11}")) {
            return reply(BAD, "Bad request");
        }
        if (account(phone) != null) return reply(19, "The phone is already registered");
        int code = useCode(phone, REGISTER, f.get("code"));
        if (code != 0) return reply(code, code == 23 ? "The code has expired" : "Wrong code");
        Account a = new Account();
        a.phone = phone;
        a.name = f.get("name");
        a.unit = f.get("unit");
        a.province = f.get("province");
        a.photo = f.get("photo");
        a.status = "pending";
        accounts.add(a);
        return reply(0, "");
    }

    private JsonObject resetPassword(Map<String, String> f) {
        Account a = account(f.get("phone"));
        if (a == null) return reply(20, "No such user");
        if (empty(f, "password")) return reply(BAD, "Bad request");
        int code = useCode(a.phone, RESET, f.get("code"));
        if (code != 0) return reply(code, code == 23 ? "The code has expired" : "Wrong code");
        a.password = f.get("password");
        return reply(0, "");
    }

    private Account sessionAccount(Map<String, String> f) {
        String phone = sessions.get(f.get("sessionid"));
        return phone == null ? null : account(phone);
    }

    private static final JsonObject NO_SESSION = reply(11, "Not logged in");

    private JsonObject changePassword(Map<String, String> f) {
        Account a = sessionAccount(f);
        if (a == null) return NO_SESSION;
        if (a.password == null || !a.password.equals(f.get("oldpassword"))) return reply(17, "Wrong password");
        if (empty(f, "newpassword")) return reply(BAD, "Bad request");
        a.password = f.get("newpassword");
        return reply(0, "");
    }

    private JsonObject modifyPayInfo(Map<String, String> f) {
        Account a = sessionAccount(f);
        if (a == null) return NO_SESSION;
        if (empty(f, "bestpay") || empty(f, "paymethod")) return reply(BAD, "Bad request");
        a.bestPay = f.get("bestpay");
        a.aliPay = f.get("alipay");
        a.weiXin = f.get("weixin");
        a.payMethod = f.get("paymethod");
        return reply(0, "");
    }

    // ---- orders ------------------------------------------------------------------------------

    /**
     * Fills the order from the fields (customer, plan, level, count, date yyyy-M-d); null when
     * they are fine, else the reply. The plan must be one the login offered the user; the customer
     * must have a camera-service account.
     */
    private JsonObject fill(Order o, Account a, Map<String, String> f) {
        String level = f.get("level");
        List<Plan> plans = "2".equals(level) ? groups : "1".equals(level) ? provinces : new ArrayList<Plan>();
        Plan plan = null;
        for (Plan p : plans) {
            boolean offered = p.Province == null || p.Province.equals(a.province);
            if (p.Id.equals(f.get("plan")) && offered) plan = p;
        }
        int count;
        String date;
        try {
            count = Integer.parseInt(f.get("count"));
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            date = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(f.get("date")));
        } catch (NumberFormatException | ParseException e) {
            return reply(BAD, "Bad request");
        }
        if (plan == null || count <= 0 || empty(f, "customer")) return reply(BAD, "Bad request");
        if (state.accountByCel(f.get("customer")) == null) {
            return reply(30, "The customer " + f.get("customer") + " has no camera account");
        }
        o.customer = f.get("customer");
        o.plan = plan.Id;
        o.level = level;
        o.count = count;
        o.date = date;
        o.agentid = "2".equals(level) ? GROUP_AGENT : a.agentid;
        return null;
    }

    private JsonObject insertOrder(Map<String, String> f) {
        Account a = sessionAccount(f);
        if (a == null) return NO_SESSION;
        Order o = new Order();
        JsonObject refused = fill(o, a, f);
        if (refused != null) return refused;
        o.id = ++lastOrder;
        o.uuid = "BO" + o.date.replace("-", "") + String.format("%04d", o.id);
        o.owner = a.phone;
        orders.add(o);
        return reply(0, "");
    }

    /** The user's order of the "id" field while it still waits, else the reply in refused[0]. */
    private Order waiting(Account a, Map<String, String> f, JsonObject[] refused) {
        Order o = null;
        try {
            o = order(Integer.parseInt(f.get("id")));
        } catch (NumberFormatException e) {
            // no such order
        }
        if (o == null || !o.owner.equals(a.phone)) {
            refused[0] = reply(BAD, "No such order");
            return null;
        }
        if (!"0".equals(o.state)) {
            refused[0] = reply(30, "The order is already being handled");
            return null;
        }
        return o;
    }

    private JsonObject modifyOrder(Map<String, String> f) {
        Account a = sessionAccount(f);
        if (a == null) return NO_SESSION;
        JsonObject[] refused = new JsonObject[1];
        Order o = waiting(a, f, refused);
        if (o == null) return refused[0];
        Order changed = new Order();
        refused[0] = fill(changed, a, f);
        if (refused[0] != null) return refused[0];
        o.customer = changed.customer;
        o.plan = changed.plan;
        o.level = changed.level;
        o.count = changed.count;
        o.date = changed.date;
        o.agentid = changed.agentid;
        return reply(0, "");
    }

    private JsonObject deleteOrder(Map<String, String> f) {
        Account a = sessionAccount(f);
        if (a == null) return NO_SESSION;
        JsonObject[] refused = new JsonObject[1];
        Order o = waiting(a, f, refused);
        if (o == null) return refused[0];
        orders.remove(o);
        return reply(0, "");
    }

    /**
     * The user's orders dated from start to stop (yyyy-MM-dd, "" = open), newest first, page
     * "page" (from 1) of 10: as OrderInfo rows, or as TraceOrderInfo rows without the cancelled
     * ones. Data: {"PageCount":n,"Rows":[...]}.
     */
    private JsonObject search(Map<String, String> f, boolean trace) {
        Account a = sessionAccount(f);
        if (a == null) return NO_SESSION;
        int page;
        try {
            page = Integer.parseInt(f.get("page"));
        } catch (NumberFormatException e) {
            return reply(BAD, "Bad request");
        }
        String start = f.get("start");
        String stop = f.get("stop");
        List<Order> found = new ArrayList<Order>();
        for (Order o : orders) {
            if (!o.owner.equals(a.phone) || (trace && "2".equals(o.state))) continue;
            if (start.length() > 0 && o.date.compareTo(start) < 0) continue;
            if (stop.length() > 0 && o.date.compareTo(stop) > 0) continue;
            found.add(o);
        }
        Collections.sort(found, new Comparator<Order>() {
            @Override
            public int compare(Order x, Order y) {
                int c = y.date.compareTo(x.date);
                return c != 0 ? c : y.id - x.id;
            }
        });
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
            Order o = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("AgentId", o.agentid);
            row.addProperty("UserCelId", o.customer);
            row.addProperty("ServicePlan", o.plan);
            if (trace) {
                State.Account customer = state.accountByCel(o.customer);
                row.addProperty("Id", String.valueOf(o.id));
                row.addProperty("IsFinish", String.valueOf(o.bound >= o.count));
                row.addProperty("OrderCount", String.valueOf(o.bound));
                row.addProperty("BindCount", String.valueOf(customer == null ? 0 : state.camerasOf(customer.username).size()));
                row.addProperty("OrderDate", o.date);
                row.addProperty("Count", String.valueOf(o.count));
            } else {
                row.addProperty("OrderUuid", o.uuid);
                row.addProperty("OderIsPay", String.valueOf(o.paid));
                row.addProperty("OrderState", o.state);
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("PageCount", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        data.add("Rows", rows);
        JsonObject o = reply(0, "");
        o.add("Data", data);
        return o;
    }

    // ---- form fields -------------------------------------------------------------------------

    /** The fields of a form body; absent ones read as "". */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static boolean empty(Map<String, String> f, String key) {
        return f.get(key).trim().length() == 0;
    }
}
