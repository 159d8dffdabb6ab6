/*
 * Server stand-in (test scope): the local set-up port of a camera whose hotspot the phone has
 * joined (the app asks the Wi-Fi gateway, port 12345). A TCP server on 127.0.0.1 that answers
 * each "readconf" with the camera's configuration from State, one line
 *   result:<server url>:<server port>:<camerain>:<equipadmin>:<equippass>:<circle>
 * (circle is always 0 here) and closes the connection; anything else gets "error". Client:
 * com.seldeno.homeca.common.module.CameraHelper.readConfig. Tests start it with
 * CameraSetupPort.start(state, camerain, port) (port 12345 as the app asks, 0 = any free port)
 * and make 127.0.0.1 the gateway of the phone's Wi-Fi (DhcpInfo.gateway = 0x0100007F).
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraSetupPort {

    /** The port the app asks. */
    public static final int PORT = 12345;

    private final State state;
    private final String camerain;
    private final ServerSocket socket;
    /** What each connection sent, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private CameraSetupPort(State state, String camerain, int port) throws IOException {
        this.state = state;
        this.camerain = camerain;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "camera-setup-port");
        t.setDaemon(true);
        t.start();
    }

    /** The set-up port of camera camerain (a camera of state) on 127.0.0.1:port. */
    public static CameraSetupPort start(State state, String camerain, int port) throws IOException {
        return new CameraSetupPort(state, camerain, port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                try {
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[64];
                    int n = in.read(buf);
                    String request = n > 0 ? new String(buf, 0, n, "ISO-8859-1") : "";
                    requests.add(request);
                    OutputStream out = s.getOutputStream();
                    out.write(reply(request).getBytes("ISO-8859-1"));
                    out.flush();
                } finally {
                    s.close();
                }
            } catch (IOException e) {
                // socket closed, or the client went away
            }
        }
    }

    private String reply(String request) {
        State.Camera c = state.camera(camerain);
        if (!"readconf".equals(request) || c == null) {
            return "error";
        }
        return "result:" + c.serverurl + ":" + c.serverport + ":" + c.camerain + ":" + c.equipadmin
                + ":" + c.equippass + ":0";
    }
}
