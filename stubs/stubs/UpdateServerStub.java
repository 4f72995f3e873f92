// Stand-in for the server that publishes the newest version for util.CheckForUpdate: on
// localhost, it answers every request with the version given, as plain text.
// Start: java -cp target/classes stubs.UpdateServerStub <newest version> [port]
// (port 8780 by default, as UpdateAddress in updates.properties)
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServerStub {
	public static void main(String[] args) throws IOException {
		byte[] version = (args[0] + "\n").getBytes(StandardCharsets.UTF_8);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8780;
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, version.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(version);
			}
		});
		server.start();
		System.out.println("Update server stand-in on http://localhost:" + port + "/ publishing " + args[0]);
	}
}
