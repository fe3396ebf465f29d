/*
 * Shows a splash screen and then opens the game's main activity, asking the user to accept the
 * protocol first if they have not already. onCreate may stop early: it closes on a repeated
 * launcher start, and it hands over to an SDK activity that is still alive. Otherwise it locks the
 * orientation the activity started in. It then either plays a bundled video through ExoPlayer or
 * shows a static picture for 1500 ms. Both paths end in the same decision: if the "sdk_protocol"
 * flag is true, jumpToMain runs; if not, an agreement dialog appears, and its agree button stores
 * the flag and jumps. On the video path, completion and errors both go through
 * handleLaunchVideoFinished, and a flag lets that method proceed only once.
 */
package com.lanbero.gamesdk.common;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.utils.SpannableAgreeDialog;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.notchtools.NotchTools;

public class LaunchActivity extends Activity {
    private SpannableAgreeDialog spannableAgreeDialog = null;
    private SimpleExoPlayer player;
    private PlayerView launch_video;
    /**
     * Name of the private shared preferences file that holds the "sdk_protocol" agreement flag;
     * getBoolean and putBoolean both open it, so a change here must apply to both.
     */
    private String PREFERENCE_NAME = "XY_SP_CONFIG_FILE";
    
    // 记录是否已经设置过初始方向
    private boolean isInitialOrientationSet = false;
    // 防止重复执行启动流程跳转
    private boolean hasEnteredLaunchFlow = false;


    private boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Returns defaultValue when the key was never written, so on a fresh install "sdk_protocol"
     * reads false and the dialog is shown.
     */
    private boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root activity started by a MAIN intent with the LAUNCHER category means this task
        // already runs the app, for example when the icon is tapped again, so this copy closes
        // instead of replaying the splash.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // If the SDK still holds a live activity, it is brought back with REORDER_TO_FRONT and
        // SINGLE_TOP instead of restarting the flow; a finishing or destroyed one is cleared, and
        // the splash then runs as normal.
        Activity prevActivity = AppSDK.getInstance().actContext;
        if (prevActivity != null) {
            if (!prevActivity.isFinishing() && !prevActivity.isDestroyed()) {
                Intent intent = new Intent(this, prevActivity.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return;
            } else {
                AppSDK.getInstance().actContext = null;
            }
        }

        // 在onCreate中根据初始方向设置固定方向
        int currentOrientation = getResources().getConfiguration().orientation;
        // Locks the activity to the orientation it was created in; any value other than landscape,
        // including an undefined orientation, is locked to portrait.
        if (!isInitialOrientationSet) {
            // 如果初始方向是横屏，则固定为横屏
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Log.d("sdkdev", "横屏启动，固定为横屏");
            } else {
                // 竖屏则固定为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Log.d("sdkdev", "竖屏启动，固定为竖屏");
            }
            isInitialOrientationSet = true;
        }

        AppSDK.getInstance().fullScreenForActivityOnCreate(this);
        Utils.hideVirtualButton(this);
        setContentView(R.layout.activity_launch);
        AppSDK.getInstance().fullScreenForActivityOnCreate(this);
        Utils.hideVirtualButton(this);
        final ImageView launch_first_pic = findViewById(R.id.launch_first_pic);
        final ImageView launch_second_pic = findViewById(R.id.launch_second_pic);
        launch_video = findViewById(R.id.launch_video);
        launch_video.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        launch_video.setVisibility(View.INVISIBLE);
        // Read once here and captured by both the video and the image paths, so storing the flag
        // later does not change the decision made in this run.
        final boolean isAgreed = getBoolean(this,"sdk_protocol");

        // 延迟检测刘海高度
        new Handler().postDelayed(() -> {
            int height = NotchTools.getFullScreenTools().getNotchHeight(getWindow());
            AppSDK.getInstance().getAppSDKConfig().mNotchHeight = height;
            Log.i("sdkdev", "onCreate: "+AppSDK.getInstance().getAppSDKConfig().mNotchHeight);
        },500);

