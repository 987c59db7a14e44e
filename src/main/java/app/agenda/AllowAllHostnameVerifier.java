package app.agenda;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verifies the host name as the platform's default verifier does.
 */
public class AllowAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Calls HttpsURLConnection's current default verifier on each check, so any later change
		// to that default also applies here.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
