// Stand-in for the app's backend server: a small HTTP server (JDK HttpServer + fastjson) answering every APIManager call from in-memory state.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Rules (every branch of the app is reached by what the user enters or by an operator call):
 * - POST /API/GetAddr answers data = baseUrl(); POST /API/name answers {"result","message","data"} (data: JSON
 *   text, HTML or a URL). Call fields arrive under "dynamic", the token at top level. A call that needs a user
 *   answers -1 for an unknown token and 0 "请先登录" without one (so a logged-out app does not loop on -1).
 *   GET /img/RRGGBB.png is a solid placeholder picture, GET /page/Code?uid=&loan=&code=&ok= an HTML page.
 * - SMS codes (6 digits) and image codes (4 digits) are printed as "SMS phone code" / "IMG phone code" and
 *   kept (lastSmsCode, lastImgCode). Registration needs the phone's last SMS code, a getTimeStamp of the last
 *   10 minutes, a 6-20 character password and a new phone; an invite code is the inviter's phone and must be
 *   registered. The inviter then gets a coupon of SHARE_MONEY (for loans from FULL_MONEY, 30 days).
 * - Certification status: -1 not submitted, 0 under review, 1 passed, 2 failed.
 *   Base info passes when education, marriage, occupation, both districts, both addresses, time at address,
 *   company name and a 7-13 digit company phone are given, else fails.
 *   Bank card: a listed bank, a district, a branch name and a 16-19 digit number make it "under review" until
 *   the card holder confirms on the page the answer names (link 确认授权) → passed; else failed.
 *   Phone: the carrier follows the number. 中国移动 (134-139 150-152 157-159 182-184 187 188 147 178 198):
 *   service password, then an SMS step (result 2, code sent by sendTwoCode). 中国联通 (130-132 155 156 185 186
 *   145 166 175 176): also a web password of 6+ characters (config code 21002), then an image-code step
 *   (result 3). Others (中国电信): an SMS code sent by sendLoginSmsCode before submitting (config code 21009),
 *   then passed (result 1). Every third phoneConfig of a user asks for an image code first. A service
 *   password that is not 6 digits, a wrong code before the step or a stale phoneToken answer 0 (the app
 *   fetches a new config); in the step the right code passes the phone, a wrong one fails it.
 * - Loans (LoanDetailStatus): apply needs the three certifications at 0 or 1, no open loan (0-2), an amount
 *   and term of loan_LoanSet, and a coupon (if any) that is the user's, unused, unexpired, with amount >=
 *   Fullmoney → 0 under review. Operator: lend → 2 (repayable, due today + term), reject → 5. User: cancel
 *   while 0 → 4, repay while 2 → 3. Reject and cancel free the coupon. A loan after a repaid one is a
 *   renewal (LoanType 1). fee = amount * DAY_RATE * term; repay = amount + fee - coupon.
 * - Invitees show 1 once they have a lent loan, 2 when their last loan was rejected, else 0.
 * - Registration, certification results, coupons and loan changes write a message to the user.
 */
public class StubServer {
    static final int SHARE_MONEY = 20, FULL_MONEY = 500, MIN_MONEY = 500, MAX_MONEY = 5000, MONEY_STEP = 100;
    static final List<Integer> TERMS = Arrays.asList(7, 14, 21, 30);
    static final double DAY_RATE = 0.001;
    static final String TEL = "4008001234";
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行", "交通银行"};
    static final String[] EDUCATION = {"初中及以下", "高中/中专", "大专", "本科", "硕士及以上"};
    static final String[] OCCUPATION = {"企业职员", "公务员", "教师", "医护人员", "个体经营", "自由职业", "其他"};
    /** Area tree: 2-digit ids are provinces, 4-digit their cities, 6-digit their counties. */
    static final String AREAS = "11 北京市,1101 北京市,110101 东城区,110105 朝阳区,31 上海市,3101 上海市,310101 黄浦区,"
            + "310115 浦东新区,44 广东省,4401 广州市,440103 荔湾区,440106 天河区,4403 深圳市,440304 福田区,440305 南山区";
    static final String[][] FAQ = {
            {"如何申请借款？", "注册登录后完成基本信息、手机和银行卡三项必备认证，在首页选择金额和期限即可申请。"},
            {"多久可以审核完成？", "提交申请后工作人员会尽快审核，结果会通过消息中心通知您。"},
            {"如何还款？", "在“我的-借款记录”中找到待还款的借款，点击还款即可。"}};
    static final String[] PROFILE = ("EducationID EducationName Marriage OccupationID OccupationName JTProvinceID"
            + " JTProvinceName JTCityID JTCityName JTDisID JTDisName JTAddress Jjtime GZProvinceID GZProvinceName GZCityID"
            + " GZCityName GZDisID GZDisName GZAddress CompanyName CompanyMobile").split(" ");

