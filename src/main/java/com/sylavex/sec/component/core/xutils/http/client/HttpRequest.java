/*
 * Verbs for HttpUtils.send; their constant names are sent as the request method.
 */
package com.sylavex.sec.component.core.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST, DELETE
    }
}
