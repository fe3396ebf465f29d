/*
 * Reads Android string resources, either by id through a given Activity or by name through the
 * activity context held by AppSDK. getString(int) builds the name from a status code, so 10053
 * looks up E10053.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.lanbero.gamesdk.common.AppSDK;

public class StrUtils {
    public static String getString(Activity activity, int resId)
    {
        return activity.getResources().getString(resId);
    }

    public static String getResourceString(String name)
    {
        Resources res = AppSDK.getInstance().getActContext().getResources();
        int resourceId = res.getIdentifier(name, "string", AppSDK.getInstance().getActContext().getPackageName());
        // getIdentifier returns 0 when the package has no string resource of that name, and this
        // method returns null instead of throwing.
        if (resourceId == 0) {
            return null;
        } else {
            return AppSDK.getInstance().getActContext().getResources().getString(resourceId);
        }
    }

    /**
     * The result is null for any code without a matching E-prefixed string resource.
     */
    public static String getString(int statusCode)
    {
        return getResourceString("E" + statusCode);
    }
}
