/*
 * Holds the login types the server returned and the display flags of the login dialog.
 * setLoginOrderConfig keeps the list as sent and refreshes a private copy in place.
 * getLoginTypeFromConfig reads that copy through the AppSDK singleton to pick a default type. The
 * agreement URLs come from the given activity's string resources, not from the server.
 */
package com.lanbero.gamesdk.common.config;

import android.app.Activity;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Login settings: the login types configured on the server, in display order, and the state of the
 * login dialog.
 */
public class LoginConfig {
    /**
     * The list as the server sent it; null until received.
     */
    private List<String> netWorkLoginList;
    /**
     * The list is final and refilled in place, so a reference from getLoginOrderConfig sees later
     * updates, and writes through that reference change the order used here.
     */
    private final ArrayList<String> loginOrderConfig = new ArrayList<>();
    /**
     * Seconds before another SMS code can be asked for.
     */
    private int countDownSMS = 60;
    private boolean dialogHiddenClose = false;
    private boolean showOtherLoginView = true;
    private boolean showBack = false;

    /**
     * The given type, or the first configured one when it is empty (app-visitor when none is
     * configured).
     */
    public static String getLoginTypeFromConfig(String type) {
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        ArrayList<String> order = AppSDK.getInstance().getLoginConfig().getLoginOrderConfig();
        // With a server list [a, b], an empty type gives a; with no list or an empty one it gives
        // app-visitor.
        return order.isEmpty() ? "app-visitor" : order.get(0);
    }

    public ArrayList<String> getLoginOrderConfig() {
        return loginOrderConfig;
    }

    public void setLoginOrderConfig(List<String> loginList) {
        netWorkLoginList = loginList;
        loginOrderConfig.clear();
        // A null list only clears the order, while netWorkLoginList keeps the null.
        if (loginList != null) {
            loginOrderConfig.addAll(loginList);
        }
    }

    public Object getNetWorkLoginList() {
        return netWorkLoginList;
    }

    public int getCountDownSMS() {
        return countDownSMS;
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public String getPrivacyAgreementUrl(Activity activity) {
        return activity.getString(R.string.privacyAgreementUrl);
    }

    public String getUserAgreementUrl(Activity activity) {
        return activity.getString(R.string.userAgreementUrl);
    }
}
