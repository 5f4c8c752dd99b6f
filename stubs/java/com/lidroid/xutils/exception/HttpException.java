// Stand-in for lidroid xUtils 2's HttpException: a failed request (HTTP status or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int code, String message) {
        super(code + " " + message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
