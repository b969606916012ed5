/*
 * Wraps every server endpoint the app calls. Each public method only builds the request fields,
 * either with params from name/value pairs or with fields from a model, and then picks a path.
 * post hands back the raw answer, object parses "data" into one model, list parses it into a list,
 * and cert_CertSetInfo parses two lists itself. object, list and cert_CertSetInfo each wrap the
 * caller's callback in a baseBlock, so every call ends in post. The single instance holds no
 * per-call state.
 */
package com.pelvelor.ttjt.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.pelvelor.common.Global;
import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.network.MyAsyncHttpClient;
import com.pelvelor.ttjt.api.APIManager.APIManagerInterface.CertSetInfoList;
import com.pelvelor.ttjt.api.APIManager.APIManagerInterface.baseBlock;
import com.pelvelor.ttjt.api.APIManager.APIManagerInterface.common_list;
import com.pelvelor.ttjt.api.APIManager.APIManagerInterface.common_object;
import com.pelvelor.ttjt.model.AuthenModel;
import com.pelvelor.ttjt.model.BankCertModel;
import com.pelvelor.ttjt.model.BankModel;
import com.pelvelor.ttjt.model.BorrowModel;
import com.pelvelor.ttjt.model.CertificationModel;
import com.pelvelor.ttjt.model.CouponModel;
import com.pelvelor.ttjt.model.FAQModel;
import com.pelvelor.ttjt.model.InviteModel;
import com.pelvelor.ttjt.model.LoanModel;
import com.pelvelor.ttjt.model.ProvinceModel;
import com.pelvelor.ttjt.model.RelationModel;
import com.pelvelor.ttjt.model.TimeStampModel;
import com.pelvelor.ttjt.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend calls. Each posts its fields to the host's "API/" + name through MyAsyncHttpClient.
 * baseBlock gets every answer the server gives as Success with its result; the list and object
 * callbacks get the parsed "data" when result is 1 and Failure otherwise. Failure never gets null.
 */
public class APIManager {
    /**
     * Created on the first getInstance. It has no instance fields, so every call behaves the same
     * whichever instance serves it.
     */
    private static APIManager instance;
    // Models are read and written by their fields, whose names are the server's keys.
    private static final ParserConfig PARSER = new ParserConfig(true);
    private static final SerializeConfig SERIALIZER = new SerializeConfig(true);

    public static APIManager getInstance() {
        if (instance == null)
            instance = new APIManager();
        return instance;
    }

    /**
     * Callback shapes. The PageInfo handed to Success is always a freshly constructed one from
     * this class and is never filled from the response.
     */
    public interface APIManagerInterface {
        interface baseBlock {
            void Success(Context context, JSONObject response, int result);

            void Failure(Context context, JSONObject response, int result);
        }

        interface common_list<T> {
            void Success(Context mContext, List<T> list, PageInfo info);

            void Failure(Context mContext, JSONObject json);
        }

        interface common_object {
            void Success(Context context, Object object);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Success gets two CertificationModel lists, read from "BiBei" and "KeXuan"; neither list
         * is ever null.
         */
        interface CertSetInfoList {
            void Success(Context context, List biBeiList, List keXuanList, PageInfo info);

            void Failure(Context context, JSONObject response);
        }
    }

    public void login(Context ctx, String phone, String password, baseBlock block) {
        // Keys are sent exactly as written, and their case differs between calls (Mobile here,
        // userid in the phone calls), so copy them as they stand.
        post(ctx, "login", params("Mobile", phone, "Password", password), block);
    }

    public void tool_SendCodeWith(Context ctx, int type, String phone, baseBlock block) {
        // Type is an int, such as a CodeType's getVal (Register 1, ResetPwd 2).
        post(ctx, "tool_SendCodeWith", params("Type", type, "Mobile", phone), block);
    }

    public void getTimeStamp(Context ctx, common_object block) {
        object(ctx, "getTimeStamp", null, TimeStampModel.class, block);
    }

    public void user_register(Context ctx, TimeStampModel stamp, String phone, String password, String code, String invite, baseBlock block) {
        // stamp must not be null, because getTimeStamp is called on it before the request. A null
        // invite makes JSONObject.put drop the key, so no Invite field is sent.
        post(ctx, "user_register", params("TimeStamp", stamp.getTimeStamp(), "Mobile", phone, "Password", password, "Code", code, "Invite", invite), block);
    }

    public void member_resetPwd(Context ctx, String code, String phone, String newPassword, baseBlock block) {
        post(ctx, "member_resetPwd", params("Code", code, "Mobile", phone, "Password", newPassword), block);
    }

    public void member_MemberInfo(Context ctx, common_object block) {
        object(ctx, "member_MemberInfo", null, UserModel.class, block);
    }

    public void MemberLocation(Context ctx, String address, double longitude, double latitude, baseBlock block) {
        // JSONObject.put refuses NaN and infinite doubles with a JSONException, and params then
        // returns only the earlier pairs. Example: a NaN latitude sends Address and Longitude but
        // no Latitude.
        post(ctx, "MemberLocation", params("Address", address, "Longitude", longitude, "Latitude", latitude), block);
    }

