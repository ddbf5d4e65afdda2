/*
 * Sends form-encoded POST requests and returns the reply as a string in every outcome. post hands
 * a caller URL straight to doPost. postProfile first builds a profile URL from FMAgent's partner
 * code, bundle id and version, picking the release or test host by its flag. doPost encodes the
 * map, resolves the URL through toUrl (which can move the request to the host in the api.server
 * system property), writes the body and reads the reply. A non-200 status or any exception is
 * turned into a descriptive string rather than thrown.
 */
package cn.lorreren.android.net;

import cn.lorreren.android.FMAgent;
import cn.lorreren.android.util2.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;

/**
 * Http请求
 */
public final class HttpHelper {

	private static HostnameVerifier hostnameVerifier;
	static {
		hostnameVerifier = new HttpsHostnameVerifier();
	}

	public static String post(final String url, final Map params)
			 {
		return doPost(url, params);
	}

	/**
	 * The query values are appended as they are, without URL encoding. isRelease only chooses the
	 * host, since the path and query are the same in both branches.
	 */
	public static String postProfile(final boolean isRelease, final Map params) {
		final StringBuilder url = new StringBuilder();
		if (isRelease) {
			url.append("https://fp.service.example/android/profile.json?partner=").append(FMAgent.partnerCode)
			.append("&bundle=").append(FMAgent.bundleId).append("&version=").append(FMAgent.getVersion());
		} else {
			url.append("https://fptest.service.example/android/profile.json?partner=").append(FMAgent.partnerCode)
			.append("&bundle=").append(FMAgent.bundleId).append("&version=").append(FMAgent.getVersion());
		}

		return doPost(url.toString(), params);
	}

	private static URL toUrl(final String url) {
		URL uUrl = null;
		try {
			// 系统属性api.server设置时，请求发往该服务器，路径不变
			final String server = System.getProperty("api.server");
			uUrl = new URL(server == null ? url : server + url.replaceFirst("^\\w+://[^/]*", ""));
		} catch (MalformedURLException e) {
			Logger.debug("HttpHelper", "string to url error");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		}

		return uUrl;
	}

	/**
	 * Values are URL-encoded in UTF-8 and null values are skipped, but keys are not encoded. Keys
	 * and values must be Strings or the casts throw into the catch below. Example: {a=1, b="x y"}
	 * gives a=1&b=x+y, in the map's iteration order.
	 */
	private static final String doPost(final String url, final Map params){
		String result = "";
		try {
			final StringBuilder sb = new StringBuilder();
			final Set entries = params.entrySet();
			for (final Iterator it = entries.iterator(); it.hasNext();) {
				final Map.Entry en = (Map.Entry) it.next();
				if (en.getValue()!=null){
					sb.append((String) en.getKey()).append("=").append(URLEncoder.encode(((String) en.getValue()).toString(), "UTF-8")).append("&");
				}
			}

			// Removes the '&' left after the last appended pair.
			if (!params.isEmpty()) {
				sb.deleteCharAt(sb.length() - 1);
			}
			final URL uUrl= toUrl(url);

			// Proxy.NO_PROXY bypasses any system proxy. If toUrl returned null, this call throws
			// and the catch turns the error into the result.
			final HttpURLConnection connection = (HttpURLConnection) uUrl.openConnection(Proxy.NO_PROXY);

			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.getOutputStream().write(sb.toString().getBytes());
			connection.getOutputStream().flush();
			final int statusCode = connection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				final BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				final StringBuilder sb0 = new StringBuilder();
				String str;
				// readLine drops line breaks, so a multi-line body is returned joined with no
				// separators.
				while ((str = br.readLine()) != null) {
					sb0.append(str);
				}
				result = sb0.toString();
			} else {
				result="request failed ,response status:" + statusCode;
				Logger.debug("HttpHelper", result);
			}
		} catch (final Exception e) {
			Logger.debug("HttpHelper", "post请求执行失败！");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
			// The result becomes Logger's one-line summary of the exception, or an empty string
			// when no frame matches its package check.
			result=Logger.getExceptionInfo(e).toString();
		}
		return result;
	}
}
