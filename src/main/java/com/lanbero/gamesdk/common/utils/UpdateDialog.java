/*
 * Shows a modal dialog configured from an Action's extra map (title, message, button texts and
 * visibility, closeState) and reports button taps back through an ActionCallback as a new Action.
 * The constructor only reads the settings; onCreate inflates the layout and applies them, so
 * showProgressBar, installRightNow and updateDownloadProgress touch views that exist only after
 * onCreate has run. For a download, the caller can swap the button row for the progress area, feed
 * byte counts to updateDownloadProgress, and then call installRightNow to bring the buttons back.
 */
package com.lanbero.gamesdk.common.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;

import java.util.HashMap;

public class UpdateDialog extends Dialog {
    /**
     * Chooses which tap dismisses the dialog: 0 either button, 1 only agree, 2 only cancel; any
     * other value, for example 3, leaves it open after both.
     */
    private int closeState;
    private TextView titleView;
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private LinearLayout ll_action;
    private Activity activity;
    private Action mAction;
    private ActionCallback mActionCallback;
    private LinearLayout ll_progress;
    private ProgressBar progressBar;

    public UpdateDialog(Activity activity, Action action, ActionCallback actionCallback) {
        super(activity, R.style.DlgTheme);
        this.activity = activity;
        mAction = action;
        // If the callback is null the field stays null, and the click handler then returns before
        // reporting or dismissing, so the buttons do nothing.
        if (actionCallback != null) mActionCallback = actionCallback;

        // Each missing extra takes a default: empty message and title, agree shown with the text
        // 确定, cancel hidden with 取消, closeState 0.
        message = SafeMap.transformTo(action.extra, "message", "");
        // Turns the two characters backslash and n into a real newline, so a message passed with
        // escaped line breaks shows on several lines.
        if (message.contains("\\n")) {
            message = message.replace("\\n", "\n");
        }
        title = SafeMap.transformTo(action.extra, "title", "");
        haveAction = SafeMap.transformTo(action.extra, "action", true);
        actionText = SafeMap.transformTo(action.extra, "actionText", "确定");
        haveCancel = SafeMap.transformTo(action.extra, "cancel", false);
        cancelText = SafeMap.transformTo(action.extra, "cancelText", "取消");
        closeState = SafeMap.transformTo(action.extra, "closeState", 0);
        // The back key and outside taps cannot close it; it leaves the screen through the click
        // handler's dismiss or an explicit dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private String message;
    private String title;
    private boolean haveAction;
    private String actionText;
    private boolean haveCancel;
    private String cancelText;
    private TextView dialogText;

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i("zhangyb", "onClick: ====");
            // The reply is a new Action that copies action and tag and starts with meta
            // ActionMeta(0, "") and extra action set to "action"; the cancel branch sets errCode
            // to -1 and changes the extra to "cancel".
            Action action = new Action();
            action.action = mAction.action;
            action.tag = mAction.tag;
            action.extra = new HashMap<>();
            action.extra.put("action", "action");
            action.meta = new Action.ActionMeta(0, "");
            int vid = view.getId();
            // Checked after the reply is built but before any branch, so with no callback neither
            // a report nor a dismiss happens.
            if (mActionCallback == null) return;
            if (vid == R.id.agreeBtn) {
                action.extra.put("action", "action");
                // The callback runs before the closeState check, so it is called while the dialog
                // is still showing.
                mActionCallback.onActionCallback(action);
                if (closeState == 0 || closeState == 1) dismiss();
            } else if (vid == R.id.disagreeBtn) {
                action.meta.errCode = -1;
                action.extra.put("action", "cancel");
                mActionCallback.onActionCallback(action);
                if (closeState == 0 || closeState == 2) dismiss();
            }
        }
    };
    private TextView progress_text;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        titleView = findViewById(R.id.titleView);
        dialogText = findViewById(R.id.dialogText);
        disagreeBtn = findViewById(R.id.disagreeBtn);
        ll_action = findViewById(R.id.ll_action);
        agreeBtn = findViewById(R.id.agreeBtn);
        progressBar = findViewById(R.id.custom_progressbar);
        progress_text = findViewById(R.id.progress_text);
        ll_progress = findViewById(R.id.ll_progress);

        if (null != click) {
            disagreeBtn.setOnClickListener(click);
            agreeBtn.setOnClickListener(click);
        }

        // An empty title or message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialogText.setText(message);
        }
        // GONE removes a hidden button from the layout, so the remaining button takes its space.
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

    public void showProgressBar(){
        // INVISIBLE keeps the row's space in the layout while hiding it, so swapping to the
        // progress area does not collapse that area.
        ll_action.setVisibility(View.INVISIBLE);
        ll_progress.setVisibility(View.VISIBLE);
    }

    public void installRightNow(){
        ll_action.setVisibility(View.VISIBLE);
        // The relabelled button keeps its id, so a tap still goes through the agree branch,
        // reporting extra action "action" and following closeState.
        agreeBtn.setText("安装");
        ll_progress.setVisibility(View.GONE);
    }

    private int bytes2mb(long bytes){
        // Integer division by 1048576 (1024 × 1024) truncates; for example 5,767,168 bytes gives
        // 5.
        return (int) (bytes / 1048576);
    }

    public void updateDownloadProgress(long downloadCount, long fileSize){
        // Posting to the main looper lets a download thread call this while views are changed only
        // on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // Float percentage, truncated: 3,000,000 of 10,000,000 bytes gives 30. With fileSize 0
            // the division gives Infinity, which casts to Integer.MAX_VALUE and is capped to 100,
            // or NaN, which casts to 0 when downloadCount is also 0.
            int progress = (int) (downloadCount * 100.f /(float)fileSize);
            Log.i("zhangyb", "updateDownloadProgress: "+ progress);
            if(progress > 100){
                progress = 100;
            }
            // Animates from the bar's current value to the new one over one second; each call
            // starts its own animator, so quick calls can overlap.
            ValueAnimator objectAnimator =
                    ValueAnimator.ofInt(progressBar.getProgress(),progress);
            objectAnimator.setDuration(1000);  // 1 SEC
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.addUpdateListener(animation -> {
                Integer value = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(value.intValue());
            });
            objectAnimator.start();
            // %% prints a literal percent sign; the text shows the final percentage at once while
            // the bar is still animating toward it.
            String strText = String.format("更新期间请勿退出,已下载%d%%(%dMB/%dMB)", progress, bytes2mb(downloadCount), bytes2mb(fileSize));
            progress_text.setText(strText);
            Log.i("zhangyb", "updateDownloadProgress: " + progressBar.getProgress());
        });
    }


}
