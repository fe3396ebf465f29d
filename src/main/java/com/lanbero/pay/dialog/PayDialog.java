/*
 * Shows a payment dialog with the price, one selectable row per pay channel taken from the SDK pay
 * configuration, and a pay button. Pressing pay posts a create-order request as JSON; a successful
 * reply is turned into a channel-specific request sent to native code through PayActionResponse,
 * tagged with the incoming action's tag. Error replies and a user close go back through the same
 * responder. orderId, moneyStr, payList and selectedIndex are shared by the click handlers, the
 * HTTP callbacks and the analytics events. onCreate must build payList and the rows before any pay
 * click can pick an entry.
 */
package com.lanbero.pay.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;
import com.lanbero.pay.PayActionResponse;
import com.lanbero.pay.R;
import com.lanbero.pay.request.CreatePayOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * class: 支付弹窗类.
 */
public class PayDialog extends Dialog {

    private static final String TAG = "PayDialog";

    // region 成员变量
    private ImageView closeDlg;
    /**
     * Disabled when a payment starts; the create-order error paths enable it again so the user can
     * retry.
     */
    private TextView payBtn;
    private TextView moneyView;
    /**
     * May be null; the request then omits orderId and analytics events report it as an empty
     * string.
     */
    private String orderId = null;
    /**
     * Must be a numeric string such as "6.5", because the amount in cents is parsed from it with
     * Double.valueOf. A null or non-numeric value throws there.
     */
    private String moneyStr = null;

    /**
     * Holds one inflated row per entry of payList, added in the same order, so child i belongs to
     * payList.get(i).
     */
    private LinearLayout contentView;

    /**
     * Replaced in onCreate by a de-duplicated copy of the configured channels; this is the list
     * that selectedIndex indexes.
     */
    public ArrayList<String> payList = new ArrayList<>();
    /**
     * Starts at 0 to match the first row, which onCreate marks as recommended and highlights
     * green.
     */
    private int selectedIndex = 0;

    // 当前弹窗接收到的动作, 可能为空
    private Action currentAction;
    // endregion

    // region 构造函数

    /**
     * 构造支付弹窗
     *
     * @param action  Action
     * @param orderId 订单id
     * @param money   价格
     */
    public PayDialog(Action action, String orderId, String money) {
        // The dialog is built on the SDK's current activity context with the DlgTheme style, so
        // that activity must exist when it is constructed.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        currentAction = action;
        this.orderId = orderId;
        this.moneyStr = money;
    }

    /** The tag of the action the dialog answers; 0 when it was built without one. */
    private int actionTag() {
        return currentAction != null ? currentAction.getTag() : Action.TAG_INTERNAL;
    }
    // endregion

    // region 功能接口

