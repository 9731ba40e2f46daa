package org.talbevan.mojanger.http;

/**
 * Response of HttpClient: a status code with the body, or a send that failed.
 */
public class HttpResponse {

	private boolean success;
	private int code;
	private String data;

	/**
	 * A send that failed: no code and no data.
	 */
	public HttpResponse() {
	}

	public HttpResponse(int code, String data) {
		success = true;
		this.code = code;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}

}
