/*
 * Sends form-encoded POST requests to the SSO server and returns the response body as a string, or
 * an empty string when anything fails. The map overload builds a key=value& body, turns it into
 * bytes with the default form content type through httpReq, and posts it with
 * MyConnection.postWithSession. The string overload posts a single jsonParam field with Apache
 * HttpClient and reads the body only on status 200. The server root comes from the sso.server
 * system property when set, and baseServer appends /sso to it.
 */
package com.zalvolio.sso;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkConnect {
	
	public static final int SUCCESS = 200;
	public static final int ERROR = -1;
	/**
	 * Read once when the class loads, so changing the property later has no effect.
	 */
	public static final String server = System.getProperty("sso.server", "http://203.0.113.10/jsssoServer");
	public static final String baseServer = server + "/sso";
	
	public String connect(String uri, HashMap<String, String> passedStr) {
		
		Log.e("***************************", "prepare to connect");
		String result = "";
		String passedStrTemp = "";
		// An empty map leaves passedStrTemp as "", so the body sent is empty.
		if(passedStr.size() > 0) {
			StringBuilder sb = new StringBuilder();
			// HashMap order is unspecified, so the parameter order can vary. Only values are
			// URL-encoded. For example, {a:"x y"} yields "a=x+y&", with the trailing & kept.
			for(String k : passedStr.keySet()) {
				try {
					sb.append(k).append("=").append(URLEncoder.encode(passedStr.get(k), "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			passedStrTemp = sb.toString();
		}
		
		// Passing a null content type makes httpReq fall back to form-urlencoded UTF-8.
		HttpReq req = httpReq(uri, passedStrTemp, null);
		
		MyConnection myConn = new MyConnection();
		HttpRsp response = myConn.postWithSession(req);
		if(response != null) {
			// Any positive status code is accepted here, while the other overload requires exactly
			// 200.
			if(response.getStatusCode() > 0) {
				try {
					result = new String(response.getMsg(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	private HttpReq httpReq(String url, String param, String contentType) {
		byte[] paramBA = null;
		// A null param leaves the body bytes null, and "" gives a zero-length array.
		if (param != null) {
			try {
				paramBA = param.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		HttpReq req = new HttpReq(url, paramBA);
		if (contentType != null && !contentType.equals("")) {
			req.setContentType(contentType);
		} else {
			req.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		}
		
		return req;
	}

	/**
	 * Posts the given value as the "jsonParam" form field and returns the
	 * response body, or an empty string on failure.
	 */
	public String connect(String uri, String passedStr) {
		Log.e("**********sso*************", "prepare to connect");
		String result = "";
		// A fresh client is made on every call. The finally block shuts it down so its connections
		// are released even after an exception.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(uri);
		
		try {
			List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("jsonParam", passedStr));
			// Produces a body such as jsonParam=a+b for the input "a b".
			HttpEntity postValue = new UrlEncodedFormEntity(pairs);
			post.setEntity(postValue);
			
			Log.e("**********sso*************", "next will send post request");
			HttpResponse res = client.execute(post);
			int rspCode = res.getStatusLine().getStatusCode();
			Log.e("**********sso*************", "status code = " + rspCode);
			// On any other status, result stays "" and the body is never read.
			if(rspCode == SUCCESS) {
				HttpEntity rspEntity = res.getEntity();
				result = EntityUtils.toString(rspEntity, "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		
		Log.e("**********sso*************", "response length = " + result.length());
		return result;
	}
	
}
