/*
 * Wraps the miitmdid identifier SDK to fetch the OAID and pass it to an AppIdsUpdater.
 * getDeviceIds() starts a thread that runs the four-argument getDeviceIds, which registers the
 * asset certificate once per helper, sets a 5 s timeout and initialises the SDK with this object
 * as listener. Results reach onSupport either from the SDK or directly with an empty supplier on
 * failure codes. onSupport builds a map, calls update and may request OAID permission, whose grant
 * starts the query again.
 */
package com.lanbero.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.lanbero.gamesdk.common.AppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAIDHelper implements IIdentifierListener {
    public static final String TAG = "OAIDHelper";
    static {
        System.loadLibrary("msaoaidsec");
    }

    private final AppIdsUpdater appIdsUpdater;
    public static interface AppIdsUpdater {
        void update(Map<String, Object> ids);
    }
    public OAIDHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }
    /**
     * Per instance: each new OAIDHelper loads and registers the certificate again, while a
     * permission retry on the same helper skips it once it has succeeded.
     */
    private boolean isCertInit = false;

    /**
     * 加载证书内容，证书文件位于 assets/your_package_name.cert.pem
     */
    public static String loadPemFromAssetFile(Context context, String certFileName) {
        // Reads the asset line by line and appends a newline after each, so a non-empty result
        // ends in a newline; on IOException it logs and returns an empty string.
        try {
            InputStream is = context.getAssets().open(certFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    public boolean isSDKLogOn = false;

    public void getDeviceIds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDeviceIds(AppSDK.getInstance().actContext, true, false, false);
            }
        }).start();
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        Map<String, Object> ids = new HashMap<>();

        // A null supplier or missing updater returns here without calling update, so the caller
        // gets no report at all.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        boolean isSupport = idSupplier.isSupported();
        boolean isLimited = idSupplier.isLimited();
        boolean isSupportRequestPermission = idSupplier.isSupportRequestOAIDPermission();
        String oaid = idSupplier.getOAID();

        // The map always has these three keys; OAIDActionResponse reads only oaid.
        ids.put("support", isSupport);
        ids.put("limit", isLimited);
        ids.put("oaid", oaid);

        // update runs before any permission request, so the caller first gets the possibly limited
        // result; a later grant can lead to a second update call.
        appIdsUpdater.update(ids);
        // Permission is requested only when the supplier reports support, limited access and the
        // ability to request permission.
        if (isSupport && isLimited && isSupportRequestPermission) {
            MdidSdkHelper.requestOAIDPermission(AppSDK.getInstance().actContext, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] strings) {
                    getDeviceIds();
                }

                @Override
                public void onDenied(List<String> list) {

                }

                @Override
                public void onAskAgain(List<String> list) {

                }
            });
        }

    }

    public void getDeviceIds(Context cxt, boolean oaid, boolean vaid, boolean aaid) {
        // A failed or throwing certificate setup does not stop the call; InitSdk still runs and
        // its code decides the outcome.
        if (!isCertInit) {
            try {
                String cert = loadPemFromAssetFile(cxt, cxt.getPackageName() + ".cert.pem");
                isCertInit = MdidSdkHelper.InitCert(cxt, cert);
            }catch (Error e){
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }
        //把全局等待时长设置为5秒
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        }catch (Error e){
            e.printStackTrace();
        }

        // An Error from InitSdk counts as an sdk call error, so update still gets the empty
        // supplier.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, oaid, vaid, aaid, this);
        }catch (Error e){
            e.printStackTrace();
            errCode = 1008615;
        }
        // Failure codes pass this empty supplier to onSupport so the updater still receives a map;
        // the branches that only log, including unknown codes, call nothing here.
        IdSupplier _empty = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(_empty);
        }
        else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(_empty);
        }
        else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(_empty);
        }
        else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(_empty);
        }
        else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
            //通过回调拿到OAID
        }
        else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
            //同步方式
        }
        else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(_empty);
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

}
