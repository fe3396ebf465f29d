/*
 * Reads the running app's first signing certificate through the activity context held by AppSDK
 * and returns its SHA1 as text; Utils.getCommonParams sends this as signPrint.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanbero.gamesdk.common.AppSDK;

import java.security.MessageDigest;

/**
 * The signing certificate of the running app.
 */
public class SignCheck {

    /**
     * SHA1 of the first signing certificate as upper-case hex pairs joined by ':', or null when
     * the app's signature cannot be read.
     */
    public String getCertificateSHA1Fingerprint() {
        Context context = AppSDK.getInstance().getActContext();
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            byte[] sha1 = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : sha1) {
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                // %02X prints a byte's unsigned value in two digits, so -1 gives FF and 10 gives
                // 0A; the 20 digest bytes make 59 characters.
                fingerprint.append(String.format("%02X", b));
            }
            return fingerprint.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
