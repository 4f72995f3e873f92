/*
 * Checks ServiceConnect.SendCommand against a one-shot loopback server whose port is passed in the
 * service.port system property. It must send one line and return the reply, or return null when
 * nothing listens. The property is cleared after each test, and each test times out after 10
 * seconds.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

public class ServiceConnectTest {

	@After
	public void clearPort() {
		System.clearProperty("service.port");
	}

	@Test(timeout = 10000)
	public void sendsOneLineAndReturnsTheReply() throws Exception {
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("service.port", String.valueOf(peer.getLocalPort()));
			Thread service = new Thread(() -> {
				try (Socket s = peer.accept()) {
					String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					// The true argument turns on autoflush, so println sends the reply at once.
					new PrintWriter(s.getOutputStream(), true).println("OK " + line);
				} catch (Exception e) {
				}
			});
			service.start();
			assertEquals("OK PREPARE", new ServiceConnect().SendCommand("PREPARE"));
		}
	}

	@Test(timeout = 10000)
	public void returnsNullWhenNoServiceListens() throws Exception {
		int port;
		// The socket is closed once its port is known, so connecting to that port should find no
		// listener.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		System.setProperty("service.port", String.valueOf(port));
		assertNull(new ServiceConnect().SendCommand("PREPARE"));
	}
}
