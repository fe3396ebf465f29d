/*
 * Downloads an update package over HTTP with resumable transfer, optionally checks its MD5, and
 * opens the system installer; for link-type updates it opens an external link instead. The
 * constructor takes the update details from the caller's action, and showUpdateDialog builds the
 * dialog whose confirm callback reaches downloadFile. downloadFile fixes the URL, file name,
 * checksum and directory, then startDownload picks one of three paths: install a package that is
 * already there, resume a .tmp file whose .version sidecar matches, or start from zero.
 * startOkHttpDownload then streams bytes on an OkHttp callback thread and posts progress, errors
 * and the install step to the main looper. The atomic flags isDownloading, isPaused and isReading,
 * together with the byte counters, are shared between those threads and the lifecycle hooks
 * onPause and onResume. Failures pass through actionError, which either ends an optional update or
 * schedules a delayed retry for a mandatory one.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.UpdateInfoDate;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.annotation.HttpHeader;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds the state of one update session for one caller action; every download path, retry and
 * lifecycle hook works on the fields below.
 */
public class UpdateManger {
    /**
     * 下载缓冲区大小
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 256 * 1024;
    /**
     * 进度更新间隔（毫秒）
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 1000;
    /**
     * 速度计算间隔（毫秒）
     */
    private static final int SPEED_UPDATE_INTERVAL = 2000;

    // 重试机制相关常量
    private static final int MAX_RETRY_COUNT = 3;  // 最大重试次数
    /**
     * With MAX_RETRY_COUNT at 3, a mandatory update gets up to three extra attempts, each started
     * 5 seconds after the failure; the toast shows this value divided by 1000, i.e. 5.
     */
    private static final int RETRY_DELAY_MS = 5000;  // 重试延迟时间（毫秒）

    /**
     * The caller's action: its extra map supplies updateInfoDate, saveFile and md5, and
     * updateStepSuccess writes the outcome back into the same map before returning it.
     */
    private Action mAct;
    private UpdateInfoDate updateInfoDate;
    private UpdateDialog mUpdateDialog;

    /**
     * Compared against getUpgradeMethod(): 1 takes the optional path in actionError; any other
     * value takes the retry path.
     */
    private final int SELECT_UPDATE = 1;
    private final int MUST_UPDATE = 2;
    /**
     * Cap on how many times startDownload reopens the installer for a package that was already
     * fully downloaded.
     */
    private final int INSTALL_COUNT = 3;

    /**
     * Starts at 1 and rises after each reopen of an existing package; on the fourth visit the
     * value is 4, which exceeds INSTALL_COUNT, so the cache is cleared, the counter goes back to
     * 1, and the package is downloaded again.
     */
    private int installCount=1;
    /**
     * Sentinel message passed to actionError when the dialog is closed without confirming;
     * actionError compares against it with equals.
     */
    private final String CANCEL = "CANCEL";

    // 记录当前版本信息，用于判断是否清理缓存
    private String currentVersion;

    /**
     * Central error sink, reached on the main thread from posted handlers. If updateInfoDate is
     * null, nothing happens. An optional update reports step 8 to the caller and ends the session.
     * A mandatory update hands the message to handleRetry instead.
     */
    private void actionError(String errMsg) {
        Log.i("devlog", "actionError: "+errMsg);
        if (updateInfoDate!=null) {
            if (updateInfoDate.getUpgradeMethod()==SELECT_UPDATE){
                // Step 8 is reported for every optional-update error, including a cancel and the
                // empty message that skipWeb sends before it leaves the app.
                updateStepSuccess(8);
                if (errMsg.equals(CANCEL)){
                    Toast.makeText(AppSDK.getInstance().getActContext(),"取消更新",Toast.LENGTH_SHORT).show();
                    // stopDownload only acts while a transfer is running and not paused, so a
                    // cancel before any download is a no-op here.
                    stopDownload();
                }
                // A failed download ends too, so a later tap on update starts it again.
                isDownloading.set(false);
            } else {
                // 强制更新时尝试重试下载
                handleRetry(errMsg);
            }
        }
    }


    /**
     * action.extra must hold an UpdateInfoDate under "updateInfoDate", or the cast fails.
     * currentVersion is fixed once here, so every later .version comparison in startDownload is
     * made against this value.
     */
    public UpdateManger(Action action) {
        mAct = action;
        updateInfoDate = (UpdateInfoDate) action.extra.get("updateInfoDate");
        // 初始化版本信息
        currentVersion = generateVersionId();
    }

    /**
     * 同步更新下载进度弹窗的锁
     */
    private static final Object hudLock = new Object();




    /**
     * Request descriptor that carries a Range value as an annotated header field. getApi returns
     * an empty path, so the full URL has to come from elsewhere.
     */
    public static class DownloadApi implements IRequestApi {

