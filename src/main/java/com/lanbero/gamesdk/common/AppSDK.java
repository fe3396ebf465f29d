/*
 * A process-wide singleton that connects an Android game host to a set of optional plugins and
 * relays messages between them. startSDK fills in missing game identifiers and sets up analytics,
 * which it gates on a stored consent flag. It then records the host's handler and current
 * activity, and calls initConfig and initOaidConfig. Those set up networking once per process, add
 * logging adapters, register plugins by reflection and dispatch a device-identifier action.
 * Messages from the script side arrive as JSON or as Action objects, are tagged and dispatched on
 * the main thread through ActionCenter, and may hide a launch overlay added by addViewBeforeShow.
 * Activity lifecycle calls are passed to every callback ActionCenter returns, and plugins report
 * back through onActionCallback to the host's ActionHandler.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.UserMessage;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.DiskLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.LoggingInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.notchtools.NotchTools;
import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The config objects are final, created along with the singleton, and the getters at the end hand
 * out these same instances, so callers change them in place rather than replacing them.
 */
public class AppSDK {

    private static final String TAG = "AppSDK";
    /**
     * Created lazily by getInstance; the private constructor keeps other code from making a second
     * instance.
     */
    private static AppSDK instance;
    private final AppSDKConfig config = new AppSDKConfig();
    private final UserMessage mUsermessage = new UserMessage();
    private final LoginConfig loginConfig = new LoginConfig();
    private final PayConfig payConfig = new PayConfig();
    private final CodeConfig codeConfig = new CodeConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final AdConfig adConfig = new AdConfig();
    private final SDKConfig sdkConfig = new SDKConfig();

    private final AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();
    /**
     * Lock object used only to guard creation of the singleton.
     */
    private static final Object objectLock = new Object();
    /**
     * Set by startSDK and replaced by onResume when a different activity resumes; initOaidConfig
     * and onResume read it, so startSDK must run before them.
     */
    public Activity actContext = null;
    private ActivityLifecycle lifecycle = null;
    /**
     * Set to true by both receiveMsgFromHSDK overloads when the first message arrives; nothing in
     * this class sets it back to false.
     */
    public boolean isInit = false;
    private PushCallback pushCallback = null;
    /**
     * Static and true by default; both addViewNoAutoClose overloads set it to false and nothing
     * here restores it. From then on the overlay closes only on an "sdk-close-video" action.
     */
    private static boolean mAutoClose = true;

    /**
     * Static and stored by startSDK; onActionCallback drops actions while it is null.
     */
    private static ActionHandler actionHandler;
    /**
     * The launch overlay. It is non-null while shown and is nulled after it is hidden, which lets
     * addViewBeforeShow build a new one later.
     */
    private RelativeLayout mStudioView;


    /**
     * Static guard that makes initNetworkConfig run once per process, even if startSDK is called
     * again.
     */
    private static boolean isInitNetWork = false;

    private AppSDK() {

    }

