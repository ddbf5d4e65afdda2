/*
 * Resolves the base and per-interface server addresses the app calls. A singleton holds one
 * address per service, and each is built once when the instance is created and passed through
 * toServer, so a non-null api.server system property redirects it to that server while keeping the
 * path. applyEnvironment rewrites those addresses for the test environment. buildUrl derives an
 * address from an interface path whose first segment names the host.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import org.apache.commons.lang3.StringUtils;

public class ApiEndpoints {

    private static ApiEndpoints instance = null;

    // 0 = SIT test environment, 1 = production
    private int environment = 1;

    public String clientFaceUrl = toServer("https://clientface.api.appservices.example");
    public String newsUrl = toServer("http://news.api.appservices.example");
    public String commentUrl = toServer("http://comment.api.appservices.example");
    public String pushUrl = toServer("http://push.api.appservices.example");
    public String financeUrl = toServer("https://finance.api.appservices.example");
    public String financeWebUrl = toServer("http://financeweb.api.appservices.example");
    public String privateBankUrl = toServer("http://privatebank.api.appservices.example");
    public String consultWebUrl = toServer("http://consultweb.api.appservices.example");
    public String campaignUrl = toServer("http://campaign.api.appservices.example");
    public String transUrl = toServer("https://trans.api.appservices.example");

    public static synchronized ApiEndpoints getInstance() {
        if (instance == null) {
            instance = new ApiEndpoints();
        }
        return instance;
    }

    private String toSitUrl(String apiUrl) {
        return apiUrl.replace("api", "sit").replace("https", "http");
    }

    public String buildUrl(String interfaceName) {
        String url = null;
        if (environment == 0) {
            if (StringUtils.isNotEmpty(interfaceName)) {
                url = "http://" + interfaceName.split("/")[1] + ".sit.appservices.example" + interfaceName;
            }
        } else {
            if (StringUtils.isNotEmpty(interfaceName)) {
                String[] tmp = interfaceName.split("/");
                // In production only these five hosts, compared ignoring case, use https; every
                // other host uses http.
                if ("clientface".equalsIgnoreCase(tmp[1]) || "finance".equalsIgnoreCase(tmp[1]) || "stats".equalsIgnoreCase(tmp[1])
                        || "trans".equalsIgnoreCase(tmp[1])
                        || "clientfaceloanDomain".equalsIgnoreCase(tmp[1])) {
                    url = "https://" + tmp[1] + ".api.appservices.example" + interfaceName;
                } else {
                    url = "http://" + tmp[1] + ".api.appservices.example" + interfaceName;
                }
            }
        }
        return toServer(url);
    }

    /**
     * 系统属性api.server(如 http://127.0.0.1:8080)设置时,地址的协议和主机换成该服务器,路径不变
     */
    private static String toServer(String url) {
        String server = System.getProperty("api.server");
        return server == null || url == null ? url : server + url.replaceFirst("^\\w+://[^/]*", "");
    }

    public void applyEnvironment(Context appContext) {
        if (environment == 0) {
            clientFaceUrl = toSitUrl(clientFaceUrl);
            newsUrl = toSitUrl(newsUrl);
            commentUrl = toSitUrl(commentUrl);
            pushUrl = toSitUrl(pushUrl);
            financeUrl = toSitUrl(financeUrl);
            financeWebUrl = toSitUrl(financeWebUrl);
            privateBankUrl = toSitUrl(privateBankUrl);
            consultWebUrl = toSitUrl(consultWebUrl);
            campaignUrl = toSitUrl(campaignUrl);
            transUrl = toSitUrl(transUrl);
        } else if (environment == 1) {
        }
    }

    public boolean isTestEnvironment() {
        if (environment == 0) {
            return true;
        } else {
            return false;
        }
    }

}