        @HttpHeader
        private String Range;

        public DownloadApi(String range) {
            this.Range = range;
        }

        @Override
        public String getApi() {
            // 这里使用空字符串，因为OkHttp直接处理URL
            return "";
        }
    }

    /**
     * 请求拦截器，用于添加Range头部支持断点续传
     */
    public static class RangeInterceptor implements IRequestInterceptor {
        private final long startByte;

        /**
         * Adds a Range header only for a positive offset; for example, startByte 1048576 gives
         * "bytes=1048576-", while 0 leaves the headers untouched.
         */
        public RangeInterceptor(long startByte) {
            this.startByte = startByte;
        }

        @Override
        public void intercept(String url, String tag, HttpParams params, HttpHeaders headers) {
            // 添加Range头部支持断点续传
            if (startByte > 0) {
                headers.put("Range", "bytes=" + startByte + "-");
                Log.i("devlog", "拦截器添加Range头部: bytes=" + startByte + "-");
            }
        }
    }

    /**
     * Always set by downloadFile with a trailing slash, because every path here is built by plain
     * concatenation, e.g. dir + name + ".tmp".
     */
    private String currentDownloadDir;
    /**
     * The final package name; the partial file and the version sidecar are this name with ".tmp"
     * or ".version" appended.
     */
    private String currentSaveFile;
    /**
     * Null or empty skips the checksum step once the download completes.
     */
    private String currentMd5;
    
    // 重试机制相关变量
    private Runnable retryRunnable;
    /**
     * Counts consecutive failures of a mandatory update. It is reset by downloadFile, by a
     * verified completion, by cancelRetry, by onDestroy and when the retries run out.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Main-looper handler that runs both the delayed retries and the resumeLater polling.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by installApk and cleared when clearOldCacheFiles deletes a matching file; while it is
     * true, onResume asks the dialog to open the installer again.
     */
    private boolean downloadSuccess = false;
    private String currentDownloadUrl;

    
    // 下载控制相关
    private final AtomicBoolean isDownloading = new AtomicBoolean(false);
    /**
     * Checked by the read loop after every read. pauseDownload and stopDownload set it, and
     * onFailure and the catch block use it to stay silent when the interruption was intended.
     */
    private final AtomicBoolean isPaused = new AtomicBoolean(false);
    // True from a request's start until its read loop has closed the file
    private final AtomicBoolean isReading = new AtomicBoolean(false);
    /**
     * A single shared instance, so that onPause can cancel a pending resume poll with
     * removeCallbacks.
     */
    private final Runnable resumeLater = this::resumeDownload;
    private final AtomicInteger currentProgress = new AtomicInteger(0);
    /**
     * Byte offset the next request starts from; startDownload sets it from the .tmp length when
     * the version matches, and to 0 otherwise.
     */
    private final AtomicLong downloadedBytes = new AtomicLong(0);
    /**
     * Full package size used for percentages; 0 when the server sends no length, which turns off
     * progress updates.
     */
    private final AtomicLong totalBytes = new AtomicLong(0);

