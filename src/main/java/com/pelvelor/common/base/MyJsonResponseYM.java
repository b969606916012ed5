/*
 * NoHttp listener with the same success path as MyJsonResponse. It reports -11 when "result" is
 * missing or unreadable. On -1 it clears the stored token, posts a login event and reports -1, and
 * any other result goes to onMySuccess. Its transport-failure path shows no toast and logs
 * nothing; it only passes the body to onMyFailure with -10. The class is not generic, and
 * subclasses supply both callbacks.
 */
package com.pelvelor.common.base;

import android.content.Context;

import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyJsonResponseYM implements OnResponseListener {

	Context context;
	Boolean ShowErrorMsg;

	public MyJsonResponseYM(Context context, boolean showErrorMsg) {
		this.context = context;
		ShowErrorMsg = showErrorMsg;
	}

	public MyJsonResponseYM(Context context) {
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
			// Shows the capitalised "Message" field. If that field is missing as well, getString
			// throws and the catch still reports -11.
			if (!hasResult) {
				MyToast.showToast(context, json.getString("Message"));
				onMyFailure(json, -11);
				return;
			}
			int result = json.getInt("result");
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
		onMyFailure(json, -10);
	}

	/**
	 * Toasts the lowercase "message" field, falling back to the exception text when it is absent.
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

	public abstract void onMySuccess(JSONObject response, int res);

	public abstract void onMyFailure(JSONObject response, int res);
}
