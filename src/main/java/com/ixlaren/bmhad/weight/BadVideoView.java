/*
 * Plays an ad video in a WebView that runs a local HTML page, and turns the page's playback
 * callbacks into tracking reports and play statistics. The page calls JsBridge methods on the
 * WebView's background bridge thread. Each method posts a Message with a code from 1 to 6 to
 * handler, which updates progress, notifies the PlayListener and fires each milestone's tracking
 * URLs once per binding. Java drives the page through javascript: URLs: bindData once loading
 * finishes, and startVideo or stopVideo from onResume and onPause. After showCover destroys the
 * WebView, released blocks further page calls until the next bindVideo builds a new one.
 */
package com.ixlaren.bmhad.weight;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import model.AdData;
import report.EventReporter;
import util.ImageLoader;
import util.Logger;

import java.io.Serializable;
import java.util.List;

import res.ViewIds;
import res.LayoutIds;

public class BadVideoView extends FrameLayout {

    /**
     * Replaced each time initWebView runs. Once release sets it to null, evaluateJs and
     * callBindData return without doing anything.
     */
    public WebView webView;
    public ImageView coverImage;
    public AdData adData;
    public Context context;
    public PlayListener playListener;
    /**
     * Built with no Looper argument, so it handles messages on the Looper of the thread that
     * constructs the view. The what codes are 1 start, 2 stop, 3 complete, 4 error, 5 progress and
     * 6 status. arg1 is the current position and arg2 the total, which updateProgress treats as
     * milliseconds.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    //开始了
                    if (playListener != null) {
                        playListener.onStart2();
                    }
                    Logger.log("播放器onStart" + msg.arg1 + "," + msg.arg2);
                    updateProgress(msg.arg1, msg.arg2);
                    // Start is reported by whichever comes first, the onStart message or the first
                    // progress message. The started flag limits it to one report per binding, and
                    // it stays false while adData is null, so a later message can still report.
                    if (!started) {
                        if (adData != null) {
                            List<String> urls = adData.getTrackingUrls("video_play_start");
                            EventReporter.report(urls);
                            started = true;
                        }
                    }
                    break;
                case 2:
                    Logger.log("播放器onStop" + msg.arg1 + "," + msg.arg2);
                    break;
                case 3:
                    //播放完成
                    updateProgress(msg.arg1, msg.arg2);
                    if (playListener != null) {
                        playListener.onComplete2(msg.arg1, msg.arg2);
                    }
                    // In landscape the video stays on screen after it completes; in portrait the
                    // WebView is destroyed and the cover image is shown instead.
                    if (!landscape) {
                        showCover();
                    }
                    Logger.log("播放器onComplete" + msg.arg1 + "," + msg.arg2);
                    // The progress branch uses the same completeReported flag, so completion is
                    // reported once whether it arrives as onComplete or as a progress message
                    // where current equals total.
                    if (!completeReported) {
                        if (adData != null) {
                            updateProgress(msg.arg1, msg.arg2);
                            adData.getPlayStats().setPlayComplete(true);
                            List<String> urls = adData.getTrackingUrls("video_play_complete");
                            EventReporter.report(urls);
                            completeReported = true;
                        }
                    }
                    break;
                case 4:
                    //错误
                    if (playListener != null) {
                        playListener.onError2();
                    }
                    showCover();
                    Logger.log("播放器onError" + msg.arg1 + "," + msg.arg2);
                    break;
                case 5:
                    //进度
                    if (playListener != null) {
                        playListener.onProgress(msg.arg1, msg.arg2);
                    }
                    Logger.log("播放器playProgress" + msg.arg1 + "," + msg.arg2);
                    updateProgress(msg.arg1, msg.arg2);
                    //开始播放
                    if (!started) {
                        if (adData != null) {
                            List<String> urls = adData.getTrackingUrls("video_play_start");
                            EventReporter.report(urls);
                            started = true;
                        }
                    }
                    // A zero position or zero total skips all the milestone checks, which also
                    // keeps the ratio below from being computed against a zero total.
                    if (msg.arg1 == 0 || msg.arg2 == 0) {
                        break;
                    }
                    float percent = (float) msg.arg1 / (float) msg.arg2;
                    //1/4进度打点
                    if (!quarterReported) {
                        // Each milestone fires only when a progress message lands inside its
                        // window. For example, 3000 of 10000 gives 0.30, which is inside (0.27,
                        // 0.38), so the quarter URLs are sent and quarterReported blocks any
                        // repeat.
                        if (adData != null && percent > 0.27f && percent < 0.38f) {
                            List<String> urls = adData.getTrackingUrls("video_play_quarter");
                            EventReporter.report(urls);
                            quarterReported = true;
                        }
                    }
                    //半程打点
                    if (!halfReported) {
                        if (adData != null && percent > 0.45f && percent < 0.55f) {
                            List<String> urls = adData.getTrackingUrls("video_play_two_quarters");
                            EventReporter.report(urls);
                            halfReported = true;
                        }
                    }
                    //3/4进度打点
                    if (!threeQuartersReported) {
                        if (adData != null && percent > 0.70f && percent < 0.8f) {
                            List<String> urls = adData.getTrackingUrls("video_play_three_quarters");
                            EventReporter.report(urls);
                            threeQuartersReported = true;
                        }
                    }
                    //播放完成
                    if (!completeReported) {
                        if (adData != null && msg.arg1 == msg.arg2) {
                            List<String> urls = adData.getTrackingUrls("video_play_complete");
                            EventReporter.report(urls);
                            completeReported = true;
                        }
                    }
                    break;
                case 6:
                    //播放状态
                    Logger.log("播放器playStuts" + msg.arg1);
                    break;
            }
            return true;
        }
    });

    public boolean muted;
    public boolean landscape;
    /**
     * The last position received from the page. onResume uses it to tell a fresh start, where it
     * is 0, from a resume.
     */
    public int progress = 0;