    /**
     * 清理旧的缓存文件
     */
    private synchronized void clearOldCacheFiles() {
        try {
            // Deletes only the .tmp files, the .version files and the finished package in the
            // download directory; anything else stays. A missing directory or a failed listing is
            // simply skipped.
            File downloadDir = new File(currentDownloadDir);
            if (downloadDir.exists()) {
                File[] files = downloadDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // 删除临时文件、版本文件和已下载的安装包
                        if (file.getName().endsWith(".tmp") || file.getName().endsWith(".version") || file.getName().equals(currentSaveFile)) {
                            boolean deleted = file.delete();
                            // Cleared as soon as one matching file is found, even if the delete
                            // itself failed, so onResume stops reopening the installer.
                            downloadSuccess = false;
                            Log.i("devlog", "删除旧缓存文件: " + file.getName() + " -> " + deleted);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("devlog", "清理旧缓存文件失败: " + e.getMessage());
        }
    }

    /**
     * 生成版本标识符，用于判断是否需要清理缓存
     * 基于版本号、版本名称和下载链接的组合
     */
    private String generateVersionId() {
        // Joins versionName, versionCode and link with underscores and returns the decimal
        // String.hashCode, which can be negative, e.g. "-1843...". The same update data gives the
        // same ID on every run, so the .version check can match across app restarts. Without
        // update data the timestamp is unlikely to match any saved value.
        if (updateInfoDate != null) {
            String versionString = updateInfoDate.getVersionName() + "_" + 
                                 updateInfoDate.getVersionCode() + "_" + 
                                 updateInfoDate.getLink();
            return String.valueOf(versionString.hashCode());
        }
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Ignores the action argument and goes straight into the download path.
     */
    private void installProcess(Action action) {
        downloadFile();
    }

    /**
     * 生成随机字符串
     */
    private String generateRandomString() {
        // 62 characters; floor(Math.random() * 62) always gives an index from 0 to 61, drawn 12
        // times.
        String RandomString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] RandomStringArray = RandomString.toCharArray();
        StringBuilder sb = new StringBuilder();
        int charlength = RandomStringArray.length;
        for (int i = 0; i < 12; i++) {
            int index = (int) Math.floor(Math.random() * charlength);
            sb.append(RandomStringArray[index]);
        }
        return sb.toString();
    }

    /**
     * 生成会话ID
     */
    private String generateSessionId() {
        // A six-digit date in GMT+8 plus 12 random characters, giving an 18-character session id.
        DateFormat df = new SimpleDateFormat("yyMMdd");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String currentDate = df.format(new Date());
        return currentDate + generateRandomString();
    }



    /**
     * 使用OkHttp进行真正的断点续传下载
     */
    private void startOkHttpDownload(File downloadFile) {
        // 创建支持大文件下载的OkHttpClient
        OkHttpClient client = EasyConfig.getInstance().getClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        
        // 构建请求
        Request.Builder requestBuilder = new Request.Builder()
                .url(currentDownloadUrl)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "keep-alive");
        
        // 如果支持断点续传，添加Range头部
        long downloadedSize = downloadedBytes.get();
        // The resume offset becomes an open-ended range; for example, 5000000 bytes already on
        // disk requests "bytes=5000000-". The client itself is derived from the shared one with 30
        // s connect and 60 s read and write timeouts.
        if (downloadedSize > 0) {
            requestBuilder.addHeader("Range", "bytes=" + downloadedSize + "-");
            Log.i("devlog", "添加Range头部: bytes=" + downloadedSize + "-");
        }

        
        Request request = requestBuilder.build();
        
        // Logs through the SDK's own log class, not android.util.Log like the rest of this file.
        com.lanbero.gamesdk.common.logs.Log.i("devlog", "startOkHttpDownload: 开始下载，URL: " + currentDownloadUrl);
        
        // 异步执行请求
        isReading.set(true);
        // The callbacks run on an OkHttp thread, which is why every UI step and actionError call
        // is posted to the main looper. isReading is set before enqueueing, so resumeDownload
        // waits until the finally block clears it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An I/O failure while paused is swallowed, so that pausing never starts an error
                // or retry cycle.
                isReading.set(false);
                Log.e("devlog", "OkHttp下载失败: " + e.getMessage());
                if (!isPaused.get()) {
                    // 在主线程中调用actionError
                    new Handler(Looper.getMainLooper()).post(() -> actionError("下载失败: " + e.getMessage()));
                }
            }
            
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any non-2xx status is treated as a failure. The early return still runs the
                    // finally block, which closes the response and clears isReading.
                    if (!response.isSuccessful()) {
                        // 在主线程中调用actionError
                        new Handler(Looper.getMainLooper()).post(() -> actionError("下载失败: 服务器响应错误: " + response.code()));
                        return;
                    }
                    
                    ResponseBody body = response.body();
                    if (body == null) {
                        // 在主线程中调用actionError
                        new Handler(Looper.getMainLooper()).post(() -> actionError("下载失败: 响应体为空"));
                        return;
                    }
                    
                    // OkHttp reports -1 for an unknown length; clamping it to 0 also keeps
                    // totalBytes at 0, so the progress branch in the loop never runs.
                    long contentLength = body.contentLength();
                    if (contentLength < 0) {
                        contentLength = 0; // 处理未知长度的情况
                    }
                    
                    // 如果是断点续传，重新计算总大小
                    // Only a 206 answer continues the file: a server that ignores Range sends it whole with 200.
                    long originalDownloadedSize = response.code() == 206 ? downloadedBytes.get() : 0;
                    // Only a 206 reply keeps the bytes already on disk. For example, 4000000 bytes
                    // on disk plus 6000000 remaining gives a total of 10000000. A 200 reply resets
                    // the offset to 0, and the whole body is written from the start.
                    if (originalDownloadedSize > 0) {
                        // 对于Range请求，contentLength通常只包含剩余部分的大小
                        // 需要调整总大小以便进度条计算
                        long originalTotalBytes = originalDownloadedSize + contentLength;
                        totalBytes.set(originalTotalBytes);
                        Log.i("devlog", "断点续传，调整总大小: " + originalTotalBytes + 
                              " (已下载: " + originalDownloadedSize + " + 剩余: " + contentLength + ")");
                    } else {
                        totalBytes.set(contentLength);
                    }
                    
                    // 保存到文件
                    FileOutputStream fos = new FileOutputStream(downloadFile, originalDownloadedSize > 0);
                    // The append flag on the line above follows originalDownloadedSize: a 206
                    // reply appends to the .tmp file, while a 200 reply truncates it first.
                    BufferedOutputStream bos = new BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);  // 使用类常量
                    InputStream inputStream = body.byteStream();
                    BufferedInputStream bis = new BufferedInputStream(inputStream, DOWNLOAD_BUFFER_SIZE);
                    
