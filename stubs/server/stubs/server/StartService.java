/*
 * Server stand-in (test scope): what the start screens need beside the camera service. The demo
 * camera list (agent web service query 01R02, listtype DEMO) is the same for everyone and is
 * answered without a session, as demo mode is opened from the login screen before any login.
 */
package stubs.server;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StartService implements Server.Service {

    private static final Pattern AGENT_HOST = Pattern.compile("service(\\d+)\\.camservice\\.example");

    private final State state;

    StartService(State state) {
        this.state = state;
    }

    @Override
    public Server.Reply answer(Server.Request request) throws Exception {
        Matcher m = AGENT_HOST.matcher(request.host);
        String agent = request.host.equals("ban.camservice.example") ? State.CENTER
                : m.matches() ? m.group(1) : null;
        if (agent == null || !state.agents.contains(agent) || !"POST".equals(request.method)
                || !request.path.endsWith("/CamService.asmx")) {
            return null;
        }
        Wire.Call call = Wire.parseSoap(new String(request.body, "UTF-8"));
        if (!"QueryInfo".equals(call.action) || !"01R02".equals(call.prop("opcode"))) {
            return null;
        }
        Map<String, String> f = Wire.requestFields(call.prop("xml"));
        if (!"DEMO".equals(f.get("listtype"))) {
            return null;
        }
        Wire.Reply r = new Wire.Reply("1", "");
        for (State.Camera c : state.cameras) {
            if (!c.demo) {
                continue;
            }
            r.open("row")
                    .add("camerain", c.camerain)
                    .add("camerasn", c.nickname == null ? "" : c.nickname)
                    .add("cameraserverurl", c.serverurl).add("camerabelongto", c.belongto)
                    .add("accesscode", c.accesscode).add("saccesscode", "")
                    .add("equipadmin", c.equipadmin).add("equippass", c.equippass)
                    .add("activedate", c.activedate).add("deactivedate", c.deactivedate)
                    .add("shared", "0")
                    .end("row");
        }
        String xml = Wire.soapReply(call.action, r.toString());
        return new Server.Reply(200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
    }
}
