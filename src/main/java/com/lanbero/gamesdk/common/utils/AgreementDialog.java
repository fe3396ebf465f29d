/*
 * Shows an agreement dialog that an outside touch cannot close. Its agree and disagree buttons
 * pass the tap to a caller-supplied listener and then close the dialog. The privacy and
 * user-agreement labels open WebBrowser on URLs taken from the SDK login config. The window is
 * built on AppSDK's activity context, and the passed activity is used only to look up those URLs.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class AgreementDialog extends Dialog {

    private Activity mActivity;
    private TextView privacyText;
    private TextView userAgreementText;
    private Button agree ;
    private Button notAgree ;
    private View.OnClickListener click;

    /**
     * 构造函数
     */
    public AgreementDialog(Activity activity,View.OnClickListener click) {
        // The hosting context is AppSDK.getInstance().getActContext(), not the activity argument.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.click = click;
        this.setCanceledOnTouchOutside(false);
        mActivity = activity;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons share one path, so the caller's listener gets the tapped view and must
            // check its id to tell agree from disagree. The dialog closes whether or not a
            // listener was given.
            if(view.getId()==R.id.Agree||view.getId()==R.id.notAgree){
                if(click!=null){
                    click.onClick(view);
                }
                dismiss();
            }else if(view.getId()==R.id.privacyText){
                // Link taps leave the dialog open, so the user comes back to it after the page
                // shown in WebBrowser, which receives it under the "url" extra.
                Intent i = new Intent(AppSDK.getInstance().getActContext(),WebBrowser.class);
                i.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl(mActivity));
                AppSDK.getInstance().getActContext().startActivity(i);
            }else if(view.getId()==R.id.userAgreementText){
                Intent i = new Intent(AppSDK.getInstance().getActContext(),WebBrowser.class);
                i.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl(mActivity));
                AppSDK.getInstance().getActContext().startActivity(i);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agreement_dialog);

        agree = (Button)findViewById(R.id.Agree);
        notAgree = (Button)findViewById(R.id.notAgree);
        privacyText = (TextView)findViewById(R.id.privacyText);
        privacyText.setText("《隐私条款》");
        userAgreementText = (TextView)findViewById(R.id.userAgreementText);
        userAgreementText.setText("《用户协议》");
        agree.setOnClickListener(clickListener);
        notAgree.setOnClickListener(clickListener);
        privacyText.setOnClickListener(clickListener);
        userAgreementText.setOnClickListener(clickListener);
    }
}