                    byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
                    int bytesRead;
                    // Counting starts at the resumed offset, so percentages cover the whole
                    // package and not just this request.
                    long totalDownloaded = originalDownloadedSize;
                    long lastUpdateTime = System.currentTimeMillis();
                    
                    Log.i("devlog", "开始下载，文件大小: " + downloadFile.length() + 
                          ", 目标大小: " + totalBytes.get() + ", 缓冲区: " + DOWNLOAD_BUFFER_SIZE + " bytes (" + 
                          (DOWNLOAD_BUFFER_SIZE / 1024) + "KB)");
                    
                    // The read happens before the pause check, so a buffer read just after pausing
                    // is dropped without being written; the file stays consistent, because the
                    // next request starts from the file's actual length.
                    while ((bytesRead = bis.read(buffer)) != -1 && !isPaused.get()) {
                        bos.write(buffer, 0, bytesRead);
                        totalDownloaded += bytesRead;
                        
                        // 定期更新进度
                        long currentTime = System.currentTimeMillis();
                        if (totalBytes.get() > 0 && (currentTime - lastUpdateTime) > PROGRESS_UPDATE_INTERVAL) {
                            // Long arithmetic before the cast; for example, 2500000 * 100 /
                            // 10000000 gives 25.
                            int progress = (int) ((totalDownloaded * 100) / totalBytes.get());
                            
                            // 在主线程中更新进度
                            final long finalTotalDownloaded = totalDownloaded;
                            final int finalBytesRead = bytesRead;
                            // The dialog gets the length on disk, which can trail totalDownloaded
                            // by up to one buffer because BufferedOutputStream holds up to 256 KB
                            // before writing.
                            final long finalDownloadFileLength = downloadFile.length();
                            
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // 更新当前进度
                                currentProgress.set(progress);
                                
                                // 更新下载进度到UI
                                synchronized (hudLock) {
                                    if (mUpdateDialog != null) {
                                        mUpdateDialog.updateDownloadProgress(finalDownloadFileLength, totalBytes.get());
                                    }
                                }
                                Log.i("devlog", "下载进度: " + currentProgress.get() + "%, " + 
                                      "已下载: " + finalTotalDownloaded + "/" + totalBytes.get() + 
                                      " (本次: " + finalBytesRead + ", 文件大小: " + finalDownloadFileLength + ")");
                            });
                            
