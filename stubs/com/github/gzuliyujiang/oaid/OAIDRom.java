/*
 * Plain stand-in for Android_CN_OAID's OAIDRom (device identifier provider, served by no registry
 * here): tells the device's maker from its build data.
 */
package com.github.gzuliyujiang.oaid;

import android.os.Build;

public class OAIDRom {

    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