    public BadVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    /**
     * 绑定视频
     */
    public void bindVideo(AdData adData, boolean muted, boolean landscape) {
        this.adData = adData;
        this.muted = muted;
        this.landscape = landscape;
        // Rebinding clears released so resume and pause send JS again, and resets the milestone
        // flags so the new ad's tracking is reported. A WebView that showCover destroyed is
        // replaced by a new one, which binds once its page has loaded.
        if (released) {
            removeAllViews();
            ready = false;
            initWebView(context);
        }
        released = false;
        started = quarterReported = halfReported = threeQuartersReported = completeReported = false;
        // Resets the play statistics for a fresh start. The scene is 3 in landscape and 2
        // otherwise.
        if (adData != null) {
            adData.getPlayStats().setStartPosition(0);
            adData.getPlayStats().setPlaySeconds(0);
            adData.getPlayStats().setPlayFromStart(true);
            adData.getPlayStats().setScene(landscape ? 3 : 2);
            adData.getPlayStats().setPlayType(1);
            adData.getPlayStats().setBehavior(2);
        }
        // If the page has not finished loading, binding waits: onPageFinished later calls
        // bindAdInfo with the fields stored above.
        if (ready) {
            bindAdInfo();
        }
    }

    public final void bindAdInfo() {
        if (adData == null) {
            return;
        }
        String videoUrl = null;

        // Without video material the url stays null, and it reaches bindData as the literal text
        // null.
        if (adData.getMaterial().getVideo() != null) {
            videoUrl = adData.getMaterial().getVideo().getUrl();
        }
        // No link is passed, so callBindData sends an empty string in its place, along with mode
        // 1.
        callBindData(videoUrl, null, 1);
    }

    public boolean started = false;
    public boolean quarterReported = false;
    public boolean halfReported = false;
    public boolean threeQuartersReported = false;
    public boolean completeReported = false;

    /**
     * Positions are in milliseconds. For example, p=12500 and total=30000 store 12 played seconds,
     * a duration of 30 seconds and playComplete false. A zero total leaves the stored duration
     * unchanged.
     */
    public final void updateProgress(int p, int total) {
        progress = p;
        if (adData == null) {
            return;
        }
        if (total != 0) {
            adData.getPlayStats().setDurationSeconds(total / 1000);
        }
        adData.getPlayStats().setPlaySeconds(p / 1000);
        adData.getPlayStats().setPlayComplete((p == total));
        adData.getPlayStats().setPlayPosition(p);
        adData.getPlayStats().setPlayStatus(0);
    }

    public final void initWebView(Context context) {
        this.context = context;
        // The layout is inflated with no parent and then added, so each call appends a new copy.
        // For that reason bindVideo calls removeAllViews before calling this again.
        View v = LayoutInflater.from(context)
                .inflate(LayoutIds.videoLayout, null);
        webView = v.findViewById(ViewIds.webView);
        coverImage = v.findViewById(ViewIds.coverImage);
        addView(v);

        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        webView.requestFocusFromTouch();
        // Exposes JsBridge to page scripts as java_obj; only its @JavascriptInterface methods can
        // be called from the page.
        webView.addJavascriptInterface(new JsBridge(), "java_obj");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView and reported as handled.
                view.loadUrl(url);
                Logger.log("shouldOverrideUrlLoading：" + url);
                return true;
            }

