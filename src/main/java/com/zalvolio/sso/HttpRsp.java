/*
 * Pairs a status code with the body bytes; the body is null when MyConnection's request failed.
 */
package com.zalvolio.sso;

public class HttpRsp {
	private int statusCode;
	private byte[] msg;
	
	public HttpRsp(int statusCode, byte[] msg) {
		this.statusCode = statusCode;
		this.msg = msg;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public byte[] getMsg() {
		return msg;
	}
}
