/*
 * Downloads one URL to a file with a GET on the EasyConfig client. Only the configured
 * interceptor's headers are added. The body is streamed to the file on the network thread, with
 * percentage progress. When an md5 is given, it is checked afterwards, and the file is deleted on
 * mismatch. All listener calls are posted to the main looper in order. It makes no retries and
 * does not use the server base or api objects.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：下载请求：GET url 写入 file，md5 不为空时校验（不符则删除文件并报错）</p>
 * <p>Listener calls, on the main thread: onStart, onProgress, then onComplete or onError, then onEnd.</p>
 */
public final class DownloadRequest {

    private String mUrl;
    private File mFile;
    private String mMd5;
    /**
     * Must be set before start(), because every outcome, including onStart, is delivered through
     * it.
     */
    private OnDownloadListener mListener;

    /**
     * The owner is not kept: a request is not cancelled with it.
     */
    public DownloadRequest(LifecycleOwner owner) {
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        EasyConfig config = EasyConfig.getInstance();
        // Posted before anything else, so onStart comes before any error from building the
        // request.
        post(() -> mListener.onStart(mFile));
        Request request;
        try {
            HttpHeaders headers = new HttpHeaders();
            IRequestInterceptor interceptor = config.getInterceptor();
            if (interceptor != null) {
                // The interceptor can add headers. Changes it makes to the parameters are
                // discarded, because no parameters are sent.
                interceptor.intercept(mUrl, HttpMethod.GET.toString(), new HttpParams(), headers);
            }
            // An unparseable URL throws here and ends with onError and then onEnd, never
            // onComplete.
            Request.Builder builder = new Request.Builder().url(mUrl);
            for (String name : headers.getNames()) {
                builder.addHeader(name, headers.get(name));
            }
            request = builder.build();
        } catch (Exception e) {
            fail(e);
            return;
        }
        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures are reported at once; the retry settings are not used here.
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    // Runs on the network thread; only the listener calls move to the main thread.
                    write(r);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                // onComplete and onEnd go in one task, so nothing can run between them on the main
                // thread.
                post(() -> {
                    mListener.onComplete(mFile);
                    mListener.onEnd(mFile);
                });
            }
        });
    }

    private void write(Response response) throws Exception {
        File parent = mFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server does not give a length, and then no progress is
        // reported.
        long total = response.body().contentLength();
        long done = 0;
        int last = -1;
        // FileOutputStream truncates an existing file. If reading stops partway, the bytes written
        // so far stay on disk.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(mFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Reports only when the whole percentage changes. For example, with total 20000,
                // after 8192 bytes 819200/20000 gives 40, after 16384 it gives 81, and after 20000
                // it gives 100.
                if (total > 0 && (int) (done * 100 / total) != last) {
                    last = (int) (done * 100 / total);
                    final int progress = last;
                    post(() -> mListener.onProgress(mFile, progress));
                }
            }
        }
        // Checked after the streams are closed, so the file is complete on disk. The comparison
        // ignores case, and an empty or unset md5 skips the check.
        if (!TextUtils.isEmpty(mMd5) && !mMd5.equalsIgnoreCase(Utils.fileMd5(mFile))) {
            // The file is removed before the error is raised, so a failed check leaves no file.
            mFile.delete();
            throw new IOException("md5 mismatch: " + mFile);
        }
    }

    private void fail(Exception e) {
        post(() -> {
            // The handler's requestFail runs on the main thread and may report the error elsewhere
            // before onError sees what it returns.
            mListener.onError(mFile, EasyConfig.getInstance().getHandler().requestFail(mUrl, HttpMethod.GET.toString(), e));
            mListener.onEnd(mFile);
        });
    }

    private static void post(Runnable runnable) {
        // Each post uses a new Handler, but all share the main looper, so runnables run in the
        // order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
