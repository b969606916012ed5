// Stand-in for NoHttp 1.1.x error.TimeoutError: the server did not answer in time.
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {
    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