    public void getBasicInfo(Context ctx, baseBlock block) {
        post(ctx, "getBasicInfo", null, block);
    }

    public void tool_faq(Context ctx, common_list block) {
        // The list callback is raw; its items are FAQModel.
        list(ctx, "tool_faq", null, FAQModel.class, block);
    }

    public void tool_Suggest(Context ctx, String content, baseBlock block) {
        post(ctx, "tool_Suggest", params("Content", content), block);
    }

    public void tool_Page(Context ctx, String code, int loanId, baseBlock block) {
        post(ctx, "tool_Page", params("Code", code, "LoanID", loanId), block);
    }

    public void tool_Advertising(Context ctx, int type, baseBlock block) {
        post(ctx, "tool_Advertising", params("Type", type), block);
    }

    public void tool_MemberShareUrl(Context ctx, baseBlock block) {
        post(ctx, "tool_MemberShareUrl", null, block);
    }

    public void MyTuiJianList(Context ctx, int row, int page, common_list block) {
        // Paging keys differ by call: Row and Page here and in user_Message, PageIndex and
        // PageSize in user_myLoanInfo.
        list(ctx, "MyTuiJianList", params("Row", row, "Page", page), InviteModel.class, block);
    }

    public void getCouponInfo(Context ctx, common_list block) {
        list(ctx, "getCouponInfo", null, CouponModel.class, block);
    }

    public void user_Message(Context ctx, int page, int row, common_list block) {
        // Messages are parsed into FAQModel, the same model tool_faq uses.
        list(ctx, "user_Message", params("Page", page, "Row", row), FAQModel.class, block);
    }

    public void tool_TermInfo(Context ctx, int parentId, int type, common_list block) {
        list(ctx, "tool_TermInfo", params("ParentID", parentId, "Type", type), RelationModel.class, block);
    }

    public void getArea(Context ctx, common_list block) {
        list(ctx, "getArea", null, ProvinceModel.class, block);
    }

    public void getBankInfo(Context ctx, common_list block) {
        list(ctx, "getBankInfo", null, BankModel.class, block);
    }

    public void cert_CertStatus(Context ctx, common_object block) {
        object(ctx, "cert_CertStatus", null, AuthenModel.class, block);
    }