    static class User {
        int uid, base = -1, tel = -1, card = -1, configs, step;
        String phone, pwd, inviter, regDate, location, ptoken, pstamp, imgCode, stepCode;
        boolean needImg;
        JSONObject profile, bank = new JSONObject();
        List<JSONObject> coupons = new ArrayList<>(), msgs = new ArrayList<>();
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), imgs = new HashMap<>();
    private final List<JSONObject> loans = new ArrayList<>();
    private final List<String> suggestions = new ArrayList<>();
    private final Random random = new Random();
    private int seq;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on port (0: any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("StubServer " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // ---- operator calls

    /** Pays out a loan under review; false when there is none with that id. */
    public synchronized boolean lend(int loanId) {
        JSONObject l = loan(loanId);
        if (l == null || l.getIntValue("LoanStatus") != 0)
            return false;
        l.put("LoanStatus", 2);
        l.put("LoanTime", now("yyyy-MM-dd HH:mm"));
        l.put("BackTime", day(l.getIntValue("ApplyDay")));
        l.put("AdoptMoney", l.getString("ApplyMoney"));
        msg(owner(l), "借款已放款", "您的借款" + l.getString("ApplyMoney") + "元已放款，请于" + l.getString("BackTime")
                + "前还款" + l.getString("BackM") + "元。");
        return true;
    }

    /** Refuses a loan under review; false when there is none with that id. */
    public synchronized boolean reject(int loanId) {
        JSONObject l = loan(loanId);
        if (l == null || l.getIntValue("LoanStatus") != 0)
            return false;
        close(l, 5, "借款申请未通过", "很抱歉，您的借款申请未通过审核。");
        return true;
    }

    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** The address last sent by MemberLocation for the user with that phone (null: none yet). */
    public synchronized String location(String phone) {
        return users.get(phone).location;
    }

    public synchronized String lastImgCode(String phone) {
        return imgs.get(phone);
    }

    /** Sets a certification ("baseinfo", "phone", "bank") of the user with that phone to status. */
    public synchronized void setCert(String phone, String code, int status) {
        User u = users.get(phone);
        if (code.equals("baseinfo")) u.base = status;
        else if (code.equals("phone")) u.tel = status;
        else u.card = status;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] body = read(ex.getRequestBody()), out;
        try {
            if (path.startsWith("/img/")) {
                out = png(Integer.parseInt(path.substring(5, 11), 16));
                type = "image/png";
            } else if (path.startsWith("/page/")) {
                out = get(path.substring(6), query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/API/")) {
                out = api(path.substring(5), body).toJSONString().getBytes(StandardCharsets.UTF_8);
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = answer(0, "服务器异常：" + e, null).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized JSONObject api(String name, byte[] body) {
        if (name.equals("GetAddr"))
            return answer(1, "", baseUrl());
        JSONObject req = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        JSONObject d = req != null && req.get("dynamic") instanceof JSONObject ? req.getJSONObject("dynamic") : new JSONObject();
        String token = req == null ? null : req.getString("token");
        User u = token == null ? null : tokens.get(token);
        String phone = str(d, "Mobile");
        switch (name) {
            case "login": {
                User v = users.get(phone);
                if (v == null || !v.pwd.equals(str(d, "Password")))
                    return answer(0, "手机号或密码错误", null);
                return answer(1, "登录成功", obj("token", token(v)));
            }
            case "tool_SendCodeWith":
                if (!phone.matches("1\\d{10}"))
                    return answer(0, "请输入正确的手机号码", null);
                sendSms(phone);
                return answer(1, "验证码已发送", null);
            case "getTimeStamp":
                return answer(1, "", obj("TimeStamp", String.valueOf(System.currentTimeMillis())));
            case "user_register":
                return register(d, phone);
            case "member_resetPwd": {
                User v = users.get(phone);
                if (v == null)
                    return answer(0, "该手机号未注册", null);
                if (!str(d, "Code").equals(sms.get(phone)))
                    return answer(0, "验证码错误", null);
                if (str(d, "Password").length() < 6 || str(d, "Password").length() > 20)
                    return answer(0, "密码长度在6-20位字符", null);
                v.pwd = str(d, "Password");
                sms.remove(phone);
                return answer(1, "密码重置成功", null);
            }
            case "getBasicInfo":
                return answer(1, "", obj("Tel", TEL));
            case "tool_faq": {
                JSONArray a = new JSONArray();
                for (String[] f : FAQ)
                    a.add(obj("Title", f[0], "Contents", f[1]));
                return answer(1, "", a);
            }
            case "tool_Advertising":
                return answer(1, "", obj("ImgUrl", img("F5A623")));
            case "tool_TermInfo": {
                int t = d.getIntValue("Type");
                return answer(1, "", terms(t == 5 ? EDUCATION : t == 1 ? OCCUPATION : new String[0]));
            }
            case "getBankInfo":
                return answer(1, "", terms(BANKS));
            case "getArea":
                return answer(1, "", areas());
            case "loan_LoanSet":
                return answer(1, "", obj("MinMoney", MIN_MONEY, "MaxMoney", MAX_MONEY, "MoneyStep", MONEY_STEP, "Terms", TERMS,
                        "DayRate", DAY_RATE, "Remark", "日费率" + DAY_RATE * 100 + "%，到期一次还本付息"));
            case "cert_CertSetInfo": {
                JSONArray must = new JSONArray(), more = new JSONArray();
                must.add(cert("基本信息", "baseinfo", u == null ? -1 : u.base));
                must.add(cert("手机认证", "phone", u == null ? -1 : u.tel));
                must.add(cert("银行卡认证", "bank", u == null ? -1 : u.card));
                more.add(cert("芝麻信用", "zhima", -1));
                return answer(1, "", obj("BiBei", must, "KeXuan", more));
            }
            case "tool_Page":
                return answer(1, "", page(str(d, "Code"), u, d.getIntValue("LoanID")));
            case "tool_Suggest":
                if (str(d, "Content").trim().isEmpty())
                    return answer(0, "请输入反馈内容", null);
                suggestions.add(str(d, "Content"));
                return answer(1, "感谢您的反馈", null);
        }
        if (u == null)
            return token == null ? answer(0, "请先登录", null) : answer(-1, "登录已失效，请重新登录", null);
        switch (name) {
            case "member_MemberInfo":
                return answer(1, "", u.profile);
            case "MemberLocation":
                u.location = str(d, "Address");
                return answer(1, "", null);
            case "tool_MemberShareUrl":
                return answer(1, "", obj("ShareUrl", baseUrl() + "page/Invite?code=" + u.phone, "Money", SHARE_MONEY));
            case "MyTuiJianList": {
                List<JSONObject> a = new ArrayList<>();
                for (User v : users.values())
                    if (u.phone.equals(v.inviter))
                        a.add(obj("Mobile", mask(v.phone), "RegDate", v.regDate, "Status", inviteStatus(v)));
                return answer(1, "", slice(a, d.getIntValue("Page"), d.getIntValue("Row")));
            }
            case "getCouponInfo":
                for (JSONObject c : u.coupons)
                    c.put("IsOver", expired(c) ? 1 : 0);
                return answer(1, "", u.coupons);
            case "user_Message":
                return answer(1, "", slice(u.msgs, d.getIntValue("Page"), d.getIntValue("Row")));
            case "cert_CertStatus":
                return answer(1, "", obj("baseinfo", u.base, "phone", u.tel, "bank", u.card));
            case "cert_MemberInfoCert":
                return baseInfo(u, d);
            case "cert_MyBankInfo":
                return answer(1, "", u.bank);
            case "cert_bankCert": {
                u.bank = d;
                boolean ok = d.getIntValue("BankID") >= 1 && d.getIntValue("BankID") <= BANKS.length && d.getIntValue("DisID") > 0
                        && !str(d, "OpenBankName").trim().isEmpty() && str(d, "BankNo").matches("\\d{16,19}");
                u.card = ok ? 0 : 2;
                if (!ok)
                    msg(u, "银行卡认证失败", "银行卡信息有误，请重新提交。");
                return answer(1, ok ? "请确认授权" : "银行卡信息有误", baseUrl() + "page/Bank?uid=" + u.uid);
            }
            case "phoneConfig":
                return phoneConfig(u);
            case "sendLoginSmsCode":
            case "sendTwoCode":
                if (!session(u, d))
                    return answer(0, "认证信息已过期，请重新进入", null);
                if (name.equals("sendTwoCode") != (u.step == 2))
                    return answer(0, "当前无需短信验证码", null);
                u.stepCode = sendSms(u.phone);
                return answer(1, "验证码已发送", null);
            case "checkPhonePsd1":
                return checkPhone(u, d);
            case "validateSmsCode":
                if (!session(u, d) || u.step < 2)
                    return answer(0, "认证信息已过期，请重新进入", null);
                return phoneDone(u, str(d, "Code").equals(u.stepCode));
            case "CJCaiJi":
                return u.tel == 1 ? answer(1, "数据采集完成", null) : answer(0, "手机认证未通过", null);
            case "loan_Apply":
                return apply(u, d);
            case "user_myLoanInfo": {
                List<JSONObject> a = new ArrayList<>();
                for (JSONObject l : loans)
                    if (l.getIntValue("UID") == u.uid && (d.getIntValue("Status") == 0 || l.getIntValue("LoanStatus") == d.getIntValue("Status")))
                        a.add(l);
                return answer(1, "", slice(a, d.getIntValue("PageIndex"), d.getIntValue("PageSize")));
            }
        }
        if (!name.startsWith("loan_"))
            return answer(0, "未知接口：" + name, null);
        JSONObject l = loan(d.getIntValue("ID"));
        if (l == null || l.getIntValue("UID") != u.uid)
            return answer(0, "借款不存在", null);
        switch (name) {
            case "loan_LoanDetail":
                return answer(1, "", l);
            case "loan_CancelLoan":
                if (l.getIntValue("LoanStatus") != 0)
                    return answer(0, "当前借款不可取消", null);
                close(l, 4, "借款已取消", "您已取消借款申请" + l.getString("LoanNo") + "。");
                return answer(1, "借款已取消", null);
            case "loan_Repay":
                if (l.getIntValue("LoanStatus") != 2)
                    return answer(0, "当前借款无需还款", null);
                l.put("LoanStatus", 3);
                l.put("RepaymentTime", now("yyyy-MM-dd HH:mm"));
                l.put("AdoptBackM", l.getString("BackM"));
                msg(u, "还款成功", "您已还清借款" + l.getString("LoanNo") + "，共" + l.getString("BackM") + "元。");
                return answer(1, "还款成功", null);
        }
        return answer(0, "未知接口：" + name, null);
    }

    // ---- users and certification

    private JSONObject register(JSONObject d, String phone) {
        long stamp = d.getLongValue("TimeStamp");
        if (Math.abs(System.currentTimeMillis() - stamp) > 600000)
            return answer(0, "请求已过期，请重试", null);
        if (!phone.matches("1\\d{10}"))
            return answer(0, "请输入正确的手机号码", null);
        if (users.containsKey(phone))
            return answer(0, "该手机号已注册", null);
        if (!str(d, "Code").equals(sms.get(phone)))
            return answer(0, "验证码错误", null);
        if (str(d, "Password").length() < 6 || str(d, "Password").length() > 20)
            return answer(0, "密码长度在6-20位字符", null);
        String invite = str(d, "Invite").trim();
        if (!invite.isEmpty() && !users.containsKey(invite))
            return answer(0, "邀请码无效", null);
        User u = new User();
        u.uid = ++seq;
        u.phone = phone;
        u.pwd = str(d, "Password");
        u.regDate = now("yyyy-MM-dd");
        u.profile = obj("UID", u.uid, "Mobile", phone, "NickName", mask(phone), "TrueName", "", "CardNo", "",
                "HeadImg", img("CCCCCC"));
        users.put(phone, u);
        sms.remove(phone);
        msg(u, "欢迎注册", "欢迎使用天天借条，完成必备认证后即可申请借款。");
        if (!invite.isEmpty()) {
            User inviter = users.get(invite);
            u.inviter = invite;
            inviter.coupons.add(0, obj("ID", ++seq, "Name", "邀请好友奖励券", "Money", SHARE_MONEY, "Fullmoney", FULL_MONEY,
                    "IsOver", 0, "State", 0, "EndTime", day(30)));
            msg(inviter, "获得优惠券", "好友" + mask(phone) + "已注册，您获得" + SHARE_MONEY + "元优惠券一张。");
        }
        return answer(1, "注册成功", obj("token", token(u)));
    }

    private JSONObject baseInfo(User u, JSONObject d) {
        for (String k : PROFILE)
            if (d.containsKey(k))
                u.profile.put(k, d.get(k));
        JSONObject p = u.profile;
        boolean ok = p.getIntValue("EducationID") > 0 && p.getIntValue("OccupationID") > 0 && p.getIntValue("JTDisID") > 0
                && p.getIntValue("GZDisID") > 0 && (p.getIntValue("Marriage") == 1 || p.getIntValue("Marriage") == 2)
                && str(p, "CompanyMobile").matches("[\\d-]{7,13}");
        for (String k : new String[]{"JTAddress", "Jjtime", "CompanyName", "GZAddress"})
            ok &= !str(p, k).trim().isEmpty();
        u.base = ok ? 1 : 2;
        msg(u, ok ? "基本信息认证成功" : "基本信息认证失败", ok ? "您的基本信息已通过认证。" : "资料不完整，请补充后重新提交。");
        return answer(ok ? 1 : 0, ok ? "基本信息认证成功" : "资料不完整，基本信息认证失败", null);
    }

    private JSONObject phoneConfig(User u) {
        u.configs++;
        u.step = 0;
        u.stepCode = null;
        u.ptoken = code(8);
        u.pstamp = String.valueOf(System.currentTimeMillis());
        u.needImg = u.configs % 3 == 0;
        if (u.needImg)
            u.imgCode = sendImg(u.phone);
        String carrier = carrier(u.phone);
        int code = carrier.equals("中国移动") ? 0 : carrier.equals("中国联通") ? 21002 : 21009;
        JSONObject response = obj("code", code, "msg", obj("needCaptchaImg", u.needImg, "catName", carrier));
        JSONObject data = obj("phoneToken", u.ptoken, "timeStap", u.pstamp, "userid", String.valueOf(u.uid),
                "Img", u.needImg ? img("3366CC") + "?k=" + u.ptoken : "", "response", response.toJSONString());
        return answer(1, "", obj("imageCodeData", data.toJSONString()));
    }

    private JSONObject checkPhone(User u, JSONObject d) {
        if (!session(u, d) || u.step != 0)
            return answer(0, "认证信息已过期，请重试", null);
        if (u.needImg && !str(d, "ImgCode").equals(u.imgCode))
            return answer(0, "图片验证码错误", null);
        if (!str(d, "ServicePwd").matches("\\d{6}"))
            return answer(0, "服务密码错误", null);
        String carrier = carrier(u.phone);
        if (carrier.equals("中国移动")) {
            u.step = 2;
            return answer(2, "请输入短信验证码", null);
        }
        if (carrier.equals("中国联通")) {
            if (str(d, "WebPwd").length() < 6)
                return answer(0, "网站密码错误", null);
            u.step = 3;
            u.stepCode = sendImg(u.phone);
            JSONObject r = answer(3, "请输入图片验证码", null);
            r.put("response", obj("msg", img("3366CC") + "?k=" + u.ptoken + "s").toJSONString());
            return r;
        }
        if (!str(d, "SmsCode").equals(u.stepCode))
            return answer(0, "短信验证码错误", null);
        return phoneDone(u, true);
    }

    private JSONObject phoneDone(User u, boolean ok) {
        u.tel = ok ? 1 : 2;
        u.step = 0;
        u.ptoken = null;
        msg(u, ok ? "手机认证成功" : "手机认证失败", ok ? "您的手机号已通过认证。" : "验证码错误，请重新认证。");
        return answer(ok ? 1 : 0, ok ? "手机认证成功" : "验证码错误，手机认证失败", null);
    }

    private boolean session(User u, JSONObject d) {
        return u.ptoken != null && u.ptoken.equals(d.getString("phoneToken")) && u.pstamp.equals(d.getString("timeStap"))
                && String.valueOf(u.uid).equals(d.getString("userid"));
    }

    private static String carrier(String phone) {
        if (phone.matches("1(3[4-9]|5[0-27-9]|8[2-478]|47|78|98)\\d{8}"))
            return "中国移动";
        return phone.matches("1(3[0-2]|5[56]|8[56]|45|66|7[56])\\d{8}") ? "中国联通" : "中国电信";
    }

    // ---- loans

    private JSONObject apply(User u, JSONObject d) {
        if (!(submitted(u.base) && submitted(u.tel) && submitted(u.card)))
            return answer(0, "请先完成必备认证", null);
        boolean renewal = false;
        for (JSONObject l : loans)
            if (l.getIntValue("UID") == u.uid) {
                if (l.getIntValue("LoanStatus") <= 2)
                    return answer(0, "您有未完成的借款", null);
                renewal |= l.getIntValue("LoanStatus") == 3;
            }
        double money = d.getDoubleValue("Money");
        int term = d.getIntValue("Term"), couponId = d.getIntValue("CouponID");
        if (money < MIN_MONEY || money > MAX_MONEY || money % MONEY_STEP != 0 || !TERMS.contains(term))
            return answer(0, "借款金额或期限有误", null);
        JSONObject coupon = null;
        for (JSONObject c : u.coupons)
            if (c.getIntValue("ID") == couponId)
                coupon = c;
        if (couponId != 0 && (coupon == null || coupon.getIntValue("State") == 1 || expired(coupon)
                || money < coupon.getDoubleValue("Fullmoney")))
            return answer(0, "优惠券不可用", null);
        double fee = Math.round(money * DAY_RATE * term * 100) / 100.0, off = coupon == null ? 0 : coupon.getDoubleValue("Money");
        if (coupon != null)
            coupon.put("State", 1);
        int id = ++seq;
        loans.add(0, obj("ID", id, "UID", u.uid, "CouponID", couponId, "LoanNo", "JK" + now("yyyyMMdd") + id,
                "LoanType", renewal ? 1 : 0, "LoanStatus", 0, "ApplyTime", now("yyyy-MM-dd HH:mm"), "ApplyDay", term,
                "ApplyMoney", money(money), "Applyfee", money(0), "Userfee", money(0), "Interest", money(fee),
                "CoMoney", money(off), "YQMoney", money(0), "BackM", money(Math.max(0, money + fee - off)),
                "AdoptMoney", money(0), "AdoptBackM", money(0), "BackTime", day(term), "RepaymentTime", ""));
        msg(u, "借款申请已提交", "您申请的借款" + money(money) + "元已提交，请等待审核。");
        return answer(1, "申请成功，请等待审核", obj("ID", id));
    }

    private void close(JSONObject l, int status, String title, String text) {
        l.put("LoanStatus", status);
        User u = owner(l);
        for (JSONObject c : u.coupons)
            if (c.getIntValue("ID") == l.getIntValue("CouponID"))
                c.put("State", 0);
        msg(u, title, text);
    }

    private JSONObject loan(int id) {
        for (JSONObject l : loans)
            if (l.getIntValue("ID") == id)
                return l;
        return null;
    }

    private User owner(JSONObject loan) {
        for (User u : users.values())
            if (u.uid == loan.getIntValue("UID"))
                return u;
        return null;
    }

    private int inviteStatus(User v) {
        int status = -1;
        for (JSONObject l : loans)
            if (l.getIntValue("UID") == v.uid) {
                int s = l.getIntValue("LoanStatus");
                if (s == 2 || s == 3)
                    return 1;
                if (status < 0)
                    status = s == 5 ? 2 : 0;
            }
        return Math.max(status, 0);
    }

    private static boolean submitted(int status) {
        return status == 0 || status == 1;
    }

    // ---- pages, pictures, seed data

    private synchronized String get(String code, Map<String, String> q) {
        User u = null;
        for (User v : users.values())
            if (String.valueOf(v.uid).equals(q.get("uid")))
                u = v;
        if (code.equals("Bank") && u != null && "1".equals(q.get("ok")) && u.card == 0) {
            u.card = 1;
            msg(u, "银行卡认证成功", "您的银行卡已通过认证。");
        }
        if (code.equals("Invite"))
            return html("邀请注册", "<p>下载天天借条，注册时填写邀请码：" + q.get("code") + "</p>");
        String loan = q.get("loan");
        return page(code, u, loan == null ? 0 : Integer.parseInt(loan));
    }

    private String page(String code, User u, int loanId) {
        if (code.equals("UserAgreement"))
            return html("用户注册协议", "<p>用户注册即表示同意按本平台规则使用借款服务，并保证所填资料真实有效。</p>");
        if (u == null)
            return html("提示", "<p>请先登录</p>");
        if (code.equals("Bank")) {
            String state = u.card == 0 ? "<p><a href=\"" + baseUrl() + "page/Bank?uid=" + u.uid + "&ok=1\">确认授权</a></p>"
                    : u.card == 1 ? "<p>银行卡认证成功</p>" : "<p>银行卡信息有误，认证失败</p>";
            return html("银行卡授权", "<p>" + str(u.bank, "BankName") + " " + str(u.bank, "BankNo") + "</p>" + state);
        }
        JSONObject l = loan(loanId);
        if (!code.equals("HT") || l == null || l.getIntValue("UID") != u.uid)
            return html("提示", "<p>页面不存在</p>");
        return html("借款合同", "<p>合同编号：" + l.getString("LoanNo") + "</p><p>借款人：" + u.phone + "</p><p>借款金额："
                + l.getString("ApplyMoney") + "元，期限" + l.getString("ApplyDay") + "天，息费" + l.getString("Interest")
                + "元，优惠" + l.getString("CoMoney") + "元</p><p>到期应还" + l.getString("BackM") + "元，约定还款日"
                + l.getString("BackTime") + "</p>");
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
                + "</body></html>";
    }

    private String img(String rgb) {
        return baseUrl() + "img/" + rgb + ".png";
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An item with its icons: green when passed (ImgUrl), grey otherwise (ImgUrl1). */
    private JSONObject cert(String name, String code, int status) {
        return obj("Name", name, "Code", code, "IsTiJiao", status, "ImgUrl", img("28B37A"), "ImgUrl1", img("BBBBBB"));
    }

    private static JSONArray terms(String[] names) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < names.length; i++)
            a.add(obj("ID", i + 1, "Name", names[i]));
        return a;
    }

    private static JSONArray areas() {
        JSONArray tree = new JSONArray();
        JSONObject[] last = new JSONObject[3];
        for (String s : AREAS.split(",")) {
            String[] a = s.split(" ");
            int level = a[0].length() / 2 - 1;
            last[level] = obj("AreaId", a[0], "AreaName", a[1], "Children", new JSONArray());
            (level == 0 ? tree : last[level - 1].getJSONArray("Children")).add(last[level]);
        }
        return tree;
    }

    // ---- helpers

    private static JSONObject answer(int result, String message, Object data) {
        return obj("result", result, "message", message,
                "data", data == null ? "" : data instanceof String ? data : JSON.toJSONString(data));
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2)
            o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    private static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    private String token(User u) {
        String t = code(16);
        tokens.put(t, u);
        return t;
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++)
            b.append(random.nextInt(10));
        return b.toString();
    }

    private String sendSms(String phone) {
        String c = code(6);
        sms.put(phone, c);
        System.out.println("SMS " + phone + " " + c);
        return c;
    }

    private String sendImg(String phone) {
        String c = code(4);
        imgs.put(phone, c);
        System.out.println("IMG " + phone + " " + c);
        return c;
    }

    private void msg(User u, String title, String text) {
        u.msgs.add(0, obj("Title", title, "Contents", text + "\n" + now("yyyy-MM-dd HH:mm")));
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String money(double m) {
        return String.format(Locale.ROOT, "%.2f", m);
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.ROOT).format(new Date());
    }

    private static String day(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private static boolean expired(JSONObject coupon) {
        return coupon.getString("EndTime").compareTo(day(0)) < 0;
    }

    private static List<JSONObject> slice(List<JSONObject> all, int page, int size) {
        if (size <= 0)
            return all;
        int from = Math.min(all.size(), Math.max(page, 1) * size - size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String p : raw.split("&"))
                q.put(URLDecoder.decode(p.replaceAll("=.*", ""), "UTF-8"), URLDecoder.decode(p.replaceAll("^[^=]*=?", ""), "UTF-8"));
        return q;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
            out.write(b, 0, n);
        return out.toByteArray();
    }
}