    /**
     * 获取单例
     *
     * @return 全局单例
     */
    public static AppSDK getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (objectLock) {
                if (instance == null) {
                    instance = new AppSDK();
                }
            }
        }

        return instance;
    }

    /**
     * Each name is tried in turn. instanceResponseByName catches every failure, so classes absent
     * from the build are skipped with a debug log and the remaining names still register.
     */
    private void actionCenterRegister() {
        // 注册actionResponse
        instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");
        instanceResponseByName("com.lanbero.htlog.LogActionResponse");
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");
        instanceResponseByName("com.lanbero.user.UserActionResponse");
        instanceResponseByName("com.lanbero.qq.QqActionResponse");
        instanceResponseByName("com.lanbero.share.ShareActionResponse");
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");
        instanceResponseByName("com.lanbero.pay.PayActionResponse");
        instanceResponseByName("com.lanbero.alipay.AliPayActionResponse");
        instanceResponseByName("com.lanbero.ad.AdActionResponse");
        instanceResponseByName("com.lanbero.oppo.OppoActionResponse");
        instanceResponseByName("com.lanbero.vivo.VivoActionResponse");
        instanceResponseByName("com.lanbero.xiaomi.XiaoMiActionResponse");
        instanceResponseByName("com.lanbero.xiaomi.MiMoAdActionResponse");
        instanceResponseByName("com.lanbero.vivo.VivoAdActionResponse");
        instanceResponseByName("com.lanbero.oppo.OppoAdActionResponse");
        instanceResponseByName("com.lanbero.bidad.AdActionResponse");
        instanceResponseByName("com.lanbero.douyin.DouYinActionResponse");
        instanceResponseByName("com.lanbero.taptap.TapTapActionResponse");
        instanceResponseByName("com.lanbero.oaid.OAIDActionResponse");
        instanceResponseByName("com.lanbero.applog.ApplogActionResponse");
        instanceResponseByName("com.lanbero.pic.PicSelectActionResponse");
        instanceResponseByName("com.lanbero.ad_tap.AdActionResponse");
        instanceResponseByName("com.lanbero.miit.OAIDActionResponse");
        instanceResponseByName("com.lanbero.wechat.ACEActionResponse");
        instanceResponseByName("com.lanbero.douyin_sjsdhz.ApplogActionResponse");
        instanceResponseByName("com.lanbero.toufang.TouFangActionResponse");
        instanceResponseByName("com.lanbero.tt.ApplogActionResponse");
        instanceResponseByName("com.lanbero.gdt.ApplogActionResponse");
        instanceResponseByName("com.lanbero.push.PushActionResponse");
        instanceResponseByName("com.lanbero.dexjar.DexJarActionResponse");



    }

    /**
     * 日志记录配置初始化
     *
     * @param context Activity对象
     */
    private void configLogcat(Activity context) {
        // The file adapter needs both flags. For example, with isEnabledLogcat false and
        // isEnableWriteLogToFile true, no adapter is added at all.
        if (config.isEnabledLogcat) {
            // 初始化日志不写入本地文件日志
            Log.addLogAdapter(new AndroidLogAdapter());
            if (config.isEnableWriteLogToFile) {
                Log.addLogAdapter(new DiskLogAdapter(context));
            }
        }
    }

    /**
     * Calls the static OnCreatorInGameActivity(Activity) on an optional plugin class by
     * reflection, passing null as the receiver. If the class or method is absent, or the call
     * throws, it only logs at debug level and returns.
     */
    private void creator_in_game_activity(Activity context) {

        try {
            Class<?> response = Class.forName("com.lanbero.douyin_sjsdhz.ApplogActionResponse");
            Method register = response.getMethod("OnCreatorInGameActivity", Activity.class);
            register.invoke(null, context);
        }
        catch (ClassNotFoundException e) {
            Log.d(TAG, "douyin_sjsdhz类未找到: " + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            Log.d(TAG, "onCreateInApplication: " + e.getMessage());
        }
        catch (Exception e) {
            Log.d(TAG, "douyin_sjsdhz.onCreateInApplication: " + e.getMessage());
        }

    }


    /**
     * app初始化,请在application的oncreate中调用
     *
     * @param context
     */
    public void applicationOnCreator(Context context) {
        //友盟初始化
        UMConfigure.preInit(context, context.getResources().getString(R.string.umAppKey),
                context.getResources().getString(R.string.channel));


            //持久化存储所用的SharedPreferences名称为XY_SP_CONFIG_FILE
             SharedPreferences sharedPreferences = context.getSharedPreferences("XY_SP_CONFIG_FILE" , context.MODE_PRIVATE);
            //用户是否已经同意协议
            boolean isAgreeLoginProtocol = sharedPreferences.getBoolean("sdk_protocol", false);

            //判断，只有当用户同意后才会初始化
            if (isAgreeLoginProtocol) {

                // Full analytics init runs only when the "sdk_protocol" flag in the private
                // XY_SP_CONFIG_FILE preferences is true. The flag defaults to false, so before
                // consent is stored only preInit has run.
                UMConfigure.init(context, context.getResources().getString(R.string.umAppKey),
                        context.getResources().getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
            }


        // The plugin's application hook runs whether or not consent has been given.
        init_sjsdhz_in_application(context);
    }

    /**
     * Same reflective pattern as creator_in_game_activity, here calling a static
     * onCreateInApplication(Context); any failure is logged and swallowed.
     */
    private void init_sjsdhz_in_application(Context context){
        try {
            Class<?> response = Class.forName("com.lanbero.douyin_sjsdhz.ApplogActionResponse");
            Method register = response.getMethod("onCreateInApplication", Context.class);
            register.invoke(null, context);
        }
        catch (ClassNotFoundException e) {
            Log.d(TAG, "douyin_sjsdhz类未找到: " + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            Log.d(TAG, "onCreateInApplication: " + e.getMessage());
        }
        catch (Exception e) {
            Log.d(TAG, "douyin_sjsdhz.onCreateInApplication: " + e.getMessage());
        }
    }

    public void initSDK(Context context, String appId, String channel) {

    }

    public void fullScreenForActivityOnCreate(final Activity activity) {
        android.util.Log.i("zhangyb", "fullScreenForActivityOnCreate: ");
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(activity, new OnNotchCallBack() {
            @Override
            public void onNotchPropertyCallback(NotchProperty notchProperty) {
                // A value below 1 means the notch has not been measured yet, so only the first
                // callback with no height stored measures and caches it in the shared config;
                // later callbacks keep that value.
                if (config.mNotchHeight < 1) {
                    config.mNotchHeight = NotchTools.getFullScreenTools().getNotchHeight(activity.getWindow());
                }
            }
        });

    }


    public void initAppsFlyer(Application context, String appsFlyerKey, ActionCallback callback) {

    }


    /**
     * 初始化配置
     *
     * @param context 上下文
     */
    private void initConfig(Activity context) {
        // Networking is configured before the plugins register, so their requests find EasyConfig
        // in place; the network step returns at once on any later call.
        initNetworkConfig(context);
        configLogcat(context);
        //创建并注册ActionResponse
        actionCenterRegister();
        // The APK hash is computed on a new background thread so the caller is not blocked;
        // nothing here waits for it or reads its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.storeApkMD5(context);
            }
        }).start();

    }

    private void initNetworkConfig(final Activity context) {
        // The flag is set before the work is posted, so a second call that arrives before the
        // runnable runs also returns early.
        if (isInitNetWork) {
            return;
        }

        isInitNetWork = true;
        // runOnUiThread runs the block at once when called on the UI thread and queues it
        // otherwise. In the queued case EasyConfig is not yet configured when startSDK returns.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 初始化EasyHttp

                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                // The same cookie manager goes to the OkHttp client and to EasyConfig, so both use
                // one cookie store.
                CookiesManager cookiesManager = new CookiesManager();
                builder.cookieJar(cookiesManager);
                // Request and response logging follows the same logcat switch as configLogcat.
                if (config.isEnabledLogcat) {
                    builder.addInterceptor(new LoggingInterceptor());
                }
                String userAgent = "";

                // User-Agent fallback chain: the WebView default agent, then the "http.agent"
                // system property, then a fixed string. Errors from the WebView call are ignored
                // so that the next source is tried.
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context.getApplicationContext());
                }
                catch (Exception e) {

                }

                if (TextUtils.isEmpty(userAgent)) {
                    try {
                        userAgent = System.getProperty("http.agent");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = "hortor_android_userAgent";
                }

                // A final copy is needed because the anonymous interceptor below captures it.
                final String userAgentInner = userAgent;

                // The server address is read from RequestServerManager once, at this point.
                // Changing it later does not affect this configuration, and the retry count is set
                // to zero.
                EasyConfig.with(builder.build())
                        .setCookiesManager(cookiesManager)
                        // 设置服务器地址
                        .setServer(RequestServerManager.getInstance().getPlatformServer())
                        // 设置请求处理策略
                        .setHandler(new DefaultRequestHandler(context))
                        .setInterceptor(new IRequestInterceptor() {
                            @Override
                            public void intercept(String url, String method, HttpParams params, HttpHeaders headers) {

                                // Runs for every request and sets the User-Agent header to the
                                // value chosen above.
                                if (userAgentInner != null) {
                                    headers.put("User-Agent", userAgentInner);
                                }
                            }
                        })
                        // 设置请求重试次数
                        .setRetryCount(0)
                        // 设置请求重试时间
                        .setRetryTime(200)
                        .into();
            }
        });

    }

    /**
     * 初始化设备唯一标识AndroidID
     */
    private void initOaidConfig() {
        // Reads actContext, so it must follow its assignment in startSDK. It then sends an
        // internal "native-oaid" action through ActionCenter's native-response dispatch.
        config.AndroidID = Utils.getAndroidId(actContext);
        Action action =
                new Action("native-oaid", Action.TAG_INTERNAL, null);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }



    /**
     * 海豚版本号
     *
     * @return sdk_version
     */
    public String getSDKVersion() {
        return config.SdkVersion;
    }

    /**
     * sdk配置
     *
     * @return
     */
    public AppSDKConfig getAppSDKConfig() {
        return config;
    }

    /**
     * 执行Action的业务回调。
     *
     * @param action action
     */
    public void onActionCallback(Action action) {
        // With no handler stored, the action is silently dropped. Otherwise a null extra is
        // replaced by an empty map, so the handler can read it without a null check.
        if (actionHandler != null) {
            if (action.extra == null) {
                action.extra = new HashMap<>();
            }
            actionHandler.onAction(action);
        }
    }

    /**
     * 反射获取插件ActionResponse单例并注册
     */
    private ActionResponse instanceResponseByName(String className) {
        // Calls the class's static getInstance by reflection and registers the result with
        // ActionCenter. Any Throwable, such as a missing class, a linkage error or a failed cast,
        // becomes a debug log and a null return. actionCenterRegister ignores the return value.
        try {
            Class<?> response = Class.forName(className);
            ActionResponse plugin = (ActionResponse) response.getMethod("getInstance").invoke(response);
            if (plugin != null) {
                //反射注册ActionResponse
                plugin.registerAction();
                Log.d(TAG, "插件:" + className + "已加载");
                return plugin;
            }
        }
        catch (Throwable error) {
            Log.d(TAG, "error=" + error.getMessage());
        }
        return null;
    }

    public String actionToMessage(Action action) {
        return ActionCenter.getInstance().actionToMessage(action);
    }

    public String actionToEgretMessage(Action action) {
        return ActionCenter.getInstance().actionToEgretMessage(action);
    }

    /**
     * Order matters: ComGameId defaults to GameID, and the handler and activity are stored before
     * initConfig and initOaidConfig, which read actContext. umInit keeps analytics waiting for
     * the user's agreement, as applicationOnCreator does.
     */
    public void startSDK(final Activity activity, final ActionHandler actionHandler) {

        // An empty ComGameId falls back to GameID, so both identifiers are set before any plugin
        // reads them.
        if (TextUtils.isEmpty(getInstance().getAppSDKConfig().ComGameId)) {
            getInstance().getAppSDKConfig().ComGameId = getInstance().getAppSDKConfig().GameID;
        }

        getInstance().umInit(activity);

        try {
            // An empty GameVersion is filled from the package's versionName. If the lookup fails
            // it stays empty and startup continues.
            if (TextUtils.isEmpty(getAppSDKConfig().GameVersion)) {
                getAppSDKConfig().GameVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            }
        }
        catch (Exception ex) {

        }
        // The handler is static, so each startSDK call replaces the previous one for the whole
        // process.
        AppSDK.actionHandler = actionHandler;
        this.actContext = activity;
        // Lifecycle tracking is bound to this activity until onResume sees a different one.
        lifecycle = new ActivityLifecycle(this.actContext);
        initConfig(this.actContext);
        initOaidConfig();


    }


    /**
     * A null action is ignored; otherwise any tag already on the action is overwritten with the
     * native tag before dispatch.
     */
    public void sendActionFromNative(Action action) {
        if (action != null) {
            action.setTag(Action.TAG_NATIVE);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }

    public void receiveMsgFromHSDK(String message) {

        // isInit is set before the message is parsed, so even an unparsable message marks the SDK
        // as initialised.
        Log.d("TAG", "receiveMsgFromHSDK调用 =" + message);
        isInit = true;
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            // Parsing and dispatch run inside the posted block on the main looper, so the message
            // is handled after the current main-thread work, whatever thread called in.
            handler.post(() -> {
                Action action = JSON.parseObject(message, Action.class);
                if (action != null) {
                    action.setTag(Action.TAG_JS);
                    ActionCenter.getInstance().dispatchActionToResponses(action);
                }

                if (mStudioView != null) {
                    // With auto-close on, any message hides the overlay, even one whose parsed
                    // action is null. With auto-close off, only an action named "sdk-close-video"
                    // does. For example, after addViewNoAutoClose a "game-init" message leaves the
                    // overlay showing.
                    if (mAutoClose || (!mAutoClose && action != null && "sdk-close-video".equals(action.action))) {
                        if (mStudioView.getVisibility() == View.VISIBLE) {
                            // This Handler is created on the main thread, so the block runs there
                            // after 300 ms. It checks mStudioView again because another message
                            // may already have hidden the overlay in the meantime.
                            Handler mhandler = new Handler();
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStudioView != null) {
                                        android.util.Log.i("zhangyb", "run: 延时500ms");
                                        // The overlay is hidden and the reference dropped, but it
                                        // is not removed from its parent layout.
                                        mStudioView.setVisibility(View.GONE);
                                        mStudioView = null;
                                    }

                                }
                            }, 300);
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveMsgFromHSDK(Action action) {

        isInit = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // Unlike the String overload, a null action does nothing here, so the overlay cannot
            // be closed by a null action.
            if (action != null) {
                action.setTag(Action.TAG_JS);
                ActionCenter.getInstance().dispatchActionToResponses(action);
                if (mStudioView != null) {
                    if (mAutoClose || (!mAutoClose && "sdk-close-video".equals(action.action))) {
                        if (mStudioView.getVisibility() == View.VISIBLE) {
                            Handler mhandler = new Handler();
                            mhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mStudioView != null) {
                                        mStudioView.setVisibility(View.GONE);
                                        mStudioView = null;
                                    }

                                }
                            }, 300);
                        }
                    }
                }
            }
        });
    }

    public void onResume(Activity activity) {
        // Expects startSDK to have set actContext. When a different activity resumes, the stored
        // activity and its lifecycle tracker are swapped before the callbacks run.
        if (!this.actContext.equals(activity)) {
            this.actContext = activity;
            lifecycle = new ActivityLifecycle(activity);
        }
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        // Callbacks come from ActionCenter on each call, so plugins registered after startup are
        // included; null entries are skipped. The other lifecycle methods below pass their events
        // on in the same way.
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    callback.onResume(activity);
                }
            }
        }
    }

    public void onDestroy() {
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    callback.onDestroy();
                }
            }
        }
    }

    public void onPause(Activity activity) {
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    callback.onPause(activity);
                }
            }
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(activity);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    callback.onCreate(savedInstanceState);
                }
            }
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = false;
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    // Every callback receives the key even after one returns true, and the result
                    // is true if any consumed it. For example, callbacks returning false, true and
                    // false are all called, and the method returns true.
                    if (callback.onKeyDown(keyCode, event)) {
                        rs = true;
                    }
                }
            }
        }
        return rs;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        if (callbacks != null && callbacks.size() > 0) {
            for (ActivityCallback callback : callbacks) {
                if (callback != null) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    public void addViewBeforeShow(Activity activity, FrameLayout parentLayout) {
        // Uses the SDK's bundled launch_studio drawable as the default image.
        addViewBeforeShow(activity, parentLayout, com.lanbero.gamesdk.common.R.drawable.launch_studio);
    }

    public void addViewBeforeShow(Activity activity, FrameLayout parentLayout, int resId) {
        // Ignored while an overlay is present; mStudioView is assigned inside the UI-thread block
        // below.
        if (mStudioView != null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStudioView = new RelativeLayout(activity);
                mStudioView.setLayoutParams(
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mStudioView.setBackground(activity.getResources().getDrawable(com.lanbero.gamesdk.common.R.drawable.launch_white));
                // setBackgroundColor replaces the drawable background set on the line above, so
                // the overlay shows as solid black behind the image.
                mStudioView.setBackgroundColor(Color.BLACK);


                ImageView imageView = new ImageView(activity);

                int specialResId = 0;

                // A designSize of 0 turns off the aspect-ratio choice. Otherwise the width/height
                // ratio, computed in double to avoid integer division, picks a wide or tall image.
                // For example, a 1080x2400 display gives 0.45: with designSize 0.5 that picks
                // "big_h", while 2400x1080 gives 2.22 and picks "big_w".
                if (AppSDK.getInstance().getAppSDKConfig().designSize != 0) {
                    double wRate = (double) Utils.getDisplayW(activity) / Utils.getDisplayH(activity);

                    if (wRate > AppSDK.getInstance().getAppSDKConfig().designSize) {
                        //宽屏机器
                        specialResId = Utils.getResourceId(activity, "big_w", "drawable");
                    }else{
                        specialResId = Utils.getResourceId(activity, "big_h", "drawable");
                    }

                }


                // When no special drawable was found, or the lookup returned 0, the resId passed
                // in is used.
                imageView.setImageResource(specialResId == 0 ? resId : specialResId);
                // CENTER_CROP fills the whole overlay and crops the image edges rather than
                // leaving bars.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mStudioView.addView(imageView, relParams);

                // Added on the UI thread, so the overlay draws over whatever was already in the
                // parent.
                parentLayout.addView(mStudioView);

            }
        });
    }

    public void addViewNoAutoClose(Activity activity, FrameLayout parentLayout) {
        // The flag is static and is set before the overlay is added, so it stays false for every
        // later overlay too.
        mAutoClose = false;
        addViewBeforeShow(activity, parentLayout);
    }

    public void addViewNoAutoClose(Activity activity, FrameLayout parentLayout, int resId) {
        mAutoClose = false;
        addViewBeforeShow(activity, parentLayout, resId);
    }

    public void handleInit(){
        //调用init sdk action
        Action action = new Action("game-init", Action.TAG_INTERNAL, null);
        sendActionFromNative(action);
    }

    /**
     * preInit always runs; init only once the "sdk_protocol" flag is true, as in applicationOnCreator.
     */
    public void umInit(final Context context){
        UMConfigure.preInit(context, context.getResources().getString(R.string.umAppKey),
                context.getResources().getString(R.string.channel));

        if (context.getSharedPreferences("XY_SP_CONFIG_FILE", Context.MODE_PRIVATE).getBoolean("sdk_protocol", false)) {
            UMConfigure.init(context,context.getResources().getString(R.string.umAppKey),
                    context.getResources().getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        }

    }

    public void setPushCallback(PushCallback pushCallback){
        // Only stored and returned here; nothing in this class calls it.
        this.pushCallback = pushCallback;
    }

    public PushCallback getPushCallback(){
        return pushCallback;
    }

    public void onCreatorInGameActivity(Activity activity) {
        // Must be given the game activity; it forwards that activity to the optional plugin hook
        // by reflection.
        creator_in_game_activity(activity);
    }

    public Activity getActContext(){
        return actContext;
    }



    public ActivityLifecycle getActivityLifecycle(){
        // Null until startSDK runs; it is replaced whenever onResume sees a new activity.
        return lifecycle;
    }

    public CodeConfig getCodeConfig(){
        return codeConfig;
    }
    public ShareConfig getShareConfig(){
        return shareConfig;
    }

    public LoginConfig getLoginConfig(){
        return loginConfig;
    }

    public PayConfig getPayConfig(){
        return payConfig;
    }
    public AdConfig getAdConfig(){
        return adConfig;
    }

    public UserMessage getUserMessage(){
        return mUsermessage;
    }
    public SDKConfig getSdkConfig(){
        return sdkConfig;}
    public AntiAddictionConfig getAntiAddictionConfig(){
        return antiAddictionConfig;
    }

    public String getBuildTime(){
        // Returns the build time held in the shared AppSDKConfig.
        return config.BuildTime;
    }

}