    public void cert_CertSetInfo(Context ctx, final CertSetInfoList block) {
        // Built on post rather than list, because "data" here is an object holding two arrays
        // instead of a single array.
        post(ctx, "cert_CertSetInfo", null, new baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                if (result != 1) {
                    block.Failure(context, response);
                    return;
                }
                com.alibaba.fastjson.JSONObject data = JSON.parseObject(response.optString("data"));
                // Both lists come from certs, so a missing key yields an empty list, not null.
                block.Success(context, certs(data, "BiBei"), certs(data, "KeXuan"), new PageInfo());
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                block.Failure(context, response);
            }
        });
    }

    public void cert_MemberInfoCert(Context ctx, UserModel user, baseBlock block) {
        // The whole UserModel is flattened by fields, so every field of the model becomes a
        // request key under its own name.
        post(ctx, "cert_MemberInfoCert", fields(user), block);
    }

    public void cert_MyBankInfo(Context ctx, common_object block) {
        object(ctx, "cert_MyBankInfo", null, BankCertModel.class, block);
    }

    public void cert_bankCert(Context ctx, BankCertModel bank, baseBlock block) {
        // Sends BankCertModel the same way, the model type that cert_MyBankInfo returns.
        post(ctx, "cert_bankCert", fields(bank), block);
    }

    public void phoneConfig(Context ctx, baseBlock block) {
        post(ctx, "phoneConfig", null, block);
    }

    public void sendLoginSmsCode(Context ctx, String userid, String timeStap, String phoneToken, String mobile, String imgCode, baseBlock block) {
        // The phone steps below all send userid, timeStap and phoneToken under these exact
        // spellings, alongside their own keys.
        post(ctx, "sendLoginSmsCode", params("userid", userid, "timeStap", timeStap, "phoneToken", phoneToken, "Mobile", mobile, "ImgCode", imgCode), block);
    }

    public void checkPhonePsd1(Context ctx, String timeStap, String phoneToken, String userid, String servicePwd, String webPwd, String imgCode, String smsCode, baseBlock block) {
        post(ctx, "checkPhonePsd1", params("timeStap", timeStap, "phoneToken", phoneToken, "userid", userid, "ServicePwd", servicePwd, "WebPwd", webPwd, "ImgCode", imgCode, "SmsCode", smsCode), block);
    }

    public void sendTwoCode(Context ctx, String userid, String timeStap, String phoneToken, String mobile, String imgCode, baseBlock block) {
        post(ctx, "sendTwoCode", params("userid", userid, "timeStap", timeStap, "phoneToken", phoneToken, "Mobile", mobile, "ImgCode", imgCode), block);
    }

    public void validateSmsCode(Context ctx, String userid, String timeStap, String phoneToken, String code, String imgCode, baseBlock block) {
        post(ctx, "validateSmsCode", params("userid", userid, "timeStap", timeStap, "phoneToken", phoneToken, "Code", code, "ImgCode", imgCode), block);
    }

    public void CJCaiJi(Context ctx, String timeStap, String phoneToken, String userid, String mobile, baseBlock block) {
        post(ctx, "CJCaiJi", params("timeStap", timeStap, "phoneToken", phoneToken, "userid", userid, "Mobile", mobile), block);
    }

    public void loan_LoanSet(Context ctx, baseBlock block) {
        // Raw response; MainFragment reads MinMoney, MaxMoney, MoneyStep, DayRate, Terms and
        // Remark from its "data".
        post(ctx, "loan_LoanSet", null, block);
    }

    public void loan_Apply(Context ctx, LoanModel loan, int couponId, baseBlock block) {
        // Only Money and Term are read from loan; its fee and repayment amounts are not sent.
        post(ctx, "loan_Apply", params("Money", loan.getMoney(), "Term", loan.getTerm(), "CouponID", couponId), block);
    }

    public void user_myLoanInfo(Context ctx, int pageIndex, int pageSize, int orderStatus, int type, common_list block) {
        // MainFragment calls this with page 1, size 1, status 0 and type 1, and reads only the
        // first item.
        list(ctx, "user_myLoanInfo", params("PageIndex", pageIndex, "PageSize", pageSize, "Status", orderStatus, "Type", type), BorrowModel.class, block);
    }

    public void loan_LoanDetail(Context ctx, int loanId, common_object block) {
        // The loan id goes under the key "ID"; cancel and repay below use the same key.
        object(ctx, "loan_LoanDetail", params("ID", loanId), BorrowModel.class, block);
    }

    public void loan_CancelLoan(Context ctx, int loanId, baseBlock block) {
        post(ctx, "loan_CancelLoan", params("ID", loanId), block);
    }

    public void loan_Repay(Context ctx, int loanId, baseBlock block) {
        post(ctx, "loan_Repay", params("ID", loanId), block);
    }

    /**
     * Posts the call; a transport failure without a body reaches Failure as {"result", "message"}.
     */
    private void post(final Context ctx, String name, JSONObject params, final baseBlock block) {
        MyAsyncHttpClient.post(ctx, Global.getHostUrl() + "API/" + name, params, new MyJsonResponse(ctx) {
            @Override
            public void onMySuccess(JSONObject response, int res) {
                // res is passed on unchanged as result; deciding what result means is left to the
                // caller's block.
                block.Success(ctx, response, res);
            }

            @Override
            public void onMyFailure(JSONObject response, int res) {
                // The substitute carries the same code under "result" as the third argument, so
                // callers reading either one see the same value.
                block.Failure(ctx, response != null ? response : params("result", res, "message", "网络连接异常"), res);
            }
        });
    }

    /**
     * Parses "data" into type with the field-based PARSER, and the caller casts the Object it gets
     * to that type. A result other than 1 is routed to Failure with the server's own response.
     */
    private void object(Context ctx, String name, JSONObject params, final Class<?> type, final common_object block) {
        post(ctx, name, params, new baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                if (result == 1)
                    block.Success(context, JSON.parseObject(response.optString("data"), type, PARSER));
                else
                    block.Failure(context, response);
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                block.Failure(context, response);
            }
        });
    }

    private void list(Context ctx, String name, JSONObject params, final Class<?> type, final common_list block) {
        post(ctx, name, params, new baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                if (result != 1) {
                    block.Failure(context, response);
                    return;
                }
                // A null from parseArray is replaced by an empty ArrayList below, so Success never
                // gets null.
                List list = JSON.parseArray(response.optString("data"), type, PARSER);
                block.Success(context, list != null ? list : new ArrayList(), new PageInfo());
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                block.Failure(context, response);
            }
        });
    }

    /**
     * An absent key reads as null, and the null list this gives is replaced by an empty one.
     */
    private static List<CertificationModel> certs(com.alibaba.fastjson.JSONObject data, String key) {
        List<CertificationModel> list = JSON.parseArray(data.getString(key), CertificationModel.class, PARSER);
        return list != null ? list : new ArrayList<CertificationModel>();
    }

    /** Call fields from name/value pairs. No call may use the key "dynamic" (see MyAsyncHttpClient.post). */
    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Pairs are read two at a time, key at even index and value after it. Example:
            // params("ID", 5) gives {"ID":5}, and params() gives an empty object. Keys must be
            // Strings because of the cast.
            for (int i = 0; i < pairs.length; i += 2)
                json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
        }
        return json;
    }

    /** Call fields from a model's fields. */
    private static JSONObject fields(Object model) {
        try {
            // The model is serialised with the field-based SERIALIZER and reparsed into the
            // org.json type that MyAsyncHttpClient takes. A null model serialises to "null", which
            // throws here and yields an empty object.
            return new JSONObject(JSON.toJSONString(model, SERIALIZER));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
