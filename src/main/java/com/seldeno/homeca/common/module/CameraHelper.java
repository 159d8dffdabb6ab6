/*
 * Asks a camera for its configuration over TCP. It connects with a five-second timeout, sends the
 * text readconf and parses the reply into a CameraConfig. The reply must be colon-separated with
 * result as its first field; any other reply, a closed stream or an I/O error gives null.
 */
package com.seldeno.homeca.common.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CameraHelper {

	public static CameraConfig readConfig(String ip, int port) {
		Socket mSocket = new Socket();
		InetSocketAddress isa = new InetSocketAddress(ip, port);
		try {
			mSocket.connect(isa, 5000);

			InputStream input = mSocket.getInputStream();
			OutputStream output = mSocket.getOutputStream();
			String request = "readconf";
			// ISO-8859-1 maps each character to one byte, both when the request is sent and when
			// the reply is decoded.
			byte[] requestBytes = request.getBytes("ISO-8859-1");
			output.write(requestBytes);
			output.flush();

			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();

			int len = 0;
			// Only a single read is made, so only the bytes it returns, at most 1024, are parsed.
			if ((len = input.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
				outSteam.close();

				String message = new String(outSteam.toByteArray(),
						"ISO-8859-1");

				// 应答格式：result:server:port:uid:user:password:circle
				String[] infos = message.split(":");
				// Needs at least seven fields; fewer gives null like any other reply, and a colon
				// inside a value shifts every later field.
				if (infos[0].equals("result") && infos.length >= 7) {
					// On success the socket is closed here, because the return skips the later
					// close.
					mSocket.close();

					CameraConfig config = new CameraConfig();
					config.server = infos[1];
					config.port = infos[2];
					config.uid = infos[3];
					config.user = infos[4];
					config.password = infos[5];
					config.circle = infos[6];
					return config;
				}
			}
			mSocket.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
