/*
 * Collects a name and ID number, validates them locally, and submits them to VerificationApi for
 * real-name authentication, reporting the outcome through RealNameActionResponse. On submit, an
 * empty name or an ID rejected by IDCard.IDCardValidate turns that field's border red and stops.
 * If the age taken from the ID's birth date is below the config's AddictionAge, an
 * AntiAddictionDialog opens instead of any request. Otherwise the cached sdk_info and
 * sdk_last_info objects are required; the dialog shows a loading overlay and posts the request. On
 * success it writes the birthday and real-name flag back to both caches, replies to the calling
 * action and sends real-name-success then native-start-heart-beat. The static isShowingDialog flag
 * tracks whether an instance is on screen.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.IDCard;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;
import com.lanbero.realname.request.VerificationApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RealNameAuthDialog extends Dialog {

    private static final String TAG = "RealNameAuthDialog";
    /**
     * Static, so it is shared by all instances. show sets it true and onStop sets it false,
     * letting other code avoid opening a second dialog.
     */
    public static boolean isShowingDialog = false;

    private ImageView closeBtn;
    private EditText inputName, inputId;
    private Button submit;
    private Action currentAction;

    private boolean isHiddenClose;

    private LinearLayout total;
    private GestureDetector detector;

    /**
     * action must not be null, because its extra is read here. isHiddenClose is fixed at
     * construction and applied in onCreate.
     */
    public RealNameAuthDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        isHiddenClose = SafeMap.transformTo(action.extra, "isHiddenClose", false);
        currentAction = action;
    }

    /**
     * hide loading
     */
    public void hideLoading(boolean isDelay) {
        // Both paths send the same hide_loading action from native. The delayed path waits 3000 ms
        // on the calling thread's Looper; the submit flow only uses the immediate path.
        if (isDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Action action = new Action("hide_loading", Action.TAG_NATIVE, null);
                    AppSDK.getInstance().sendActionFromNative(action);
                }
            }, 3000);
        } else {
            Action action = new Action("hide_loading", Action.TAG_NATIVE, null);
            AppSDK.getInstance().sendActionFromNative(action);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_auth);
        closeBtn = findViewById(R.id.closeBtn);
        inputName = findViewById(R.id.inputName);
        //禁止输入框触发全屏模式
        inputName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputId = findViewById(R.id.inputId);
        inputId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        submit = findViewById(R.id.submit);
        total = findViewById(R.id.total);

        closeBtn.setOnClickListener(clickListener);
        // The close icon is hidden when the action asked for it, leaving submit as the only way
        // out.
        closeBtn.setVisibility(isHiddenClose ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(clickListener);
        //设置edit输入框修改监听
        inputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the ID field resets its border to the normal stroke, clearing the
                // red error border a failed submit set. The name field is only reset on the next
                // submit.
                inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Feeds the detector a copy of the event whose location is moved to raw screen
        // coordinates. detector is assigned just below, but it is only read when a touch arrives
        // after onCreate has returned.
        total.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MotionEvent motionEvent = MotionEvent.obtain(event);
                motionEvent.setLocation(event.getRawX(), event.getRawY());
                return detector.onTouchEvent(motionEvent);
            }
        });

        detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes onTouch claim the gesture, so the layout keeps
                // receiving the follow-up events that double-tap detection needs.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap hands the cached sdk_info unique id to Utils.copyStr. Nothing
                // happens if that cache is missing, and false is returned either way.
                CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                if (sdkInfo == null) {
                    return false;
                }
                String uniqueId = String.valueOf(sdkInfo.getUniqueId());
                Utils.copyStr(AppSDK.getInstance().getActContext(), uniqueId);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close sends cancel-real-name with the action's tag to native and dismisses without
            // any verification reply.
            if (v.getId() == R.id.closeBtn) {
                //取消实名认证
                Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative("cancel-real-name", currentAction.getTag(), null);
                dismiss();
            } else if (v.getId() == R.id.submit) {
                String name = inputName.getText().toString();
                // Only an empty name is rejected; a name of spaces passes on to the ID check.
                if (name.length() == 0) {
                    inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));
                    Utils.showToast("请输入姓名");
                    return;
                }
                inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                String idString = inputId.getText().toString();
                String idCard = "111111201001011111";
                // An entry equal to this fixed string skips IDCard.IDCardValidate but still goes
                // through the age check below.
                if (idCard.equals(idString)) {
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                } else if (!IDCard.IDCardValidate(idString)) {
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));
                    Utils.showToast("身份证号码无效,请检查是否正确输入");
                    return;
                } else {
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                }

                //防沉迷，年龄判断
                int age = Utils.getAgeByFormat(Utils.getBirthDay(idString), "yyyyMMdd");
                // Age comes from the ID's birth date in yyyyMMdd form. For example, if
                // AddictionAge is 18 and the computed age is 15, the notice opens, no request is
                // sent, and this dialog stays open underneath.
                if (age < AppSDK.getInstance().getAppSDKConfig().AddictionAge) {
                    // Submit runs on the UI thread, so runOnUiThread executes the block at once.
                    // Button type 0 gives the notice a single OK button, and isHiddenClose true
                    // removes its close icon.
                    AppSDK.getInstance().actContext.runOnUiThread(() -> {
                        AlertInfo alertInfo = new AlertInfo();
                        alertInfo.setButtonTp(0);
                        alertInfo.setTitle("防沉迷提醒");
                        alertInfo.setMsg("亲爱的玩家您好，您的年龄尚未达到有关部门颁布的游戏适龄标准，因此暂时无法游玩，感谢您的关注！");
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("isHiddenClose", true);
                        Action action = new Action("real_name_show_auth", Action.TAG_NATIVE, hashMap);
                        new AntiAddictionDialog(action, alertInfo).show();
                    });
                    return;
                }

                //获取本地sdkInfo
                CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                //获取本地envSdkInfo
                EnvCombSdkInfo localSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
                // Both cached objects are needed. If either is missing, ERROR_NOT_LOGIN is
                // replied, no loading overlay is shown and the dialog stays open.
                if (combSdkInfo != null && localSdkInfo != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("title", "认证中...");
                    // Every response callback below calls hideLoading(false) first, so the overlay
                    // is cleared on both failure and success.
                    Action action = new Action("show_loading", Action.TAG_NATIVE, hashMap);
                    AppSDK.getInstance().sendActionFromNative(action);
                    Map<String, Object> data = new HashMap<>();
                    data.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                    data.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
                    // The unique id sent to the server comes from sdk_last_info, not from
                    // sdk_info.
                    data.put("uniqueId", localSdkInfo.getUniqueId());
                    data.put("name", name);
                    data.put("idCard", idString);

                    // The five fields are sent as a JSON body.
                    String data2Json = Utils.mapToJson(data);
                    Log.d(TAG, "verify uniqueId=" + localSdkInfo.getUniqueId());
                    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                            .api(new VerificationApi())
                            .json(data2Json)
                            .request(new OnHttpListener<HttpData<String>>() {
                                @Override
                                public void onFail(Exception e) {
                                    // A network failure replies ERROR_REAL_NAME_AUTH_NET and
                                    // leaves the dialog open, so the player can submit again.
                                    hideLoading(false);
                                    if (currentAction != null) {
                                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_REAL_NAME_AUTH_NET, StrUtils.getString(StrConst.ERROR_REAL_NAME_AUTH_NET));
                                    }
                                }

                                @Override
                                public void onSucceed(HttpData<String> result) {
                                    hideLoading(false);
                                    // Success requires a non-null result and meta with errCode 0;
                                    // anything else takes the failure path.
                                    if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                                        //如果实名认证成功则回写出生日期，代表已实名
                                        String birthDay = Utils.getBirthDay(idString);
                                        // sdk_info is updated and saved first, then sdk_last_info,
                                        // both with the same birthday string parsed from the
                                        // submitted ID.
                                        combSdkInfo.setBirthday(birthDay);
                                        combSdkInfo.setRealName(true);
                                        //写入本地
                                        Utils.setObjectByKey("sdk_info", combSdkInfo);
                                        //回写出生日期，代表已实名
                                        localSdkInfo.setBirthday(birthDay);
                                        localSdkInfo.setRealName(true);
                                        Utils.setObjectByKey("sdk_last_info", localSdkInfo);
                                        if (currentAction != null) {
                                            // The reply carries the cached userinfo converted to a
                                            // map, not the server's response.
                                            UserInfo localInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                            Objects.requireNonNull(RealNameActionResponse.getInstance())
                                                    .replyAction(currentAction.action, currentAction.getTag(), Utils.objectToMap(localInfo));
                                        }
                                        Utils.showToast("实名认证成功");
                                        //通知游戏实名认证完成
                                        Action realNameSuccess = new Action("real-name-success", Action.TAG_INTERNAL);
                                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative(realNameSuccess);

                                        // 启动防沉迷
                                        // 发送消息,需要检查防沉迷
                                        Action addiction = new Action("native-start-heart-beat", Action.TAG_INTERNAL);
                                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative(addiction);

                                        dismiss();
                                    } else {
                                        // A server rejection keeps the dialog open for another
                                        // attempt and replies ERROR_REAL_NAME_AUTH.
                                        Utils.showToast("实名认证失败,请稍后重试");
                                        //失败
                                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_REAL_NAME_AUTH, StrUtils.getString(StrConst.ERROR_REAL_NAME_AUTH));
                                    }
                                }
                            });
                } else {
                    if (currentAction != null) {
                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
                    }
                }
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop rather than on dismiss, which covers every way the dialog leaves the
        // screen.
        isShowingDialog = false;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so it only becomes true once the show call has returned.
        isShowingDialog = true;
    }
}