                            lastUpdateTime = currentTime;
                        }
                    }
                    
                    // Closing bos flushes the last buffered bytes into the .tmp file; only after
                    // this are the file length used by resume and the MD5 pass correct.
                    bis.close();
                    bos.close();
                    fos.close();
                    
                    // A paused transfer returns with isDownloading still true and the .tmp file
                    // kept, so resumeDownload can continue from its length.
                    if (isPaused.get()) {
                        Log.i("devlog", "下载被暂停");
                        return;
                    }
                    
                    Log.i("devlog", "下载完成，最终文件大小: " + downloadFile.length());

                    // 校验安装包MD5
                    if (!TextUtils.isEmpty(currentMd5)) {
                        // The computed value is lowercase hex and the comparison ignores case. On
                        // a mismatch, the .tmp file is deleted and the offset reset, so the next
                        // attempt starts from byte 0.
                        String fileMd5 = computeFileMd5(downloadFile);
                        if (!currentMd5.equalsIgnoreCase(fileMd5)) {
                            Log.e("devlog", "安装包MD5校验失败，期望: " + currentMd5 + ", 实际: " + fileMd5);
                            downloadFile.delete();
                            downloadedBytes.set(0);
                            new Handler(Looper.getMainLooper()).post(() -> actionError("下载失败: 安装包校验失败"));
                            return;
                        }
                    }
                    
                    // 下载完成，重命名文件并安装APK
                    isDownloading.set(false);
                    // Flags are cleared before the install step is posted, so a lifecycle hook
                    // firing in between neither pauses nor resumes a finished transfer.
                    isPaused.set(false);
                    
                    // 重置重试计数
                    retryCount.set(0);
                    
                    // 在主线程中执行UI更新和安装操作
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // 确保进度显示100%
                        mUpdateDialog.updateDownloadProgress(downloadFile.length(), totalBytes.get());

                        // After this rename, a later startDownload finds the final file and offers
                        // the installer without downloading again.
                        File finalFile = new File(currentDownloadDir + currentSaveFile);
                        if (downloadFile.renameTo(finalFile)) {
                            Log.i("devlog", "文件已重命名: " + finalFile.getPath());
                            
                            // 删除版本文件
                            File versionFile = new File(currentDownloadDir + currentSaveFile + ".version");
                            if (versionFile.exists()) {
                                versionFile.delete();
                            }
                            
                            // 安装APK
                            installApk(finalFile);
                        } else {
                            Log.e("devlog", "文件重命名失败");
                            actionError("文件保存失败");
                        }
                    });
                    
                } catch (Exception e) {
                    // Stream errors, such as a dropped socket, are reported unless the transfer
                    // was paused on purpose.
                    Log.e("devlog", "下载处理异常: " + e.getMessage());
                    if (!isPaused.get()) {
                        // 在主线程中调用actionError
                        new Handler(Looper.getMainLooper()).post(() -> actionError("下载失败: " + e.getMessage()));
                    }
                } finally {
                    // Runs on every exit, including the early returns, so isReading always ends
                    // false and the resume poll can go ahead.
                    response.close();
                    isReading.set(false);
                }
            }
        });
        
        // Logs the offset the request was enqueued with; the request itself runs asynchronously.
        if (downloadedBytes.get() > 0) {
            Log.i("devlog", "检测到断点续传，已下载: " + downloadedBytes.get() + " 字节");
        }
    }

    /**
     * Restarts a transfer that onPause paused. If a package was already handed to the installer,
     * it asks the dialog to open it again after the user comes back to the app.
     */
    public synchronized void onResume() {
        Log.i("devlog","UpdateManger onResume 被调用，当前状态: isPaused=" + isPaused.get() + ", isDownloading=" + isDownloading.get());
        if (isPaused.get() && isDownloading.get()) {
            Log.i("devlog","应用回到前台，下载已恢复");
            resumeDownload();
        }
        if (downloadSuccess && mUpdateDialog!=null){
            // 下载完成后回到前台，再次拉起安装
            mUpdateDialog.installRightNow();
        }
    }

    /**
     * A pending resume poll is cancelled first, so a transfer cannot restart while the app is in
     * the background.
     */
    public synchronized void onPause() {
        Log.i("devlog", "onPause: ");
        retryHandler.removeCallbacks(resumeLater);
        if (isDownloading.get() && !isPaused.get()) {
            Log.i("devlog","应用进入后台，下载已暂停");
            pauseDownload();
        }
    }


    /**
     * 暂停下载
     */
    public synchronized void pauseDownload() {
        // Only raises the flag; the read loop notices it after its next read, closes the file and
        // returns.
        if (isDownloading.get() && !isPaused.get()) {
            isPaused.set(true);
            Log.i("devlog", "pauseDownload: 暂停下载");
            Log.i("devlog","下载已暂停，已下载: " + new File(currentDownloadDir + currentSaveFile + ".tmp").length() + "/" + totalBytes.get() + " (进度: " + currentProgress.get() + "%)");
        }
    }

    /**
     * 恢复下载
     */
    public synchronized void resumeDownload() {
        // Polls every 100 ms through resumeLater until the old request has released the file.
        // startDownload then reads the resume offset from the .tmp length again.
        if (isPaused.get() && isDownloading.get()) {
            if (isReading.get()) {
                // The paused loop has not closed the file yet: its length is not final until it has.
                retryHandler.postDelayed(resumeLater, 100);
                return;
            }
            isPaused.set(false);
            Log.i("devlog","恢复下载，从字节: " + new File(currentDownloadDir + currentSaveFile + ".tmp").length() + " 开始，当前进度: " + currentProgress.get() + "%");
            
            // 调整Range头部
            startDownload();
        }
    }

    /**
     * 停止下载
     */
    public synchronized void stopDownload() {
        // Unlike pauseDownload, this also clears isDownloading, so neither onResume nor
        // resumeDownload will restart the transfer.
        if (isDownloading.get() && !isPaused.get()) {
            isPaused.set(true);
            isDownloading.set(false);
            Log.i("devlog", "pauseDownload: 暂停下载");
            Log.i("devlog","下载已暂停，已下载: " + new File(currentDownloadDir + currentSaveFile + ".tmp").length() + "/" + totalBytes.get() + " (进度: " + currentProgress.get() + "%)");
        }
    }

    /**
     * Handled like any other failure: an optional update ends with step 8, while a mandatory one
     * enters the retry cycle.
     */
    public void haveNoPermission() {
        actionError("没有安装权限");
    }


    /**
     * 开始下载：已有安装包时直接安装，否则按版本文件判断续传或重新下载
     */
    private synchronized void startDownload() {
        // 检查文件是否存在和版本匹配
        File tempFile = new File(currentDownloadDir + currentSaveFile + ".tmp");
        File versionFile = new File(currentDownloadDir + currentSaveFile + ".version");
        File normalFile = new File(currentDownloadDir + currentSaveFile);
        // A non-empty final package is opened again 500 ms later, at most three times
        // (installCount 1, 2 and 3). Past that, the cache is cleared and the download starts over.
        if (normalFile.exists()&&normalFile.length()>0){
            if (installCount<=INSTALL_COUNT){
                Toast.makeText(AppSDK.getInstance().getActContext()
                        ,"安装包已下载完成,即将跳转安装新版本",Toast.LENGTH_SHORT).show();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installCount+=1;
                        installApk(normalFile);
                    }
                },500);
                return;
            }else {
                clearOldCacheFiles();
                installCount =1;
            }
        }

        // 无论是否首次下载：都要显示进度条
        mUpdateDialog.showProgressBar();
        
        // 检查是否需要清理旧缓存（通过版本文件判断）
        if (tempFile.exists() && versionFile.exists()) {
            // 读取版本文件内容，判断版本是否匹配
            try {
                String savedVersion = readFileContent(versionFile.getAbsolutePath());
                // A match resumes from the .tmp length; for example, 3000000 bytes on disk leads
                // to a request for "bytes=3000000-". A null read, from a missing file or an error,
                // never equals currentVersion, so the cache is cleared.
                if (!currentVersion.equals(savedVersion)) {
                    // 版本不匹配，清理旧缓存
                    Log.i("devlog", "版本不匹配，清理旧缓存文件");
                    Log.i("devlog", "旧版本: " + savedVersion + ", 新版本: " + currentVersion);
                    clearOldCacheFiles();
                    downloadedBytes.set(0);
                } else {
                    // 版本匹配，可以继续下载
                    downloadedBytes.set(tempFile.length());
                    Log.i("devlog", "版本匹配，继续下载，已下载字节数: " + downloadedBytes.get());
                }
            } catch (Exception e) {
                Log.e("devlog", "读取版本文件失败，清理缓存: " + e.getMessage());
                clearOldCacheFiles();
                downloadedBytes.set(0);
            }
        } else {
            // 文件不存在，从头开始下载
            downloadedBytes.set(0);
            // 确保下载目录存在且干净
            File downloadDir = new File(currentDownloadDir);
            // With no .tmp and .version pair on disk, the directory is created or emptied.
            // deleteDir removes every file in it but keeps its subdirectories.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            } else {
                deleteDir(downloadDir);
            }
        }
        
        // 更新状态
        isPaused.set(false);
        
        // 保存当前版本信息
        try {
            // The version is written before every request, so an interrupted transfer leaves a
            // .tmp file with a matching sidecar and can be resumed. Write errors are only logged
            // inside writeFileContent, so this catch is not reached by them.
            writeFileContent(versionFile.getAbsolutePath(), currentVersion);
            Log.i("devlog", "版本信息已保存: " + currentVersion);
        } catch (Exception e) {
            Log.e("devlog", "保存版本信息失败: " + e.getMessage());
        }

        // 使用OkHttp进行真正的断点续传
        startOkHttpDownload(tempFile);
    }



    /**
     * Title and message fall back to defaults when empty. The cancel button appears only for
     * optional updates, and closeState is 2 for optional and 3 otherwise. In the callback, an
     * "action" value of "action" means confirm: update type 1 downloads, type 2 with a non-empty
     * jump link opens that link, and anything else shows a toast.
     */
    public void showUpdateDialog() {
        Action dialogAct = new Action(mAct.action, mAct.tag);
        String messageStr = updateInfoDate.getContent();
        String titleStr = updateInfoDate.getTitle();
        if (TextUtils.isEmpty(messageStr)) {
            messageStr = "游戏有新版本，请更新？";
        }
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = "更新提示";
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("message", messageStr);
        data.put("title", titleStr);
        data.put("action", true);
        data.put("actionText", "确认更新");
        data.put("cancel", updateInfoDate.getUpgradeMethod()==SELECT_UPDATE);
        data.put("closeState", updateInfoDate.getUpgradeMethod()==SELECT_UPDATE?2:3);
        dialogAct.extra = data;

        mUpdateDialog=new UpdateDialog(AppSDK.getInstance().getActContext(), dialogAct, new ActionCallback() {
            @Override
            public void onActionCallback(Action act) {

                String action = SafeMap.transformTo(act.extra, "action", "action");

                if (!"action".equals(action)) {
                    //用户关闭弹窗
                    actionError(CANCEL);
                } else {
                    //点击确认更新
                    if (updateInfoDate.getUpdateType() == 1) {
                        installProcess(act);
                    } else if (updateInfoDate.getUpdateType() == 2&&!updateInfoDate.getJumpLink().isEmpty()) {
                        skipWeb(act);
                    }else {
                        Toast.makeText(AppSDK.getInstance().getActContext(),"更新出现问题,请联系客服", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        mUpdateDialog.show();
    }

    /**
     * An optional update is first ended through actionError(""), which reports step 8. A jump link
     * containing the marker string, with an app id configured, opens a scheme URI built from that
     * id and a fresh session id. In every other case, or if that attempt throws, the plain jump
     * link is opened.
     */
    private void skipWeb(Action act) {
        try {
            if (updateInfoDate.getUpgradeMethod()==SELECT_UPDATE){
                actionError("");
            }
            if (updateInfoDate.getJumpLink().contains("taptap")){
                try{
                    // 获取Tap的APPID,向TapSDK进行跳转
                    if (!TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().TapTapAPPID)){
                        String sessId = generateSessionId();
                        Uri uri = Uri.parse(String.format("taptap://taptap.com/app?app_id=%s&opener=TapSDK&open_feat=toUpdate&open_mch=coop&sess_id=%s",AppSDK.getInstance().getAppSDKConfig().TapTapAPPID,sessId));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        AppSDK.getInstance().actContext.startActivity(intent);
                    }else {
                        skipWebUseUri();
                    }
                }catch (Exception e){
                    skipWebUseUri();
                }
            }else {
                skipWebUseUri();
            }
        }catch (Exception e){
            Toast.makeText(AppSDK.getInstance().getActContext(),"更新逻辑出现问题,请联系客服", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the jump link with ACTION_VIEW; if no activity can handle it, startActivity throws,
     * and the exception is caught by skipWeb's outer catch, which shows a toast.
     */
    private void skipWebUseUri() {
        Uri uri = Uri.parse(updateInfoDate.getJumpLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppSDK.getInstance().actContext.startActivity(intent);
    }

    /**
     * Changes the caller's action in place: it adds the step, removes updateInfoDate, attaches a
     * success meta, and hands the action back through ActionCenter.
     */
    private void updateStepSuccess(int updateStep){
        mAct.extra.put("update_step", updateStep);
        mAct.extra.remove("updateInfoDate");
        mAct.meta = new Action.ActionMeta();
        mAct.meta.errCode = StrConst.SUCCESS_ACTION;
        ActionCenter.getInstance().responseActionToCaller(mAct);
    }

    /**
     * 计算文件的MD5（十六进制小写）
     */
    private static String computeFileMd5(File file) throws Exception {
        // Hashes the whole file in 256 KB chunks and formats each digest byte with %02x, giving 32
        // lowercase hex characters.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new BufferedInputStream(new java.io.FileInputStream(file), DOWNLOAD_BUFFER_SIZE)) {
            byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    private synchronized String readFileContent(String filePath) {
        // Lines are joined without separators, so a one-line version file comes back unchanged. A
        // missing file or a read error returns null.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            
            StringBuilder content = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
            
            return content.toString();
        } catch (Exception e) {
            Log.e("devlog", "读取文件失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 写入文件内容
     *
     * @param filePath 文件路径
     * @param content  文件内容
     */
    private synchronized void writeFileContent(String filePath, String content) {
        // Creates missing parent directories and overwrites any existing file; failures are logged
        // and not thrown.
        try {
            File file = new File(filePath);
            File parentDir = file.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            
            FileWriter writer = new FileWriter(file);
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            Log.e("devlog", "写入文件失败: " + e.getMessage());
        }
    }

    /**
     * Deletes files recursively but leaves every directory in place. Null, missing paths and
     * delete errors are all ignored.
     */
    public void deleteDir(File file) {
        try {
            if (null != file && file.isDirectory()) {
                String[] files = file.list();
                if (files == null) return;
                
                for (String name : files) {
                    File item = new File(file, name);
                    deleteDir(item);
                }
            } else if (null != file && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
            // 忽略删除失败
        }
    }

    /**
     * compareAndSet makes a second tap while a transfer is running a no-op. The save name comes
     * from extras, defaulting to the version id plus ".apk"; md5 is optional; files go under the
     * app cache in apkDownload/.
     */
    public synchronized void downloadFile() {
        // 如果正在下载，忽略本次请求
        if (!isDownloading.compareAndSet(false, true)) {
            Log.i("devlog", "下载已在进行中，忽略重复请求");
            return;
        }
        
        // 重置重试计数，开始新的下载
        retryCount.set(0);
        
        Map map = mAct.extra;
        
        // 设置下载参数
        currentDownloadUrl = updateInfoDate.getLink();
        currentSaveFile = (String) SafeMap.transformTo(map, "saveFile", generateVersionId() + ".apk");
        currentMd5 = (String) SafeMap.transformTo(map, "md5", null);
        currentDownloadDir = AppSDK.getInstance().getActContext().getCacheDir().getAbsolutePath() + "/apkDownload/";
        
        // 使用OkHttp进行真正的断点续传下载
        startDownload();
    }



    
    /**
     * Marks the session as successful and clears the flags before starting the installer activity.
     * From Android 7.0 on, the file is shared through a FileProvider whose authority is the
     * package name plus ".fileProvider"; older versions use a file URI.
     */
    public void installApk(File apkFile) {
        try {
            downloadSuccess = true;
            isDownloading.set(false);
            isPaused.set(false);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android7.0及以上通过FileProvider提供安装包
                String authority = AppSDK.getInstance().getActContext().getApplication().getPackageName() + ".fileProvider";
                uri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                uri = Uri.fromFile(apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            AppSDK.getInstance().getActContext().startActivity(intent);

        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here, which FileProvider throws for a file
            // outside its configured paths; it becomes an error, i.e. step 8 or a retry.
            actionError("安装异常");
        }
    }

    /**
     * 处理重试逻辑
     *
     * @param errMsg 错误信息
     */
    private void handleRetry(String errMsg) {
        // With the limit at 3, failures 1 to 3 each schedule a retry 5 seconds later. The fourth
        // failure resets the counter, clears the flags and stops retrying.
        int currentRetry = retryCount.incrementAndGet();
        Log.i("devlog", "下载失败，当前重试次数: " + currentRetry + "/" + MAX_RETRY_COUNT + ", 错误信息: " + errMsg);
        
        if (currentRetry <= MAX_RETRY_COUNT) {
            Log.i("devlog", "将在 " + (RETRY_DELAY_MS / 1000) + " 秒后进行第 " + currentRetry + " 次重试");
            
            // 取消之前的重试任务
            if (retryRunnable != null) {
                retryHandler.removeCallbacks(retryRunnable);
            }
            
            // 创建新的重试任务
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.i("devlog", "开始第 " + currentRetry + " 次重试下载");
                    // 重置下载状态
                    isDownloading.set(false);
                    // Clearing both flags lets the compareAndSet in retryDownload succeed, since
                    // the failed attempt left isDownloading true.
                    isPaused.set(false);
                    // 重新开始下载
                    retryDownload();
                }
            };

            // 延迟执行重试
            retryHandler.postDelayed(retryRunnable, RETRY_DELAY_MS);
            
            // 显示重试提示
            Toast.makeText(AppSDK.getInstance().getActContext(),
                    "下载失败，将在 " + (RETRY_DELAY_MS / 1000) + " 秒后重试 (" + currentRetry + "/" + MAX_RETRY_COUNT + ")",
                    Toast.LENGTH_LONG).show();
        } else {
            // 达到最大重试次数，停止重试
            Log.e("devlog", "重试次数已用完，下载最终失败");
            
            // 清理重试状态
            if (retryRunnable != null) {
                retryHandler.removeCallbacks(retryRunnable);
                retryRunnable = null;
            }
            retryCount.set(0);
            
            // 显示最终失败提示
            Toast.makeText(AppSDK.getInstance().getActContext(),
                    "下载失败，请检查网络连接后重试",
                    Toast.LENGTH_LONG).show();
            
            // 更新状态
            isDownloading.set(false);
            isPaused.set(false);
        }
    }

    /**
     * 重试下载
     */
    private synchronized void retryDownload() {
        // Unlike downloadFile, this does not reset retryCount, so consecutive failures keep adding
        // up toward the limit.
        if (!isDownloading.compareAndSet(false, true)) {
            Log.i("devlog", "下载已在进行中，忽略重复请求");
            return;
        }
        
        Log.i("devlog", "开始重试下载，当前重试次数: " + retryCount.get());
        // 重新开始下载
        startDownload();
    }

    /**
     * 取消重试
     */
    public void cancelRetry() {
        // Drops any queued retry and resets the counter; a transfer already in progress is not
        // affected.
        if (retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
        retryCount.set(0);
        Log.i("devlog", "重试已取消");
    }

    /**
     * 清理资源，在Activity销毁时调用
     */
    public void onDestroy() {
        // 清理重试任务
        if (retryRunnable != null) {
            // Removes the queued retry, so no download starts after the host activity is
            // destroyed.
            retryHandler.removeCallbacks(retryRunnable);
            retryRunnable = null;
        }
        retryCount.set(0);
    }

}
