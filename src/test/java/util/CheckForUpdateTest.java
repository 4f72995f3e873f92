/*
 * Tests CheckForUpdate against a local HttpServer that answers with the version 8.1.0. It covers
 * the dotted-version comparison and which outcomes reach tell depending on verbose. Told overrides
 * tell to collect the messages, and a fresh server on a free loopback port is started before each
 * test and stopped after it.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class CheckForUpdateTest {

	private HttpServer server;
	private String address;

	/** A CheckForUpdate that keeps what it would tell instead of showing a dialog. */
	static class Told extends CheckForUpdate {
		final List<String> messages = new ArrayList<String>();

		Told(boolean verbose) {
			super(null, verbose);
		}

		@Override
		protected void tell(String message) {
			messages.add(message);
		}
	}

	@Before
	public void publish() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The root context matches every path, so /version.txt gets this body too.
		server.createContext("/", exchange -> {
			byte[] body = "8.1.0\n".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		address = "http://localhost:" + server.getAddress().getPort() + "/version.txt";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void comparesDottedVersionsByNumber() {
		// Compares the parts as numbers: 10 beats 9, although the string "10" sorts before "9".
		assertTrue(CheckForUpdate.compare("8.0.10", "8.0.9") > 0);
		// A missing part counts as zero.
		assertEquals(0, CheckForUpdate.compare("8.1", "8.1.0"));
		assertTrue(CheckForUpdate.compare("7.9.9", "8.0.0") < 0);
	}

	@Test
	public void tellsANewerVersionEvenWhenNotVerbose() {
		Told told = new Told(false);
		told.check("8.0.0", address);
		assertEquals(1, told.messages.size());
		assertTrue(told.messages.get(0).contains("8.1.0"));
	}

	@Test
	public void tellsUpToDateOnlyWhenVerbose() {
		Told quiet = new Told(false), verbose = new Told(true);
		quiet.check("8.1.0", address);
		// Being ahead of the published 8.1.0 still counts as up to date.
		verbose.check("8.2.0", address);
		assertEquals(0, quiet.messages.size());
		assertEquals(1, verbose.messages.size());
		assertTrue(verbose.messages.get(0).contains("up to date"));
	}

	@Test
	public void tellsAFailedCheckOnlyWhenVerbose() {
		// With the server stopped, the connection fails.
		server.stop(0);
		Told quiet = new Told(false), verbose = new Told(true);
		quiet.check("8.0.0", address);
		verbose.check("8.0.0", address);
		assertEquals(0, quiet.messages.size());
		assertEquals(1, verbose.messages.size());
		assertTrue(verbose.messages.get(0).startsWith("Could not check"));
	}
}
