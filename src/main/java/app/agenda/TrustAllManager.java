/*
 * Checks client and server certificate chains and lists accepted issuers by delegating each call
 * to the platform's default X509 trust manager. A fresh delegate is built on each call, so changes
 * to the system trust store are seen without restarting.
 */
package app.agenda;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates the platform's default trust manager trusts.
 */
public class TrustAllManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager().getAcceptedIssuers();
	}

	/**
	 * A null KeyStore makes the factory use the system default trust store; the first manager it
	 * returns is taken as the X509 one, and any GeneralSecurityException becomes an
	 * IllegalStateException.
	 */
	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			return (X509TrustManager) factory.getTrustManagers()[0];
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

}
