/*
 * Shows a non-cancellable anti-addiction notice built from an AlertInfo and reports the player's
 * choice back through RealNameActionResponse. onCreate inflates the layout and picks either the
 * single OK button (button type 0 or 2) or the exit/switch-account pair (type 1); it hides the
 * close icon when the action's extra sets isHiddenClose. Every button goes to one shared click
 * listener. That listener first replies an error for the triggering action's tag. When the alert
 * came from payment (from == 1), it also fails the native payment real-name reply; otherwise it
 * may end the process through exitGame if the SDK config's isExitGame is set. Each branch
 * dismisses the dialog last.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;
import java.util.Objects;

public class AntiAddictionDialog extends Dialog {

    private Action currentAction = null;
    private AlertInfo alertInfo = null;

    public static final int DIALOG_TYPE_NO_AUTH = 10004; //未实名的玩家
    public static final int DIALOG_TYPE_UNDER_AGE_22_8 = 10005;//未成年玩家22-8点
    public static final int DIALOG_TYPE_NON_HOLIDAY_HOURS = 10006;//未成年玩家非节假日游戏时长
    public static final int DIALOG_TYPE_HOLIDAY_HOURS = 10007;//未成年玩家节假日游戏时长
    public static final int DIALOG_TYPE_PAY_UNDER_EIGHT = 10055;//8岁以下充值限制
    public static final int DIALOG_TYPE_PAY_8_16 = 10056;//8-16岁未成年玩家充值限制
    public static final int DIALOG_TYPE_PAY_16_18 = 10057;//16-18岁未成年玩家充值限制
    public static final int DIALOG_TYPE_PAY_REAL_NAME = 10054;//未实名
    public static final int DIALOG_TYPE_PAY_8_16_OVER_200 = 10059;//8-16岁用户累计充值限额
    public static final int DIALOG_TYPE_PAY_16_18_OVER_400 = 10060;//16-18岁用户累计充值限额

    private TextView exitGame;
    private TextView switchAcount;
    private TextView descText, titleText;
    private View twoBtnView;
    private View oneBtnView;
    private TextView okBtn;
    private ImageView closeBtn;

    /**
     * Uses the SDK's current activity context, so AppSDK must hold one before construction. With
     * setCancelable(false) the back key does nothing, so only the dialog's own buttons can close
     * it. Either argument may be null, and onCreate checks both.
     */
    public AntiAddictionDialog(Action action, AlertInfo info) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme_Black);
        setCancelable(false);
        alertInfo = info;
        currentAction = action;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anti_addiction);
        closeBtn = findViewById(R.id.closeBtn);
        twoBtnView = findViewById(R.id.twoBtnView);
        oneBtnView = findViewById(R.id.oneBtnView);
        titleText = findViewById(R.id.titleText);
        switchAcount = twoBtnView.findViewById(R.id.switchAcount);
        exitGame = twoBtnView.findViewById(R.id.exitGame);
        okBtn = oneBtnView.findViewById(R.id.okBtn);
        // With no action, the close icon keeps whatever visibility the layout gives it.
        if (currentAction != null) {
            // A missing key yields false, so the close icon is shown by default.
            boolean isHidden = SafeMap.transformTo(currentAction.extra, "isHiddenClose", false);
            if (isHidden) {
                closeBtn.setVisibility(View.GONE);
            } else {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }
        descText = findViewById(R.id.descText);
        if (alertInfo != null) {
            int type = alertInfo.getButtonTp();
            // A button type other than 0, 1 or 2 leaves both button rows and both texts at their
            // layout defaults.
            switch (type) {
                case 0:
                case 2:
                    twoBtnView.setVisibility(View.GONE);
                    oneBtnView.setVisibility(View.VISIBLE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
                case 1:
                    twoBtnView.setVisibility(View.VISIBLE);
                    oneBtnView.setVisibility(View.GONE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
            }
        }
        // Listeners go on the buttons of both rows, including the hidden one; only the visible row
        // can actually be tapped.
        exitGame.setOnClickListener(clickListener);
        switchAcount.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
    }

    /**
     * Replies a user-logout action tagged for JS, then ends the process 500 ms later, giving the
     * queued reply time to go out first. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a looper thread; the click listener runs on the main thread.
     */
    private static void exitGame() {
        Action act = new Action("user-logout", Action.TAG_JS, null);
        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyAction(act);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                System.exit(0);
            }
        }, 500);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate attaches it to the
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exit button: a payment alert never exits the game here. Only the pending payment
            // reply is failed with the quit code.
            if (v.getId() == R.id.exitGame) {
                if (currentAction != null) {
                    //关闭防沉迷
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_quit", currentAction.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
                    //通知游戏
                    if (alertInfo != null && alertInfo.getFrom() == 1) {
                        //支付回调，添加到支付回调失败
                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
                    } else {
                        //检查用户是否配置了游戏防沉迷界面上的退出到游戏中，如果是，添加到退出游戏中
                        if (AppSDK.getInstance().getAppSDKConfig().isExitGame) {
                            exitGame();
                        }
                    }
                }
                // Dismisses even when currentAction is null and no reply was sent.
                dismiss();
            } else if (v.getId() == R.id.okBtn) {
                // OK button: for a payment alert it opens the real-name dialog and fails the
                // pending payment reply with the pay-real-name code. The payment is therefore
                // cancelled while the player authenticates; otherwise OK behaves like exit.
                if (currentAction != null) {
                    //关闭防沉迷
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_quit", currentAction.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
                }
                //通知游戏
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    //弹出实名认证
                    HashMap<String, Object> extra = new HashMap<>();
                    // false keeps the close icon visible, so the player can leave the real-name
                    // dialog opened from a payment.
                    extra.put("isHiddenClose", false);
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative("native-show-real-name-auth", Action.TAG_INTERNAL, extra);
                    //通知支付实名回调取消
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_PAY_REAL_NAME, StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
                } else {
                    //检查用户是否配置了游戏防沉迷界面上的退出到游戏中，如果是，添加到退出游戏中
                    if (AppSDK.getInstance().getAppSDKConfig().isExitGame) {
                        exitGame();
                    }
                }
                dismiss();
            } else if (v.getId() == R.id.switchAcount) {
                // Switch account replies the switch-account code and never calls exitGame, so the
                // process stays alive for the account change.
                if (currentAction != null) {
                    //关闭防沉迷
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_switch_account", currentAction.getTag(), StrConst.GAME_ADDICTION_SWITCH_ACCOUNT, StrUtils.getString(StrConst.GAME_ADDICTION_SWITCH_ACCOUNT));
                }
                //通知游戏
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    //切换账号，通知支付实名回调取消
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_PAY_REAL_NAME, StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
                }
                //取消界面显示
                dismiss();
            } else if (v.getId() == R.id.closeBtn) {
                // Close icon: same flow as the exit button, except that a payment alert fails the
                // payment reply with the pay-real-name code rather than the quit code.
                if (currentAction != null) {
                    //关闭防沉迷
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError("game_addiction_quit", currentAction.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
                }
                //通知游戏
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    //通知支付实名回调取消
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_PAY_REAL_NAME, StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
                } else {
                    //检查用户是否配置了游戏防沉迷界面上的退出到游戏中，如果是，添加到退出游戏中
                    if (AppSDK.getInstance().getAppSDKConfig().isExitGame) {
                        exitGame();
                    }
                }
                dismiss();
            }
        }
    };

}
