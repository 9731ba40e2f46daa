/*
 * Minimal blocking HTTPS client. Each call opens a fresh HttpURLConnection, reads the whole body
 * as UTF-8 and returns the status together with the body. Any exception raised along the way
 * becomes an empty HttpResponse.
 */
package org.talbevan.mojanger.http;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simple HTTP-client.
 */
public class HttpClient {

	/**
	 * Sends POST-request to the host and returns response.
	 * 
	 * @param host
	 *            - HOST, example: api.mojang.com/get/stuff/here
	 * @param data
	 *            - DATA that will be send. Don't set NULL here.
	 */
	public static HttpResponse postRequest(String host, String data) {
		// Null arguments throw IllegalArgumentException outside the try block, so they are not
		// turned into the empty response.
		if (host == null || data == null)
			throw new IllegalArgumentException();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Connecting and reading each time out after three seconds, and a timeout lands in the
			// catch block.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			// writeBytes sends one byte per char and keeps only the low eight bits of each.
			output.writeBytes(data);
			output.flush();
			output.close();
			// The response code is read only after the body. For error statuses getInputStream
			// throws, so those also come back as the empty response.
			InputStreamReader reader = new InputStreamReader(connection.getInputStream(), Charsets.UTF_8);
			String response = CharStreams.toString(reader);
			reader.close();
			return new HttpResponse(connection.getResponseCode(), response);
		} catch (Exception exception) {
			return new HttpResponse();
		}
	}

	/**
	 * Sends GET-request to the host and returns response.
	 * 
	 * @param host
	 *            - HOST, example: api.mojang.com/get/stuff/here
	 */
	public static HttpResponse getRequest(String host) {
		if (host == null)
			throw new IllegalArgumentException();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host).openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.setRequestMethod("GET");
			InputStreamReader reader = new InputStreamReader(connection.getInputStream(), Charsets.UTF_8);
			String response = CharStreams.toString(reader);
			reader.close();
			return new HttpResponse(connection.getResponseCode(), response);
		} catch (Exception exception) {
			return new HttpResponse();
		}
	}

}
