// Stand-in for NoHttp 1.1.x error.NetworkError: the host could not be reached.
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
