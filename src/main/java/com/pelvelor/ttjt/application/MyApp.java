package com.pelvelor.ttjt.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.moxie.client.manager.MoxieSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelvelor.common.Global;
import com.pelvelor.common.base.MyJsonResponseYM;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.pelvelor.ttjt.utils.VersionUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

/**
 * Application entry point. It registers for login and register events, sets up networking, image
 * loading and push, caches screen metrics in statics, and starts location.
 */
public class MyApp extends LitePalApplication {

    /**
     * 主Activity个数
     */
    private static int sMainCreate = 0;
    /**
     * 屏幕密度值
     */
    public static float sScale;
    /**
     * Emoji的宽度
     */
    public static int sEmojiNormal;
    /**
     * 大Emoji的宽度
     */
    public static int sEmojiMonkey;
    /**
     * 屏幕宽度像素
     */
    public static int sWidthPix;
    /**
     * 屏幕高度像素
     */
    public static int sHeightPix;
    /**
     * 屏幕宽度dip
     */
    public static int sWidthDp;

    /**
     * 获取主界面的状态
     */
    public static boolean getMainActivityState() {
        // A counter rather than a flag, so several main screens can be alive at once. State stays
        // true until every create call has a matching destroy call.
        return sMainCreate > 0;
    }

    /**
     * 设置主界面的状态
     */
    public static void setMainActivityState(boolean isCreate) {
        // Callers must pair each true with exactly one false. An extra false drives the count
        // below zero, and later creates report false until it climbs back above zero.
        if (isCreate) {
            sMainCreate++;
        } else {
            sMainCreate--;
        }
        Log.d("", "showsss " + sMainCreate);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册事件
        EventBus.getDefault().register(this);
        //初始化网络框架
        NoHttp.initialize(this);
        //开启API调用日志
        Logger.setDebug(true);
        //开启API调试标签,可以过滤查找
        Logger.setTag("NoHttpSample");
        // 网络请求服务器IP域名
        requestURL();
        String versionName = "";
        try {
            // If reading the version fails, "" is still written under APP_VERSION_KEY.
            versionName = VersionUtils.getVersionName(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //存入应用版本号
        PrefsUtil.setString(getContext(), Global.APP_VERSION_KEY, versionName);
        //初始化魔蝎
        MoxieSDK.init(MyApp.this);
        //屏幕密度
        sScale = getResources().getDisplayMetrics().density;
        //屏幕宽度像素
        sWidthPix = getResources().getDisplayMetrics().widthPixels;
        //屏幕高度像素
        sHeightPix = getResources().getDisplayMetrics().heightPixels;
        //屏幕宽度dip
        sWidthDp = (int) (sWidthPix / sScale);
        //初始化imageload: after the screen width, which sizes its disk cache
        initImageLoader(this);
        sEmojiNormal = getResources().getDimensionPixelSize(R.dimen.emoji_normal);
        sEmojiMonkey = getResources().getDimensionPixelSize(R.dimen.emoji_monkey);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The push device token is kept under "DeviceToken". A failed registration stores
                // nothing.
                PrefsUtil.setString(MyApp.this, "DeviceToken", deviceToken);
                Log.e("deviceToken-----", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //初始化定位客户端
        mLocationClient = new AMapLocationClient(getApplicationContext());

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);

        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        /**
         * 设置是否返回地址信息（默认返回地址信息）
         */
        mLocationOption.setNeedAddress(true);
        /**
         * 设置是否允许模拟位置,默认为false，不允许模拟位置
         */
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        getAddress();


    }

    /**
     * 获取地位信息
     */
    void getAddress() {
        // The listener is created and attached only once. Later calls just restart location, so
        // login and register events reuse the same listener.
        if (mLocationListener == null) {
            //声明定位回调监听器
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            //可在其中解析amapLocation获取相应内容。
                            Log.e("Amap", "getAddress " + aMapLocation.getAddress() + ", getLongitude:" + aMapLocation.getLongitude());
                            // Stopped on the first successful fix. A failed fix is only logged.
                            mLocationClient.stopLocation();
                            // The position is uploaded only when a non-null token is stored.
                            // Otherwise the fix is just logged.
                            if (PrefsUtil.getString(getContext(), "token") != null) {
                                APIManager.getInstance().MemberLocation(MyApp.this, aMapLocation.getAddress(), aMapLocation.getLongitude(), aMapLocation.getLatitude(), new APIManager.APIManagerInterface.baseBlock() {
                                    @Override
                                    public void Failure(Context context, JSONObject response, int result) {

                                    }

                                    @Override
                                    public void Success(Context context, JSONObject response, int result) {
                                        Log.e("result----", "" + result);
                                    }
                                });
                            }
                        } else {
                            //定位失败

                            Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                        }
                    }
                }
            };
            //异步获取定位结果
            mLocationClient.setLocationListener(mLocationListener);
        }
        mLocationClient.startLocation();
    }

    /**
     * Login and registration both restart location, so the new session reports its position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent message) {
        getAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent message) {
        getAddress();
    }


    /**
     * 请求服务器域名并保存
     */
    private void requestURL() {
        // A new queue is created on each call. The host lookup is one POST sent as a multipart
        // form carrying package name, app version, SDK level and token.
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        // The GetAddr address is a setting (system property ttjt.getaddr); runs and tests point it at the stub server.
        String URL = System.getProperty("ttjt.getaddr", "https://api.example/API/GetAddr");
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(URL, RequestMethod.POST);
        String versionName = "";
        try {
            versionName = VersionUtils.getVersionName(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.add("Name", getPackage());
        request.add("APP_VERSION", versionName);
        request.add("SYSTEM_VERSION", Build.VERSION.SDK_INT);
        request.add("SYSTEM_TYPE", "Android");
        request.add("token", PrefsUtil.getString(getContext(), "token")).setMultipartFormEnable(true);
        MyJsonResponseYM myJsonResponseYM = new MyJsonResponseYM(getApplicationContext()) {
            @Override
            public void onMySuccess(JSONObject response, int responseCode) {
                try {
                    // HOST_URL is overwritten only when result is 1. Otherwise the host stored
                    // earlier stays. A missing key throws JSONException, which is printed and
                    // skipped.
                    if (response.getInt("result") == 1) {
                        PrefsUtil.setString(MyApp.getContext(), "HOST_URL", response.getString("data"));
                        Log.e("域名是----", response.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the preference write, and also when no new host was stored.
                Global.getHostUrl();
            }

            @Override
            public void onMyFailure(JSONObject response, int responseCode) {

            }
        };
        // What-code 1 tags this request for the response handler.
        requestQueue.add(1, request, myJsonResponseYM);
    }

    /**
     * Falls back to "" if getPackageName throws.
     */
    private String getPackage() {
        String packageName = "";
        try {
            packageName = getPackageName();
        } catch (Exception e) {

        }
        return packageName;
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 初始化imageload
     */
    public static void initImageLoader(Context context) {
        // LIFO loads the most recently requested images first, which are the rows now on screen.
        // The disk cache holds at most 50 MB (52,428,800 bytes) and 300 files, named by the MD5 of
        // the URL. Loader threads run at priority 5 - 2 = 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCacheFileCount(300)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheExtraOptions(sWidthPix / 3, sWidthPix / 3, null)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns "" when the package info is not found.
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    getPackage(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }


    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    private static String getProcessName(Context context) {

        // Returns "" when no running process has this process's pid.
        ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = actMgr.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo process : appList) {
            int currentPID = android.os.Process.myPid();    // pid of this application
            if (process.pid == currentPID) {
                return process.processName;
            }
        }

        return "";
    }

    @SuppressWarnings("unused")
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop as a child process and returns only its first output line. Returns null
            // on IOException.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("", "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }
}
