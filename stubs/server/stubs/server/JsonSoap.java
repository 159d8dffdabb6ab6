/*
 * Server stand-in (test scope): the wire of the JSON services beside the camera service (sign-in,
 * DKB statistics, WeiXin shares). A request is a SOAP 1.1 POST to one host and path (read with
 * Wire.parseSoap); the reply is the SOAP envelope of <ActionResult> holding the JSON
 * {"Code":int,"Msg":String,"Data":...} the app reads as a ServiceResult2, Code 0 = success.
 * Dates travel as "yyyy-MM-dd HH:mm:ss" (the app's GsonHelper).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

final class JsonSoap {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    static final Gson GSON = new GsonBuilder().setDateFormat(DATE_TIME).create();

    private JsonSoap() {
    }

    /** Whether the request is a POST to that path (any case). */
    static boolean isPost(Server.Request request, String path) {
        return "POST".equals(request.method) && path.equalsIgnoreCase(request.path);
    }

    /** The SOAP call in the request's body. */
    static Wire.Call parse(Server.Request request) throws Exception {
        return Wire.parseSoap(new String(request.body, "UTF-8"));
    }

    /** The reply to a call of action: {"Code":code,"Msg":msg,"Data":data} (no Data when null). */
    static Server.Reply reply(String action, int code, String msg, Object data) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", msg);
        if (data != null) {
            o.add("Data", GSON.toJsonTree(data));
        }
        return new Server.Reply(200, "text/xml; charset=utf-8",
                Wire.soapReply(action, o.toString()).getBytes("UTF-8"));
    }

    static Server.Reply ok(String action, Object data) throws Exception {
        return reply(action, 0, "", data);
    }

    static Server.Reply notFound() throws Exception {
        return new Server.Reply(404, "text/plain", "not found".getBytes("UTF-8"));
    }

    static Server.Reply unknownAction(String action) throws Exception {
        return new Server.Reply(500, "text/plain", ("unknown action " + action).getBytes("UTF-8"));
    }
}
