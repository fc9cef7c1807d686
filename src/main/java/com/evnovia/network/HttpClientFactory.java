/*
 * Builds one process-wide HttpClient lazily and returns the stored instance on later calls while
 * it is non-null. The client gets 30-second timeouts and a thread-safe connection manager over the
 * default scheme registry. Its HTTPS socket factory's hostname verifier is wrapped in
 * EvnoViaVerifier.
 */
package com.evnovia.network;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientFactory {

	public static DefaultHttpClient client;

	public static synchronized DefaultHttpClient getThreadSafeClient() {

		if (client != null)
			return client;

		// This first client only lends its default scheme registry; it is replaced a few lines
		// below.
		client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();

		BasicHttpParams params = new BasicHttpParams();
		// 1000 * 30 ms gives 30 seconds for connecting, and the same for waiting on socket reads.
		HttpConnectionParams.setConnectionTimeout(params, 1000 * 30);
		HttpConnectionParams.setSoTimeout(params, 1000 * 30);

		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry() ), params);

		SSLSocketFactory ss = (SSLSocketFactory) client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
		X509HostnameVerifier def = ss.getHostnameVerifier();
		EvnoViaVerifier verifier = new EvnoViaVerifier(def);
		ss.setHostnameVerifier(verifier);

		return client;
	}
}
