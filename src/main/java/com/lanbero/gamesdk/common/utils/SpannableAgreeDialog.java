/*
 * Shows a modal consent dialog whose body text holds two tappable titles: the user agreement and
 * the privacy policy. Each title opens its URL from the SDK's login config in WebBrowser. The
 * caller's single click listener is attached to both the agree and disagree buttons, so it must
 * tell them apart, for example by view id. Outside touches and back presses do not cancel the
 * dialog.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.BuilderUtil;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class SpannableAgreeDialog extends Dialog {
    private String title;
    private Activity activity;
    /**
     * One handler shared by both buttons; when null, neither button gets a listener.
     */
    private View.OnClickListener click;
    private TextView dialogText;
    private TextView titleView;
    private TextView disagreeBtn;
    private TextView agreeBtn;

    /**
     * Applies the DlgTheme style and turns off both cancel paths at construction, before the
     * dialog is shown.
     */
    public SpannableAgreeDialog(Activity activity, View.OnClickListener click) {
        super(activity, R.style.DlgTheme);
        this.click = click;
        this.activity = activity;
        this.title = null;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Prefixes the company-name string resource to the fixed consent text. It then finds each
     * bracketed title with indexOf and covers it with a click span plus a blue colour span. Both
     * URLs are read once, when the string is built, and captured by the spans.
     */
    private SpannableString getClickableSpan() {
        String userPolicy = AppSDK.getInstance().getLoginConfig().getUserAgreementUrl(activity);
        String privacyPolicy = AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl(activity);

        String inputText = BuilderUtil.newStringBuilder("").append(activity.getString(R.string.companyName)).append("。为了更好地保障您的个人权益，在使用我们的服务前，请务必审慎的阅读我们《用户协议》与《隐私政策》的全部内容，了解我们对于个人信息的处理规则和申请权限的目的，特别提醒您注意前述协议中关于我们免除自身责任，限制您的权力的相关条款与争议解决方式、司法管辖等内容。同意并接受全部条款后方可开始使用我们的服务。").toString();
        int begin = inputText.indexOf("《用户协议》");
        int middle = inputText.indexOf("《隐私政策》");
        final SpannableString ss = new SpannableString(inputText);
        ClickableSpan clickableSpanUserPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) { //单击事件
                Intent intent = new Intent(activity, WebBrowser.class);
                intent.putExtra("url", userPolicy);
                // Opens the in-app browser with the captured URL under the extra key "url".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };
        ClickableSpan clickableSpanPrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) { //单击事件
                Intent intent = new Intent(activity, WebBrowser.class);
                intent.putExtra("url", privacyPolicy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        };
        //这里将hyperlink与ClickableSpan绑定
        ss.setSpan(clickableSpanUserPolicy, begin, begin + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is later inserted at their
        // edges.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1996FF")), begin, begin + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The end offset uses the length of 《用户协议》, but both titles are six characters long, so
        // the span covers exactly 《隐私政策》.
        ss.setSpan(clickableSpanPrivacyPolicy, middle, middle + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1996FF")), middle, middle + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be looked up after setContentView, because findViewById returns null
        // before the layout is inflated.
        setContentView(R.layout.agree_dialog);
        Utils.hideVirtualButtonForDialog(this);
        titleView = findViewById(R.id.titleView);
        dialogText = findViewById(R.id.dialogText);
        disagreeBtn = findViewById(R.id.disagreeBtn);
        agreeBtn = findViewById(R.id.agreeBtn);

        if (click != null) {
            disagreeBtn.setOnClickListener(click);
            agreeBtn.setOnClickListener(click);
        }
        try {
            // LinkMovementMethod is required for ClickableSpan taps to register on a plain
            // TextView.
            if (getClickableSpan() != null) {
                dialogText.setText(getClickableSpan());
                dialogText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            if (this.title != null) {
                titleView.setText(this.title);
            }
        }
    }
}
