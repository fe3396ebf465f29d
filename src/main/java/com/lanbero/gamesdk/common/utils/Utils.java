/*
 * Gathers the SDK's static helpers around AppSDK's current activity and configs: preference
 * storage, JSON and Base64 encoding, request signing and the common request parameters, device ids
 * and info, UI tweaks, ID card and money arithmetic, and image and file helpers. Most methods call
 * AppSDK.getInstance() each time they run, so its activity context and config must be set first.
 * The class keeps no state of its own beyond the shared Gson instance.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Static helpers of the SDK. Everything stored goes to the SharedPreferences file
 * "XY_SP_CONFIG_FILE" of the current activity; objects are kept there as Gson JSON.
 */
public final class Utils {

    private static final String TAG = "Utils";
    private static final String SP_FILE = "XY_SP_CONFIG_FILE";
    /**
     * The standard Base64 alphabet in order; a character's index in this string picks its
     * replacement in the code book.
     */
    private static final String BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private Utils() {
    }

    /*========================================存储===========================================*/

    private static SharedPreferences getSp() {
        // The file is looked up from the current activity on each call; MODE_PRIVATE keeps it to
        // this app.
        return AppSDK.getInstance().getActContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public static String getPreString(String key) {
        return getSp().getString(key, null);
    }

    public static void putPreString(String key, String value) {
        // commit writes to disk before it returns, so the value is saved once the call ends, but
        // the calling thread waits for the write; the result of commit is dropped.
        getSp().edit().putString(key, value).commit();
    }

    public static boolean getPreBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public static void putPreBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> T getObjectByKey(String key, Class<T> cls) {
        String json = getPreString(key);
        // An empty stored string also counts as nothing stored.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public static void setObjectByKey(String key, Object value) {
        putPreString(key, GSON.toJson(value));
    }

    public static void removeObjectByKey(String key) {
        getSp().edit().remove(key).commit();
    }

    /*========================================JSON与编码===========================================*/

    public static String mapToJson(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }

    public static String objectToJson(Object o) {
        return JSON.toJSONString(o);
    }

    /**
     * The bean's properties as a map; null for a null bean.
     */
    public static Map<String, Object> objectToMap(Object o) {
        // This is a round trip through fastjson text: the bean is written out and read back as a
        // JSONObject, which is a Map.
        return JSON.parseObject(JSON.toJSONString(o));
    }

    public static String encodeBase64(String s) {
        // NO_WRAP keeps the output on one line, however long the input is.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 of the string's UTF-8 bytes written with the code book as alphabet: the code book the
     * server hands out (CodeConfig.CodeBook) is the 64 Base64 characters in its own order, and each
     * character of the standard alphabet is replaced by the one at the same index of the code book.
     * Padding '=' is kept. Without a code book the text stays plain Base64.
     */
    public static String codeBase64(String s) {
        String codeBook = AppSDK.getInstance().getCodeConfig().CodeBook;
        // For example, "a" encodes to YQ==: Y at index 24 and Q at index 16 are swapped for the
        // code book's characters 24 and 16, and the two '=' are not in the alphabet, so they stay.
        char[] chars = encodeBase64(s).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = BASE64_CHARS.indexOf(chars[i]);
            // A code book shorter than 64 characters leaves unchanged every character whose index
            // falls past its end.
            if (index >= 0 && codeBook != null && index < codeBook.length()) {
                chars[i] = codeBook.charAt(index);
            }
        }
        return new String(chars);
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String stringToMd5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // A missing MD5 provider gives null instead of an exception.
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints each byte unsigned in two digits, so -16 becomes f0 and an MD5 always
            // gives 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The path with the map's entries as query and their signature: entries with a value, sorted by
     * key, give "k1=v1&k2=v2&salt=SALT" (values as String.valueOf), whose MD5 is appended as
     * "sign". The query carries the same entries URL-encoded, so the server can check the sign from
     * the query alone.
     */
    public static String signUrl(String path, Map<String, ?> map) {
        StringBuilder query = new StringBuilder();
        StringBuilder signContent = new StringBuilder();
        // TreeMap sorts the keys, so the signed string does not depend on the order of the
        // caller's map; a null key throws here.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (entry.getValue() == null) {
                // Null values are left out of both the query and the signature, so {a:"x", b:2,
                // c:null} signs "a=x&b=2&salt=" plus the salt and yields path?a=x&b=2&sign= plus
                // that MD5.
                continue;
            }
            String value = String.valueOf(entry.getValue());
            // The signature covers the raw values and only the query is URL-encoded, so a value "a
            // b" is signed as it is but sent as a+b.
            signContent.append(entry.getKey()).append('=').append(value).append('&');
            try {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8")).append('&');
            } catch (IOException e) {
                Log.e(TAG, "signUrl: " + e.getMessage());
            }
        }
        // The salt goes only into the signature, never into the query; with an empty map the URL
        // is path?sign= followed by the MD5 of the salt line alone.
        signContent.append("salt=").append(SIGN_SALT);
        return path + "?" + query + "sign=" + stringToMd5(signContent.toString());
    }

