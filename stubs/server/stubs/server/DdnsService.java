/*
 * Server stand-in (test scope): the cameras' DDNS servers. Every host that is some camera's
 * server url (State.Camera.serverurl, e.g. media.camservice.example) answers
 *   GET /ddns/query?name=<camerain>
 * for the online cameras registered on it: 200 text/plain, one key=value a line (name, ip,
 * port, user, pass, status, devicetype, factorytype, linktype), from the camera's state; 404
 * for an unknown, offline or elsewhere-registered camera. The type ids follow the camera's
 * cameratype (TYPES). Client: com.selvenex.ipcam.Util.getVideoInfoByDDNS.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DdnsService implements Server.Service {

    /** cameratype -> {linktype, factorytype, devicetype}, as MediaFetchFactory reads them. */
    static final Map<String, int[]> TYPES = new HashMap<String, int[]>();

    static {
        TYPES.put("IPC", new int[]{1, 1, 1});      // RAYCOMM on the local link
        TYPES.put("HY", new int[]{1, 2, 1});
        TYPES.put("VSTAR", new int[]{1, 3, 1});
        TYPES.put("SHDY", new int[]{1, 6, 1});
        TYPES.put("P2P", new int[]{2, 1, 1});
        TYPES.put("VSTARP2P", new int[]{3, 3, 1});
    }

    private final State state;
    /** "host|name" of every query, in order, answered or not. */
    public final List<String> queries = new ArrayList<String>();

    public DdnsService(State state) {
        this.state = state;
    }

    @Override
    public Server.Reply answer(Server.Request request) throws Exception {
        if (!"/ddns/query".equals(request.path) || !isDdnsHost(request.host)) {
            return null;
        }
        String name = request.query.get("name");
        queries.add(request.host + "|" + name);
        State.Camera c = state.camera(name);
        int[] type = c == null ? null : TYPES.get(c.cameratype);
        if (c == null || !c.online || !request.host.equalsIgnoreCase(c.serverurl) || type == null) {
            return new Server.Reply(404, "text/plain", "not registered".getBytes("UTF-8"));
        }
        String text = "name=" + c.camerain + "\n"
                + "ip=" + c.serverurl + "\n"
                + "port=" + c.serverport + "\n"
                + "user=" + c.equipadmin + "\n"
                + "pass=" + c.equippass + "\n"
                + "status=1\n"
                + "devicetype=" + type[2] + "\n"
                + "factorytype=" + type[1] + "\n"
                + "linktype=" + type[0] + "\n";
        return new Server.Reply(200, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
    }

    private boolean isDdnsHost(String host) {
        for (State.Camera c : state.cameras) {
            if (host.equalsIgnoreCase(c.serverurl)) {
                return true;
            }
        }
        return false;
    }
}
