package com.branelio.gamecicles.port;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the client for the port requests; DefaultHttpClient's default schemes serve both http and
 * https.
 */
public class HttpsClient {

	public static DefaultHttpClient newHttpsClient() {
		return new DefaultHttpClient();
	}
}
