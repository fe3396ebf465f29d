/*
 * Plain stand-in for Android_CN_OAID's DeviceID (device identifier provider, served by no registry
 * here): the OAID is the SHA-256 of the device's Settings.Secure.ANDROID_ID, answered at once; a
 * device without one gets onOAIDGetError.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            getter.onOAIDGetError(new IllegalStateException("no ANDROID_ID on this device"));
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
            getter.onOAIDGetComplete(String.format("%064x", new BigInteger(1, digest)));
        } catch (Exception e) {
            getter.onOAIDGetError(e);
        }
    }
}