        // ===== 本地视频播放相关 =====
        if("1".equals(getString(R.string.isShowSpashVideo))){
            // 只支持精简配置，只有一个贴图：手动配id;不填，则默认采用launch_studio
            // 多横竖屏适配，双贴图：按设计尺寸自动选配。横通常填big_w,竖填big_h
            int secondPicId = AppSDK.getInstance().getAppSDKConfig().secondPicId;
            // With no explicit secondPicId and a non-zero designSize, the width/height ratio picks
            // the drawable: 2400x1080 gives 2.22, so a designSize of 1.78 selects big_w, while
            // 1080x2400 gives 0.45 and selects big_h. A resulting id of 0 falls back to
            // launch_studio on the next line.
            if(secondPicId == 0 && AppSDK.getInstance().getAppSDKConfig().designSize != 0){
                boolean isWideScreen = (Utils.getDisplayW(LaunchActivity.this)*1.0/(Utils.getDisplayH(LaunchActivity.this)))>AppSDK.getInstance().getAppSDKConfig().designSize;
                secondPicId = isWideScreen?Utils.getResourceId(LaunchActivity.this,"big_w","drawable"):Utils.getResourceId(LaunchActivity.this,"big_h","drawable");
            }
            launch_second_pic.setImageResource(secondPicId == 0 ? R.drawable.launch_studio : secondPicId);

            
            // 初始化并播放视频
            ObjectAnimator oa = ObjectAnimator.ofFloat(launch_first_pic, "alpha", 0.9f, 1.f);
            oa.setDuration(10);
            oa.start();
            launch_first_pic.setImageResource(R.drawable.launch_white);
            // 构造本地视频 URI
            int rawId = getResources().getIdentifier("launch_video", "raw", getPackageName());
            Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + rawId);


            // Decoder fallback lets ExoPlayer try another decoder when the preferred one fails to
            // initialize.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                    .setEnableDecoderFallback(true);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).build();

            launch_video.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            launch_video.setPlayer(player);
            // 确保视频透明以显示背景
            launch_video.setAlpha(0f);
            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            player.setMediaItem(mediaItem);
            launch_video.setVisibility(View.VISIBLE);
            player.addListener(new Player.Listener() {
                // Two states drive the sequence: READY makes the video visible and schedules
                // playback, and ENDED hands off to the agreement or jump step.
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // Player.STATE_READY 播放已就绪，表示播放器已经加载好足够的数据，可以开始播放了

                    if(playbackState == Player.STATE_READY){
                        // After 50 ms the video view becomes fully opaque and the white first
                        // picture is removed, so from then on the video frame is what shows.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        launch_video.setAlpha(1f);
                                        launch_first_pic.setVisibility(View.GONE);
                                    }
                                }, 50);

