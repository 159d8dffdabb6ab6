/*
 * Server stand-in (test scope): the web console's security login, the other end of the app's
 * "security login by QR code" (SecurityLoginTask). Host weblogin.camservice.example:
 *   GET /sp/qr            the console page asks for a login code: 200 text/plain, the text its QR
 *                         code shows, "http://weblogin.camservice.example/sp?token=<new token>"
 *   GET /sp?token=<t>&session=<s>&userid=<account>&pwd=<password>&agentid=<agent>
 *                         the app, having scanned that code, adds its session: 200 "1" when the
 *                         token was handed out and not used yet and the session is live and is
 *                         that account's, with its password and agent; the console is then logged
 *                         in as that account. 403 "0" otherwise.
 *   GET /sp/status?token=<t>   the console page polls: 200 the account, or 404 while not logged in.
 */
package stubs.server;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SecurityLoginService implements Server.Service {

    public static final String HOST = "weblogin.camservice.example";

    private final State state;
    private final Random random = new Random();
    /** Tokens handed out and not used yet. */
    private final Set<String> open = new HashSet<String>();
    /** token -> the account the console was logged in as. */
    private final Map<String, String> logins = new LinkedHashMap<String, String>();

    public SecurityLoginService(State state) {
        this.state = state;
    }

    @Override
    public Server.Reply answer(Server.Request request) throws Exception {
        if (!HOST.equals(request.host) || !"GET".equals(request.method)) {
            return null;
        }
        Map<String, String> q = request.query;
        if ("/sp/qr".equals(request.path)) {
            String token = "T" + Long.toString(Math.abs(random.nextLong()), 36);
            open.add(token);
            return text(200, "http://" + HOST + "/sp?token=" + token);
        }
        if ("/sp/status".equals(request.path)) {
            String account = logins.get(q.get("token"));
            return account == null ? text(404, "") : text(200, account);
        }
        if (!"/sp".equals(request.path)) {
            return null;
        }
        String token = q.get("token");
        State.Account a = state.sessionAccount(q.get("session"));
        if (token == null || !open.contains(token) || a == null
                || !a.username.equalsIgnoreCase(String.valueOf(q.get("userid")))
                || !a.password.equals(q.get("pwd")) || !a.agentid.equals(q.get("agentid"))) {
            return text(403, "0");
        }
        open.remove(token);
        logins.put(token, a.username);
        return text(200, "1");
    }

    private static Server.Reply text(int status, String text) throws Exception {
        return new Server.Reply(status, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
    }
}
