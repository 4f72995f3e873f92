// Stand-in for the local test service that util.ServiceConnect talks to: on localhost, it reads
// one line per connection and answers "OK " and that line (e.g. PREPARE -> OK PREPARE).
// Start: java -cp target/classes stubs.TestServiceStub [port]   (port 7070 by default, the
// default of ServiceConnect's system property service.port)
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TestServiceStub {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7070;
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Test service stand-in on localhost:" + port);
			while (true) {
				try (Socket s = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(s.getInputStream(),
							StandardCharsets.UTF_8)).readLine();
					System.out.println("< " + line);
					new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)
							.println("OK " + line);
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		}
	}
}