                        // prepare() does not start playback. Playback begins launchDuringTime ms
                        // after READY, and until then the white first image stays on screen.
                        // The error path may have released and cleared the player by then.
                        new Handler().postDelayed(() -> {
                            if (player != null) {
                                player.play();
                            }
                        }, AppSDK.getInstance().getAppSDKConfig().launchDuringTime);
                    }else if(playbackState == Player.STATE_ENDED){
                        //播放已结束
                        Log.i("sdkdev", "onCompletion: ");
                        // 播放完成后，不自动恢复竖屏，保持当前固定方向
                        handleLaunchVideoFinished(isAgreed, launch_second_pic);
                    }

                }

                @Override
                public void onPlayerError(PlaybackException e) {
                    Log.e("sdkdev","launch video player error", e);
                    // 播放出错时，不自动恢复竖屏，保持当前固定方向
                    handleLaunchVideoFailed(isAgreed, launch_second_pic);
                }
            });
            // The listener is registered before prepare so that the first READY transition reaches
            // it.
            player.prepare();

            // 设置初始播放速度（1.0倍速）
            PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
            player.setPlaybackParameters(playbackParameters);

            launch_video.setBackgroundResource(R.color.white);

        } else {
            // Image path, used when the splash video is disabled: only the launch picture shows,
            // and after 1500 ms the agreement check runs.
            launch_first_pic.setImageResource(R.drawable.launch);
            launch_second_pic.setVisibility(View.GONE);
            launch_video.setVisibility(View.GONE); // 备份图片模式下隐藏视频播放窗口
            ObjectAnimator oa = ObjectAnimator.ofFloat(launch_first_pic, "alpha", 0.8f, 1.f);
            oa.setDuration(10);
            oa.start();

            launch_first_pic.setImageResource(R.drawable.launch);
            // 备份图片模式下也不自动恢复竖屏，保持当前固定方向
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the splash during the delay.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (isAgreed) {
                        // 启动主Activity
                        jumpToMain();
                        return;
                    } else {
                        // One listener serves both dialog buttons and tells them apart by view id.
                        // Disagree closes the splash without storing anything. Agree stores the
                        // flag, unless a custom protocol is configured, and then opens the main
                        // activity.
                        spannableAgreeDialog = new SpannableAgreeDialog(LaunchActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.disagreeBtn) {
                                    finish();
                                    if(spannableAgreeDialog!=null){
                                        spannableAgreeDialog.dismiss();
                                    }

                                } else if (v.getId() == R.id.agreeBtn) {
                                    if(!AppSDK.getInstance().getAppSDKConfig().useCustomProtocol){
                                        // When useCustomProtocol is set, this activity never
                                        // records agreement, so judged by this flag alone the
                                        // dialog appears again on every launch.
                                        putBoolean(LaunchActivity.this, "sdk_protocol", true);
                                    }
                                    if(spannableAgreeDialog!=null){
                                        spannableAgreeDialog.dismiss();
                                    }
                                    // 启动主Activity
                                    jumpToMain();
                                }
                            }
                        });
                        spannableAgreeDialog.show();
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null here if the error path has already released the player, which keeps
        // the player from being released a second time.
        if (player != null) {
            player.clearVideoSurface();
            player.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on every resume and every focus change, so the navigation buttons stay
        // hidden after the user returns to the activity or a window such as the dialog changes
        // focus.
        Utils.hideVirtualButton(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.hideVirtualButton(this);
    }

    /**
     * Tears down the player, ignoring any exception, and nulls the field so that onDestroy and the
     * delayed play callback skip it. It then hides the video view and continues exactly as if
     * playback had ended.
     */
    private void handleLaunchVideoFailed(final boolean isAgreed, final ImageView launch_second_pic) {
        if (player != null) {
            try {
                player.stop();
                player.clearMediaItems();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
        launch_video.setVisibility(View.GONE);
        handleLaunchVideoFinished(isAgreed, launch_second_pic);
    }

    private void handleLaunchVideoFinished(final boolean isAgreed, final ImageView launch_second_pic) {
        // ENDED and an error can both arrive for one playback; this flag lets only the first
        // caller show the second picture and schedule the 500 ms step, so neither the jump nor the
        // dialog can happen twice.
        if (hasEnteredLaunchFlow) {
            return;
        }
        hasEnteredLaunchFlow = true;
        launch_second_pic.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            // The user may have left the splash during the 500 ms delay, in which case nothing is
            // started.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (isAgreed) {
                jumpToMain();
            } else {
                // Same dialog handling as the image path: disagree finishes, and agree stores the
                // flag (unless useCustomProtocol is set), dismisses the dialog and jumps.
                spannableAgreeDialog = new SpannableAgreeDialog(LaunchActivity.this, v -> {
                    if (v.getId() == R.id.disagreeBtn) {
                        finish();
                        if (spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                    } else if (v.getId() == R.id.agreeBtn) {
                        if(!AppSDK.getInstance().getAppSDKConfig().useCustomProtocol){
                            putBoolean(LaunchActivity.this, "sdk_protocol", true);
                        }
                        if (spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                        jumpToMain();
                    }
                });
                spannableAgreeDialog.show();
            }
        }, 500);
    }

    /**
     * commit writes synchronously, so the flag is on disk before jumpToMain finishes this
     * activity; the returned success value is not used by the callers in this class.
     */
    private boolean putBoolean(Context context, String key,
            boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFERENCE_NAME,
                MODE_PRIVATE);
        final SharedPreferences.Editor edit = settings.edit();

        edit.putBoolean(key, value);
        return edit.commit();
    }

    private void jumpToMain() {
        // With no configured activity class nothing happens, and the splash stays on screen with
        // the dialog already dismissed.
        if (SDKConfig.activityClass != null) {
            Intent intent = new Intent(LaunchActivity.this, SDKConfig.activityClass);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
