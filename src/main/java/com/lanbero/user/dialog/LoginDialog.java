/*
 * Shows a non-cancelable login dialog that signs the user in either by phone number plus SMS code
 * or by handing off to a third-party, one-key or visitor login through native action requests. The
 * constructor resolves the dialog type and keeps the requesting Action. onCreate inflates the
 * shell, and initView wires the shared controls (close, back, alternative-login icons, agreement
 * checkbox, legal links, ICP row), inflates one login panel chosen by the type, adds it to the
 * frame and logs a start event. The agreement state lives as a Boolean tag on checkView, and most
 * login paths test it through isUnchecked before doing anything. The SMS countdown state (count,
 * phoneNumLength) is shared by sendSmsCode, countDownRunnable and the phone-field watcher.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.CustomDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The back key and touches outside cannot close it, so it ends only through the close icon, the
 * back arrow on the phone panel, or a login path that calls dismiss.
 */
public class LoginDialog extends Dialog {
    private static final String TAG = "Dialog";
    /**
     * Preference key that setAgreeCheck writes on every checkbox change; this class writes it but
     * never reads it back.
     */
    private static final String AGREENPROTOCOL = "sdk_protocol";
    @SuppressWarnings("unused")
    private static final String DOUYIN_TAG = "sdk_douyin_tag";

    /**
     * Holds item1 to item4 in that order, and is filled only when the alternative-login row is
     * shown. initOtherLogin indexes it by position in the configured login order, so it must be
     * filled first and never holds more than four entries.
     */
    private final ArrayList<ImageView> otherLoginItem = new ArrayList<>();

    private ImageView backImage = null;
    private ImageView closeImg = null;

    private FrameLayout frameLayout = null;
    /**
     * The label above the alternative-login icons; it is hidden when that row is disabled or when
     * the config lists a single login type.
     */
    private View textView = null;

    // 其他登录方式
    private ImageView item1 = null;
    private ImageView item2 = null;
    private ImageView item3 = null;
    private ImageView item4 = null;

    // 协议文本
    private ConstraintLayout agreement_layout = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;

    /**
     * The request that opened the dialog. Its tag is passed with every native request and reply so
     * the outcome is routed back to that caller. Several methods fall back to Action.TAG_INTERNAL
     * when it is null.
     */
    private Action currentAction = null;
    private TextView loginBtn;
    private LinearLayout loginBtnLayout;
    // 短信登录界面
    private TextView sendSmsCode;

    private EditText phoneNumEdit;
    private EditText smsCode;
    private ImageView clearText;

    /**
     * Both handlers are created with the no-argument constructor, so they post to the Looper of
     * the thread that builds the dialog.
     */
    private final Handler countDown = new Handler();
    /**
     * Used to cancel a pending smsLoginRunnable whenever the code field stops being six characters
     * long.
     */
    private final Handler sendSmsLoginHandler = new Handler();
    /**
     * Mirrors the phone field length from its text watcher, so countDownRunnable can choose the
     * button colour when the countdown ends.
     */
    private int phoneNumLength = 0;

    /**
     * Seconds left in the SMS resend countdown. A value of 0 means idle, and sendSmsCode refuses
     * to send while it is above 0.
     */
    private int count = 0;

    private String dialogType;

    private View otherLayout = null;

    /**
     * Set by smsLoginRunnable and cleared only when the mobileLogin request answers, either in
     * onSucceed or in onFail.
     */
    private boolean isSendingVCode = false;

    private boolean isDouYin = false;

    /**
     * Extra triggers are ignored until the login request returns. When the agreement is unchecked,
     * the login runs only after the user taps Agree in the agreement dialog.
     */
    private final Runnable smsLoginRunnable = () -> {
        // 避免重复单击
        if (isSendingVCode) {
            return;
        }
        isSendingVCode = true;
        // 协议未勾选
        if (isUnchecked()) {
            new AgreementDialog(AppSDK.getInstance().actContext, view -> {
                if (view.getId() == R.id.Agree) {
                    setAgreeCheck(true);       // 同意协议并跳转对应的登录方式
                    smsCodeLogin();
                }
            }).show();
        } else {
            // 登录
            smsCodeLogin();
        }
    };

    /**
     * Reported as "view" in the start event: "main" for the button panels, "mobile" for the phone
     * panel, and empty when the dialog type matches no panel.
     */
    private String logViewType = "";

    // 计时任务
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                count--;
                countDown.postDelayed(countDownRunnable, 1000);

