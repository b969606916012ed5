/*
 * Base NoHttp listener that checks each JSON body before subclasses see it. onSucceed looks for a
 * "result" key and turns a missing key or a -1 into a failure call. Any other result goes to
 * onMySuccess. On -1 it also clears the stored token and posts a login event on the default
 * EventBus. onFailed logs the body, shows a toast chosen by the exception type and then calls
 * onMyFailure. Every toast uses the context given to the constructor.
 */
package com.pelvelor.common.base;

import android.content.Context;

import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Iterator;

import org.apache.http.HttpException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each response into one of onMySuccess or onMyFailure. Failure codes: -11 when "result" is
 * missing or not a number, -1 when login has expired, -10 on transport failure.
 */
public abstract class MyJsonResponse<T> implements OnResponseListener {

    Context context;
    Boolean ShowErrorMsg;

    public MyJsonResponse(Context context, boolean showErrorMsg) {
        this.context = context;
        ShowErrorMsg = showErrorMsg;
    }

    public MyJsonResponse(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response response) {
        JSONObject json = (JSONObject) response.get();
        Logger.d(json);
        try {
            Iterator<String> iterator = json.keys();
            boolean hasResult = false;
            while (iterator.hasNext()) {
                if (iterator.next().equals("result")) {
                    hasResult = true;
                    break;
                }
            }
            // Reads the capitalised "Message" field. If that field is missing too, getString
            // throws and the catch below still reports -11 with the exception text.
            if (!hasResult) {
                MyToast.showToast(context, json.getString("Message"));
                onMyFailure(json, -11);
                return;
            }
            int result = json.getInt("result");
            // Only -1 is intercepted. Every other value, negative ones included, reaches
            // onMySuccess, so subclasses must interpret it.
            if (result == -1) {
                MyToast.showToast(context, "请重新登录...");
                PrefsUtil.setString(context, "token", null);
                EventBus.getDefault().post(new UserEvent.loginEvent());
                onMyFailure(json, -1);
                return;
            }

            onMySuccess(json, result);
        } catch (JSONException e) {
            MyToast.showToast(context, e.getMessage());
            onMyFailure(json, -11);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        JSONObject json = (JSONObject) response.get();
        Logger.d(json);
        Exception ex = response.getException();
        // Each check is separate, so the toast follows the exception class. An HttpException shows
        // the body's lowercase "message", and a missing field only skips that toast.
        if(ex instanceof HttpException){
            try {
                MyToast.showToast(context, json.getString("message"));
            } catch (JSONException e) {

            }
        }
        if(ex instanceof URLError){
            MyToast.showToast(context, "链接有误");
        }
        if(ex instanceof NetworkError){
            MyToast.showToast(context, "网络连接异常");
        }
        if(ex instanceof TimeoutError){
            MyToast.showToast(context, "请求超时");
        }
        // Reached for every exception, including types that none of the checks match, which then
        // show no toast.
        onMyFailure(json, -10);
    }

    /**
     * Unlike onSucceed, this reads lowercase "message", and it falls back to the exception text
     * when that field is absent.
     */
    public static void showMsg(Context context, JSONObject response) {
        try {
            MyToast.showToast(context, response.getString("message"));
        } catch (JSONException e) {
            MyToast.showToast(context, e.getMessage());
        }
    }

    @Override
    public void onFinish(int what) {

    }

    /**
     * res is the body's "result" value and is never -1 here.
     */
    public abstract void onMySuccess(JSONObject response, int res);

    public abstract void onMyFailure(JSONObject response, int res);
}