    /**
     * Signs the code book request the same way as signUrl; the signature does not use the code
     * book, which is what this request fetches.
     */
    public static String signInitUrl(String path, Map<String, Object> map) {
        return signUrl(path, map);
    }

    /*========================================登录与设备标识===========================================*/

    public static Map<String, Object> getCommonParams() {
        // Starts from a new HashMap, so the result holds only the common parameters.
        return getCommonParams(new HashMap<>());
    }

    /**
     * Adds the common request parameters to the map and returns it; a null map is returned as is.
     */
    public static Map<String, Object> getCommonParams(Map<String, Object> param) {
        if (param != null) {
            AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
            // gameId is put even when null, while channel and oaId are added only when present or
            // supported; signPrint can be null when the certificate cannot be read.
            param.put("gameId", config.GameID);
            if (config.Channel != null) {
                param.put("channel", config.Channel);
            }
            param.put("gameTp", config.GameTp);
            // This is the UUID derived from ANDROID_ID, not the raw id; getAndroidIDsMap gives
            // both.
            param.put("androidId", String.valueOf(getAndroidID_FromUUID()));
            param.put("sysInfo", "{\"system\":\"Android\"}");
            param.put("signPrint", new SignCheck().getCertificateSHA1Fingerprint());
            if (config.isSupportOAID) {
                param.put("oaId", config.OAID);
            }
        }
        return param;
    }

    /**
     * The id made by createUDID until removeUDID clears it, otherwise the device id.
     */
    public static String getUDID() {
        String udid = getPreString(CommonConst.CONST_UDID);
        // An empty stored value also falls back to the device id.
        return TextUtils.isEmpty(udid) ? getDeviceID() : udid;
    }

    public static String createUDID() {
        // The id is random, so each call makes a new one and overwrites the stored one.
        String udid = UUID.randomUUID().toString();
        putPreString(CommonConst.CONST_UDID, udid);
        return udid;
    }

    public static void removeUDID() {
        getSp().edit().remove(CommonConst.CONST_UDID).commit();
    }

    public static String getDeviceID() {
        return getAndroidID_FromUUID();
    }

