/*
 * Fetches and caches the game's share schemes, then prefetches their images. requestShareData
 * stores the reply's map only when it is valid and starts one download per image URL string in
 * every entry. Each finished download writes its local path back into that same entry, so entries
 * from getShareInfo gain their Local keys over time. The listener is called right after the
 * downloads are started, not when they end.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.ShareDataApi;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's share schemes (UrlConst.PATH_GET_SHARE_DATA): for each share type (shareTypeNameEn) a
 * list of entries. The images an entry names (shareImageUrl, thumbnailUrl, previewUrl) are
 * downloaded, and each local path is added to the entry under the same key + "Local".
 */
public class ShareConfig {
    private static final String TAG = "ShareConfig";
    private static final String[] IMAGE_KEYS = {"shareImageUrl", "thumbnailUrl", "previewUrl"};

    /**
     * The entries are the reply's own maps, and downloadImages adds keys to them in place.
     */
    private Map<String, ArrayList<Map<String, Object>>> shareData;

    /**
     * Null until the schemes are received, or when the type has none.
     */
    public ArrayList<Map<String, Object>> getShareInfo(String shareTypeNameEn) {
        // The cached list itself is returned, so the caller sees Local keys added later, and its
        // own changes alter the cache.
        return shareData == null ? null : shareData.get(shareTypeNameEn);
    }

    /**
     * Fetches the schemes; listener, if any, is told the result as well.
     */
    public void requestShareData(final OnHttpListener<HttpData<Map<String, ArrayList<Map<String, Object>>>>> listener) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new ShareDataApi())
                .request(new OnHttpListener<HttpData<Map<String, ArrayList<Map<String, Object>>>>>() {
            @Override
            public void onSucceed(HttpData<Map<String, ArrayList<Map<String, Object>>>> result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0 && result.getData() != null) {
                    // Replaced only on a valid reply; an error reply or a failure keeps the
                    // previous schemes.
                    shareData = result.getData();
                    downloadImages();
                } else {
                    Log.d(TAG, "requestShareData: no share data");
                }
                if (listener != null) {
                    listener.onSucceed(result);
                }
            }

            @Override
            public void onFail(Exception e) {
                Log.d(TAG, "requestShareData: " + e.getMessage());
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }

    private void downloadImages() {
        // All images share one cache subdirectory, and the trailing slash matters because fileName
        // is appended directly when the Local path is built.
        final String dir = AppSDK.getInstance().getActContext().getCacheDir().getAbsolutePath() + "/download/";
        for (List<Map<String, Object>> entries : shareData.values()) {
            for (final Map<String, Object> entry : entries) {
                for (final String key : IMAGE_KEYS) {
                    // A null entry, or a missing or non-String value, is skipped, so a URL given
                    // as another type is never downloaded.
                    Object url = entry == null ? null : entry.get(key);
                    if (!(url instanceof String)) {
                        continue;
                    }
                    // The file name is derived from the URL alone by Utils.stringToMd5, so an
                    // image used by several entries or keys maps to one file.
                    final String fileName = Utils.stringToMd5((String) url);
                    Utils.downloadFile((String) url, dir, fileName, null, new OnDownloadListener() {
                        @Override
                        public void onStart(File file) {
                        }

                        @Override
                        public void onProgress(File file, int progress) {
                        }

                        @Override
                        public void onComplete(File file) {
                            // The key written is the source key plus Local, e.g. thumbnailUrl
                            // gives thumbnailUrlLocal. It is added only on completion, so a failed
                            // download leaves the entry without it.
                            entry.put(key + "Local", dir + fileName);
                        }

                        @Override
                        public void onError(File file, Exception e) {
                            Log.d(TAG, "download " + key + ": " + e.getMessage());
                        }

                        @Override
                        public void onEnd(File file) {
                        }
                    });
                }
            }
        }
    }
}
