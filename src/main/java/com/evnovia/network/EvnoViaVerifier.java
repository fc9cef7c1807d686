/*
 * Wraps another X509 hostname verifier and passes each call on to it, adding two checks first:
 * session verification returns false when the peer certificates can't be read, and the first
 * socket verification on this instance accepts only two fixed host names.
 */
package com.evnovia.network;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class EvnoViaVerifier implements X509HostnameVerifier {

	public final X509HostnameVerifier delegate;

	/**
	 * Cleared by the first socket verification before the host is compared, so only that one call
	 * is checked, whether it passes or throws; later calls go straight to the delegate.
	 */
	public boolean checkHostname = true;

	public EvnoViaVerifier(final X509HostnameVerifier delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// fails when the peer presented no certificate
		try {
			((X509Certificate) session.getPeerCertificates()[0]).getPublicKey().getEncoded();
		} catch (SSLPeerUnverifiedException e) {
			return false;
		}

		// Reached only once reading the certificate has succeeded; the delegate then decides
		// whether the host matches.
		return delegate.verify(hostname, session);
	}

	@Override
	public void verify(String host, SSLSocket ssl) throws IOException {

		// only the first connection is restricted to the known hosts
		if (checkHostname)
		{
			checkHostname = false;

			if (!host.equals("api.app-host.example") && !host.equals("api-test.app-host.example"))
				throw new SSLPeerUnverifiedException("");
		}

		delegate.verify(host, ssl);
	}

	@Override
	public void verify(String host, X509Certificate cert) throws SSLException {
		delegate.verify(host, cert);
	}

	@Override
	public void verify(String host, String[] cns, String[] subjectAlts)
			throws SSLException {
		delegate.verify(host, cns, subjectAlts);

	}
}
