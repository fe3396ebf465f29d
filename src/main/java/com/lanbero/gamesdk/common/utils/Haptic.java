/*
 * Plays a device vibration for an SDK action or for a named style and duration. The action
 * overload reads a type and a strength from the action's extras, turns them into a style and a
 * millisecond length, and passes them to the context overload. That overload checks the manifest
 * permission and finds the vibrator. It then builds a one-shot or an on/off waveform, with
 * separate paths for API 26+ and for older releases.
 */
package com.lanbero.gamesdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;

import java.util.ArrayList;

public class Haptic {



    /**
     * Reads "type" and "strength" from action.extra, defaulting to 0 and "medium", and always
     * vibrates against the SDK's current activity. Type 0 plays a "light" one-shot whose length
     * follows strength: medium 50 ms, heavy 100 ms, anything else 20 ms. Type 1 plays "medium" for
     * 200 ms, and any other type plays nothing.
     */
    public static void playHaptic(Action action) {
        Activity activity = AppSDK.getInstance().getActContext();
        int type = SafeMap.transformTo(action.extra,"type",0);
        String strength = SafeMap.transformTo(action.extra,"strength","medium");
        if (type == 0){
            if("medium".equals(strength)) {
                playHaptic(activity,"light",50);
            } else if ("heavy".equals(strength)) {
                playHaptic(activity,"light",100);
            } else{
                playHaptic(activity,"light",20);
            }
        }else if(type == 1){
            playHaptic(activity,"medium",200);
        }

    }

