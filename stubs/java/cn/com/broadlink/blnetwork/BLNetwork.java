// Stand-in for the BroadLink SDK's cn.com.broadlink.blnetwork.BLNetwork (served by no registry).
package cn.com.broadlink.blnetwork;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One dispatcher per process: each request is a JSON object with api_id and command, each reply a
 * JSON object with code and msg (0 = success). The licence check stays in force: this stand-in
 * holds no BroadLink key, so it can verify no licence and refuses every network_init; every other
 * command, coming before a successful init, answers "not initialised".
 */
public class BLNetwork {

    /** Reply code for a licence the SDK does not accept. */
    private static final int CODE_LICENSE_REFUSED = -4023;
    /** Reply code for a command sent before network_init succeeded. */
    private static final int CODE_NOT_INIT = -1;

    private static BLNetwork instance;

    private BLNetwork() {
    }

    public static synchronized BLNetwork getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new BLNetwork();
        }
        return instance;
    }

    public String requestDispatch(String json) {
        String command = JsonParser.parseString(json).getAsJsonObject().get("command").getAsString();
        JsonObject out = new JsonObject();
        if ("network_init".equals(command)) {
            out.addProperty("code", CODE_LICENSE_REFUSED);
            out.addProperty("msg", "License not accepted");
        } else {
            out.addProperty("code", CODE_NOT_INIT);
            out.addProperty("msg", "Network not initialised");
        }
        return out.toString();
    }
}
