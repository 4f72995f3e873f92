package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the local test service: one line out, one line back, over a socket on this machine.
 * The port is the system property service.port, 7070 by default.
 */
public class ServiceConnect {

	/**
	 * @return the service's reply, or null when no service answers
	 */
	public String SendCommand(String command) {
		// Loopback only, so nothing beyond this machine is reached.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(),
				Integer.getInteger("service.port", 7070))) {
			// A service that accepts but never answers must not keep ServiceConnectFrame open.
			socket.setSoTimeout(5000);
			// Autoflush makes println send the command before the read waits for the reply.
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			out.println(command);
			// A timeout throws SocketTimeoutException, an IOException, so it also returns null; a
			// closed connection with no line returns null from readLine.
			return new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8)).readLine();
		} catch (IOException e) {
			System.err.println("Test service: " + e);
			return null;
		}
	}
}
