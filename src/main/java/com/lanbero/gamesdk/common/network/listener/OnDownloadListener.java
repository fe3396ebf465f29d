/*
 * Download callbacks, each given the target file.
 */
package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * <p>描述：下载回调，在主线程：onStart，onProgress（0-100），onComplete 或 onError，最后 onEnd</p>
 */
public interface OnDownloadListener {

    void onStart(File file);

    /**
     * Called only when the server sends a content length, and only when the whole percentage
     * changes.
     */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
