/*
 * Plain stand-in for the MSA OAID SDK's MdidSdkHelper (device identifier provider, served by no
 * registry here; its native library is the empty libmsaoaidsec built from stubs/native). The SDK
 * serves only an app whose certificate (its licence) it accepts, and none ships: InitCert always
 * refuses and InitSdk always answers 1008616 (certificate not accepted), reading no identifier.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Collections;

public class MdidSdkHelper {

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean logOn, boolean oaid, boolean vaid, boolean aaid,
                              IIdentifierListener listener) {
        return 1008616;
    }

    /**
     * Denies at once with an empty list, while the SDK asks the system for the permission.
     */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onDenied(Collections.<String>emptyList());
    }
}
