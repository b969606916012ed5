/*
 * Sends app requests through one NoHttp request queue created when the class loads. Both entry
 * points attach the same device and session fields: OS release, interface version, a fixed system
 * type, stored app version, package name, client name and stored token. upload sends these fields
 * as multipart form fields along with one file. post builds a JSON body and folds the caller's
 * params into it. Responses go to a MyJsonResponse, which maps them onto its success and failure
 * callbacks.
 */
package com.pelvelor.common.network;

import android.content.Context;
import android.os.Build;

import com.pelvelor.common.Global;
import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.util.LogUtils;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAsyncHttpClient {
    private static final String TAG = LogUtils.makeLogTag(MyAsyncHttpClient.class);
    static RequestQueue queue = NoHttp.newRequestQueue();

    public static void upload(Context context, String url, String fileName, File file, MyJsonResponse jsonHttpResponseHandler) {
        Request<JSONObject> jsonRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        JSONObject newParam = new JSONObject();
        jsonRequest.add("SYSTEM_VERSION", Build.VERSION.RELEASE);
        jsonRequest.add("INTERFACE_VERSION", Global.INTERFACE_VERSION);
        jsonRequest.add("SYSTEM_TYPE", "0");
        jsonRequest.add("APP_VERSION", PrefsUtil.getString(context, Global.APP_VERSION_KEY));
        jsonRequest.add("APP_IDENTIFICATION", context.getPackageName());
        jsonRequest.add("client", "android");
        jsonRequest.add("token", PrefsUtil.getString(context, "token"));
        // The file goes into the form part keyed by fileName.
        jsonRequest.add(fileName, file);
        Logger.d(newParam);
        jsonRequest.setMultipartFormEnable(true);
        // Every upload uses what 1, whereas post without an explicit what picks a value from 1000
        // to 1999.
        queue.add(1, jsonRequest, jsonHttpResponseHandler);
    }

    public static void post(Context context, String url, JSONObject params, MyJsonResponse jsonHttpResponseHandler) {
        // Math.random() is in [0,1), so what ranges from 1000 to 1999; for example, 0.4567 gives
        // 456 + 1000 = 1456. Two calls can get the same value.
        post((int) (Math.random() * 1000) + 1000, context, url, params, jsonHttpResponseHandler);
    }

    public static void post(int what, Context context, String url, JSONObject params, MyJsonResponse jsonHttpResponseHandler) {
        Request<JSONObject> jsonRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        JSONObject newParam = new JSONObject();
        // If any put or getString throws, copying stops there and the request still goes out with
        // the fields added so far.
        try {
            newParam.put("SYSTEM_VERSION", Build.VERSION.RELEASE);
            newParam.put("INTERFACE_VERSION", Global.INTERFACE_VERSION);
            newParam.put("SYSTEM_TYPE", "0");
            newParam.put("APP_VERSION", PrefsUtil.getString(context, Global.APP_VERSION_KEY));
            newParam.put("APP_IDENTIFICATION", context.getPackageName());
            newParam.put("client", "android");
            newParam.put("token", PrefsUtil.getString(context, "token"));
            // Only dynamic, qq and wechat are copied as strings. Any other key puts the whole
            // params object under "dynamic", unless params gives "dynamic" itself.
            if (params != null)
                for (Iterator<?> keys = params.keys(); keys.hasNext(); ) {
                    // Example: params {"qq":"1","page":"2"} yields qq "1" and sets dynamic to the
                    // whole params object, page included. Non-null but empty params adds no
                    // dynamic key at all. Null params reaches the else below and gets dynamic "".
                    String key = keys.next().toString();
                    if (key.equals("dynamic")) {
                        newParam.put("dynamic", params.getString(key));
                    } else if (key.equals("qq")) {
                        newParam.put("qq", params.getString(key));
                    } else if (key.equals("wechat")) {
                        newParam.put("wechat", params.getString(key));
                    } else if (!params.has("dynamic"))
                        newParam.put("dynamic", params);
                }
                else
                    newParam.put("dynamic", "");
            } catch (JSONException e) {

        }
        // keep the session token out of the log output
        Object token = newParam.remove("token");
        Logger.d(newParam);
        try {
            // putOpt ignores a null value, so when no token was stored the body has no token key.
            newParam.putOpt("token", token);
        } catch (JSONException e) {

        }
        // The JSON object itself becomes the request body, unlike upload, which sends form fields.
        jsonRequest.setDefineRequestBodyForJson(newParam);
        // The handler receives what back in its callbacks, though MyJsonResponse ignores it.
        queue.add(what, jsonRequest, jsonHttpResponseHandler);
    }
}
