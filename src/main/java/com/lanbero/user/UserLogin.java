/*
 * Runs the account login lifecycle. Each entry point takes an Action, builds a request from
 * Utils.getCommonParams plus fields for its login type, and posts it through EasyHttp to
 * UserLoginApi, CheckLoginApi or a related API. It then replies to the caller through
 * UserActionResponse. A successful login first goes through saveUserInfo, which stores the
 * server's LoginData under "allInfo", "userinfo", "sdk_info" and "sdk_last_info". It then goes
 * through onUserLogin, which sends the native login and applog actions and reports the login. The
 * static fields carry state between calls: the held success reply, the action that started a
 * dialog flow, and the one open LoginDialog.
 */
package com.lanbero.user;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.WXUserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.request.CheckLoginApi;
import com.lanbero.user.request.ReportLoginApi;
import com.lanbero.user.request.SendVerifyCodeApi;
import com.lanbero.user.request.UpLoadWXCodeApi;
import com.lanbero.user.request.UserLoginApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * All members are static, so the held actions and dialog state are shared by every caller in the
 * process, and a new login flow overwrites what an earlier one left behind.
 */
public class UserLogin {

  private static final String TAG = "UserLogin";
  private static String logOutAction = "";

  /**
   * Every successful login path sets this to the success reply instead of sending it;
   * handleRealNameSuccess later attaches a SUCCESS_ACTION meta and sends it. The shown code never
   * resets it to null, so a second handleRealNameSuccess sends the same action again.
   */
  public static Action loginAction;

  /**
   * Set to the incoming action at the very start of handleTokenLogin and handleShowLoginDialog,
   * before any check, so it is updated even when those calls reject early.
   */
  public static Action remLoginAction;

  /**
   * Set by handleShowLoginDialog whenever it hands off to native code with a "sdk-get-...-try-req"
   * action. By then extra already holds the dialogType and showOtherLogin values written for that
   * path.
   */
  public static Action pendingCheckAction;
  /**
   * Set true by showDialog and handleShowMobileDialog and cleared at the end of most login
   * callbacks. onUserLogin closes currentDialog only while it is true, and visitorLogin's failure
   * branch uses it to choose between a toast and an error reply.
   */
  public static boolean isLoginDialogShow = false;
  /**
   * The dialog that closeCurrentDialog dismisses; showDialog closes the previous one through
   * closeCurrentDialog before assigning a new LoginDialog here.
   */
  public static LoginDialog currentDialog;

  /**
   * 关闭当前弹窗
   */
  private static void closeCurrentDialog() {
    // Exceptions from dismiss are only printed, so callers such as showDialog carry on and open
    // the next dialog. If dismiss throws, the null assignment after it is skipped.
    try {
      if (currentDialog != null) {
        currentDialog.dismiss();
        currentDialog = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Checks the cached session before the dialog flow, and shows the dialog on every failure. Those
   * failures are: no cached UserInfo, a null result, a non-zero errCode, null or false data, a
   * missing "sdk_info", or a network error. Only when the server answers true and "sdk_info" is
   * cached does it log success, set loginAction and run onUserLogin. Nothing is replied to act
   * directly; the reply is held in loginAction.
   */
  public static void checkLoginForDialog(final Action act) {
    final UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
    Map<String, Object> params = Utils.getCommonParams();
    // With no cached user there is no timestamp to send, so the dialog opens right away and no
    // request is made.
    if (null==userInfo){
      showDialog(act);
      return;
    }
    // The request parameters carry the timestamp stored with the cached UserInfo and the current
    // package name.
    params.put("timestamp", userInfo.getTimestamp());
    params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
    // "allInfo" holds the LoginData JSON written by saveUserInfo. It is nested under "loginInfo",
    // with the current request body info added as "requestBodyInfo". If either string fails to
    // parse, the exception is ignored and content stays the flat params JSON.
    String requestData = Utils.getPreString("allInfo");
    String content = Utils.mapToJson(params);
    try {
      JSONObject jsonObject = new JSONObject(content);
      JSONObject jsonObjectData = new JSONObject(requestData);
      jsonObjectData.put("requestBodyInfo", getRequestBodyInfo());
      jsonObject.put("loginInfo", jsonObjectData);
      content = jsonObject.toString();
    } catch (Exception ignored) {
    }

    // The body goes through Utils.codeBase64 and then Utils.encodeBase64. This is the same
    // two-step encoding used by the login builders that call body(...).
    String encodeParam = Utils.codeBase64(content);
    String body = Utils.encodeBase64(encodeParam);

    // Each failure branch below calls showDialog and returns, so a response leads to either the
    // dialog or onUserLogin, never both.
    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CheckLoginApi(params)).body(body).request(new OnHttpListener<HttpData<Boolean>>() {
      @Override
      public void onSucceed(HttpData<Boolean> result) {
        if (result == null) {
          showDialog(act);
          return;
        }
        // A missing meta counts as success; only a meta with a non-zero errCode sends the user to
        // the dialog.
        if (result.getMeta() != null) {
          if (0 != result.getMeta().getErrCode()) {
            showDialog(act);
            return;
          }
        }
        if (result.getData() == null) {
          showDialog(act);
          return;
        }
        // Data true means the server accepted the cached session. "sdk_info" and "userinfo" are
        // read again from storage here, and this inner userInfo shadows the outer one.
        if (result.getData()) {
          CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
          UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
          if (combSdkInfo != null) {
            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("login_type", "app_trylogin");
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            // Screen width and height in pixels, the value from Utils.getCpuArm and the manifest
            // number are added as device fields of the success events.
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());

            // The same loginMap is logged twice: as "sdk_loginsuccess" without a third argument,
            // and as "sdk_login" with userMap holding is_new as the third argument.
            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);


            Map<String, Object> map = Utils.objectToMap(userInfo);
            // loginAction keeps act's action name and tag but carries the cached UserInfo fields
            // as extra. onUserLogin still receives act with its original extra.
            loginAction = new Action(act.action, act.getTag(), map);
            onUserLogin(act);
          } else {
            showDialog(act);
          }
        } else {
          showDialog(act);
        }
      }

      @Override
      public void onFail(Exception e) {
        showDialog(act);
      }
    });
  }

