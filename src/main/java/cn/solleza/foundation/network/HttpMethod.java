/*
 * The four request verbs that HttpClient.execute dispatches on.
 */
package cn.solleza.foundation.network;

/**
 * Http请求方法枚举.
 */
public enum HttpMethod {
    GET, POST, DELETE, PUT
}
