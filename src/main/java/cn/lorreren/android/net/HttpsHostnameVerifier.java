package cn.lorreren.android.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Https主机名校验
 */
final class HttpsHostnameVerifier implements HostnameVerifier {

	/**
	 * Delegates to the platform default, so hostname checks match a plain HttpsURLConnection.
	 */
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
