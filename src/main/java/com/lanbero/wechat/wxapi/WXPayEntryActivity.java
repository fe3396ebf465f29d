/*
 * Receives WeChat's payment result, reports it to the native side under the pay-result action, and
 * then closes. onCreate creates the API from the configured app id and hands it the launch intent.
 * If the app id is missing or that step throws, payFailed reports the failure instead. onResp maps
 * the result code to success, cancel or failure, and other response types just close the activity.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";

	private static final String PAY_STATUS = "payStatus";
	private static final String PAY_TYPE = "payType";
	private static final String WECHAT = "weChat";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "微信支付被调用");

		String weChatAppID =AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
		// Without an app id no API is created and the launch intent is not handled: the pay
		// counts as failed, as when handling the intent throws.
		if (weChatAppID != null) {
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			api = WXAPIFactory.createWXAPI(this, weChatAppID, false);
			try {
				Intent intent = getIntent();
				api.handleIntent(intent, this);
			} catch (Exception e) {
				Log.d(TAG, "微信支付错误:" + e.getMessage());
				e.printStackTrace();
				payFailed();
			}
		} else {
			Log.d(TAG, "微信AppId为空" );
			payFailed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// api stays null when onCreate found no app id, so any later intents are ignored.
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	/**
	 * Sends failure code 10085 as the pay result and closes, for cases where the intent could not
	 * be handled at all.
	 */
	private void payFailed() {
		Objects.requireNonNull(WechatActionResponse.getInstance())
				.replyActionErrorToNative("native-wechat-pay-result", 0,
						10085, StrUtils.getString(10085));
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG,"resp.errCode=" +resp.errCode + " " + resp.errStr + " " + resp.openId);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 0 and -2 match the SDK's ERR_OK and ERR_USER_CANCEL. Success also sends
			// native-pay-finish.
			if(resp.errCode == 0){
				// 支付成功
				Objects.requireNonNull(WechatActionResponse.getInstance())
						.replyActionNativeSuccess("native-wechat-pay-result", 0);
				//通知支付完成
				Objects.requireNonNull(WechatActionResponse.getInstance())
						.replyActionToNative("native-pay-finish", 0, null);
			}
			else if(resp.errCode == -2){
				// 支付取消
				Objects.requireNonNull(WechatActionResponse.getInstance())
						.replyActionErrorToNative("native-wechat-pay-result", 0,
								10084, StrUtils.getString(10084));
				// The detail joins the code and the message. A cancel with no message sends "-2
				// null", because string concatenation prints null.
				WechatActionResponse.getInstance()
						.sendErrorInfo("用户取消", String.valueOf(resp.errCode)+ " " + resp.errStr);
			}
			else {
				//支付失败
				Objects.requireNonNull(WechatActionResponse.getInstance())
						.replyActionErrorToNative("native-wechat-pay-result", 0,
								10085, StrUtils.getString(10085));
				// Failures also add the open id. For example, code -1 with errStr "x" sends "-1 x
				// " followed by the open id.
				WechatActionResponse.getInstance().sendErrorInfo(StrUtils.getString(10085),
						String.valueOf(resp.errCode)+ " " + resp.errStr + "  " + resp.openId);
			}
		}
		finish();
	}
}
