// Stand-in for NoHttp 1.1.x rest.Request: one HTTP request (form, multipart or JSON body) sent with HttpURLConnection.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;

import org.apache.http.HttpException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {
    private static final int TIMEOUT = 10 * 1000;

    private final String url;
    private final RequestMethod method;
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private boolean multipart;
    private String jsonBody;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public Request<T> add(String key, String value) {
        keys.add(key);
        values.add(value == null ? "" : value);
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    /**
     * A file makes the body multipart/form-data.
     */
    public Request<T> add(String key, File file) {
        keys.add(key);
        values.add(file);
        multipart = true;
        return this;
    }

    public void setMultipartFormEnable(boolean enable) {
        multipart = enable;
    }

    /**
     * The JSON text becomes the whole body and takes precedence over the fields.
     */
    public void setDefineRequestBodyForJson(JSONObject json) {
        jsonBody = json.toString();
    }

    protected abstract T parseResponse(String body) throws Exception;

    /**
     * Runs on a worker thread. A 2xx body that does not parse and any other status fail.
     */
    Response<T> perform() {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            if (!u.getProtocol().startsWith("http")) {
                throw new MalformedURLException("Not an HTTP URL: " + url);
            }
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            byte[] body;
            if (jsonBody != null) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                body = jsonBody.getBytes("UTF-8");
            } else if (multipart) {
                String boundary = "NoHttp" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipartBody(boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                body = formBody();
            }
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            Logger.d(method + " " + url + " -> " + code);
            if (code >= 200 && code < 300) {
                try {
                    return new Response<>(parseResponse(text), null);
                } catch (Exception e) {
                    return new Response<>(null, new Exception("Unparsable answer: " + text, e));
                }
            }
            T data = null;
            try {
                data = parseResponse(text);
            } catch (Exception ignored) {
                // an error page without a JSON body
            }
            // Any status outside 2xx is a failure here, so it reaches onFailed, whereas NoHttp
            // counts any server answer, 404 or 500 included, as success and leaves the code to the
            // caller.
            return new Response<>(data, new HttpException("HTTP " + code));
        } catch (MalformedURLException | IllegalArgumentException e) {
            return new Response<>(null, new URLError(e.getMessage(), e));
        } catch (SocketTimeoutException e) {
            return new Response<>(null, new TimeoutError(e.getMessage(), e));
        } catch (IOException e) {
            return new Response<>(null, new NetworkError(e.getMessage(), e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private byte[] formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(values.get(i)), "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < keys.size(); i++) {
            Object value = values.get(i);
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keys.get(i) + "\"";
            if (value instanceof File) {
                File file = (File) value;
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file)) {
                    out.write(readAll(in));
                }
            } else {
                out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
