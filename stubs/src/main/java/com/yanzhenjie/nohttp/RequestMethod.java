// Stand-in for NoHttp 1.1.x RequestMethod: the HTTP method of a request.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * Only POST exists here; NoHttp's enum also has GET, PUT, DELETE and others.
     */
    POST
}