    /**
     * On API 26+, "light" and "medium" are one-shots at amplitude 40 and 140, "heavy" is a pulsed
     * waveform, and any other style, including null, is a default one-shot. Below API 26, only
     * "heavy" is pulsed. Exceptions are printed and swallowed, so the caller gets no sign of
     * failure.
     */
    public static void playHaptic(Context context,String style, long duration) {

        // validate permissions
        if (!HybridityUtils.hasPermissionInManifest(context, Manifest.permission.VIBRATE)) {
            Log.e("hortor","playHaptic: 没有震动权限");
            return;
        }

        // 获取 vibrator
        Vibrator vibrator = null;
        // API 31 moved vibrators behind VibratorManager; the VIBRATOR_SERVICE lookup serves as
        // fallback when the manager is missing and on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // API 31+: VibratorManager
            VibratorManager vm = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            if (vm != null) {
                vibrator = vm.getDefaultVibrator();
            } else {
                // 作为fallback
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        } else {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // Devices without vibration hardware return quietly.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }

        // 我们尝试使用 style 字段决定震动样式。
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasAmplitude = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hasAmplitude = vibrator.hasAmplitudeControl();
                }

                // clamp duration
                long dur = Math.max(1, Math.min(duration, 10000)); // cap 10s

                // A null style is switched on as "" so it falls into default instead of throwing
                // NullPointerException.
                switch (style == null ? "" : style) {
                    case "light":
                        // 单次短震 + 若有振幅则用较低振幅
                        int lowAmp = Math.max(1, Math.min(255, 40));
                        // -1 is VibrationEffect.DEFAULT_AMPLITUDE, used when the device cannot
                        // vary strength.
                        vibrator.vibrate(VibrationEffect.createOneShot(dur, hasAmplitude ? lowAmp : -1));
                        break;

                    case "medium":
                        int midAmp = Math.max(1, Math.min(255, 140));
                        vibrator.vibrate(VibrationEffect.createOneShot(dur, hasAmplitude ? midAmp : -1));
                        break;
                    case "heavy":
                        // 更强且连续，用 waveform（开关循环）
                        if (hasAmplitude) {
                            int pulse = 70; // 单次脉冲时长
                            // Number of 70 ms pulse cycles; for example, dur 200 gives repeat 2.
                            int repeat = Math.max(1, (int) (dur / pulse));
                            ArrayList<Long> timings = new ArrayList<>();
                            ArrayList<Integer> amps = new ArrayList<>();
                            // start immediately
                            timings.add(0L);
                            amps.add(0);
                            long accumulated = 0L;
                            // Each cycle adds a 40 ms pulse at amplitude 200, then up to 30 ms of
                            // silence trimmed to what remains of dur. For dur 200 the timings
                            // become [0,40,30,40,30], totalling 140.
                            for (int i = 0; i < repeat; i++) {
                                // on
                                timings.add((long) 40);
                                amps.add(200);
                                accumulated += 40;
                                if (accumulated >= dur) break;
                                // off
                                long off = Math.min(30, dur - accumulated);
                                timings.add(off);
                                amps.add(0);
                                accumulated += off;
                            }
                            long totalDur = 0;
                            for (Long t : timings) totalDur += t;
                            // The shortfall is added to whichever segment is last. For dur 200,
                            // the final 30 ms gap becomes 90 ms, giving [0,40,30,40,90]. When dur
                            // is under 40, the single 40 ms pulse already exceeds it and nothing
                            // is trimmed.
                            if (totalDur < dur) {
                                // extend the last segment so the total matches dur
                                timings.set(timings.size() - 1, timings.get(timings.size() - 1) + (dur - totalDur));
                            }
                            // timings and amps always end up the same size because every add is
                            // paired, so one index fills both arrays.
                            long[] timingsArray = new long[timings.size()];
                            int[] amplitudesArray = new int[amps.size()];
                            for (int i = 0; i < timings.size(); i++) {
                                timingsArray[i] = timings.get(i);
                                amplitudesArray[i] = amps.get(i);
                                // clamp amplitudes to 0..255
                                if (amplitudesArray[i] < 0) amplitudesArray[i] = 0;
                                if (amplitudesArray[i] > 255) amplitudesArray[i] = 255;
                            }
                            // Repeat index -1 plays the waveform once.
                            vibrator.vibrate(VibrationEffect.createWaveform(timingsArray, amplitudesArray, -1));
                        } else {
                            // 没有 amplitude control => 使用交替 on/off on/off
                            int onDur = 50;
                            int offDur = 40;
                            ArrayList<Long> timings = new ArrayList<>();
                            timings.add(0L);
                            long accumulated = 0L;
                            while (accumulated < dur) {
                                long on = Math.min(onDur, dur - accumulated);
                                timings.add(on);
                                accumulated += on;
                                if (accumulated >= dur) break;
                                long off = Math.min(offDur, dur - accumulated);
                                timings.add(off);
                                accumulated += off;
                            }
                            long[] t = new long[timings.size()];
                            for (int i = 0; i < timings.size(); i++) t[i] = timings.get(i);
                            vibrator.vibrate(VibrationEffect.createWaveform(t, -1));
                        }
                        break;
                    default:
                        // 默认一击
                        vibrator.vibrate(VibrationEffect.createOneShot(dur, -1));
                        break;
                }
            } else {
                // API < 26：使用旧 API
                if ("heavy".equals(style)) {
                    // 使用较长且带间断的效果
                    ArrayList<Long> timings = new ArrayList<>();
                    timings.add(0L);
                    long accumulated = 0L;
                    int onDur = 50;
                    int offDur = 40;
                    // This is the same 50/40 ms pattern, but built from the raw duration, which is
                    // not clamped on this path. Other styles vibrate once for the duration clamped
                    // to 10..1000 ms.
                    while (accumulated < duration) {
                        long on = Math.min(onDur, duration - accumulated);
                        timings.add(on);
                        accumulated += on;
                        if (accumulated >= duration) break;
                        long off = Math.min(offDur, duration - accumulated);
                        timings.add(off);
                        accumulated += off;
                    }
                    long[] t = new long[timings.size()];
                    for (int i = 0; i < timings.size(); i++) t[i] = timings.get(i);
                    // -1 表示不重复
                    vibrator.vibrate(t, -1);
                } else {
                    // 其他样式 => 单次
                    vibrator.vibrate(Math.max(10, Math.min(duration, 1000)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
}
