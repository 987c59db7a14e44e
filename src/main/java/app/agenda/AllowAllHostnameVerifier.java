package app.agenda;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String s, SSLSession sslSession) {
		return true;
	}

}
