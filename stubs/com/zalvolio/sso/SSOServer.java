// Stand-in for the SSO server (jsssoServer), which can't be had here: <base>/sso echoes the form body and the
// session cookie, setting one where none came; <base>/remoteServlet offers the folder's newest .apk to download.
package com.zalvolio.sso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.UUID;

public class SSOServer {
	
	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String name = path.substring(path.lastIndexOf('/') + 1);
				byte[] body = null;
				if(name.equals("sso")) {
					String session = ex.getRequestHeaders().getFirst("Cookie");
					if(session == null) {
						session = "JSESSIONID=" + UUID.randomUUID();
						ex.getResponseHeaders().add("Set-Cookie", session);
					}
					body = (new String(ex.getRequestBody().readAllBytes(), "UTF-8") + "\n" + session).getBytes("UTF-8");
				} else if(name.equals("remoteServlet")) {
					File newest = null;
					for(File f : folder.listFiles()) {
						if(f.getName().endsWith(".apk") && (newest == null || f.lastModified() > newest.lastModified())) {
							newest = f;
						}
					}
					String url = "http://" + ex.getRequestHeaders().getFirst("Host") + path.replace(name, "");
					body = (newest == null ? "0" : "1|" + newest.getName() + "|" + newest.length() + "|" + url + newest.getName()).getBytes("UTF-8");
				} else if(name.endsWith(".apk") && new File(folder, name).isFile()) {
					body = Files.readAllBytes(new File(folder, name).toPath());
				}
				
				if(body == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.sendResponseHeaders(200, body.length);
					ex.getResponseBody().write(body);
				}
				ex.close();
			}
		});
		server.start();
		return server;
	}
}
