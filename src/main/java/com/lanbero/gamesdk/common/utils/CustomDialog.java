/*
 * Shows a modal message dialog configured from an Action's extra map, with an optional confirm
 * button and an optional cancel button. Each tap is reported through an ActionCallback as a new
 * Action carrying the original action name and tag. The constructor reads all settings, onCreate
 * applies them to the custom_dialog layout, and the click listener builds the reply and uses
 * closeState to decide whether to dismiss. Back-key and outside-touch cancelling are both off, so
 * only the buttons can close it.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;

import java.util.HashMap;

public class CustomDialog extends Dialog {

    private Activity activity;
    private TextView titleView;
    private TextView dialogText;
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private LinearLayout ll_action;
    private Action mAction;
    private ActionCallback mActionCallback;

    private String message;
    private String title;
    private boolean haveAction;
    private String actionText;
    private boolean haveCancel;
    private String cancelText;

    // closeState = 0 点击任意按钮关闭，1 仅点确定关闭，2 仅点取消关闭
    private int closeState = 0;

    /**
     * 构造函数
     */
    public CustomDialog(Activity activity, Action action, ActionCallback callback) {
        super(activity, R.style.DlgTheme);
        this.activity = activity;
        mAction = action;
        if (callback != null)
            mActionCallback = callback;
        message = SafeMap.transformTo(action.extra,"message","");
        title = SafeMap.transformTo(action.extra,"title","");
        // With the defaults passed here the confirm button shows 确定 and the cancel button is
        // hidden, so an action with only a message gets a single confirm button.
        haveAction = SafeMap.transformTo(action.extra,"action",Boolean.TRUE).booleanValue();
        actionText = SafeMap.transformTo(action.extra,"actionText","确定");
        haveCancel = SafeMap.transformTo(action.extra,"cancel",Boolean.FALSE).booleanValue();
        cancelText = SafeMap.transformTo(action.extra,"cancelText","取消");
        closeState = SafeMap.transformTo(action.extra,"closeState",Integer.valueOf(0)).intValue();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Action clickAction = new Action();
            clickAction.action = mAction.action;
            clickAction.tag = mAction.tag;

            // The reply starts with extra {"action":"action"} and meta errCode 0, so a confirm
            // reply and a cancel reply differ only in these two values.
            clickAction.extra = new HashMap<>();
            clickAction.extra.put("action", "action");

            clickAction.meta = new Action.ActionMeta(0, "");

            int id = view.getId();
            // Without a callback the tap is ignored entirely, dismissal included, so the dialog
            // stays on screen.
            if (mActionCallback == null)
                return;

            if (id == R.id.agreeBtn) {
                clickAction.extra.put("action", "action");
                mActionCallback.onActionCallback(clickAction);
                // Example: with closeState 1, a confirm tap reports and closes. A cancel tap
                // reports errCode -1 with extra action "cancel", but the dialog stays open. With
                // closeState 0, either button closes it.
                if (closeState == 0 || closeState == 1)
                    dismiss();
            } else if (id == R.id.disagreeBtn) {
                clickAction.meta.errCode = -1;
                clickAction.extra.put("action", "cancel");
                mActionCallback.onActionCallback(clickAction);
                if (closeState == 0 || closeState == 2)
                    dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        titleView = (TextView) findViewById(R.id.titleView);
        dialogText = (TextView) findViewById(R.id.dialogText);
        disagreeBtn = (TextView) findViewById(R.id.disagreeBtn);
        ll_action = (LinearLayout) findViewById(R.id.ll_action);
        agreeBtn = (TextView) findViewById(R.id.agreeBtn);

        if (click != null) {
            disagreeBtn.setOnClickListener(click);
            agreeBtn.setOnClickListener(click);
        }

        // An empty title or message leaves whatever text the layout already defines.
        if (title != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (message != null && !TextUtils.isEmpty(message)) {
            dialogText.setText(message);
        }

        if (haveAction) {
            agreeBtn.setVisibility(View.VISIBLE);
            agreeBtn.setText(actionText);
        } else {
            agreeBtn.setVisibility(View.GONE);
        }

        if (haveCancel) {
            disagreeBtn.setVisibility(View.VISIBLE);
            disagreeBtn.setText(cancelText);
        } else {
            disagreeBtn.setVisibility(View.GONE);
        }
    }

}