    /**
     * 获取订单ID
     *
     * @return 订单id
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Written only on the UI thread by showLoading and cleared by dismissLoading; only PayPal
     * payments ever set it.
     */
    private KProgressHUD mLoading;
    private void showLoading(String pay_name){

        // Only the "paypal" channel shows a spinner; for any other name this method does nothing.
        if ("paypal".equals(pay_name)) {
            // The HUD is created and shown on the UI thread, whichever thread calls this method.
            AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoading = KProgressHUD.create()
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("支付启动中")
                            .setDimAmount(0.5f);
                    mLoading.show();
                }
            });
        }

    }

    private void dismissLoading(String pay_name){

        if ("paypal".equals(pay_name)) {
            AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A no-argument Handler binds to the current thread's looper, which here is
                    // the UI thread. Dismissal therefore runs there, 1000 ms later; the null check
                    // skips it if the HUD is already gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoading != null){
                                mLoading.dismiss();
                                mLoading = null;
                            }
                        }
                    }, 1000);
                }
            });
        }

    }

    /**
     * 拉起支付.
     *
     * @param pay_name 支付方式
     */
    private void startPay(String pay_name) {
        // A null channel sends no request and logs no event.
        if (pay_name != null) {

            showLoading(pay_name);
            // uniqueId is sent only when a cached "sdk_info" object exists.
            CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);//游戏id
            map.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);//游戏类别
            map.put("system", "android");
            if (sdkInfo != null) {
                map.put("uniqueId", sdkInfo.getUniqueId());//sdk中获取的唯一id
            }
            if (orderId != null) {
                map.put("orderId", orderId);//弹窗界面orderid
            }
            map.put("platType", pay_name);//需要wxPay支付就传入wxPay,ali传入aliPay
            map.put("packageName", AppSDK.getInstance().getActContext().getPackageName());//游戏包名

            // The JSON body carries gameId, gameTp, system, platType and packageName, plus
            // uniqueId and orderId when those are present.
            String jsonData = Utils.mapToJson(map);
            Log.d(TAG, "StartPay=" + jsonData);

            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new CreatePayOrderApi())
                    .json(jsonData)
                    .request(new OnHttpListener<HttpData<PayOrderData>>() {
                        @Override
                        public void onSucceed(HttpData<PayOrderData> result) {

                            // The spinner is released first so that every outcome of the success
                            // callback removes it.
                            dismissLoading(pay_name);

                            Log.d(TAG, "jsonData=" + Utils.objectToJson(result));
                            if (result != null) {

                                if (result.getMeta() != null) {
                                    // An errCode of 0 means the order was created. The HttpData
                                    // overload of startPay then turns the response into a native
                                    // pay request.
                                    if (result.getMeta().getErrCode() == 0) {
                                        // 发送创建支付订单日志。
                                        sendCreateOrderEvent("ordersuccess", pay_name, null);

                                        // 拉起支付
                                        startPay(result);
                                    } else {//返回错误信息
                                        String errMsg = result.getMeta().getMessage();
                                        // 发送创建支付订单日志。
                                        sendCreateOrderEvent("orderfail", pay_name, errMsg);

                                        // The reply carries the server's own error code and
                                        // message under "native-create-pay-reply". The dialog
                                        // stays open, and the button is enabled again on the UI
                                        // thread.
                                        Action rspAction = new Action("native-create-pay-reply", actionTag());
                                        rspAction.meta = new Action.ActionMeta(result.getMeta().getErrCode(), errMsg);

                                        PayActionResponse.getInstance().replyActionToNative(rspAction);
                                        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                android.util.Log.e(TAG, "充值错误 = " + errMsg);
                                                payBtn.setEnabled(true);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A null body is reported with the generic ERROR_PAY_OTHER code
                                // and message.
                                payBtn.setEnabled(true);
                                Action rspAction = new Action("native-create-pay-reply", actionTag());
                                rspAction.meta = new Action.ActionMeta(StrConst.ERROR_PAY_OTHER, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
                                PayActionResponse.getInstance().replyActionToNative(rspAction);
                                //发送支付订单日志
                                sendCreateOrderEvent("orderfail", pay_name, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
                            }
                        }

                        @Override
                        public void onFail(Exception e) {

                            dismissLoading(pay_name);


                            // Unlike a server-side error, a transport failure closes the dialog
                            // before it replies with ERROR_CREATE_ORDER_FAIL.
                            dismiss();
                            payBtn.setEnabled(true);
                            Action rspAction = new Action("native-create-pay-reply", actionTag());
                            rspAction.meta = new Action.ActionMeta(StrConst.ERROR_CREATE_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
                            PayActionResponse.getInstance().replyActionToNative(rspAction);
                            //发送支付订单日志
                            sendCreateOrderEvent("orderfail", pay_name, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_FAIL));
                        }
                    });
        }
    }

    /**
     * 点击事件.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int itemID = v.getId();
            // Closing replies under "native-pay-real-auth-reply" with ERROR_USER_CLOSE. The
            // analytics event is sent with an empty pay type, so sendCreateOrderEvent leaves
            // pay_type out.
            if (R.id.closeImg == itemID) {
                PayActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", actionTag(), StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
                // 关闭布局
                dismiss();
                sendCreateOrderEvent("orderfail", "", StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            } else if (R.id.payBtn == itemID) {
                // With no channels configured, the click only shows a toast and the button stays
                // enabled.
                if (payList.size() == 0) {
                    Utils.showToast("未找到支付渠道");

                    return;
                }
                // selectedIndex is set by the row click handlers in onCreate and defaults to the
                // first row.
                String paytype = payList.get(selectedIndex);

                if ("wxPay".equals(paytype)) {
                    // 判断手机是否安装了微信.
                    if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                        String msg = "您的手机未安装微信,请安装微信或换用其他支付方式!";
                        // 弹窗提示
                        Utils.showToast(msg);
                        // 发送支付订单日志
                        sendCreateOrderEvent("orderfail", "wxPay", msg);

                        return;
                    }
                }

                // 设置支付按钮状态
                v.setEnabled(false);

                // 拉起支付
                startPay(paytype);
            }
        }
    };

    /**
     * Sends an "sdk_c_pay" analytics event. pay_type and pay_callback are added only when they are
     * non-empty, and a null orderId is sent as "".
     */
    private void sendCreateOrderEvent(String pay_state, String pay_type, String pay_callback) {
        HashMap<String, Object> ht = new HashMap<>();
        ht.put("pay_state", pay_state);
        ht.put("order_id", orderId == null ? "" : orderId);
        // The amount is converted to whole cents by rounding. For example, "6.5" gives 6.5 * 100 =
        // 650.0, which rounds to 650.
        ht.put("pay_amount", Integer.valueOf((int) Math.round(Double.valueOf(moneyStr).doubleValue() * 100)));
        if (!TextUtils.isEmpty(pay_type)) {
            ht.put("pay_type", pay_type);
        }
        if (!TextUtils.isEmpty(pay_callback)) {
            ht.put("pay_callback", pay_callback);
        }

        HTLogUtils.htLogEvent("sdk_c_pay", ht, null);
    }

    /**
     * OnCreate.
     *
     * @param savedInstanceState 保存的状态.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.pay_dialog);
        Utils.hideVirtualButtonForDialog(this);
        //define click event.
        initView();

        //初始化价格
        if (moneyStr != null && moneyView != null) {
            // For example, a money value of "6" is displayed as "6元".
            moneyView.setText(moneyStr + "元");
        }

        // Icons and labels exist only for wxPay, aliPay and paypal. A row for any other name keeps
        // the layout's default icon and text.
        Map<String, Integer> img_map = new HashMap<String, Integer>(8);
        img_map.put("wxPay", R.drawable.wechat_color);//wechat icon
        img_map.put("aliPay", R.drawable.aliypay_color);//ali icon
        img_map.put("paypal", R.drawable.paypal_color);//paypal icon
        Map<String, String> text_map = new HashMap<String, String>(8);
        text_map.put("wxPay", StrUtils.getResourceString("wechat_pay"));
        text_map.put("aliPay", StrUtils.getResourceString("ali_pay"));
        text_map.put("paypal", StrUtils.getResourceString("paypal_pay"));
        //初始化支付渠道
        ArrayList<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
        // The local payList from the config shadows this field. If the config list is null, the
        // field stays empty, no rows are added, and pressing pay shows the no-channel toast.
        this.payList = new ArrayList<>();

        if (payList == null) {//未返回支持的支付方式
            return;
        } else {
            for (int i = 0; i < payList.size(); i++) {
                String payName = payList.get(i);

                // Duplicates are skipped so that list entries and rows stay one-to-one; for
                // example, [wxPay, aliPay, wxPay] yields two rows.
                if (this.payList.contains(payName)) {
                    continue;
                }
                this.payList.add(payName);

                LayoutInflater inflater = LayoutInflater.from(AppSDK.getInstance().getActContext());
                final View itemView = inflater.inflate(R.layout.pay_dialog_item, null);
                itemView.setTag(payName);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // indexOf is unambiguous because names are unique, so selectedIndex is the
                        // index passed to payList.get when paying.
                        selectedIndex = PayDialog.this.payList.indexOf(itemView.getTag());
                        // Every row is reset to gray and then the clicked row is set to green, so
                        // exactly one row is highlighted.
                        for (int i = 0; i < contentView.getChildCount(); ++i) {
                            View iv = contentView.getChildAt(i);
                            iv.findViewById(R.id.item).setBackgroundResource(R.drawable.border_gray);
                        }
                        view.findViewById(R.id.item).setBackgroundResource(R.drawable.border_green);
                    }
                });

                ImageView imageView = itemView.findViewById(R.id.item_icon);
                TextView textView = itemView.findViewById(R.id.item_text);

                // i is the config index, but the config's first entry is always added because
                // payList starts empty. So the first row gets the recommended badge and the green
                // border, matching selectedIndex 0.
                if (i == 0) {//为标识推荐显示
                    itemView.findViewById(R.id.item_recommand).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.item).setBackgroundResource(R.drawable.border_green);
                }
                // The null check avoids unboxing a missing icon id for unknown channel names.
                if (img_map.get(payName) != null) {
                    imageView.setImageResource(img_map.get(payName));
                }
                if (!TextUtils.isEmpty(text_map.get(payName))) {
                    textView.setText(text_map.get(payName));
                }

                contentView.addView(itemView);

            }
        }
    }

    /**
     * 初始化UI控件.
     */
    private void initView() {
        closeDlg = findViewById(R.id.closeImg);
        payBtn = findViewById(R.id.payBtn);
        moneyView = findViewById(R.id.moneyView);
        contentView = findViewById(R.id.item_contain);


        closeDlg.setOnClickListener(itemClickListener);
        payBtn.setOnClickListener(itemClickListener);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The first back-key event is consumed, so back never dismisses the dialog; repeat
                // events fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 处理支付订单结果，拉起支付平台.
     *
     * @param orderResult 支付订单结果.
     */
    private void startPay(HttpData<PayOrderData> orderResult) {
        // Builds the native pay request from the server's order data, choosing it by the returned
        // platType. Any other platType sends nothing.
        Log.d(TAG, "Pay info ");

        HashMap<String, Object> rspMap = new HashMap<String, Object>();
        // The orderId here comes from the server response, not from the orderId field of the
        // dialog.
        rspMap.put("orderId", orderResult.getData().getOrderId());
        // The amount in cents is derived from moneyStr with the same rounding as the analytics
        // event.
        rspMap.put("money", Integer.valueOf((int) Math.round(Double.valueOf(moneyStr).doubleValue() * 100)));

        if ("wxPay".equals(orderResult.getData().getPlatType())) {
            WxPayInfo wxPayInfo = orderResult.getData().getWxPayInfo();
            // A wxPay response without wxPayInfo sends no request.
            if (wxPayInfo != null) {
                rspMap.put("app_id", wxPayInfo.getApp_id());
                rspMap.put("partnerId", wxPayInfo.getPartnerId());
                rspMap.put("prepayId", wxPayInfo.getPrepayId());
                rspMap.put("nonce_str", wxPayInfo.getNonce_str());
                rspMap.put("timestamp", wxPayInfo.getTimestamp());
                rspMap.put("package", wxPayInfo.getPackageName());
                rspMap.put("sign", wxPayInfo.getSign());

                // This picks the tag the same way actionTag does, so replies without an action use
                // Action.TAG_INTERNAL.
                if (currentAction != null) {
                    PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", currentAction.getTag(), rspMap);
                } else {
                    PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", Action.TAG_INTERNAL, rspMap);
                }
            }

        } else if ("aliPay".equals(orderResult.getData().getPlatType())) {
            // For Alipay, the whole order string from the server is passed on as orderInfo.
            rspMap.put("orderInfo", orderResult.getData().getAliPayInfo());

            if (currentAction != null) {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", currentAction.getTag(), rspMap);
            } else {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", Action.TAG_INTERNAL, rspMap);
            }

        } else if ("paypal".equals(orderResult.getData().getPlatType())) {
            // For PayPal, the "orderId" entry is replaced by the PayPal order id; this assumes the
            // PayPal info object is present.
            rspMap.put("orderId", orderResult.getData().getPaypalPayInfo().getPaypalOrderId());

            if (currentAction != null) {
                PayActionResponse.getInstance().replyActionToNative("native-paypal-pay-req", currentAction.getTag(), rspMap);
            } else {
                PayActionResponse.getInstance().replyActionToNative("native-paypal-pay-req", Action.TAG_INTERNAL, rspMap);
            }
        }
    }
    // endregion
}
