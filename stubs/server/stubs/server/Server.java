/*
 * Server stand-in (test scope): one small HTTP server (JDK com.sun.net.httpserver) that stands in
 * for the servers the app talks to. Tests start it in-process on 127.0.0.1 and set the JVM's
 * http.proxyHost/http.proxyPort to it, so every http:// request of the app arrives here with its
 * full URL; the host tells the services apart:
 *   ban.camservice.example (center, agent 9999), service<agentId>.camservice.example
 *     POST /CamService.asmx  SOAP calls, answered by CamService from State: accounts, logins and
 *                            SMS codes, camera lists, binding and shares, camera settings, alarms
 *                            and push binding (Alarms), the version check; the demo list needs no
 *                            session (StartService)
 *     GET  /UploadInfo.aspx  phone info upload (query kept in State.uploads)
 *   icons.example, www.icons.example
 *     GET  /Download/Icon/<agentId>_ADR_M_0.png, _ADR_Ad.png   a small PNG for known agents
 *     GET  /Download/App/<file>   the app package named by the version info
 *   cloud.service.example         the cloud drive and its plan orders (CloudDrive)
 *   checkin.service.example       check-in with a snapshot (Checkin)
 *   signin.service.example        QDB sign-in: people, records, push rules (SigninService)
 *   dkb.service.example           DKB people-counter statistics (DkbStatsService)
 *   weixin.service.example        WeChat shares (WeixinShareService)
 *   homeserver.example            the business service of the sales staff (Business)
 *   weblogin.camservice.example   the web console's security login by QR code (SecurityLoginService)
 *   a camera's server url (media.camservice.example...)   DDNS queries (DdnsService)
 * Any other host or path is 404. Beside it, CameraSetupPort stands in for a camera's set-up port
 * (TCP 12345) that the Wi-Fi set-up reads. Run alone: main() starts it and prints the port.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    private static final Pattern AGENT_HOST = Pattern.compile("service(\\d+)\\.camservice\\.example");
    private static final Pattern ICON = Pattern.compile("/Download/Icon/(\\w+)_ADR_(M_0|Ad)\\.png");

    /** One request, as a service beside the camera service sees it. */
    public static class Request {
        public String host;
        public String method;
        public String path;
        public Map<String, String> query;
        public byte[] body;
        public com.sun.net.httpserver.Headers headers;
    }

    /** A service beside the camera service, such as the cloud drive or the business service. */
    public interface Service {
        /** The reply, or null when the request is not for this service. */
        Reply answer(Request request) throws Exception;
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] data;
        /** Bytes a second the data is sent at (a tenth of it every 100 ms); 0 sends it at once. */
        public int rate;

        public Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final State state;
    private final CamService camService;
    private final List<Service> services = new ArrayList<Service>();

    private Server(State state) throws IOException {
        this.state = state;
        this.camService = new CamService(state);
        services.add(new CloudDrive(state));
        services.add(new Checkin(state));
        services.add(new SigninService(state));
        services.add(new DkbStatsService(state));
        services.add(new WeixinShareService(state));
        services.add(new Business(state));
        services.add(new DdnsService(state));
        services.add(new StartService(state));
        services.add(new SecurityLoginService(state));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server with the seed state on a free port of 127.0.0.1. */
    public static Server start() throws IOException {
        Server server = new Server(State.seed());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /** The service of that class (the cloud drive, the check-in service...), whose state tests read. */
    public <T extends Service> T service(Class<T> type) {
        for (Service s : services) {
            if (type.isInstance(s)) {
                return type.cast(s);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        Server server = start();
        System.out.println("Server stand-in on 127.0.0.1:" + server.port()
                + " - run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = uri.getHost();
            }
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath();
            byte[] body = readAll(ex.getRequestBody());
            synchronized (state) {
                Request request = new Request();
                request.host = host;
                request.method = ex.getRequestMethod();
                request.path = path;
                request.query = query(uri.getRawQuery());
                request.body = body;
                request.headers = ex.getRequestHeaders();
                for (Service service : services) {
                    Reply reply = service.answer(request);
                    if (reply != null) {
                        send(ex, reply);
                        return;
                    }
                }
                if (host.equals("icons.example") || host.equals("www.icons.example")) {
                    download(ex, path);
                    return;
                }
                String agent = host.equals("ban.camservice.example") ? State.CENTER : null;
                Matcher m = AGENT_HOST.matcher(host);
                if (m.matches()) {
                    agent = m.group(1);
                }
                if (agent == null || !state.agents.contains(agent)) {
                    send(ex, 404, "text/plain", "no such host".getBytes("UTF-8"));
                } else if (path.endsWith("/CamService.asmx") && "POST".equals(ex.getRequestMethod())) {
                    Wire.Call call = Wire.parseSoap(new String(body, "UTF-8"));
                    String text = camService.answer(agent, call);
                    if (text == null) {
                        send(ex, 500, "text/plain", ("unknown action " + call.action).getBytes("UTF-8"));
                    } else {
                        send(ex, 200, "text/xml; charset=utf-8", Wire.soapReply(call.action, text).getBytes("UTF-8"));
                    }
                } else if (path.equals("/UploadInfo.aspx")) {
                    state.uploads.add(request.query);
                    send(ex, 200, "text/plain", "OK".getBytes("UTF-8"));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** Agent icons and the app package. */
    private void download(HttpExchange ex, String path) throws IOException {
        Matcher m = ICON.matcher(path);
        if (m.matches() && state.agents.contains(m.group(1))) {
            send(ex, 200, "image/png", png(16, 16, m.group(1).hashCode()));
        } else if (state.version.fileName != null && path.equals("/Download/App/" + state.version.fileName)) {
            send(ex, 200, "application/vnd.android.package-archive",
                    ("app package version " + state.version.versionNo).getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    /** A PNG of one colour, from the camera stand-in's PNG writer. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        return com.avd.dev.png(pixels, width, height);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends a paced reply from a thread of its own, so that other requests go on meanwhile. */
    private static void send(HttpExchange ex, final Reply reply) throws IOException {
        if (reply.rate <= 0) {
            send(ex, reply.status, reply.type, reply.data);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.data.length);
        final OutputStream out = ex.getResponseBody();
        Thread pacer = new Thread("paced reply") {
            @Override
            public void run() {
                int chunk = Math.max(1, reply.rate / 10);
                try {
                    for (int i = 0; i < reply.data.length; i += chunk) {
                        out.write(reply.data, i, Math.min(chunk, reply.data.length - i));
                        out.flush();
                        Thread.sleep(100);
                    }
                    out.close();
                } catch (Exception e) {
                    // the client has gone
                }
            }
        };
        pacer.setDaemon(true);
        pacer.start();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