  /**
   * Visitor login whose replies always use the action name "user-visitorlogin", whatever
   * act.action is. A non-zero errCode replies with the server's code and message and shows a
   * toast; a null result, null data or network failure replies ERROR_LOGIN_DATA. On success it
   * saves, runs onUserLogin, holds loginAction and logs analytics, without replying directly.
   */
  public static void handleVisitorLogin(final Action act) {
    visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {

        if (result != null) {
          HttpData.Meta meta = result.getMeta();
          LoginData loginData = result.getData();
          // errCode is checked before data, so a response that has both an error code and data is
          // still handled as an error.
          if (meta != null && meta.getErrCode() != 0) {
            sendFailEvent("app_tourist", meta.getMessage());
            Action errorAction = new Action("user-visitorlogin", act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            // saveUserInfo must run before onUserLogin, because onUserLogin reads "sdk_info" and
            // "sdk_last_info" back from storage instead of taking them from loginData.
            saveUserInfo(loginData);
            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
            onUserLogin(new Action("user-visitorlogin", act.getTag(), act.extra));
            loginAction = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));

            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("login_type", "app_tourist");
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());
            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);

          } else {
            // The literal text "null" is logged as the failure reason when the server sent no
            // LoginData.
            sendFailEvent("app_tourist", "null");
            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-visitorlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
          }
        } else {
          sendFailEvent("app_tourist", "null");
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-visitorlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        }
      }

      @Override
      public void onFail(Exception e) {
        sendFailEvent("app_tourist", e.getMessage());
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-visitorlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
      }
    });
  }

  /**
   * Merges params into the common params and adds device id, OAID and package name, then posts
   * them as JSON to UserLoginApi. No "tp" is added here, so any login type must already be in
   * params. Unlike the other builders it neither writes "xxms" nor encodes the body. If
   * getCommonParams returns null, nothing is sent and the listener is never called.
   */
  public static void codeLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> onHttpListener) {
    Map<String, Object> newParams = Utils.getCommonParams(params);
    if (newParams != null) {
      newParams.put("deviceId", Utils.getUDID());
      newParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
      newParams.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

      String content = Utils.mapToJson(newParams);
      EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new UserLoginApi(newParams)).json(content).request(onHttpListener);
    }
  }

  /**
   * 获取上报信息
   */
  private static JSONObject getRequestBodyInfo() {
    try {
      // "xxms" holds the JSON of the last request built by mobileLogin, wechatLogin, visitorLogin,
      // otherPlateFormLogin, qqLogin or oldUdidLogin. When it is empty, fresh common params are
      // used instead. Otherwise the stored request gets the current ipv6 value, and any parse
      // failure yields an empty object.
      String x_content = Utils.getPreString("xxms");
      if (TextUtils.isEmpty(x_content)) {
        String content = Utils.mapToJson(Utils.getCommonParams());
        return new JSONObject(content);
      } else {
        JSONObject requestBodyObj = new JSONObject(x_content);
        requestBodyObj.put("ipv6", AppSDK.getInstance().getAppSDKConfig().ipV6);
        return requestBodyObj;
      }
    } catch (Exception e) {
      return new JSONObject();
    }
  }

  /**
   * When any of the three platform response classes is on the classpath, this returns at once:
   * nothing is cleared, nothing is logged and no reply is sent. Otherwise it removes the three
   * cached login records, logs "sdk_logoutl" with the device id, and notifies native code with
   * "native-user-logout". It then replies success to the caller one second later.
   */
  public static void handleLogout(Action act) {

    boolean relyOppoOxiaomiLogin=Utils.isSupportClass("com.lanbero.xiaomi.XiaoMiActionResponse")
        ||Utils.isSupportClass("com.lanbero.vivo.VivoActionResponse")
        ||Utils.isSupportClass("com.lanbero.oppo.OppoActionResponse");
    if (relyOppoOxiaomiLogin){
      return;
    }
    // The device id is read before the cached records are removed and goes into both the log event
    // and the native notification map.
    String udid = Utils.getDeviceID();
    Utils.removeObjectByKey("userinfo");
    Utils.removeObjectByKey("sdk_info");
    Utils.removeObjectByKey("sdk_last_info");

    Map<String, Object> logMap = new HashMap<>();
    logMap.put("dId", udid);
    HTLogUtils.htLogEvent("sdk_logoutl", logMap, null);

    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-user-logout", act.getTag(), logMap);

    // The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
    // that has one. The 1000 ms delay makes the success reply follow the "native-user-logout"
    // action.
    new Handler().postDelayed(() -> Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess(act.action, act.getTag(), null), 1000);
  }

  /**
   * Sends act.extra through wechatLogin(Map, ...), so "tp" is "app-we" unless extra already
   * supplies one. On success it saves, runs onUserLogin, removes the UDID and holds loginAction,
   * but logs no analytics events. isLoginDialogShow is cleared at the end of every success or
   * failure callback.
   */
  public static void handleCodeLogin(final Action act) {
    wechatLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {
        if (result != null) {
          LoginData loginData = result.getData();
          HttpData.Meta meta = result.getMeta();

          if (meta != null && 0 != meta.getErrCode()) {
            Action errorAction = new Action(act.action, act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            saveUserInfo(loginData);
            onUserLogin(new Action(act.action, act.getTag(), act.extra));
            // Account logins call removeUDID after onUserLogin. The visitor paths never do, and
            // visitorLogin(listener) gets its device id from createUDID instead.
            Utils.removeUDID();
            loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
          }
        } else {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        }
        isLoginDialogShow = false;
      }

      @Override
      public void onFail(Exception e) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        isLoginDialogShow = false;
      }
    });
  }

  /**
   * Same result handling as handleCodeLogin, but the request goes through codeLogin: JSON body, no
   * "tp" added, nothing stored in "xxms". A network failure replies ERROR_NETWORK_DATA instead of
   * ERROR_LOGIN_DATA.
   */
  public static void handleOneKeyLogin(Action act) {
    codeLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {

        if (result != null) {
          LoginData loginData = result.getData();
          HttpData.Meta meta = result.getMeta();

          if (meta != null && 0 != meta.getErrCode()) {
            Action errorAction = new Action(act.action, act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            saveUserInfo(loginData);
            onUserLogin(new Action(act.action, act.getTag(), act.extra));
            Utils.removeUDID();
            loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
          }
        } else {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        }
        isLoginDialogShow = false;
      }

      @Override
      public void onFail(Exception e) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
        isLoginDialogShow = false;
      }
    });
  }

  /**
   * Handles the answer to a real-name config request carried in act.meta; a missing meta or
   * non-zero errCode stops here with at most a debug log. If realName is true and
   * realNameOtherGame is false, native code is asked to show the auth screen with its close button
   * hidden. Every other combination counts as already verified: it emits "real-name-success" and
   * then starts the heart beat. For example, realName=true with realNameOtherGame=true takes the
   * else branch.
   */
  public static void handleRealNameAuth(Action act) {
    Action.ActionMeta meta = act.meta;
    if (meta == null) {
      return;
    }
    if (meta.errCode != 0) {
      Log.d(TAG, "请求实名认证配置出错");
      return;
    }
    Map<String, Object> extra = act.extra;
    // Both flags are read through SafeMap with false as the fallback value.
    boolean realNameOtherGame = SafeMap.transformTo(extra, "realNameOtherGame", false);
    if (SafeMap.transformTo(extra, "realName", false) && !realNameOtherGame) {
      Map<String, Object> authMap = new HashMap<>();
      authMap.put("isHiddenClose", true);
      Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-show-real-name-auth", act.getTag(), authMap);
    } else {
      Action successAction = new Action("real-name-success", Action.TAG_INTERNAL);
      Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(successAction);
      if (realNameOtherGame) {
        String gameName = "";
        try {
          // If the label lookup throws NameNotFoundException, gameName stays empty and the message
          // below uses the R.string.companyName text in its place.
          PackageManager packageManager = AppSDK.getInstance().actContext.getPackageManager();
          gameName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(AppSDK.getInstance().actContext.getPackageName(), 0)).toString();
          Log.d("GameName", gameName);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        Action dialogAction = new Action("native-show-dialog", Action.TAG_NATIVE);
        dialogAction.extra = new HashMap<>();
        dialogAction.extra.put("message", "您的实名信息已存在于"
            + AppSDK.getInstance().actContext.getString(R.string.companyName)
            + "平台的账号实名库，目前可以正常登录"
            + (TextUtils.isEmpty(gameName) ? AppSDK.getInstance().actContext.getString(R.string.companyName) : gameName)
            + "进行体验，请确认");
        dialogAction.extra.put("title", "提示");
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(dialogAction);

        // A non-empty birthday from extra replaces the cached one, and an empty one keeps it;
        // realName becomes true in both cases. Both "sdk_info" and "sdk_last_info" are rewritten,
        // so the next reportLogin sends the updated isRealName and birthday.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        String birthday = SafeMap.transformTo(extra, "birthday", "");
        if (combSdkInfo != null) {
          if (!TextUtils.isEmpty(birthday)) {
            combSdkInfo.setBirthday(birthday);
          }
          combSdkInfo.setRealName(true);
          Utils.setObjectByKey("sdk_info", combSdkInfo);
        }
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (envCombSdkInfo != null) {
          if (!TextUtils.isEmpty(birthday)) {
            envCombSdkInfo.setBirthday(birthday);
          }
          envCombSdkInfo.setRealName(true);
          Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
        }
      }
      // The heart beat starts for both the plain success and the realNameOtherGame case, but not
      // when the auth screen was requested above.
      Action heartBeatAction = new Action("native-start-heart-beat", Action.TAG_INTERNAL);
      Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(heartBeatAction);
    }
  }

  /**
   * Sends the held loginAction with a SUCCESS_ACTION meta and sets AccountStateCanToken, which
   * handleTokenLogin checks when a platform response class is present. If no login has set
   * loginAction, nothing is sent and the flag is left unchanged.
   */
  public static void handleRealNameSuccess(Action act) {
    CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
    if (loginAction != null) {
      loginAction.meta = new Action.ActionMeta();
      loginAction.meta.errCode = StrConst.SUCCESS_ACTION;
      loginAction.meta.errMsg = StrUtils.getString(StrConst.SUCCESS_ACTION);
      AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken = true;
      Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(loginAction);
    }
  }

  /**
   * Visitor login that reuses the "udid" from act.extra as deviceId instead of creating one. It
   * has "tp" "app-visitor", and the request JSON is stored in "xxms" like the other visitor
   * request. A network failure replies ERROR_NETWORK_DATA, and this path never changes
   * isLoginDialogShow.
   */
  public static void oldUdidLogin(final Action act) {
    String udid = SafeMap.transformTo(act.extra, "udid", null);
    Map<String, Object> loginParams = Utils.getCommonParams();
    loginParams.put("deviceId", udid);
    loginParams.put("tp", "app-visitor");
    loginParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
    loginParams.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

    String content = Utils.mapToJson(loginParams);
    Utils.putPreString("xxms", content);
    String body = Utils.encodeBase64(Utils.codeBase64(content));

    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
        .api(new UserLoginApi(loginParams))
        .body(body)
        .request(new OnHttpListener<HttpData<LoginData>>() {
          @Override
          public void onSucceed(HttpData<LoginData> result) {
            if (result != null) {
              LoginData loginData = result.getData();
              HttpData.Meta meta = result.getMeta();

              if (meta != null && 0 != meta.getErrCode()) {
                Action errorAction = new Action(act.action, act.getTag(), null);
                errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
                Utils.showShortToast(meta.getMessage());
              } else if (loginData != null) {
                saveUserInfo(loginData);
                onUserLogin(new Action(act.action, act.getTag(), act.extra));
                Utils.removeUDID();
                loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
              }
            }
          }

          @Override
          public void onFail(Exception e) {
            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
          }
        });

  }

  /**
   * Replies success under "send_verify_code" only when a meta is present with errCode 0. A missing
   * meta counts as failure here, unlike the login handlers, where a null meta passes.
   */
  public static void handleSendVerifyCode(final Action act) {
    sendVerifyCode(act.extra, new OnHttpListener<HttpData<ResultData>>() {
      @Override
      public void onSucceed(HttpData<ResultData> result) {
        if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess("send_verify_code", act.getTag());
        } else {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code", act.getTag(), StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
        }
      }

      @Override
      public void onFail(Exception e) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code", act.getTag(), StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
      }
    });
  }

  /**
   * Auto-login from the cached session, rejected in this order. No cached UserInfo gives
   * ERROR_TOKEN_EXPIRED plus a fail event. A platform response class with AccountStateCanToken
   * still false gives ERROR_TOKEN_EXPIRED with no event. A last login type of "app-taptap" also
   * gives ERROR_TOKEN_EXPIRED. Otherwise CheckLoginApi decides: data false gives
   * ERROR_LOGIN_OUT_DATE, and any other failure gives ERROR_LOGIN_DATA.
   */
  public static void handleTokenLogin(final Action act) {
    remLoginAction = act;
    Map<String, Object> params = Utils.getCommonParams();
    final UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
    if (userInfo == null) {
      sendFailEvent("app_trylogin", "缓存数据为空");
      Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_TOKEN_EXPIRED, StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
      return;
    }
    boolean relyOppoOxiaomiLogin = Utils.isSupportClass("com.lanbero.xiaomi.XiaoMiActionResponse")
        || Utils.isSupportClass("com.lanbero.vivo.VivoActionResponse")
        || Utils.isSupportClass("com.lanbero.oppo.OppoActionResponse");
    // handleRealNameSuccess sets AccountStateCanToken to true; until then, builds that carry one
    // of these classes cannot log in by token.
    if (relyOppoOxiaomiLogin && !AppSDK.getInstance().getAppSDKConfig().AccountStateCanToken) {
      Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_TOKEN_EXPIRED, StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
      return;
    }
    EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
    if (envCombSdkInfo != null) {
      if ("app-taptap".equals(envCombSdkInfo.getLoginTp())) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_TOKEN_EXPIRED, StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
        return;
      }
    }
    params.put("timestamp", userInfo.getTimestamp());
    params.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
    // The body is built exactly as in checkLoginForDialog: params JSON with "allInfo" nested as
    // "loginInfo", falling back to the flat params when parsing fails.
    String requestData = Utils.getPreString("allInfo");
    String content = Utils.mapToJson(params);
    try {
      JSONObject jsonObject = new JSONObject(content);
      JSONObject jsonObjectData = new JSONObject(requestData);
      jsonObjectData.put("requestBodyInfo", getRequestBodyInfo());
      jsonObject.put("loginInfo", jsonObjectData);
      content = jsonObject.toString();
    } catch (Exception ignored) {
    }
    String encodeParam = Utils.codeBase64(content);
    String body = Utils.encodeBase64(encodeParam);
    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new CheckLoginApi(params)).body(body).request(new OnHttpListener<HttpData<Boolean>>() {
      @Override
      public void onSucceed(HttpData<Boolean> result) {
        if (result == null) {
          sendFailEvent("app_trylogin", "null");
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
          return;
        }
        if (result.getMeta() != null) {
          if (0 != result.getMeta().getErrCode()) {
            sendFailEvent("app_trylogin", "服务端返回错误");
            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            return;
          }
        }
        if (result.getData() == null) {
          sendFailEvent("app_trylogin", "返回数据为空");
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
          return;
        }
        // onUserLogin and the success events run only when "sdk_info" is cached, but loginAction
        // is set from the cached UserInfo in either case.
        if (result.getData()) {
          CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
          UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
          if (combSdkInfo != null) {
            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("login_type", "app_trylogin");
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());

            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);

            onUserLogin(act);
          }
          Map<String, Object> map = Utils.objectToMap(userInfo);
          loginAction = new Action(act.action, act.getTag(), map);
        } else {
          // Data false means the server rejected the cached session, which is the only case
          // reported as ERROR_LOGIN_OUT_DATE.
          sendFailEvent("app_trylogin", "token失效");
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_OUT_DATE, StrUtils.getString(StrConst.ERROR_LOGIN_OUT_DATE));
        }
      }

      @Override
      public void onFail(Exception e) {
        sendFailEvent("app_trylogin", e.getMessage());
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
      }
    });
  }

  /**
   * Decides how the login dialog request is served. If the login order config has exactly one
   * entry and it is "app-oppo", "app-vivo" or "app-xiaomi", extra gets that dialogType and
   * showOtherLogin=false and the action is kept in pendingCheckAction. A cached user then triggers
   * a native try request; otherwise the dialog opens. For example, ["app-vivo"] takes the second
   * branch, while ["app-vivo","app-mobile"] has size 2 and falls to the generic branch.
   */
  public static void handleShowLoginDialog(Action act) {

    remLoginAction = act;
    final UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
    if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 &&
        AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-oppo")) {
      // act.extra is written directly, so these branches need a non-null extra map on the incoming
      // action.
      act.extra.put("dialogType", "app-oppo");
      act.extra.put("showOtherLogin", false);
      pendingCheckAction = act;
      if (userInfo != null) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("sdk-get-oppo-info-try-req", act.getTag(), act.extra);
      } else {
        showDialog(act);
      }
    } else if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 &&
        AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-vivo")) {
      act.extra.put("dialogType", "app-vivo");
      act.extra.put("showOtherLogin", false);
      pendingCheckAction = act;
      if (userInfo != null) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("sdk-get-vivo-info-try-req", act.getTag(), act.extra);
      } else {
        showDialog(act);
      }
    } else if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 1 &&
        AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().contains("app-xiaomi")) {
      act.extra.put("dialogType", "app-xiaomi");
      act.extra.put("showOtherLogin", false);
      pendingCheckAction = act;
      if (userInfo != null) {
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("sdk-get-xiaomi-info-try-req", act.getTag(), act.extra);
      } else {
        showDialog(act);
      }
    } else {
      // Generic branch: with no cached user it logs a fail event and opens the dialog.
      if (null == userInfo) {
        sendFailEvent("app_trylogin", "缓存数据为空");
        showDialog(act);
        return;
      }
      EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
      if (envCombSdkInfo != null) {
        // A last login type of "app-taptap" hands off to native code instead of CheckLoginApi,
        // keeping the action in pendingCheckAction.
        if ("app-taptap".equals(envCombSdkInfo.getLoginTp())) {
          pendingCheckAction = act;
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("sdk-get-tap-info-try-req", act.getTag(), act.extra);
          return;
        }
      }
      checkLoginForDialog(act);
    }

  }

  /**
   * Opens an "app-mobile" LoginDialog directly. showOtherLogin defaults to true and isHiddenClose
   * to false, and both are written into the login config before the dialog is built.
   */
  public static void handleShowMobileDialog(Action act) {
    isLoginDialogShow = true;
    Map<String, Object> extra = act.extra;
    boolean showOtherLogin = SafeMap.transformTo(extra, "showOtherLogin", true);
    boolean isHiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
    AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
    AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
    currentDialog = new LoginDialog(act, "app-mobile");
    currentDialog.show();
  }

  /**
   * isLoginDialogShow is set true even on the branches below that open no dialog here. dialogType
   * defaults to "", which goes to the else branch and opens a LoginDialog with an empty type.
   */
  public static void showDialog(Action act) {
    isLoginDialogShow = true;
    Map<String, Object> extra = act.extra;
    String dialogType = SafeMap.transformTo(extra, "dialogType", "");
    boolean fromOnekey = SafeMap.transformTo(extra, "fromOnekey", false);
    boolean isHiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
    boolean showOtherLogin = SafeMap.transformTo(extra, "showOtherLogin", true);
    AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
    AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
    // "app-one-key-mobile" opens the dialog only when extra has fromOnekey=true. Otherwise an
    // initialized one-key SDK is asked to start auth through "native-start-onekey-auth". If it is
    // not initialized, a new "user_login_show_dialog" action with dialogType "app-mobile" is sent
    // back into the SDK, carrying the same close and other-login flags.
    if (dialogType.equals("app-one-key-mobile")) {
      if (fromOnekey) {
        closeCurrentDialog();
        currentDialog = new LoginDialog(act, dialogType);
        currentDialog.show();
      } else {
        if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-start-onekey-auth", act.getTag(), extra);
        } else {
          Map<String, Object> hashMap = new HashMap<>();
          hashMap.put("dialogType", "app-mobile");
          hashMap.put("isHiddenClose", isHiddenClose);
          hashMap.put("showOtherLogin", showOtherLogin);
          Action action = new Action("user_login_show_dialog", act.getTag(), hashMap);
          AppSDK.getInstance().sendActionFromNative(action);
        }
      }
    } else {
      closeCurrentDialog();
      currentDialog = new LoginDialog(act, dialogType);
      currentDialog.show();
    }
  }


  /**
   * Posts act.extra through qqLogin(Map, ...). Here the analytics events are logged before
   * onUserLogin, while the visitor paths log them after it. Every callback clears
   * isLoginDialogShow on exit.
   */
  public static void qqLogin(Action act) {
    qqLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {

        if (result != null) {
          LoginData loginData = result.getData();
          HttpData.Meta meta = result.getMeta();

          if (meta != null && 0 != meta.getErrCode()) {
            sendFailEvent("app_QQ", meta.getMessage());
            Action errorAction = new Action(act.action, act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            saveUserInfo(loginData);
            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("login_type", "app_QQ");
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());
            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);
            onUserLogin(new Action(act.action, act.getTag(), act.extra));
            Utils.removeUDID();
            loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
          }
        }
        isLoginDialogShow = false;
      }

      @Override
      public void onFail(Exception e) {
        sendFailEvent("app_QQ", e.getMessage());
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        isLoginDialogShow = false;
      }
    });
  }

  /**
   * Generic third-party login: type becomes the request "tp" and eventType becomes the analytics
   * login_type. For example, uniLoginMethod("app-xyz", "app_xyz", act) posts tp "app-xyz" and logs
   * login_type "app_xyz". Only when type is "app-douyin" does a successful login also set the
   * "douyin_min" preference.
   */
  public static void uniLoginMethod(String type, String eventType, final Action act) {
    otherPlateFormLogin(type, act.extra, new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {

        if (result != null) {
          LoginData loginData = result.getData();
          HttpData.Meta meta = result.getMeta();

          if (meta != null && 0 != meta.getErrCode()) {
            sendFailEvent(eventType, meta.getMessage());
            Action errorAction = new Action(act.action, act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            saveUserInfo(loginData);
            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("login_type", eventType);
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());
            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);

            onUserLogin(new Action(act.action, act.getTag(), act.extra));
            Utils.removeUDID();
            loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
            if ("app-douyin".equals(type)) {
              Utils.putPreBoolean("douyin_min", true);
            }
          }
        }
        isLoginDialogShow = false;
      }

      @Override
      public void onFail(Exception e) {
        sendFailEvent(eventType, e.getMessage());
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        isLoginDialogShow = false;
      }
    });
  }

  /**
   * Post-login bookkeeping shared by every success path; it reads the records that saveUserInfo
   * just stored. It clears the new-user flag in "sdk_info" and takes GameOriginChannel from
   * "sdk_last_info", or from "sdk_info" when the former is absent. For a new "sdk_last_info" user
   * it sends an applog with eventType 1 once and then stores the flag as false. It always sends an
   * eventType 3 applog, the "native-user-login" action, user properties and reportLogin.
   */
  public static void onUserLogin(Action act) {
    final CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
    EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);

    if (combSdkInfo != null) {
      Log.d(TAG, "combSdkInfo= " + Utils.objectToJson(combSdkInfo));
      if (combSdkInfo.isNewUser()) {
        combSdkInfo.setIsNewUser(false);
        Utils.setObjectByKey("sdk_info", combSdkInfo);
      }
    }

    if (envCombSdkInfo != null) {
      AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = envCombSdkInfo.getOriginalChannel();
      // Because the flag is saved as false right after the eventType 1 applog, a later login with
      // the same stored record does not send it again.
      if (envCombSdkInfo.getIsNewUser()) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", envCombSdkInfo.getLoginTp());
        param.put("eventType", 1);
        param.put("uniqueId", combSdkInfo != null ? combSdkInfo.getUniqueId() : envCombSdkInfo.getUniqueId());
        Action sendAction = new Action("native-action-applog", Action.TAG_NATIVE, param);
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(sendAction);
        envCombSdkInfo.setIsNewUser(false);
        Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
      }
    } else {
      if (combSdkInfo != null) {
        AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
      }
    }

    Map<String, Object> param = new HashMap<>();
    // type prefers "sdk_last_info" and uniqueId prefers "sdk_info": with both present, type comes
    // from the former and uniqueId from the latter, and with neither both are null.
    param.put("type", envCombSdkInfo != null ? envCombSdkInfo.getLoginTp() : combSdkInfo != null ? combSdkInfo.getLoginTp() : null);
    param.put("eventType", 3);
    param.put("uniqueId", combSdkInfo != null ? combSdkInfo.getUniqueId() : envCombSdkInfo != null ? envCombSdkInfo.getUniqueId() : null);
    Action sendAction = new Action("native-action-applog", Action.TAG_NATIVE, param);
    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(sendAction);


    Map<String, Object> extra;
    // A null act or a null extra yields an empty map. onMobileLogin passes its loginAction, so
    // there the login params become this extra.
    extra = (act != null && act.extra != null) ? act.extra : new HashMap<>();
    Action userLoginAction = new Action("native-user-login", Action.TAG_INTERNAL, extra);
    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(userLoginAction);
    HTLogUtils.htLogAddUserProperty("sdk_total_login", 1);
    // Milliseconds divided by 1000 truncate to whole seconds, so a value of 1234567 ms is stored
    // as 1234.
    HTLogUtils.htLogSetUserProperty("sdk_last_time", System.currentTimeMillis() / 1000);
    reportLogin();
    // The login callbacks clear isLoginDialogShow only after onUserLogin returns, so a dialog
    // opened by showDialog is still closed here.
    if (isLoginDialogShow) {
      closeCurrentDialog();
    }

  }


  /**
   * Posts act.extra through wechatLogin(Map, ...). Its analytics also record "appFrom" and "state"
   * from the request params as from_app and app_state, defaulting to "".
   */
  public static void wechatLogin(Action act) {
    Map<String, Object> params = act.extra;
    wechatLogin(params, new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {
        if (result != null) {
          LoginData loginData = result.getData();
          HttpData.Meta meta = result.getMeta();
          if (meta != null && 0 != meta.getErrCode()) {
            sendFailEvent("app_wechat", meta.getMessage());
            Action errorAction = new Action(act.action, act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            saveUserInfo(loginData);
            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
            Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("login_type", "app_wechat");
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            loginMap.put("from_app", SafeMap.transformTo(params, "appFrom", ""));
            loginMap.put("app_state", SafeMap.transformTo(params, "state", ""));
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());
            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);

            onUserLogin(new Action(act.action, act.getTag(), act.extra));
            Utils.removeUDID();
            loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
          }
        }
        isLoginDialogShow = false;
      }

      @Override
      public void onFail(Exception e) {
        sendFailEvent("app_wechat", e.getMessage());
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        isLoginDialogShow = false;
      }
    });
  }

  /**
   * Mobile-code login: tp "app-mobile" plus UDID and OAID, with the request JSON stored in "xxms"
   * before it is encoded and posted.
   */
  public static void mobileLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> onHttpListener) {
    Map<String, Object> newParams = Utils.getCommonParams(params);
    newParams.put("tp", "app-mobile");
    newParams.put("deviceId", Utils.getUDID());
    newParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);

    String content = Utils.mapToJson(newParams);
    Utils.putPreString("xxms", content);

    String body = Utils.encodeBase64(Utils.codeBase64(content));
    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new UserLoginApi(newParams)).request(onHttpListener);
  }

  /**
   * A caller-supplied "tp" is kept, and "app-we" is used only when none is present. Unlike
   * qqLogin, no OAID or package name is added.
   */
  public static void wechatLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> onHttpListener) {
    Map<String, Object> newParams = Utils.getCommonParams(params);
    if (!newParams.containsKey("tp")) {
      newParams.put("tp", "app-we");
    }
    newParams.put("deviceId", Utils.getUDID());

    String content = Utils.mapToJson(newParams);
    Utils.putPreString("xxms", content);

    String body = Utils.encodeBase64(Utils.codeBase64(content));

    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new UserLoginApi(newParams)).request(onHttpListener);
  }

  /**
   * Unlike handleVisitorLogin, server errors are replied under act.action, though loginAction is
   * still named "user-visitorlogin". On a network failure, an open dialog gets a toast only;
   * otherwise the error is replied under "user_login_show_dialog". No callback here clears
   * isLoginDialogShow.
   */
  public static void visitorLogin(final Action act) {
    visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
      @Override
      public void onSucceed(HttpData<LoginData> result) {
        if (result != null) {
          LoginData loginData = result.getData();
          HttpData.Meta meta = result.getMeta();
          if (meta != null && 0 != meta.getErrCode()) {
            sendFailEvent("app_tourist", meta.getMessage());
            Action errorAction = new Action(act.action, act.getTag(), null);
            errorAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(errorAction);
            Utils.showShortToast(meta.getMessage());
          } else if (loginData != null) {
            saveUserInfo(loginData);
            CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
            onUserLogin(new Action(act.action, act.getTag(), act.extra));
            loginAction = new Action("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));

            Map<String, Object> loginMap = new HashMap<>(4);
            loginMap.put("login_type", "app_tourist");
            loginMap.put("is_new", combSdkInfo.getIsNewUser());
            DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
            loginMap.put("widthPixels", displayMetrics.widthPixels);
            loginMap.put("heightPixels", displayMetrics.heightPixels);
            loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
            loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());
            HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_new", combSdkInfo.getIsNewUser());
            HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);
          }
        }
      }

      @Override
      public void onFail(Exception e) {
        sendFailEvent("app_tourist", e.getMessage());
        if (isLoginDialogShow) {
          Utils.showToast("游客登录失败,请检查网络");
        } else {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user_login_show_dialog", act.getTag(), StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
        }
      }
    });
  }

  /**
   * The only builder that adds no caller params and takes its deviceId from Utils.createUDID
   * rather than getUDID.
   */
  public static void visitorLogin(OnHttpListener<HttpData<LoginData>> onHttpListener) {
    Map<String, Object> newParams = Utils.getCommonParams();
    newParams.put("tp", "app-visitor");
    newParams.put("deviceId", Utils.createUDID());

    String content = Utils.mapToJson(newParams);
    Utils.putPreString("xxms", content);

    String body = Utils.encodeBase64(Utils.codeBase64(content));

    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new UserLoginApi(newParams)).request(onHttpListener);
  }

  /**
   * Shared builder for uniLoginMethod: the caller's tp and the UDID are added, and the request
   * JSON is stored in "xxms" before posting.
   */
  private static void otherPlateFormLogin(String tp, Map<String, Object> params, OnHttpListener<HttpData<LoginData>> onHttpListener) {
    Map<String, Object> newParams = Utils.getCommonParams(params);
    newParams.put("tp", tp);
    newParams.put("deviceId", Utils.getUDID());

    String content = Utils.mapToJson(newParams);
    Utils.putPreString("xxms", content);

    String body = Utils.encodeBase64(Utils.codeBase64(content));

    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new UserLoginApi(newParams)).request(onHttpListener);
  }

  /**
   * Adds "limit"=true and posts the map as JSON. It does not touch "xxms" and uses no body
   * encoding.
   */
  public static void sendVerifyCode(Map<String, Object> params, OnHttpListener<HttpData<ResultData>> onHttpListener) {
    Map<String, Object> newParams = Utils.getCommonParams(params);
    newParams.put("limit", true);

    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new SendVerifyCodeApi()).json(newParams).request(onHttpListener);
  }

  /**
   * QQ-path builder: tp "app-qq" plus UDID, OAID and package name, stored in "xxms" like the other
   * account logins.
   */
  public static void qqLogin(Map<String, Object> params, OnHttpListener<HttpData<LoginData>> onHttpListener) {

    Map<String, Object> newParams = Utils.getCommonParams(params);
    newParams.put("tp", "app-qq");
    newParams.put("deviceId", Utils.getUDID());
    newParams.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
    newParams.put("packageName", AppSDK.getInstance().getActContext().getPackageName());

    String content = Utils.mapToJson(newParams);
    Utils.putPreString("xxms", content);

    String body = Utils.encodeBase64(Utils.codeBase64(content));
    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(body).api(new UserLoginApi(newParams)).request(onHttpListener);
  }

  /**
   * Posts a login report only when "sdk_info" is cached, and its result is only logged. Whether or
   * not it posts, it always answers the caller with "sdk-get-userId", where userId is null when no
   * "sdk_info" exists.
   */
  private static void reportLogin() {
    Map<String, Object> newParams = Utils.getCommonParams();
    CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
    if (null!=combSdkInfo){
      newParams.put("deviceId", Utils.getDeviceID());
      newParams.put("uniqueId", combSdkInfo.getUniqueId());
      newParams.put("isRealName", combSdkInfo.isRealName());
      newParams.put("birthday", combSdkInfo.getBirthday());

      String content = Utils.mapToJson(newParams);
      EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).json(content).api(new ReportLoginApi()).request(new OnHttpListener<HttpData<String>>() {
        @Override
        public void onSucceed(HttpData<String> result) {
          Log.d(TAG, "ReportLogin Succeess");
        }

        @Override
        public void onFail(Exception e) {
          Log.e(TAG, "ReportLogin Fail");
        }
      });
    }
    Map<String, Object> paramMap=new HashMap<>();
    paramMap.put("userId",combSdkInfo != null ? combSdkInfo.getUniqueId() : null);
    Action userIdAction=new Action("sdk-get-userId",Action.TAG_JS,paramMap);
    ActionCenter.getInstance().responseActionToCaller(userIdAction);

  }

  /**
   * Completes a login made from the mobile dialog. loginAction is set first, named
   * "user_login_show_dialog" with actionCallid as its tag, and then passed to onUserLogin, so
   * params become the "native-user-login" extra. This path does not clear isLoginDialogShow, so
   * onUserLogin closes an open dialog.
   */
  public static void onMobileLogin(LoginData loginData, int actionCallid, Map<String, Object> params) {
    loginAction = new Action("user_login_show_dialog", actionCallid, params);
    saveUserInfo(loginData);
    CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();
    Map<String, Object> loginMap = new HashMap<>();
    loginMap.put("login_type", "app_mobile");
    loginMap.put("is_new", combSdkInfo.getIsNewUser());

    DisplayMetrics displayMetrics = AppSDK.getInstance().actContext.getResources().getDisplayMetrics();
    loginMap.put("widthPixels", displayMetrics.widthPixels);
    loginMap.put("heightPixels", displayMetrics.heightPixels);
    loginMap.put("sdk_cpu_arm", Utils.getCpuArm(AppSDK.getInstance().getActContext()));
    loginMap.put("sdk_manifest", com.utils.Utils.getManifestNum());
    HTLogUtils.htLogEvent("sdk_loginsuccess", loginMap, null);

    Map<String, Object> userMap = new HashMap<>();
    userMap.put("is_new", combSdkInfo.getIsNewUser());
    HTLogUtils.htLogEvent("sdk_login", loginMap, userMap);

    onUserLogin(loginAction);
    Utils.removeUDID();
  }

  /**
   * Persists one login. A fastjson failure on "allInfo" is ignored, but the records written after
   * it are not guarded: a LoginData without CombSdkInfo throws at the platform-id step, after
   * "userinfo" and "sdk_info" are already stored. When the server sends no EnvCombSdkInfo, one is
   * built from the CombSdkInfo fields, so "sdk_last_info" always exists after a successful save.
   */
  private static void saveUserInfo(LoginData loginData) {
    try {
      String allInfo = JSON.toJSONString(loginData);
      Utils.putPreString("allInfo", allInfo);
    } catch (Exception ignored) {

    }
    Utils.setObjectByKey("userinfo", loginData.getCombUser());
    Utils.setObjectByKey("sdk_info", loginData.getCombSdkInfo());
    AppSDK.getInstance().getUserMessage().setPlatformId(loginData.getCombSdkInfo().getUniqueId());
    if (loginData.getEnvCombSdkInfo() == null) {
      Log.d(TAG, "getEnvCombSdkInfo=null");
      EnvCombSdkInfo info = new EnvCombSdkInfo();
      info.setRealName(loginData.getCombSdkInfo().isRealName());
      info.setBirthday(loginData.getCombSdkInfo().getBirthday());
      info.setLoginTp(loginData.getCombSdkInfo().getLoginTp());
      info.setIsNewUser(loginData.getCombSdkInfo().getIsNewUser());
      info.setUniqueId(loginData.getCombSdkInfo().getUniqueId());
      info.setOriginalChannel(loginData.getCombSdkInfo().getOriginalChannel());

      Utils.setObjectByKey("sdk_last_info", info);
    } else {
      Log.d(TAG, "getEnvCombSdkInfo not null");

      Utils.setObjectByKey("sdk_last_info", loginData.getEnvCombSdkInfo());
    }

  }

  /**
   * Logs "sdk_loginfail" with the login type and the error text. Callers pass either the literal
   * "null" or an exception message, which itself can be null.
   */
  private static void sendFailEvent(String type, String error) {
    Map<String, Object> failMap = new HashMap<>(4);
    failMap.put("login_type", type);
    failMap.put("login_callback", error);
    HTLogUtils.htLogEvent("sdk_loginfail", failMap, null);
  }

  /**
   * 上传微信code，获取微信用户信息
   */
  public static void weChatToGetUserInfo(Action act) {
    // A missing "code" becomes "", and with no cached "sdk_info" uniqueId is "" in both the
    // signature and the params.
    String code = SafeMap.transformTo(act.extra, "code", "");
    // One seconds value is used in both the signed string and the "timestamp" param, so the two
    // always match.
    long timeStamp = System.currentTimeMillis() / 1000;
    String packageName = AppSDK.getInstance().getActContext().getPackageName();
    String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    Map<String, Object> params = new HashMap<>();
    String salt = "YOUR_SIGN_SALT";
    CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
    String uniqueId = "";
    if (combSdkInfo != null) {
      uniqueId = combSdkInfo.getUniqueId();
    }
    // The signature is Utils.stringToMd5 over the fields in this exact order: gameId, uniqueId,
    // packageName, code, timestamp, then salt. The "alias" param is sent but not signed.
    String signContent = "gameId=" + gameId + "&uniqueId=" + uniqueId + "&packageName=" + packageName + "&code=" + code + "&timestamp=" + timeStamp + "&salt=" + salt;
    String sign = Utils.stringToMd5(signContent);

    params.put("tp", "app-we");
    params.put("gameId", gameId);
    params.put("uniqueId", uniqueId);
    params.put("alias", "");
    params.put("timestamp", timeStamp);
    params.put("packageName", packageName);
    params.put("code", code);
    params.put("sign", sign);
    String content = Utils.mapToJson(params);

    // The body is the plain params JSON, without the two-step encoding used by the login posts.
    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).body(content).api(new UpLoadWXCodeApi(params)).request(new OnHttpListener<HttpData<WXUserInfo>>() {
      @Override
      public void onSucceed(HttpData<WXUserInfo> result) {

        // A null result or meta counts as a network error, and so does errCode 0 with no data. For
        // example, errCode 0 with null data takes this branch, while a non-zero errCode passes the
        // server's own code and message through.
        if (result == null || result.getMeta() == null || (result.getMeta().getErrCode() == 0 && result.getData() == null)) {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("sdk-sync-wx-userinfo", act.getTag(), StrConst.ERROR_NETWORK_DATA, StrUtils.getString(StrConst.ERROR_NETWORK_DATA));
        } else if (result.getMeta().getErrCode() == 0) {
          WXUserInfo wxUserInfo = result.getData();
          Map<String, Object> map = new HashMap<>();
          map.put("userIcon", wxUserInfo.getUserIcon());
          map.put("userName", wxUserInfo.getUserName());
          map.put("encryptUserData", wxUserInfo.getEncryptUserData());
          Objects.requireNonNull(UserActionResponse.getInstance()).replyAction("sdk-sync-wx-userinfo", act.getTag(), map);
        } else {
          Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("sdk-sync-wx-userinfo", act.getTag(), result.getMeta().getErrCode(), result.getMeta().getMessage());
        }
      }

      @Override
      public void onFail(Exception e) {
        // A transport failure replies with code -1 and the exception message.
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("sdk-sync-wx-userinfo", act.getTag(), -1, e.getMessage());
      }
    });
  }
}
