/*
 * Plain stand-in for the obfuscated outside ad class com.alipay.c.ta.ad.a that ad_tap calls (served
 * by no registry here; what the real one does cannot be read): it lets the code run, serves no ad
 * and replies nothing, and logs each call as such.
 */
package com.alipay.c.ta.ad;

import android.util.Log;

import com.lanbero.gamesdk.common.action.Action;

public class a {
    private static final String TAG = "ad_tap stand-in";

    public static void a(Action action) {
        Log.i(TAG, "preload " + action.extra + ": no ad served");
    }

    public static void b(Action action) {
        Log.i(TAG, "preload reward video " + action.extra + ": no ad served");
    }

    public static void c(Action action) {
        Log.i(TAG, "show " + action.extra + ": no ad served");
    }

    public static void d(Action action) {
        Log.i(TAG, "show reward video " + action.extra + ": no ad served");
    }

    public static void b() {
        Log.i(TAG, "init: no ad service");
    }
}