                // 倒计时
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(count + "秒");
            } else {
                // The button is disabled first, and the colour records whether a full 11-character
                // number is present.
                if (phoneNumLength < 11) {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }

                // Only an exact 0 re-enables the button and restores its label, so a negative
                // count leaves it disabled. Once re-enabled, a number shorter than 11 keeps the
                // light grey colour set above, and only a full number gets the blue colour.
                if (count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    if (phoneNumLength == 11) {
                        sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                    }
                }
            }
        }
    };

    /**
     * Attached in smsLoginViewInit to the clear icon, the send-code link and the back arrow.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.clearText) {
                phoneNumEdit.setText("");    // 清空输入框
            } else if (view.getId() == R.id.sendSmsCode) {
                sendSmsCode();              // 获取验证码
            } else if (view.getId() == R.id.loginBtn) {
                smsCodeLogin();             // 短信验证码登陆
            } else if (view.getId() == R.id.backImg) {
                // 获取登录方式列表
                AppSDK.getInstance().getLoginConfig().getLoginOrderConfig();

                // 发送消息给UserLogin取显示登录方式对话框
                currentAction.action = "user_login_show_dialog";
                // Reuses and mutates currentAction: the action name is switched and dialogType
                // emptied, so the dialog that opens next gets no preselected type and replies go
                // back under the caller's tag.
                currentAction.extra.put("dialogType","");
                AppSDK.getInstance().receiveMsgFromHSDK(currentAction);
                dismiss();
            }
        }
    };

    /**
     * Shared by the button panels and the phone panel's login button. While the box is unchecked,
     * the agreement dialog only ticks it, so the user has to tap login again.
     */
    private final View.OnClickListener loginClickListener = view -> {
        if (isUnchecked()) {
            showAgreementDialog();
        } else {
            btnLogin(view);
        }
    };

    private View loginView = null;

    private long lastLoginTime = 0;

    /**
     * One listener serves the close icon, the four alternative icons, the agreement row and
     * checkbox, both agreement links and the ICP number, branching on the view id.
     */
    private final View.OnClickListener listenerCallback = view -> {
        int id = view.getId();
        if (id == com.lanbero.gamesdk.common.R.id.closeImg) {
            Log.d(TAG, "closeImg");

            Action action = null;
            if (currentAction != null) {
                // A new Action carries the caller's name and tag, with no extra, so the
                // ERROR_USER_CLOSE reply reaches the original request without altering
                // currentAction.
                action = new Action(currentAction.action, currentAction.getTag(), null);
            } else {
                action = new Action("user_login_show_dialog", Action.TAG_INTERNAL, null);
            }
            action.meta = new Action.ActionMeta(StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            UserActionResponse.getInstance().replyAction(action);
            dismiss();

        } else if (id == R.id.item1 ||
                id == R.id.item2 ||
                id == R.id.item3 ||
                id == R.id.item4) {
            otherLoginSwitch(view);
        } else if (id == com.lanbero.gamesdk.common.R.id.checkView
                || id == com.lanbero.gamesdk.common.R.id.agreement_layout) {
            setCheckAgreement();
        } else if (id == com.lanbero.gamesdk.common.R.id.userAgreement) {
            showUserAgreement();
        } else if (id == com.lanbero.gamesdk.common.R.id.privacyAgreement) {
            showPrivacyAgreement();
        } else if (id == com.lanbero.gamesdk.common.R.id.beian) {
            showBeiAn();
        }
    };

    /**
     * Uses the activity context held by AppSDK, so that context must be set before the dialog is
     * built. The raw type is mapped through LoginConfig first, and initView later relies on the
     * result being non-null.
     */
    public LoginDialog(Action action, String type) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        dialogType = LoginConfig.getLoginTypeFromConfig(type);
        currentAction = action;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private AgreementDialog agreementDialog = null;

    /**
     * loginView is still null when the dialog type matched no panel, and in that case the frame
     * stays empty. Otherwise the panel fills the frame in both directions.
     */
    private void addLoginViewToDialog() {
        if (loginView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            loginView.setLayoutParams(layoutParams);
            frameLayout.addView(loginView);
        }
    }

    /**
     * The tag is the login type stored by loginViewInit or smsLoginViewInit. A null, empty or
     * unlisted tag does nothing. Visitor login dismisses at once without waiting for a result. The
     * two phone types validate and submit the phone panel fields, and every third-party type goes
     * through the debounced startLoginAction, which leaves the dialog open.
     */
    private void btnLogin(View view) {
        String tag = (String) view.getTag();
        if (tag != null && tag.length() > 0) {
            switch (tag) {
                case "app-visitor":
                    UserLogin.visitorLogin(currentAction);
                    dismiss();
                    Log.d(TAG, "visitorLogin");
                    break;
                case "app-mobile":
                case "app-one-key-mobile":
                    smsCodeLogin();
                    break;
                case "app-qq":
                    // QQ and WeChat are checked against the installed flags from the SDK config,
                    // and a missing app only shows a toast.
                    if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                        startLoginAction("native-req-action-qq-login-code");
                    } else {
                        Utils.showToast("未安装QQ");
                    }
                    break;
                case "app-we":
                    if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                        startLoginAction("native-wx-getcode");
                    } else {
                        Utils.showToast("未安装微信");
                    }
                    break;
                case "app-douyin":
                    startLoginAction("native-req-action-douyin-login-code");
                    break;
                case "app-xiaomi":
                    startLoginAction("native-xiaomi-getcode");
                    break;
                case "app-taptap":
                    startLoginAction("native-req-action-tap-login-code");
                    break;
                case "app-oppo":
                    startLoginAction("native-oppo-getcode");
                    break;
                case "app-vivo":
                    startLoginAction("native-vivo-getcode");
                    break;
            }
        }
    }

    /**
     * Slots are tied to positions in the configured order, not packed. For example, with the order
     * app-we, app-qq, app-visitor and the type app-qq, item1 shows WeChat, item2 stays hidden and
     * item3 shows visitor. Entries past index 3 are ignored. Types without a case here (such as
     * app-mobile) are still made visible and tagged, but keep the layout's own image.
     */
    private void initOtherLogin(String logType) {
        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if (loginConfig != null) {
            ArrayList<String> configOrder = loginConfig.getLoginOrderConfig();
            // With a single configured type there is nothing else to offer, so the label is
            // hidden.
            if (configOrder.size() == 1) {
                textView.setVisibility(View.GONE);
            }

            for (int i = 0; i < configOrder.size(); i++) {
                String logTag = configOrder.get(i);
                if (i > 3) {
                    return;
                }
                if (!logTag.equals(logType)) {
                    ImageView item = otherLoginItem.get(i); // 对应的图标索引和"登录方式" 对应的按钮
                    item.setVisibility(View.VISIBLE);
                    item.setTag(logTag);
                    switch (logTag) {
                        case "app-we":
                            item.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                            item.setVisibility(View.VISIBLE);
                            break;
                        case "app-qq":
                            item.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                            // A QQ icon is shown only when QQ is installed, while the WeChat icon
                            // is always shown and its installation is checked on tap.
                            if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                                item.setVisibility(View.VISIBLE);
                            } else {
                                item.setVisibility(View.GONE);
                            }
                            break;
                        case "app-taptap":
                            item.setImageResource(com.lanbero.gamesdk.common.R.drawable.taptap);
                            item.setVisibility(View.VISIBLE);
                            break;
                        case "app-visitor":
                            item.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                            break;
                        case "app-one-key-mobile":
                            //如果从其他方式到手机号登陆的方式那需要把手机号图标隐藏掉

                            Object dialogType = currentAction.extra.get("dialogType");
                            // The phone icon is hidden when the dialog was reached by switching to
                            // the SMS panel (dialogType "app-mobile" in the action extra), so the
                            // user is not offered the panel already on screen.
                            if (dialogType != null) {
                                Log.d(TAG, "dialogType = " + dialogType);
                                if (((String) dialogType).equals("app-mobile")) {
                                    item.setVisibility(View.GONE);
                                } else {
                                    item.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                                }
                            } else {
                                item.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                            }
                            break;
                        case "app-douyin":
                            item.setImageResource(com.lanbero.gamesdk.common.R.drawable.douyin_log);
                            item.setVisibility(View.VISIBLE);
                            break;
                    }

                    item.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    /**
     * The order of steps matters. count and the icon list are reset so a rebuild starts clean.
     * backImage is looked up before smsLoginViewInit uses it. The checkbox tag is set before any
     * click can arrive. The panel is inflated before it is added to the frame, and the start event
     * is sent last so it carries the logViewType the panel set.
     */
    private void initView() {
        count = 0;
        otherLoginItem.clear();

        // 返回按钮
        backImage = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        backImage.setVisibility(View.INVISIBLE);

        // 界面标题和关闭按钮
        closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        closeImg.setOnClickListener(listenerCallback);

        // 隐藏/显示 关闭
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            closeImg.setVisibility(View.GONE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
        }

        // 显示登录界面的容器
        frameLayout = findViewById(R.id.frameLayout);

        // 其它登录方式，图标
        otherLayout = findViewById(R.id.otherLogin);
        textView = findViewById(R.id.otherText);
        // The icon list is filled only in this branch, so initOtherLogin always sees exactly four
        // slots.
        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {
            otherLayout.setVisibility(View.VISIBLE);

            item1 = findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1.setOnClickListener(listenerCallback);
            item1.setVisibility(View.GONE);
            item2 = findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2.setOnClickListener(listenerCallback);
            item2.setVisibility(View.GONE);
            item3 = findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3.setOnClickListener(listenerCallback);
            item3.setVisibility(View.GONE);
            item4 = findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4.setOnClickListener(listenerCallback);
            item4.setVisibility(View.GONE);
            otherLoginItem.add(item1);
            otherLoginItem.add(item2);
            otherLoginItem.add(item3);
            otherLoginItem.add(item4);
            //  初始化其他的登录方式
            initOtherLogin(dialogType);
        } else {
            otherLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

        // 选择协议的 CheckBox
        agreement_layout = findViewById(com.lanbero.gamesdk.common.R.id.agreement_layout);
        checkView = findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        // The tag holds the agreement state as a Boolean. It is set before any listener is
        // attached so that isUnchecked never sees a missing tag.
        checkView.setTag(false);
        setAgreeCheck(false);
        checkView.setOnClickListener(listenerCallback);
        agreement_layout.setOnClickListener(listenerCallback);

        // 用户协议，隐私协议
        userAgreement = findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        userAgreement.setText("《用户协议》");
        userAgreement.setOnClickListener(listenerCallback);
        privacyAgreement = findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        privacyAgreement.setText("《隐私条款》");
        privacyAgreement.setOnClickListener(listenerCallback);

        // icp 备案相关
        LinearLayout icpLayout = findViewById(com.lanbero.gamesdk.common.R.id.ll_beian);
        TextView icpText = findViewById(com.lanbero.gamesdk.common.R.id.beian);
        // The ICP row is shown only when both the URL and the number are non-empty.
        if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().icpRegisterUrl) &&
                !TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().icpRegisterNum)) {
            icpLayout.setVisibility(View.VISIBLE);
            icpText.setText(AppSDK.getInstance().getAppSDKConfig().icpRegisterNum);
        } else {
            icpLayout.setVisibility(View.GONE);
        }
        icpText.setOnClickListener(listenerCallback);

        // 选择的登录方式
        if (dialogType.equals("app-one-key-mobile")) {
            smsLoginViewInit("app-one-key-mobile");
        } else if (dialogType.equals("app-mobile")) {
            // Turns on the back arrow in the shared LoginConfig before the panel is built, so
            // smsLoginViewInit shows it for "app-mobile". For the one-key type the flag stays as
            // configured.
            AppSDK.getInstance().getLoginConfig().setShowBack(true);
            smsLoginViewInit("app-mobile");
        } else if (dialogType.equals("app-we")) {
            loginViewInit(R.layout.wechat_layout, "app-we");
        } else if (dialogType.equals("app-qq")) {
            loginViewInit(R.layout.qq_layout, "app-qq");
        } else if (dialogType.equals("app-visitor")) {
            loginViewInit(R.layout.vistor_layout, "app-visitor");
        } else if (dialogType.equals("app-xiaomi") || dialogType.equals("app-vivo") || dialogType.equals("app-oppo")) {
            // The three vendor types share one generic button layout, and the tag tells btnLogin
            // which native request to send.
            loginViewInit(R.layout.other_button__layout, dialogType);
        } else if (dialogType.equals("app-taptap")) {
            loginViewInit(R.layout.taptap_layout, dialogType);
        } else if (dialogType.equals("app-douyin")) {
            loginViewInit(R.layout.douyin_layout, dialogType);
        }

        // 添加界面到Dialog
        addLoginViewToDialog();

        // 发送上报数据
        sendStartLoginEvent();
    }

    /**
     * The inflated layout must contain a view with id loginBtn. Its tag carries the login type
     * that btnLogin switches on.
     */
    private void loginViewInit(int id, String logType) {
        logViewType = "main";
        loginView = View.inflate(getContext(), id, null);
        loginBtnLayout = loginView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(logType);
        loginBtnLayout.setOnClickListener(loginClickListener);
    }

    // 单击抖音其它登录
    private void otherDouyinLogin() {
        if (isUnchecked()) {
            showAgreementDialog();
        } else {
            UserLogin.isLoginDialogShow = true;
            UserActionResponse.getInstance().replyActionToNative("native-req-action-douyin-login-code", currentAction == null ? Action.TAG_INTERNAL : currentAction.getTag(), null);
        }
    }

    /**
     * Icons get their tag in initOtherLogin before they are made visible, so a clicked icon always
     * has one. An unlisted tag does nothing.
     */
    private void otherLoginSwitch(View view) {
        String tagType = (String) view.getTag();
        Log.d(TAG, "TagType=" + tagType);
        switch (tagType) {
            case "app-we":
                otherWechatLogin();
                break;
            case "app-qq":
                otherQQLogin();
                break;
            case "app-visitor":
                otherVisitorLogin();
                break;
            case "app-one-key-mobile":
                // Falls back to the SMS panel when the one-key login is not initialised.
                if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                    otherOnekeyLogin();
                } else {
                    otherMobileLogin();
                }
                break;
            case "app-mobile":
                otherMobileLogin();
                break;
            case "app-douyin":
                // 抖音其它登录方式
                otherDouyinLogin();
                break;
            case "app-taptap":
                otherTapTapLogin();
                break;
        }
    }

    /**
     * Switches panels by requesting a new dialog and closing this one. The agreement is then
     * checked by the login button of the new panel.
     */
    private void otherMobileLogin() {
        UserLogin.isLoginDialogShow = true;
        showMobileLoginDlg();
        dismiss();
    }

    /**
     * While unchecked, the agreement dialog only updates the checkbox (Agree ticks it, notAgree
     * clears it), and the user has to tap the icon again. Otherwise a one-key dialog is requested
     * and this one is dismissed.
     */
    private void otherOnekeyLogin() {
        if (isUnchecked() && !isDouYin) {
            new AgreementDialog(AppSDK.getInstance().getActContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    } else if (v.getId() == R.id.notAgree) {
                        setAgreeCheck(false);
                    }
                }
            }).show();
        } else {
            UserLogin.isLoginDialogShow = true;
            showOnekeyLoginDlg();
            dismiss();
        }
    }

    /**
     * When QQ is missing, an ERROR_QQ_NOT_INSTALL error goes back to the caller, or to an internal
     * user_login_show_dialog when there is no caller, and the dialog stays open.
     */
    private void otherQQLogin() {

        if (isUnchecked()) {
            showAgreementDialog();
        } else {
            if (AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", Action.TAG_INTERNAL, null);
                }
            } else {
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(),
                            StrConst.ERROR_QQ_NOT_INSTALL,
                            StrUtils.getString(StrConst.ERROR_QQ_NOT_INSTALL));
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", Action.TAG_INTERNAL,
                            StrConst.ERROR_QQ_NOT_INSTALL,
                            StrUtils.getString(StrConst.ERROR_QQ_NOT_INSTALL));
                }
            }
        }
    }


    private void otherTapTapLogin() {
        if (isUnchecked()) {
            showAgreementDialog();
        } else {
            UserLogin.isLoginDialogShow = true;
            UserActionResponse.getInstance().replyActionToNative("native-req-action-tap-login-code", currentAction == null ? Action.TAG_INTERNAL : currentAction.getTag(), null);
        }
    }


    /**
     * Without a caller there is nothing to log in for, so the dialog only closes.
     */
    private void otherVisitorLogin() {
        if (isUnchecked()) {
            showAgreementDialog();
        } else {
            if (currentAction != null) {
                UserLogin.visitorLogin(currentAction);
            }
            dismiss();
        }
    }

    /**
     * A missing WeChat app only produces a toast and returns early, so the dialog stays open with
     * no reply sent.
     */
    private void otherWechatLogin() {
        if (isUnchecked()) {
            showAgreementDialog();
        } else {
            if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                Utils.showToast("未安装微信");
                return;
            }

            if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
                } else {
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", Action.TAG_INTERNAL, null);
                }
            } else {
                if (currentAction != null) {
                    UserActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(),
                            StrConst.ERROR_WECHAT_NOT_INSTALL,
                            StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", Action.TAG_INTERNAL,
                            StrConst.ERROR_WECHAT_NOT_INSTALL,
                            StrUtils.getString(StrConst.ERROR_WECHAT_NOT_INSTALL));
                }
            }
        }
    }

    /**
     * count is set to the configured countdown before the request goes out, so a second tap is
     * refused by the guard above while the request is pending. Every rejection path puts it back
     * to 0 so the user can retry. A valid number is 11 characters starting with "1", for example
     * "12345678901"; "2345678901" is rejected.
     */
    private void sendSmsCode() {
        if (count > 0) {
            return;
        }
        count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();  //获取倒计时 时间

        // Focus moves to the code field even when the number turns out to be invalid.
        smsCode.setFocusable(true);
        smsCode.requestFocus();

        String phoneNumber = phoneNumEdit.getText().toString();
        if (!(phoneNumber.length() == 11 && phoneNumber.startsWith("1"))) {
            count = 0;
            Utils.showToast("请输入正确的手机号码");
            return;
        }
        HashMap<String, Object> verifyDataDict = new HashMap<>();
        verifyDataDict.put("accountNum", phoneNumber);
        verifyDataDict.put("verifyCodeTp", "login");
        UserLogin.sendVerifyCode(verifyDataDict, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                // Error code 0 means the send was accepted. Any other code shows the server
                // message and sets count to 0, so the send link can be used again.
                if(result.getMeta().getErrCode()  == 0){
                    if (result.getData() != null) {
                        count = result.getData().waitSecond;
                    }
                    // sendSuccess false still starts the countdown, with the server message shown
                    // as a toast (the meta's message when no data came).
                    if((result.getData() != null) && result.getData().sendSuccess){
                        Utils.showToast("验证码发送成功");
                    }else {
                        Utils.showToast(result.getData() != null ? result.getData().msg : result.getMeta().getMessage());
                    }

                    // The server wait time wins when it is 0 or more, and -1 or missing data falls
                    // back to the config. For example, a waitSecond of 30 shows 29秒 down to 0秒. A
                    // waitSecond of 0 makes the first tick reset the button at once.
                    if((result.getData() != null) && (result.getData().waitSecond> -1)){
                        count = result.getData().waitSecond;
                    }else{
                        count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                    }

                    countDown.post(countDownRunnable);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }else{
                    Utils.showToast(result.getMeta().getMessage());
                    count = 0;
                }

            }

            @Override
            public void onFail(Exception e) {
                count = 0;
                Utils.showToast("验证码发送失败");
            }
        });
    }

    /**
     * 发送开始上报
     */
    private void sendStartLoginEvent() {
        Map<String, Object> eventArgs = new HashMap<>(4);
        eventArgs.put("start_callback", AppSDK.getInstance().getLoginConfig().getNetWorkLoginList());
        eventArgs.put("view", logViewType);
        HTLogUtils.htLogEvent("sdk_startlogin", eventArgs, null);
    }

    /**
     * Flips the stored Boolean. A tag of any other type leaves the state unchanged.
     */
    private void setCheckAgreement() {
        Object tag = checkView.getTag();
        if (tag instanceof Boolean) {
            setAgreeCheck(!(Boolean) tag);
        }
    }

    /**
     * Only Agree ticks the box, and any other choice leaves it unchecked. In both cases the user
     * has to retry the login action.
     */
    private void showAgreementDialog() {
        new AgreementDialog(AppSDK.getInstance().getActContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.Agree) {
                    setAgreeCheck(true);     // 同意协议
                }
            }
        }).show();
    }

    /**
     * Opens the configured ICP URL in WebBrowser, passing it as the "url" extra.
     */
    private void showBeiAn() {

        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        String url = AppSDK.getInstance().getAppSDKConfig().icpRegisterUrl;
        intent.putExtra("url", url);
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    /**
     * Shows a confirm dialog configured through the action extra keys that CustomDialog reads
     * (title, message, button flags and texts).
     */
    private void showDouYinMiniGame() {
        //弹出抖音小游戏进度同步提示
        Action action = new Action();
        action.extra = new HashMap<>();
        action.extra.put("message", "如果您在抖音小游戏中存在进度,那么您需要在2023年7月7日后至少在抖音平台登录过一次小游戏才可同步该进度,否则游戏进度会重置!");
        action.extra.put("title", "账号互通提示");
        action.extra.put("cancel", true);
        action.extra.put("action", true);
        action.extra.put("actionText", "继续登录");
        action.extra.put("cancelText", "取消");
        new CustomDialog(AppSDK.getInstance().actContext, action, new ActionCallback() {
            @Override
            public void onActionCallback(Action callbackAction) {
                String extraAction = SafeMap.transformTo(callbackAction.extra, "action", "action");
                // Only a callback whose "action" value is "action" continues to the native code
                // request under the caller's tag. Any other value does nothing.
                if (extraAction.equals("action")) {
                    UserLogin.isLoginDialogShow = true;
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-douyin-login-code", currentAction == null ? Action.TAG_INTERNAL : currentAction.getTag(), null);
                }
            }
        }).show();
    }

    /**
     * Requests a new SMS panel by dispatching user_login_show_dialog through ActionCenter. It
     * copies the current close-button and alternative-row settings and keeps the caller's tag so
     * the eventual result reaches the original request.
     */
    private void showMobileLoginDlg() {
        HashMap<String, Object> eventArgs = new HashMap<>();
        eventArgs.put("dialogType", "app-mobile");
        eventArgs.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        eventArgs.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        eventArgs.put("isFromOnekey", false);
        Action dlgAction;
        if (currentAction != null) {
            dlgAction = new Action("user_login_show_dialog", currentAction.getTag(), eventArgs);
        } else {
            dlgAction = new Action("user_login_show_dialog", Action.TAG_INTERNAL, eventArgs);
        }
        ActionCenter.getInstance().dispatchActionToResponses(dlgAction);
    }

    /**
     * The same request as showMobileLoginDlg, except that dialogType selects the one-key panel.
     */
    private void showOnekeyLoginDlg() {
        HashMap<String, Object> eventArgs = new HashMap<>();
        eventArgs.put("dialogType", "app-one-key-mobile");
        eventArgs.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        eventArgs.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        eventArgs.put("isFromOnekey", false);
        Action dlgAction;
        if (currentAction != null) {
            dlgAction = new Action("user_login_show_dialog", currentAction.getTag(), eventArgs);
        } else {
            dlgAction = new Action("user_login_show_dialog", Action.TAG_INTERNAL, eventArgs);
        }
        ActionCenter.getInstance().dispatchActionToResponses(dlgAction);
    }

    private void showPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        // Both agreement URLs are resolved by LoginConfig from the activity context and opened in
        // WebBrowser through the "url" extra.
        String url = AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl(AppSDK.getInstance().getActContext());
        intent.putExtra("url", url);
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    private void showUserAgreement() {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        String url = AppSDK.getInstance().getLoginConfig().getUserAgreementUrl(AppSDK.getInstance().getActContext());
        intent.putExtra("url", url);
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d(TAG, "userAgreement");
    }

    /**
     * Validation runs in order: empty number, number format (11 characters starting with "1"),
     * empty code, code length 6. For example, "12345678901" with code "12345" stops at "验证码位数错误".
     * No agreement check happens here, so callers do it. The request sends the fields as "mobile"
     * and "smsCode".
     */
    private void smsCodeLogin() {
        String phoneNumber = phoneNumEdit.getText().toString();
        String checkCode = smsCode.getText().toString();

        if (phoneNumber.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        } else if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            Utils.showToast("手机号格式错误");
            return;
        } else if (phoneNumber.startsWith("1")) {
            if (checkCode.length() == 0) {
                Utils.showToast("请输入短信验证码");
                return;
            } else if (checkCode.length() != 6) {
                Utils.showToast("验证码位数错误");
                return;
            }
        } else {
            return;
        }

        HashMap<String, Object> loginData = new HashMap<>();
        loginData.put("mobile", phoneNumber);
        loginData.put("smsCode", checkCode);
        UserLogin.mobileLogin(loginData, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                // 登陆成功或者登陆失败
                if (result != null) {
                    // Success needs error code 0 and a non-null payload. It then passes the
                    // payload, the caller's tag and the combined user as a map to onMobileLogin
                    // and closes the dialog. Code 0 with no data leaves the dialog open and
                    // silent.
                    if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                        LoginData loginData = result.getData();
                        if (loginData != null) {
                            UserLogin.onMobileLogin(loginData, currentAction.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            dismiss();
                        }
                    } else {
                        // A refused login is logged as "sdk_loginfail" with the server message and
                        // shown as a toast. With no message, nothing is shown.
                        if (result.getMeta() != null && result.getMeta().getMessage() != null) {
                            Map<String, Object> eventArgs = new HashMap<>(4);
                            eventArgs.put("login_type", "app_mobile");
                            eventArgs.put("login_callback", result.getMeta().getMessage());
                            HTLogUtils.htLogEvent("sdk_loginfail", eventArgs, null);
                            Utils.showToast(result.getMeta().getMessage());
                        }
                    }
                }
                // Cleared on every answer, so smsLoginRunnable can trigger again.
                isSendingVCode = false;
            }

            @Override
            public void onFail(Exception e) {
                Map<String, Object> eventArgs = new HashMap<>(4);
                eventArgs.put("login_type", "app_mobile");
                eventArgs.put("login_callback", e.toString());
                HTLogUtils.htLogEvent("sdk_loginfail", eventArgs, null);
                Utils.showToast("手机登录失败");
                isSendingVCode = false;
            }
        });
    }

    // 初始化短信登陆界面
    private void smsLoginViewInit(String logType) {
        // Opens the keyboard with the panel and resizes the window so the input fields stay
        // visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 根据layout文件得到view对象
        loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        logViewType = "mobile";
        // 显示返回按钮
        if (AppSDK.getInstance().getLoginConfig().isShowBack()) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.INVISIBLE);
        }
        // The listener is attached whether or not the arrow is shown.
        backImage.setOnClickListener(smsLoginClickListener);

        // 手机号， 验证码， 清空文本，
        phoneNumEdit = loginView.findViewById(R.id.phoneNumEdit);
        phoneNumEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Reset so a rebuilt panel starts from the empty-field state that countDownRunnable
        // compares against 11.
        phoneNumLength = 0;
        smsCode = loginView.findViewById(R.id.smsCode);
        smsCode.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        clearText = loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);
        sendSmsCode = loginView.findViewById(R.id.sendSmsCode);
        loginBtn = loginView.findViewById(R.id.loginBtn);
        // The tag routes btnLogin to smsCodeLogin for both phone types.
        loginBtn.setTag(logType);

        clearText.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setText("获取");
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        // The send link starts disabled until the phone watcher sees a full 11-character number.
        sendSmsCode.setEnabled(false);
        loginBtn.setOnClickListener(loginClickListener);

        /**
         * 注册验证码输入监听事件
         */

        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any code length other than 6 cancels a queued automatic login from
                // smsLoginRunnable.
                if (smsCode.getText().length() != 6) {
                    sendSmsLoginHandler.removeCallbacks(smsLoginRunnable);
                }
            }
        });


        /**
         * 注册手机号输入监听事件
         */
        phoneNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                // The send link is enabled only for exactly 11 characters with no countdown
                // running. Typing during a countdown greys it and disables it, and
                // countDownRunnable re-enables it when count reaches 0. The clear icon shows
                // whenever the field is non-empty.
                phoneNumLength = phoneNumEdit.getText().length();
                Log.d(TAG, "TextLength=" + phoneNumLength);
                if ((phoneNumLength == 11) && (count == 0)) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                if (phoneNumLength == 0) {
                    clearText.setVisibility(View.GONE);
                } else {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Drops taps within 1000 ms of the last accepted one. For example, taps at 5000 ms, 5600 ms
     * and 6100 ms send a request at 5000 and 6100 only. The first tap always passes because
     * lastLoginTime starts at 0. The flag is set and the request sent, but the dialog stays open.
     */
    private void startLoginAction(String action) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastLoginTime < 1 * 1000) {
            return;
        }
        lastLoginTime = curTime;
        UserLogin.isLoginDialogShow = true;
        if (currentAction != null) {
            UserActionResponse.getInstance().replyActionToNative(action, currentAction.getTag(), null);
        } else {
            UserActionResponse.getInstance().replyActionToNative(action, Action.TAG_INTERNAL, null);
        }
    }

    /**
     * Returns true when the agreement is not accepted. Every caller treats true as "show the
     * agreement dialog first". It also returns true before initView has set checkView. Inside,
     * the tag is unboxed directly, so it must always hold a Boolean, which initView sets before
     * any click can arrive.
     */
    public boolean isUnchecked() {
        if (checkView != null) {
            boolean isChecked = (Boolean) checkView.getTag();
            return !isChecked;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        initView();
        setCanceledOnTouchOutside(false);
        Utils.hideVirtualButtonForDialog(this);
    }

    /**
     * Does nothing until initView has found checkView. Each call keeps the tag, the check image
     * and the stored preference in step.
     */
    public void setAgreeCheck(boolean checkStatus) {
        if (checkView != null) {
            checkView.setTag(checkStatus);
            Log.d(TAG, "checkStatus=" + checkStatus);
            if (checkStatus) {
                Utils.putPreBoolean(AGREENPROTOCOL, true);
                checkView.setImageResource(R.drawable.btn_checked);
            } else {
                Utils.putPreBoolean(AGREENPROTOCOL, false);
                checkView.setImageResource(R.drawable.btn_uncheck);
            }
        }
    }
}
