// Stand-in for lidroid xUtils 2's HttpRequest: only its method names are used here.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, DELETE
    }
}
