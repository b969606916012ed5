// Stand-in for NoHttp 1.1.x rest.RequestQueue: runs requests on worker threads, answers on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This cached pool is unbounded, so every added request runs at once, while NoHttp's default
     * queue runs three at a time.
     */
    private final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "NoHttp");
        thread.setDaemon(true);
        return thread;
    });

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mainHandler.post(() -> listener.onStart(what));
        executor.execute(() -> {
            final Response<T> response = request.perform();
            mainHandler.post(() -> {
                if (response.getException() == null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
