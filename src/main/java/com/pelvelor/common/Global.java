/*
 * Static helpers shared across screens: money formatting, null-to-empty strings, the stored API
 * host, and certification routing. toCert maps a certification code and its submit state either to
 * a screen or to a callback on the caller's block, and message builds the one-field JSON that
 * block receives. toCert and changeStatus switch on the same three codes, so a new certification
 * type has to be added to both.
 */
package com.pelvelor.common;

import android.app.Activity;

import com.pelvelor.ttjt.activity.certification.BankCardActivity_;
import com.pelvelor.ttjt.activity.certification.BaseInfoActivity_;
import com.pelvelor.ttjt.activity.certification.PhoneActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.AuthenModel;
import com.pelvelor.ttjt.model.CertificationModel;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class Global {
    /** Preference key of the app version sent with every request. */
    public static final String APP_VERSION_KEY = "APP_VERSION";
    public static final String INTERFACE_VERSION = "1.0";

    /**
     * Always two decimals with rounding, e.g. 1234.5 becomes "1234.50" and 2.005 may print as
     * "2.00" or "2.01" depending on its binary value; the default locale picks the decimal
     * separator.
     */
    public static String fmtMoney(double money) {
        return String.format("%.2f", money);
    }

    /**
     * Lets callers set text or concatenate without a null check.
     */
    public static String clearNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The API host that GetAddr announced (pref HOST_URL, ends with "/"), "" before it is known.
     */
    public static String getHostUrl() {
        // Uses the application context, so it can be called without an Activity.
        return clearNull(PrefsUtil.getString(LitePalApplication.getContext(), "HOST_URL"));
    }

    /**
     * Opens the screen of a certification that is not submitted (-1) or failed (2); one under
     * review (0) or passed (1) is reported to block as Success with the state as message, a code the
     * app has no screen for as Failure.
     */
    public static void toCert(Activity activity, AuthenModel authenModel, String code, int isTiJiao,
                              APIManager.APIManagerInterface.baseBlock block) {
        // The state check runs before the code check, so a code without a screen that is under
        // review or passed still reports Success with result 1.
        if (isTiJiao == 0 || isTiJiao == 1) {
            block.Success(activity, message(isTiJiao == 0 ? "认证审核中" : "已认证"), 1);
        } else if ("baseinfo".equals(code)) {
            BaseInfoActivity_.intent(activity).start();
        } else if ("phone".equals(code)) {
            PhoneActivity_.intent(activity).start();
        } else if ("bank".equals(code)) {
            // isPerson(false) is the only extra passed; the other two screens start with none.
            BankCardActivity_.intent(activity).isPerson(false).start();
        } else {
            // Result 0 tells the caller this code has no screen yet.
            block.Failure(activity, message("该认证暂未开放"), 0);
        }
    }

    /**
     * Puts the status that authenModel holds for the item's code into the item.
     */
    public static void changeStatus(CertificationModel model, AuthenModel authenModel) {
        // Codes other than the three leave the item's isTiJiao unchanged.
        if ("baseinfo".equals(model.getCode())) {
            model.setIsTiJiao(authenModel.getBaseinfo());
        } else if ("phone".equals(model.getCode())) {
            model.setIsTiJiao(authenModel.getPhone());
        } else if ("bank".equals(model.getCode())) {
            model.setIsTiJiao(authenModel.getBank());
        }
    }

    private static JSONObject message(String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
        } catch (JSONException e) {
        }
        return json;
    }
}
