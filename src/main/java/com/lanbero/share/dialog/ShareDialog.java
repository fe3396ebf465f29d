/*
 * Shows a share sheet for one share request (an Action) and turns the user's choice into a native
 * share action. The constructor reads the caller's overrides from the action's extra map, using
 * null or -1 for "not given". It picks one config entry at random for the share type and starts
 * preparing any custom image. onCreate then either inflates the sheet or ends with an error reply.
 * showView picks which WeChat/QQ buttons to show from the entry's shareTo list and the
 * installed-app flags. A click logs an analytics event, builds a parameter map that prefers caller
 * values over config values, sends it through AppSDK.sendActionFromNative, and dismisses.
 */
package com.lanbero.share.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.R;
import com.lanbero.share.ShareActionResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * All share state is fixed in the constructor, before onCreate runs. Error replies go through
 * ShareActionResponse with the original action's name and tag.
 */
public class ShareDialog extends Dialog {
    // 传入的 action 参数
    private Action currentAction = null;


    // 是否为横屏状态
    private boolean landscape = false;
    // 传入的微信小程序的 用户名
    private String shareWechatId = null;
    // 传入的微信小程序的分享 路径
    private String shareWechatPath = null;
    // 传入的QQ小程序的 appID
    private String shareQqAppId = null;
    // 传入的QQ小程序的分享 路径
    private String shareQqPath = null;
    // 分享类型
    private String shareTypeNameEn = null;
    // 分享信息
    private Map<String, Object> shareInfo = null;
    private ArrayList<ShareItemData> shareItemList = null;
    // 分享到哪里
    private ArrayList<Double> shareTo = null;
    // 分享方式
    private int shareWay = 0;
    // 分享配置为空（已回复 10103）
    private boolean shareInfoEmpty = false;

    // 自定义图片路径
    private String customImagePath = null;
    // 自定义标题
    private String shareCustomTitle = null;
    // 自定义链接URL
    private String customWebpageUrl = null;
    // 自定义分享 描述
    private String customShareDescription = null;
    // 自定义链接
    private String customShareLinkUrl = null;
    // 自定义图片URL下载后的本地路径
    private String downloadedImagePath = null;
    // 自定义微信小程序类型
    private int customMiniprogramType = -1;
    // 自定义微信小程序是否禁止转发
    private int customDisableForward = -1;
    // 自定义微信小程序是否带shareTicket
    private int customWithShareTicket = -1;
    // 自定义分享场景
    private int customScene = -1;
    // 自定义来源
    private String customFrom = null;

