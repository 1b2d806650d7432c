/*
 * Sends an HttpReq as a POST and returns the status and body as an HttpRsp, carrying a session
 * cookie from one call to the next. The cookie is static, so every instance shares it: a
 * Set-Cookie from any response is attached to all later requests. An IOException anywhere gives a
 * response with status NetworkConnect.ERROR and a null body.
 */
package com.zalvolio.sso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyConnection {
	// the session cookie that the server set, sent with later requests
	private static String sessionCookie;
	
	public HttpRsp postWithSession(HttpReq req) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", req.getContentType());
			if(sessionCookie != null) {
				conn.setRequestProperty("Cookie", sessionCookie);
			}
			
			OutputStream os = conn.getOutputStream();
			if(req.getParam() != null) {
				os.write(req.getParam());
			}
			os.close();
			
			int statusCode = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if(setCookie != null) {
				// Keeps only the name=value part, so "JSESSIONID=abc; Path=/" is stored as
				// "JSESSIONID=abc".
				sessionCookie = setCookie.split(";")[0];
			}
			
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			// HttpURLConnection throws here for a 4xx or 5xx status, so such a response comes back
			// as ERROR with a null body, while the cookie above has already been stored.
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int readLength = 0;
			while((readLength = is.read(buffer)) != -1) {
				msg.write(buffer, 0, readLength);
			}
			is.close();
			return new HttpRsp(statusCode, msg.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return new HttpRsp(NetworkConnect.ERROR, null);
		}
	}
}