    public static String getAndroidId(Activity ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A UUID made from the ANDROID_ID, so it stays the same on this device.
     */
    public static String getAndroidID_FromUUID() {
        String androidId = getAndroidId(AppSDK.getInstance().getActContext());
        // String.valueOf turns a null ANDROID_ID into the text "null", which still yields a UUID;
        // nameUUIDFromBytes makes a name-based version 3 UUID, the same for the same input.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static Map<String, String> getAndroidIDsMap(Context ctx) {
        Map<String, String> map = new HashMap<>();
        map.put("androidId", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Holds the raw ANDROID_ID beside the derived device id.
        map.put("deviceId", getDeviceID());
        return map;
    }

    /**
     * The logged-in user's platform id, else the stored "sdk_info" unique id, else null.
     */
    public static String getPlateFormId() {
        String platformId = AppSDK.getInstance().getUserMessage().getPlatformId();
        if (TextUtils.isEmpty(platformId)) {
            CombSdkInfo sdkInfo = getObjectByKey("sdk_info", CombSdkInfo.class);
            if (sdkInfo != null) {
                platformId = sdkInfo.getUniqueId();
            }
        }
        return platformId;
    }

    public static boolean isSupportClass(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run when the
            // check succeeds.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /*========================================设备信息===========================================*/

    public static String getCpuArm(Context context) {
        // The context is not used; the ABIs are listed in the order the device prefers them.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives "NONE"; otherwise the result is the type name, such as WIFI or
        // MOBILE.
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Object getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("system", "Android " + Build.VERSION.RELEASE);
        return info;
    }

    /**
     * The app's versionCode, 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The app's versionName, null if it cannot be read.
     */
    public static String getGameBuildCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 of the app's APK, kept in AppSDKConfig.fileMessage for the logs.
     */
    public static void storeApkMD5(Context context) {
        try {
            // A failure is only logged, and fileMessage keeps its earlier value.
            AppSDK.getInstance().getAppSDKConfig().fileMessage = fileMd5(new File(context.getPackageCodePath()));
        } catch (Exception e) {
            Log.d(TAG, "storeApkMD5: " + e.getMessage());
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes.
     */
    public static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // The file is read in 8 KB chunks, so the whole APK is never held in memory.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return toHex(digest.digest());
    }

    public static int getDisplayW(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayH(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The resource id, 0 if there is none.
     */
    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /*========================================界面===========================================*/

    public static void hideVirtualButton(Activity activity) {
        hideVirtualButton(activity.getWindow());
    }

    public static void hideVirtualButtonForDialog(Dialog dialog) {
        hideVirtualButton(dialog.getWindow());
    }

    private static void hideVirtualButton(Window window) {
        if (window != null) {
            // Immersive sticky lets a swipe show the bars for a moment, and they then hide again;
            // a null window, as for a dialog without one, is skipped.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static int dpToPixel(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 10dp
        // at density 2.75 gives 27.5, then 28.
        return (int) (dp * AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shown on the main thread, so it can be called from any thread.
     */
    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    private static void toast(String msg, int duration) {
        // The context is captured on the calling thread, and only the Toast runs on the main
        // looper.
        final Context context = AppSDK.getInstance().getActContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, duration).show());
    }

    public static void copyStr(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "text", and the copied text replaces whatever the clipboard held.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /*========================================身份证与金额===========================================*/

    /**
     * yyyyMMdd from an 18-digit ID card number.
     */
    public static String getBirthDay(String idCardNo) {
        // Characters 7 to 14 hold the birth date; an input shorter than 14 characters throws
        // StringIndexOutOfBoundsException.
        return idCardNo.substring(6, 14);
    }

    /**
     * Full years from the date to today; 0 if the date cannot be parsed.
     */
    public static int getAgeByFormat(String date, String pattern) {
        Calendar birth = Calendar.getInstance();
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
            // rolls over into the next year instead of failing.
            birth.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
        } catch (Exception e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Month times 100 plus day orders dates within a year. A birthday at month index 6, day 15
        // gives 615, and today at month 6, day 14 gives 614, so the birthday has not come yet and
        // one year is taken off.
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * Fen to yuan as a plain decimal: 600 gives "6", 650 gives "6.5".
     */
    public static String getFormatAmount(int fen) {
        // toPlainString avoids exponent form: 1000 strips to 1E+1 and is printed as "10", and 5
        // gives "0.05".
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    /**
     * Fen to whole yuan for the attribution reports.
     */
    public static int handleMoney(int money) {
        // Integer division drops the fen, so 650 gives 6 and -150 gives -1.
        return money / 100;
    }

    /*========================================图片与文件===========================================*/

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored. Compressing must come before recycle,
        // because a recycled bitmap can no longer be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Saves the bitmap as PNG in the cache dir and returns its path.
     */
    public static String saveBitmapToFile(String fileName, Bitmap bmp) throws IOException {
        // A file of the same name in the cache dir is overwritten.
        File file = new File(AppSDK.getInstance().getActContext().getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Downloads url to dir + fileName; md5 may be null (no check).
     */
    public static void downloadFile(String url, String dir, String fileName, String md5, OnDownloadListener listener) {
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .url(url)
                .file(new File(dir, fileName))
                .md5(md5)
                .listener(listener)
                .start();
    }
}
