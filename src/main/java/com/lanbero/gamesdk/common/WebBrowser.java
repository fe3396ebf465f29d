/*
 * An in-app browser that loads the "url" intent extra in a WebView, with a back button and a title
 * bar filled from page titles. Non-http links open in external apps, and downloads are fetched on
 * a background thread into the cache directory. A file input on a page opens a gallery picker, and
 * that exchange spans several callbacks. onShowFileChooser stores the page's callback in
 * mUploadFile, and onActivityResult records the picked Uri in mResult. The callback is then
 * answered right away, or in onRequestPermissionsResult when read permission must be requested
 * first. When a notch height is known, the top bar gets a top margin in portrait.
 */
package com.lanbero.gamesdk.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lanbero.gamesdk.common.utils.HybridityUtils;
import com.lanbero.gamesdk.common.utils.Utils;

public class WebBrowser extends Activity{


    private WebView webView = null;
    /**
     * These request codes route results back to onActivityResult and onRequestPermissionsResult;
     * each one only has to differ from the other codes this activity uses, including the 1001 used
     * for the download permission.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 9977;
    private static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 9978;
    /**
     * The callback that the page's file input is waiting on; WebView opens no new chooser for the
     * page until this callback has been answered.
     */
    private ValueCallback<Uri[]> mUploadFile;
    private Uri pickImageUri;
    private ImageView backView;
    private TextView titleText;
    /**
     * Uri from the last picker result, or null when the pick was cancelled or returned no data; it
     * is kept so that the permission callback can deliver it later.
     */
    private Uri mResult;
    private boolean noPermission;

