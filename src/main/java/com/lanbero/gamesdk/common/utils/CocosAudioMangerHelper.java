/*
 * Turns the Cocos engine's audio-focus handling off or on by calling static members of
 * com.cocos.lib.CocosAudioFocusManager through reflection, passing AppSDK's activity context.
 * controlAudioFocus picks the direction from the action's "state" value.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CocosAudioMangerHelper {
    public static CocosAudioMangerHelper instance = new CocosAudioMangerHelper();

    public void controlAudioFocus(Action action) {
        String state = SafeMap.transformTo(action.extra,"state","");
        // Only the exact string "disable" turns focus handling off; any other value, including an
        // empty or missing one, re-enables it.
        if("disable".equals(state)) {
            disableAudioFocus();
        }
        else {
            enableAudioFocus();
        }
    }

    public void disableAudioFocus() {
        try {
            Class<?> cocosAudioFocusManager = Class.forName("com.cocos.lib.CocosAudioFocusManager");
            Method unregisterAudioFocusListener = cocosAudioFocusManager.getDeclaredMethod("unregisterAudioFocusListener", Context.class);
            unregisterAudioFocusListener.setAccessible(true);
            // invoke with a null receiver calls the static method. Any reflection failure, such as
            // the Cocos class being absent, is printed and swallowed, so the caller carries on.
            unregisterAudioFocusListener.invoke(null, AppSDK.getInstance().actContext);

            Field field = cocosAudioFocusManager.getDeclaredField("isAudioFocusLost");
            field.setAccessible(true);
            // The isAudioFocusLost flag is reset only here; enableAudioFocus re-registers the
            // listener but leaves the flag untouched.
            field.setBoolean(null, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void enableAudioFocus() {
        try {
            Class<?> cocosAudioFocusManager = Class.forName("com.cocos.lib.CocosAudioFocusManager");
            Method registerAudioFocusListener = cocosAudioFocusManager.getDeclaredMethod("registerAudioFocusListener", Context.class);
            registerAudioFocusListener.setAccessible(true);
            registerAudioFocusListener.invoke(null, AppSDK.getInstance().actContext);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
