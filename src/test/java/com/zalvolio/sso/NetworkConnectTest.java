/*
 * Checks NetworkConnect.connect against the local SSOServer: form posts, reuse of the session
 * cookie, JSON posts, and an empty string when no server listens.
 */
package com.zalvolio.sso;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.*;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectTest {
	private HashMap<String, String> fields = new HashMap<String, String>();
	private NetworkConnect net = new NetworkConnect();
	
	@Test
	public void postsToTheServerAndKeepsTheSession() throws Exception {
		HttpServer server = SSOServer.start(new URL(NetworkConnect.server).getPort(), new File("."));
		fields.put("user", "ann");
		fields.put("ticket", "t=1&2");
		String first = net.connect(NetworkConnect.baseServer, fields);
		String second = net.connect(NetworkConnect.baseServer, fields);
		String json = net.connect(NetworkConnect.baseServer, "{\"user\":\"ann\"}");
		server.stop(0);
		// The echoed body shows each value URL-encoded and each pair followed by '&', so "t=1&2"
		// is sent as "ticket=t%3D1%262&".
		assertTrue(first, first.contains("user=ann&") && first.contains("ticket=t%3D1%262&"));
		// The server echoes the session after a newline and sets one only when none arrived, so a
		// matching JSESSIONID tail means the second call resent the first call's cookie.
		assertTrue(second, second.endsWith(first.substring(first.indexOf("\nJSESSIONID="))));
		assertTrue(json, URLDecoder.decode(json, "UTF-8").startsWith("jsonParam={\"user\":\"ann\"}\n"));
	}
	
	@Test
	public void answersNothingWhenNoServerListens() {
		// This passes only while nothing listens on the port, and the other test stops its server
		// when it ends.
		assertEquals("", net.connect(NetworkConnect.baseServer, fields));
		assertEquals("", net.connect(NetworkConnect.baseServer, "{}"));
	}
}