    /**
     * The on-screen back button steps through WebView history first and closes the activity only
     * when there is no earlier page, the same rule onKeyDown applies to the hardware key.
     */
    private final View.OnClickListener clickListener = v -> {
        if(webView!=null&&webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    };
    
    /**
     * 适配横竖屏布局
     */
    private void adaptLayoutForOrientation(LinearLayout includeLayout, WebView webView) {
        int currentOrientation = getResources().getConfiguration().orientation;
        int notchHeight = AppSDK.getInstance().getAppSDKConfig().mNotchHeight;
        // Portrait gets a top margin equal to the notch height so the bar sits below the cutout,
        // and landscape resets it to 0; with a notch height of 80, portrait sets topMargin to 80.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式：设置marginTop为刘海高度
            setMarginTop(includeLayout, notchHeight);
            Log.d("WebBrowser", "竖屏模式：已设置marginTop = " + notchHeight);
        } else {
            // 横屏模式：不设置marginTop，保持0值
            setMarginTop(includeLayout, 0);
            Log.d("WebBrowser", "横屏模式：不设置marginTop");
        }
        
        // 监听屏幕方向变化，当方向改变时重新调用
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int newOrientation = getResources().getConfiguration().orientation;
            if (newOrientation != currentOrientation) {
                // 方向发生变化，重新调用数据处理方法
                adaptLayoutForOrientation(includeLayout, webView);
            }
        });
    }
    
    /**
     * 下载文件到本地缓存目录
     */
    private void downloadFileToCache(String url, String contentDisposition) {
        // Network and file I/O run on a worker thread, and each toast is posted through
        // runOnUiThread because toasts must be shown from the UI thread.
        new Thread(() -> {
            try {
                // 从URL中获取文件名
                String filename = URLUtil.guessFileName(url, contentDisposition, null);
                
                // 创建HTTP连接
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                
                // Only an HTTP 200 response writes a file; any other status ends without a file
                // and without a toast.
                if (connection.getResponseCode() == java.net.HttpURLConnection.HTTP_OK) {
                    // 获取输入流
                    java.io.InputStream inputStream = connection.getInputStream();
                    
                    // 创建文件
                    java.io.File cacheDir = getCacheDir();
                    java.io.File file = new java.io.File(cacheDir, filename);
                    
                    // 删除已存在的文件
                    if (file.isFile()) {
                        file.delete();
                    }
                    
                    // 写入文件
                    try (inputStream; java.io.FileOutputStream outputStream = new java.io.FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }
                    
                    // 显示下载完成提示
                    runOnUiThread(() -> {
                        Toast.makeText(WebBrowser.this, "File downloaded to cache: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    });
                }
                
                connection.disconnect();
                
            } catch (Exception e) {
                // Any failure, such as a malformed URL, a refused connection or a write error, is
                // printed and reported to the user with a short toast.
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(WebBrowser.this, "Download failed!", Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
    
    /**
     * 设置view的marginTop
     */
    private void setMarginTop(View view, int marginTop) {
        // A null view is ignored. Layout params that are not MarginLayoutParams are replaced with
        // new ones that keep only width and height, and any exception is logged rather than
        // thrown.
        if (view == null) return;
        
        try {
            android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams marginLayoutParams = (android.view.ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin = marginTop;
                view.setLayoutParams(marginLayoutParams);
            } else {
                // 如果不是MarginLayoutParams，创建新的
                android.view.ViewGroup.MarginLayoutParams marginLayoutParams = new android.view.ViewGroup.MarginLayoutParams(layoutParams.width, layoutParams.height);
                marginLayoutParams.topMargin = marginTop;
                view.setLayoutParams(marginLayoutParams);
            }
        } catch (Exception e) {
            Log.e("WebBrowser", "设置marginTop失败: " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A missing intent or a result other than RESULT_OK leaves mResult null, and the page then
        // receives an empty array.
        mResult = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            pickImageUri = HybridityUtils.getPickImageResultUri(this, intent);

            // we have to wait for the callback from android to get the result of the permission
            // request.
            if (HybridityUtils.isReadExternalStoragePermissionsRequired(this, pickImageUri)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                if (mResult != null) {
                    mUploadFile.onReceiveValue(new Uri[]{mResult});
                } else {
                    mUploadFile.onReceiveValue(new Uri[]{});
                }

            }
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_browser);
        AppSDK.getInstance().fullScreenForActivityOnCreate(this);
        LinearLayout include = findViewById(R.id.include);
        webView = findViewById(R.id.webView);
        
        // 适配横竖屏布局
        if (AppSDK.getInstance().getAppSDKConfig().mNotchHeight > 0) {
            adaptLayoutForOrientation(include, webView);
        }
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console messages are serialized to JSON and sent to the SDK's own logger.
                com.lanbero.gamesdk.common.logs.Log.i("message", "onConsoleMessage: "+Utils.objectToJson(consoleMessage));
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d("WebBrowser", "newProgress：" + newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("WebBrowser", "标题：" + title);
                // Empty titles never overwrite the current text, and titles that arrive before
                // titleText is bound later in onCreate are skipped.
                if (!TextUtils.isEmpty(title) && titleText != null) {
                    titleText.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                // Returning true tells WebView that this activity has taken the callback and will
                // answer it.
                onenFileChooseImpleForAndroid(filePathCallback);

                return true;
            }

        });
        // File access is turned off; JavaScript and DOM storage are turned on below.
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebBrowser", "finish");
                final String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && titleText != null) {
                    titleText.setText(title);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("WebBrowser", "start");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非http链接交给外部应用打开
                if (!url.startsWith("http")) {
                    try {
                        // The link becomes a BROWSABLE view intent with its component and selector
                        // cleared, so the system resolves it normally; a toast appears if no app
                        // can open it. In both cases, returning true stops WebView from loading
                        // the link itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(WebBrowser.this, "未安装应用", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // http and https links, including https, load in this same WebView.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 支持双击放大缩小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Without a url extra, the WebView stays blank and only the back button and title bar are
        // usable.
        String url = getIntent().getStringExtra("url");

        if (url != null) {
            webView.loadUrl(url);
        }
        Log.i("sdkdev", "onCreate:== " +  url) ;
        backView = findViewById(R.id.backImg);
        backView.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.titleText);
        backView.setOnClickListener(clickListener);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 检查存储权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 请求存储权限
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                        return;
                    }
                }
                
                // 下载文件到本地缓存目录
                downloadFileToCache(url, contentDisposition);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes back through web history first; with no history it falls
        // through to the default handling, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Answers the pending chooser callback: with the picked image if read permission is now
     * granted, else with none and noPermission set, and every later chooser request is then refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults){
        switch (requestCode){
            case PICK_IMAGE_PERMISSIONS_REQUEST_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The current permission state is queried directly rather than read from
                    // grantResults.
                    if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        mUploadFile.onReceiveValue(mResult == null ? new Uri[]{} : new Uri[]{mResult});

                    } else {
                        noPermission = true;
                        mUploadFile.onReceiveValue(null);
                        Toast.makeText(this, "没有读取外部存储权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns null to the page straight away when permission was denied before or
     * READ_EXTERNAL_STORAGE is not declared in the manifest. Otherwise it keeps the callback and
     * opens the gallery picker, whose result arrives in onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        if(noPermission){
            filePathCallback.onReceiveValue(null);
            Toast.makeText(WebBrowser.this, "请到设置中添加读取外部存储读取权限", Toast.LENGTH_SHORT).show();
            return;
        }
        mUploadFile = filePathCallback;

        // check whether READ_EXTERNAL_STORAGE is declared in the manifest
        if (HybridityUtils.hasPermissionInManifest(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent getContentIntent = HybridityUtils.getGalleryIntent();
            startActivityForResult(getContentIntent, FILE_CHOOSER_RESULT_CODE);
        } else {
            filePathCallback.onReceiveValue(null);
            Toast.makeText(WebBrowser.this, "NO READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT)
                    .show();

        }

    }


}