    public static class ShareItemData {
        private int shareType = 0;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * dialog. Every delayed or posted dismiss below runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Used when neither QQ nor WeChat is installed. It replies ERROR_SHARE_TO at once and closes
     * the dialog 1000 ms later.
     */
    private void dismissDialogNoShare(){
        Objects.requireNonNull(ShareActionResponse.getInstance())
            .replyActionError(currentAction.action, currentAction.tag,
            StrConst.ERROR_SHARE_TO,
            StrUtils.getString(StrConst.ERROR_SHARE_TO));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },1000);
    }


    /**
     * Runs once, from the constructor only. The layout choice in onCreate uses the orientation
     * from build time and does not follow a later rotation.
     */
    private void readLandscape(){
        landscape = false;
        int orientation = AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 横屏
            landscape = true;
        }
    }

    /**
     * readLandscape and initShareConfig both run before the dialog is shown, so onCreate and the
     * click paths only read state that is already set.
     */
    public ShareDialog(Action action){
        super(AppSDK.getInstance().getActContext(), R.style.BottomDialog);
        readLandscape();
        initShareConfig(action);
    }

    public boolean isLandscape(){
        return landscape;
    }

    /**
     * Math.random() is in [0, 1), so the result is in 0..count-1. For example, count 3 with random
     * 0.7 gives 2.1, which truncates to 2. The only caller passes a size already checked to be
     * above zero.
     */
    private int getRandom(int count){
        return (int)(Math.random() * count);
    }

    /**
     * Each caller override is stored with null (strings) or -1 (ints) meaning "not supplied".
     * Every share builder tests for that sentinel before falling back to the config entry.
     */
    private void initShareConfig(Action action){

        Log.d("TAG",  "actionString=" + Utils.objectToJson(action));
        // 取出 action 中的 基础配置信息
        currentAction = action;
        Map<String, Object> actionExta = action.extra;

        // 获取分享类型
        shareTypeNameEn  = SafeMap.transformTo(actionExta,"shareTypeNameEn",(String)null);
        // 获取微信小程序ID
        shareWechatId  = SafeMap.transformTo(actionExta,"wechatId",(String)null);
        // 获取微信小程序路径
        shareWechatPath  = SafeMap.transformTo(actionExta,"wechatPath",(String)null);
        // 获取QQ小程序
        shareQqAppId  = SafeMap.transformTo(actionExta,"qqAppId",(String)null);
        shareQqPath  = SafeMap.transformTo(actionExta,"qqPath",(String)null);
        // 获取自定义图片地址
        String customImagePathName = SafeMap.transformTo(actionExta,"imagePath",(String)null);

        // 获取自定义标题
        shareCustomTitle  = SafeMap.transformTo(actionExta,"shareTitle",(String)null);

        //获取自定义图片URL
        String customImagePathUrl = SafeMap.transformTo(actionExta,"shareImgUrl", (String)null);

        // 获取自定义URL
        customWebpageUrl  = SafeMap.transformTo(actionExta,"webpageUrl",(String)null);

        // 获取自定描述
        customShareDescription = SafeMap.transformTo(actionExta,"shareDescription",(String)null);

        // 获取自定义链接
        customShareLinkUrl = SafeMap.transformTo(actionExta,"shareLinkUrl",(String)null);


        // Going through Number accepts both Integer and Double values, for example a JSON-parsed
        // 1.0 becomes 1. An explicit -1 from the caller cannot be told apart from an absent key.
        customMiniprogramType = ((Number)SafeMap.transformTo(actionExta,"miniprogramType",-1)).intValue();
        customDisableForward = ((Number)SafeMap.transformTo(actionExta,"disableForward",-1)).intValue();
        customWithShareTicket = ((Number)SafeMap.transformTo(actionExta,"withShareTicket",-1)).intValue();
        customScene = ((Number)SafeMap.transformTo(actionExta,"scene",-1)).intValue();
        customFrom = SafeMap.transformTo(actionExta,"from",(String)null);

        // 下载自定义图片，完成后记录本地路径
        if(customImagePathUrl != null){
            // The file is cached under the activity's cache dir in "download/", named by the MD5
            // of the URL, so the same URL always maps to the same file name.
            final String downloadDir= AppSDK.getInstance().getActContext().getCacheDir().getAbsolutePath()+"/download/";
            final String imageUrlMd5= Utils.stringToMd5(customImagePathUrl);
            Utils.downloadFile(customImagePathUrl,downloadDir,imageUrlMd5 , null, new OnDownloadListener() {
                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {

                }

                @Override
                public void onEnd(File file) {

                }

                @Override
                public void onComplete(File file) {
                    // downloadedImagePath is set only here. Until the download completes, or if it
                    // errors, the share builders skip it and use the config image instead.
                    downloadedImagePath = downloadDir+imageUrlMd5;
                }

                @Override
                public void onError(File file, Exception e) {

                }
            });


        }

        // The caller's local image is decoded and re-saved as "<timestamp>.png". If either step
        // throws, error 10112 is replied, customImagePath stays null, and setup goes on.
        if (customImagePathName != null){
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(customImagePathName);
                customImagePath = Utils.saveBitmapToFile(action.timestamp + ".png" ,bitmap);
            } catch (Exception e) {
                Objects.requireNonNull(ShareActionResponse.getInstance())
                        .replyActionError(action.action, action.tag, 10112, StrUtils.getString(10112));
            }
        }

        shareItemList = new ArrayList<>();

        // 读取分享信息
        ArrayList<Map<String, Object>> shareInfoList = AppSDK.getInstance().getShareConfig().getShareInfo(shareTypeNameEn);
        // onCreate then only dismisses, so the request gets no second reply.
        if((shareInfoList == null) || (shareInfoList.size() <=0) ){
            Objects.requireNonNull(ShareActionResponse.getInstance())
                    .replyActionError(action.action, action.tag, StrConst.ERROR_SHARE_DATA, StrUtils.getString(StrConst.ERROR_SHARE_DATA));
            shareInfoEmpty = true;
            return;
        }
        // List 随机抽取
        int configIndex = getRandom(shareInfoList.size());
        // A new entry is drawn for each dialog, so with several entries for one share type,
        // repeated shares can send different titles, images or targets.
        shareInfo = shareInfoList.get(configIndex);


        // shareTo and shareWay come only from the chosen entry. shareWay stays 0 when the key is
        // absent, and 0 matches no case in the two share switches.
        if(shareInfo != null ){
            shareTo = SafeMap.transformTo(shareInfo,"shareTo",null);
            shareWay = ((Number)SafeMap.transformTo(shareInfo,"shareWay", 0)).intValue();
        }


    }

    /**
     * Close and back reply ERROR_USER_CLOSE before dismissing. The WeChat and QQ icons and their
     * labels start a share and dismiss without sending any reply from this class.
     */
    private View.OnClickListener clickListener = view -> {
        if ((view.getId() == R.id.closeImg) ||(view.getId() == R.id.backView)){

            Objects.requireNonNull(ShareActionResponse.getInstance())
                    .replyActionError(currentAction.action, currentAction.tag,
                            StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            dismiss();
        }

        if ((view.getId() == R.id.weChat) ||(view.getId() == R.id.textView4)){
          //Wechat
          wechatShare();
          dismiss();

        }
        if ((view.getId() == R.id.QQ) ||(view.getId() == R.id.textView6)){
            qqShare();
            dismiss();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // With cancel disabled, the back key and outside taps do nothing. The dialog closes only
        // through the click listener or one of the error paths, each of which sends its own reply
        // first.
        this.setCancelable(false);
        if (shareInfoEmpty) {
            // The dismiss is posted rather than called directly, so it runs after the current
            // onCreate/show pass returns.
            handler.post(this::dismiss);
            return;
        }
        // The sheet is built if at least one of the two apps is installed. showView later hides
        // the buttons of any app that is missing.
        if(AppSDK.getInstance().getSdkConfig().isQQInstalled || AppSDK.getInstance().getSdkConfig().isWeChatInstalled){
            View view = LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.share_dialog, null);
            setContentView(view);
            // The cast relies on the window's content parent giving the view margin-capable layout
            // params once setContentView has added it.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if(!landscape){
                // In portrait the sheet spans the screen less 32 dp (16 dp each side) and sits 16
                // dp above the bottom. For example, 1080 px at density 3 gives 1080 - 96 = 984 px.
                params.width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels - Utils.dpToPixel(32.0F);
                params.bottomMargin = Utils.dpToPixel(16.0F);
                view.setLayoutParams(params);
                // 底部显示
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
            }else{
                // In landscape the width is half the screen less 32 dp, for example 2340 / 2 - 96
                // = 1074 px at density 3. Gravity is not set to bottom here.
                params.width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels / 2 - Utils.dpToPixel(32.0F);
                view.setLayoutParams(params);
                getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
            }
            initView();
        }else{
            dismissDialogNoShare();
        }

    }



    private ImageView backImg;
    private ImageView closeImg;
    private TextView backView;
    private ImageView weChat;
    private TextView textView4;
    private ImageView QQ;
    private TextView textView6;
    /**
     * Each target's icon and label share one listener, so tapping either does the same thing. The
     * back image is always hidden, while backView still acts as a close button.
     */
    private void initView(){//控件初始化
        backImg = findViewById(R.id.backImg);
        closeImg = findViewById(R.id.closeImg);
        backImg.setVisibility(View.GONE);
        backView = findViewById(R.id.backView);
        weChat = findViewById(R.id.weChat);
        textView4 = findViewById(R.id.textView4);
        QQ = findViewById(R.id.QQ);
        textView6 = findViewById(R.id.textView6);

        QQ.setOnClickListener(clickListener);
        textView6.setOnClickListener(clickListener);
        weChat.setOnClickListener(clickListener);
        textView4.setOnClickListener(clickListener);
        closeImg.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        showView();
    }

    /**
     * Every share button starts hidden, and only codes found in shareTo reveal one. Code 1 is
     * WeChat friends and code 2 is QQ friends; any other code reveals nothing.
     */
    private void showView(){

        // 先全部隐藏
        textView4.setVisibility(View.GONE);
        weChat.setVisibility(View.GONE);
        QQ.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);

        // When the config entry has no shareTo list, the sheet has already been inflated. The code
        // replies ERROR_SHARE_TO_DATA and closes the sheet after 1000 ms.
        if((shareTo == null) || (shareTo.size()<=0)){
            Objects.requireNonNull(ShareActionResponse.getInstance())
                    .replyActionError(currentAction.action, currentAction.tag,
                            StrConst.ERROR_SHARE_TO_DATA, StrUtils.getString(StrConst.ERROR_SHARE_TO_DATA));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },1000);
            return;
        }

        // 只有一个分享项目
        if(shareTo.size() == 1){

            double shareType = shareTo.get(0);
            // shareTo holds Doubles, as parsed from config. The cast truncates, so 1.0 becomes 1.
            int shareType2 = (int)shareType;

            if (shareType2 == 1){//微信好友
                Log.d("TAG",  "Wechat Show !");
                textView4.setVisibility(View.VISIBLE);
                weChat.setVisibility(View.VISIBLE);
            }else if(shareType2 == 2){// QQ 好友
                Log.d("TAG",  "QQ Show !");
                QQ.setVisibility(View.VISIBLE);
                textView6.setVisibility(View.VISIBLE);
            }

        }else if(shareTo.size() == 2){

            // Only lists of exactly one or two entries are handled. With three or more entries, no
            // share button is made visible.
            for(Double shareType:shareTo){
                int shareType2 = shareType.intValue();
                Log.d("TAG",  "shareType = " + shareType2);

                if (shareType2 == 1){//微信好友
                    Log.d("TAG","Wechat Show");
                    textView4.setVisibility(View.VISIBLE);
                    weChat.setVisibility(View.VISIBLE);

                }else if(shareType2 == 2){// QQ 好友
                    Log.d("TAG","QQ Show");
                    QQ.setVisibility(View.VISIBLE);
                    textView6.setVisibility(View.VISIBLE);
                }
            }


        }
        // The install checks run last, so they override the config. For example, shareTo [2] with
        // only WeChat installed leaves a sheet with no share buttons, only close/back.
        if(!AppSDK.getInstance().getSdkConfig().isQQInstalled){
            Log.d("TAG","QQ not installed");
            QQ.setVisibility(View.GONE);
            textView6.setVisibility(View.GONE);
        }
        if(!AppSDK.getInstance().getSdkConfig().isWeChatInstalled){
            Log.d("TAG","Wechat not installed");
            textView4.setVisibility(View.GONE);
            weChat.setVisibility(View.GONE);
        }

    }

    /**
     * A null "from" is logged as an empty string. share_callback is added only for a non-empty
     * result, and every caller in this class passes null.
     */
    private void sendShareEvent(String callState, String from, String type, String result) {
            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("share_state", callState);
            extra.put("share_pos", from == null ? "" : from);
            extra.put("share_type", type);
            if (!TextUtils.isEmpty(result)) {
                extra.put("share_callback", result);
            }
            // 上报分享事件
            HTLogUtils.htLogEvent("sdk_c_share", extra, null);

    }
    //分享到微信
    private void wechatShare(){

        // Only customScene 1 gives the Moments label. Any other value, including the unset -1, is
        // logged as a chat share.
        String shareType = "";
        if (customScene ==1){
            shareType = "微信朋友圈";
        }else {
            shareType = "微信聊天";
        }

        // The event is logged before the switch, so it is sent even when shareWay matches no case
        // and no share action goes out.
        sendShareEvent("call", customFrom, shareType, null);
        switch (shareWay){
            case 1://图片
                shareWechatImage();
                break;
            case 2://图文
                shareWechatImageAndText();
                break;
            case 3://小程序
                shareWechatMiniProgram();
                break;

        }
    }
    //微信朋友圈分享
    private void wechatCircleShare(){

    }
    //QQ分享
    private void qqShare(){//QQ分享

        // Same rule as WeChat: customScene 1 is labelled as a Qzone share, and every other value
        // as a QQ chat share.
        String shareType = "";
        if(customScene ==1){
            shareType = "QQ空间";
        }else{
            shareType = "QQ聊天";
        }

        sendShareEvent("call", customFrom, shareType, null);

        // A shareWay outside 1..3 sends nothing, and the click listener still dismisses the
        // dialog.
        switch (shareWay){
            case 1:
                shareQQImage();
                break;
            case 2:
                shareQQImageAndText();
                break;
            case 3:
                shareQQMiniProgram();
                break;
        }

    }

    /**
     * The image path is chosen in this order: the caller's re-saved local image, then the
     * downloaded URL image, then the config entry's shareImageUrlLocal. An unset scene (-1) is
     * sent as 0, and a null from as "".
     */
    private void shareWechatImage(){ // 发送微信分享图片
        // 获取分享配置表的 数据
        String shareImageUrlLocal = SafeMap.transformTo(shareInfo,"shareImageUrlLocal",(String)null);

        Map<String, Object> paraMap = new HashMap<>();
        // 优先使用传入的地址
        if(customImagePath != null){
            paraMap.put("imagePath", customImagePath);
        }else{
            if(downloadedImagePath != null){
                paraMap.put("imagePath", downloadedImagePath);
            }else{
                paraMap.put("imagePath", shareImageUrlLocal);
            }

        }
        //自定义场景
        if (customScene != -1){
            paraMap.put("scene",customScene);
        }else{
            paraMap.put("scene",0);
        }
        //自定义from
        if (customFrom != null){
            paraMap.put("from",customFrom);
        }else{
            paraMap.put("from","");
        }


        Action action = new Action("wx-share-imgpath",Action.TAG_NATIVE,paraMap);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    /**
     * The link always comes from the config entry here. The caller's shareLinkUrl is consulted
     * only by the QQ image-and-text path. Title and description take caller values first.
     */
    private void shareWechatImageAndText(){

        // 获取分享地址
        String  shareLinkUrl = SafeMap.transformTo(shareInfo,"shareLinkUrl",(String)null);
        // 获取自定义标题
        String  shareTitle = SafeMap.transformTo(shareInfo,"shareTitle",(String)null);
        // 获取自定义描述
        String  shareDescription = SafeMap.transformTo(shareInfo,"shareDescription",(String)null);
        // 获取自定义图片路径
        String  thumbnailUrlLocal = SafeMap.transformTo(shareInfo,"thumbnailUrlLocal",(String)null);

        Map<String, Object> paraMap = new HashMap<>();

        paraMap.put("url",shareLinkUrl);
        if(shareCustomTitle != null){
            paraMap.put("title",shareCustomTitle);
        }else{
            paraMap.put("title",shareTitle);
        }

        if(customShareDescription != null){
            paraMap.put("desc",customShareDescription);
        }else{
            paraMap.put("desc",shareDescription);
        }

        if(customScene != -1){
            paraMap.put("scene",customScene);
        }else{
            paraMap.put("scene",0);
        }

        if(customFrom != null){
            paraMap.put("from",customFrom);
        }else{
            paraMap.put("from","");
        }

        // 优先使用传入的地址
        if(customImagePath != null){
            paraMap.put("imagePath", customImagePath);
        }else{
            if(downloadedImagePath != null){
                paraMap.put("imagePath", downloadedImagePath);
            }else{
                // The config fallback for this path is thumbnailUrlLocal, not shareImageUrlLocal.
                paraMap.put("imagePath", thumbnailUrlLocal);
            }

        }


        Action action = new Action("wx-share-url-by-path",Action.TAG_NATIVE,paraMap);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * userName and miniPath come only from the action's wechatId and wechatPath, with no config
     * fallback. The three int fields use the caller value unless it is -1, otherwise the config
     * value, which defaults to 0.
     */
    private void shareWechatMiniProgram(){
        Log.d("TAG","shareWechatMiniProgram=" + Utils.mapToJson(shareInfo));

        // 获取分享地址
        String  webpageUrl = SafeMap.transformTo(shareInfo,"webpageUrl",(String)null);
        // 获取小程序类型
        int  miniprogramType = ((Number)SafeMap.transformTo(shareInfo,"miniprogramType",0)).intValue();
        // 获取自定义标题
        String  shareTitle = SafeMap.transformTo(shareInfo,"shareTitle",(String)null);
        // 获取自定义图片路径
        String  previewUrlLocal = SafeMap.transformTo(shareInfo,"previewUrlLocal",(String)null);

        // 获取自定义描述
        String  shareDescription = SafeMap.transformTo(shareInfo,"shareDescription",(String)null);
        // 获取自定义 disableForward
        int  disableForward = ((Number)SafeMap.transformTo(shareInfo,"disableForward",0)).intValue();
        // 获取自定义 withShareTicket
        int  withShareTicket = ((Number)SafeMap.transformTo(shareInfo,"withShareTicket",0)).intValue();

        Map<String, Object> paraMap = new HashMap<>();

        paraMap.put("userName",shareWechatId);
        paraMap.put("miniPath",shareWechatPath);

        if(customWebpageUrl != null){
            paraMap.put("webpageUrl",customWebpageUrl);
        }else{
            paraMap.put("webpageUrl",webpageUrl);
        }

        if(customMiniprogramType != -1){
            paraMap.put("miniprogramType",customMiniprogramType);
        }else{
            paraMap.put("miniprogramType",miniprogramType);
        }


        if(shareCustomTitle != null){
            paraMap.put("title",shareCustomTitle);
        }else{
            paraMap.put("title",shareTitle);
        }

        if(customFrom != null){
            paraMap.put("from",customFrom);
        }else{
            paraMap.put("from","");
        }

        // 优先使用传入的地址
        if(customImagePath != null){
            paraMap.put("imagePath", customImagePath);
        }else{
            if(downloadedImagePath != null){
                paraMap.put("imagePath", downloadedImagePath);
            }else{
                // For mini programs the config image fallback is previewUrlLocal.
                paraMap.put("imagePath", previewUrlLocal);
            }

        }

        if(customShareDescription != null){
            paraMap.put("description",customShareDescription);
        }else{
            paraMap.put("description",shareDescription);
        }

        if(customDisableForward != -1){
            paraMap.put("disableForward",customDisableForward);
        }else{
            paraMap.put("disableForward",disableForward);
        }

        if(customWithShareTicket != -1){
            paraMap.put("withShareTicket",customWithShareTicket);
        }else{
            paraMap.put("withShareTicket",withShareTicket);
        }

        Action action = new Action("wx-share-miniprogram",Action.TAG_NATIVE,paraMap);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * This path takes caller overrides for image, title and description only. "from" is always
     * sent as "" and "scene" as 0, whatever the caller passed.
     */
    private void shareQQImage(){ //发送QQ分享图片

        // 获取分享配置表的 数据
        String shareImageUrlLocal = SafeMap.transformTo(shareInfo,"shareImageUrlLocal",(String)null);


        // 获取自定义描述
        String  shareDescription = SafeMap.transformTo(shareInfo,"shareDescription",(String)null);

        // 获取自定义标题
        String  shareTitle = SafeMap.transformTo(shareInfo,"shareTitle",(String)null);


        Map<String, Object> paraMap = new HashMap<>();
        // 优先使用传入的地址
        if(customImagePath != null){
            paraMap.put("imagePath", customImagePath);
        }else{
            if(downloadedImagePath != null){
                paraMap.put("imagePath", downloadedImagePath);
            }else{
                paraMap.put("imagePath", shareImageUrlLocal);
            }

        }


        if(customShareDescription != null){
            paraMap.put("desc",customShareDescription);
        }else{
            paraMap.put("desc",shareDescription);
        }

        if(shareCustomTitle != null){
            paraMap.put("title",shareCustomTitle);
        }else{
            paraMap.put("title",shareTitle);
        }

        paraMap.put("from","");
        paraMap.put("scene",0);

        Action action = new Action("qq-image-share-by-path",Action.TAG_NATIVE,paraMap);
        AppSDK.getInstance().sendActionFromNative(action);

    }
    private void shareQQImageAndText(){ //发送QQ分享图文
        // 获取分享地址
        String  shareLinkUrl = SafeMap.transformTo(shareInfo,"shareLinkUrl",(String)null);
        // 获取自定义标题
        String  shareTitle = SafeMap.transformTo(shareInfo,"shareTitle",(String)null);
        // 获取自定义描述
        String  shareDescription = SafeMap.transformTo(shareInfo,"shareDescription",(String)null);
        //获取自定义图片URL
        String  shareImageUrlLocal = SafeMap.transformTo(shareInfo,"shareImageUrlLocal",(String)null);



        Map<String, Object> paraMap = new HashMap<>();
        // Unlike the WeChat link share, the caller's shareLinkUrl takes priority over the config
        // link here.
        if(customShareLinkUrl != null){
            paraMap.put("url",customShareLinkUrl);
        }else{
            paraMap.put("url",shareLinkUrl);
        }

        if(shareCustomTitle != null){
            paraMap.put("title",shareCustomTitle);
        }else{
            paraMap.put("title",shareTitle);
        }

        if(customShareDescription != null){
            paraMap.put("desc",customShareDescription);
        }else{
            paraMap.put("desc",shareDescription);
        }

        if(customScene != -1){
            paraMap.put("scene",customScene);
        }else{
            paraMap.put("scene",0);
        }

        if(customFrom != null){
            paraMap.put("from",customFrom);
        }else{
            paraMap.put("from","");
        }

        // 优先使用传入的地址
        if(customImagePath != null){
            paraMap.put("imagePath", customImagePath);
        }else{
            if(downloadedImagePath != null){
                paraMap.put("imagePath", downloadedImagePath);
            }else{
                paraMap.put("imagePath", shareImageUrlLocal);
            }

        }

        Action action = new Action("qq-share-url-by-path",Action.TAG_NATIVE,paraMap);
        AppSDK.getInstance().sendActionFromNative(action);

    }
    /**
     * miniAppID and miniPath come only from the action's qqAppId and qqPath. The miniprogramType,
     * disableForward and withShareTicket overrides are not sent on this path.
     */
    private void shareQQMiniProgram(){ //发送QQ 分享小程序
        // 获取分享地址
        String  webpageUrl = SafeMap.transformTo(shareInfo,"webpageUrl",(String)null);
        // 获取自定义标题
        String  shareTitle = SafeMap.transformTo(shareInfo,"shareTitle",(String)null);
        // 获取自定义图片路径
        String  previewUrlLocal = SafeMap.transformTo(shareInfo,"previewUrlLocal",(String)null);
        // 获取自定义描述
        String  shareDescription = SafeMap.transformTo(shareInfo,"shareDescription",(String)null);


        Map<String, Object> paraMap = new HashMap<>();
        if(customScene != -1){
            paraMap.put("scene",customScene);
        }else{
            paraMap.put("scene",0);
        }

        paraMap.put("miniAppID",shareQqAppId);
        paraMap.put("miniPath",shareQqPath);


        if(customWebpageUrl != null){
            paraMap.put("webpageUrl",customWebpageUrl);
        }else{
            paraMap.put("webpageUrl",webpageUrl);
        }

        if(shareCustomTitle != null){
            paraMap.put("title",shareCustomTitle);
        }else{
            paraMap.put("title",shareTitle);
        }

        // 优先使用传入的地址
        if(customImagePath != null){
            paraMap.put("imagePath", customImagePath);
        }else{
            if(downloadedImagePath != null){
                paraMap.put("imagePath", downloadedImagePath);
            }else{
                paraMap.put("imagePath", previewUrlLocal);
            }

        }


        if(customShareDescription != null){
            paraMap.put("description",customShareDescription);
        }else{
            paraMap.put("description",shareDescription);
        }

        if(customFrom != null){
            paraMap.put("from",customFrom);
        }else{
            paraMap.put("from","");
        }

        Action action = new Action("qq-share-miniprogram",Action.TAG_NATIVE,paraMap);
        AppSDK.getInstance().sendActionFromNative(action);

    }
}