            //页面加载完成时回调，调用该方法
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //刷新广告信息
                ready = true;
                // ready is set before binding, so bindVideo, onResume and onPause calls made after
                // this point go straight to the page.
                bindAdInfo();
            }
        });
        // Loading is asynchronous. Until onPageFinished runs, ready is false and bindVideo only
        // stores its arguments.
        webView.loadUrl("file:///android_asset/bad_res.html");
    }

    public boolean ready = false;

    /**
     * Each method only packs its arguments into a Message and sends it, so none of the playback
     * logic runs on the bridge thread.
     */
    public final class JsBridge implements Serializable {

        @JavascriptInterface
        public void onStart(int current, int total) {//开始播放
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = current;
                msg.arg2 = total;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void onStop(int current, int total) {//停止播放
            if (handler != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = current;
                msg.arg2 = total;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void onComplete(int current, int total) {//播放完成
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = current;
                msg.arg2 = total;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void onError(int current, int total) {//错误
            if (handler != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = current;
                msg.arg2 = total;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void playProgress(int current, int total) {//进度
            if (handler != null) {
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = current;
                msg.arg2 = total;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void playStuts(int status) {//播放状态
            if (handler != null) {
                Message msg = new Message();
                msg.what = 6;
                msg.arg1 = status;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sends a javascript: URL to the page. It does nothing when no ad is bound or after release
     * has cleared webView.
     */
    public final void evaluateJs(String js) {
        try {
            if (adData == null) {
                return;
            }
            if (webView == null) {
                return;
            }
            webView.loadUrl(js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void callBindData(String url, String href, int mode) {
        String call;
        String value;
        if (href != null) {
            value = href;
        } else {
            value = "";
        }
        if (webView == null) {
            return;
        }
        // Builds bindData('url','link','muted','landscape','mode') with each flag sent as 1 or 0.
        // For example, a muted portrait ad in mode 1 ends with '1','0','1').
        call = "javascript:bindData('" + escapeJs(url) + "','" + escapeJs(value) + "','" + (muted ? 1 : 0) + "','" + (landscape ? 1 : 0) + "','" + mode + "')";
        webView.loadUrl(call);
    }

    // 转义反斜杠和单引号，避免破坏JS字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
        // added in front of each quote would be doubled too. For example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            if (webView == null) {
                return;
            }
            // Setting webView to null afterwards is what makes later evaluateJs and callBindData
            // calls do nothing.
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复播放
     */
    public void onResume() {
        // The stats are updated before the released check, so they record the resume position even
        // when the cover has replaced the video. A progress of 0 gives play type 1 from the start,
        // while 8000 gives start position 8000 and play type 2.
        if (adData != null) {
            adData.getPlayStats().setStartPosition(progress);
            adData.getPlayStats().setPlayFromStart((progress == 0));
            adData.getPlayStats().setPlayType((progress == 0) ? 1 : 2);
        }
        if (released) {
            return;
        }
        if (ready) {
            evaluateJs("javascript:startVideo()");
        }
    }

    /**
     * 暂停播放
     */
    public void onPause() {
        // After showCover the page is destroyed, so pausing is ignored until bindVideo rebuilds
        // it.
        if (released) {
            return;
        }
        if (ready) {
            evaluateJs("javascript:stopVideo()");
        }
    }

    public boolean released = false;

    /**
     * Uses the cover image URL if there is one, and otherwise loads the video URL into the image
     * view.
     */
    public final void showCover() {
        try {
            String url = null;
            if (adData.getMaterial().getCoverImage() != null) {
                url = adData.getMaterial().getCoverImage().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(coverImage, url);
            } else {
                if (!TextUtils.isEmpty(adData.getMaterial().getVideo().getUrl())) {
                    ImageLoader.getInstance().load(coverImage, adData.getMaterial().getVideo().getUrl());
                }
            }
            // Setting released here makes onResume and onPause skip the destroyed WebView, and
            // makes the next bindVideo build a new one.
            webView.destroy();
            coverImage.setVisibility(View.VISIBLE);
            released = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * The callbacks run on the handler's thread. onProgress and onComplete2 receive the page's
     * current and total positions.
     */
    public interface PlayListener {
        void onStart2();

        void onProgress(int current, int total);

        void onComplete2(int current, int total);

        void onError2();

    }

}
