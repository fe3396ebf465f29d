/*
 * Builds a loading overlay as a dialog whose content is a vertical container with a spinner and a
 * label that stays hidden until setLabel gives it text. create() takes its context from AppSDK.
 * The setters change the one dialog and label built in the constructor and return this, so calls
 * chain before show(). dismiss() closes the dialog only while it is showing, so dismissing before
 * show or twice does nothing.
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;

/**
 * A loading indicator over the current activity: a spinner and an optional label in a dark rounded
 * box, not cancelable. Build and show it on the UI thread.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final TextView label;

    private KProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp converted to px. For example, at density 2.0 the padding is 40 px and the label's
        // top gap (padding / 2) is 20 px.
        int padding = (int) (20 * density);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        container.setBackground(background);

        container.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding(0, padding / 2, 0, 0);
        label.setVisibility(View.GONE);
        container.addView(label);

        dialog = new Dialog(context);
        // Must run before setContentView, because a Dialog rejects window feature requests once
        // its content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCancelable(false);
        // The window's own background is made transparent so only the rounded container shows,
        // without a default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * On the current activity (AppSDK.getActContext()).
     */
    public static KProgressHUD create() {
        return new KProgressHUD(AppSDK.getInstance().getActContext());
    }

    /**
     * SPIN_INDETERMINATE, the only style, is the spinner shown.
     */
    public KProgressHUD setStyle(Style style) {
        // The argument is not stored, so every value, null included, gives the same spinner.
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * How dark the screen behind is, 0 to 1.
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
