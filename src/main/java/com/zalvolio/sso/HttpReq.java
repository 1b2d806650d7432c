/*
 * Holds one POST request for MyConnection: the target URL, the raw body bytes, and the
 * Content-Type header it sends as given.
 */
package com.zalvolio.sso;

public class HttpReq {
	private String url;
	private byte[] param;
	/**
	 * Stays null unless setContentType is called, because the constructor does not set it.
	 */
	private String contentType;
	
	public HttpReq(String url, byte[] param) {
		this.url = url;
		this.param = param;
	}
	
	public String getUrl() {
		return url;
	}
	
	public byte[] getParam() {
		return param;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
