/*
 * Shows a full-screen rewarded video ad for one app, with info bars, an animated end card and a
 * reward countdown, all driven by an AdData passed in the launching Intent. launch() puts the
 * AdData into the Intent; onCreate reads it back, then initViews wires views and click routing and
 * bindAdData fills text, images, the video listener and an optional download task before a
 * broadcast receiver is registered to close the page. A static callback set through setAdCallback
 * receives show, click, video and close events and is cleared on destroy, so it has to be set
 * again before each launch. One Handler runs a delayed end-card animation and a per-second reward
 * countdown that keeps the close image hidden; showVideoPage cancels both.
 */
package com.ixlaren.bmhad.ui;

import click.AdClickHandler;

import model.AdData;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaren.bmhad.weight.BadAdContainer;
import com.ixlaren.bmhad.weight.BadVideoView;

import download.ApkInstaller;

import net.DownloadTask;
import net.EventReporter;

import util.AppUtils;
import util.ImageLoader;
import util.Logger;

import sdk.AdType;
import sdk.IdRes;
import sdk.LayoutIds;
import sdk.SdkManager;

import callback.AdCallbackHolder;

public class BadRewardActivity extends Activity {

    public BadAdContainer adContainer;
    public LinearLayout infoLayout;
    public ImageView iconImage, logoImage;
    public TextView titleText, descText, detailText;
    public TextView nameText, rewardText, rewardTipText;
    public ImageView backButton, closeImage;
    public FrameLayout videoLayer;
    public Button launchButton, installButton;
    public RelativeLayout rewardLayout, endCardLayout;
    public TextView countdownText, waitText;
    public ImageView avatarImage;
    public TextView headlineText;
    public BadVideoView videoView;

    /**
     * Stays null when the action type is 2; otherwise bindAdData creates it as its last step, and
     * onDestroy drops it.
     */
    public DownloadTask downloadTask = null;
    public AdClickHandler clickListener;
    public AdData adData;
    /**
     * Keeps onResume from reporting the impression again on later resumes of the same instance.
     */
    public boolean impressionReported = false;
    /**
     * Static, so every instance shares it; it is nulled in onDestroy and on the missing-data path
     * of onCreate, so a later launch without a new setAdCallback call reports nothing.
     */
    public static AdCallbackHolder.AdEventListener adCallback;
    /**
     * Only created and registered when the Intent carried AdData.
     */
    public CloseReceiver closeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.activityReward);
        adContainer = (BadAdContainer) findViewById(IdRes.fullscreenAdLayout);
        adData = (AdData) getIntent().getSerializableExtra("adData");
        // Without AdData no views are bound; the error goes to the callback, which is then cleared
        // so it fires once, and the activity finishes.
        if (adData == null) {
            if (adCallback != null) {
                adCallback.onError("渲染异常");
                adCallback = null;
            }
            finish();
        } else {
            initViews();
            bindAdData();
            // The receiver finishes this page only when the broadcast's ADId extra equals this
            // ad's id, so other ads' close broadcasts on the same action are ignored.
            IntentFilter intentFilter = new IntentFilter("com.ixlaren.bmhad.close.adpage");
            closeReceiver = new CloseReceiver();
            registerReceiver(closeReceiver, intentFilter);
        }
    }

    public static void launch(Context context, AdData adData) {
        Intent intent = new Intent(context, BadRewardActivity.class);
        Bundle bundle = new Bundle();
        // Travels as a Serializable extra, so onCreate gets back a deserialized copy rather than
        // the caller's object.
        bundle.putSerializable("adData", adData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void setAdCallback(AdCallbackHolder.AdEventListener adEventListener) {
        adCallback = adEventListener;
    }

    /**
     * Must run after adData is read, because the AdClickHandler built here captures the adData
     * reference it holds at that moment.
     */
    public final void initViews() {

        closeImage = adContainer.findViewById(IdRes.fullscreenAdClose);
        infoLayout = adContainer.findViewById(IdRes.infoBarLayout);
        iconImage = adContainer.findViewById(IdRes.infoBarAppIcon);
        titleText = adContainer.findViewById(IdRes.infoBarAppTitle);
        descText = adContainer.findViewById(IdRes.infoBarAppDesc);
        detailText = adContainer.findViewById(IdRes.infoBarAppDetail);
        logoImage = adContainer.findViewById(IdRes.infoBarAdLogo);
        nameText = adContainer.findViewById(IdRes.infoBarAdName);
        rewardText = adContainer.findViewById(IdRes.infoBarReward);
        backButton = adContainer.findViewById(IdRes.fullscreenEventClose);
        launchButton = adContainer.findViewById(IdRes.infoBarOpenBtn);
        videoLayer = adContainer.findViewById(IdRes.videoContainer);
        rewardLayout = adContainer.findViewById(IdRes.borderedInfoLayout1);

        //倒数秒数
        countdownText = adContainer.findViewById(IdRes.startCountDown);
        //梦幻结尾层
        endCardLayout = adContainer.findViewById(IdRes.endCardLayout);
        installButton = adContainer.findViewById(IdRes.endCardOpenBtn);
        avatarImage = adContainer.findViewById(IdRes.endCardAppIcon);
        headlineText = adContainer.findViewById(IdRes.endCardAppTitle);
        rewardTipText = adContainer.findViewById(IdRes.endCardAppDetail);
        waitText = adContainer.findViewById(IdRes.endCardCloseWait);
        videoView = adContainer.findViewById(IdRes.videoView);

        backButton.setOnClickListener(closeClickListener);
        closeImage.setOnClickListener(closeClickListener);

        // One handler serves every ad view and is also the container's view status listener. After
        // notifying both listeners it sets the downloading label and then lets updateActionButton
        // overwrite it with a launch or install label when the app is installed or its APK is
        // already downloaded.
        clickListener = new AdClickHandler(AdType.AD_RAWRD_VIDEO, adData, new AdClickHandler.ClickCallback() {
            @Override
            public void onClick(View view, String clickUrl) {
                //点击广告
                if (adData != null) {
                    if (adCallback != null) {
                        adCallback.onAdVideoBarClick();
                    }
                    if (SdkManager.getInstance().adEventListener != null) {
                        SdkManager.getInstance().adEventListener.onAdClick(clickUrl);
                    }
                }
                installButton.setText("下载中");
                updateActionButton();
            }
        });

        endCardLayout.setOnClickListener(clickListener);

        iconImage.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        descText.setOnClickListener(clickListener);
        detailText.setOnClickListener(clickListener);
        launchButton.setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        rewardText.setOnClickListener(clickListener);
        logoImage.setOnClickListener(clickListener);
        installButton.setOnClickListener(clickListener);
        videoLayer.setOnClickListener(clickListener);

        adContainer.setViewStatusListener(clickListener);
        // Starting state: the end card, video layer and close image are hidden; the countdown text
        // only appears once playback reports progress.
        endCardLayout.setVisibility(View.GONE);
        videoLayer.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        countdownText.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Consuming the back key means the page can only be left through the close views, the
            // close broadcast or a finish from playback code.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * While the video layer is still hidden (playback phase), a first tap reveals it and pauses
     * the video, and only a later tap finishes; after showVideoPage has made the layer visible, a
     * single tap closes.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoLayer.getVisibility() == View.GONE) {
                videoLayer.setVisibility(View.VISIBLE);
                videoView.onPause();
            } else {
                finish();
            }
        }
    };

    public final void bindAdData() {

        // Every later step dereferences getAppInfo(), so a missing app info ends the page before
        // any binding.
        if (adData == null || adData.getAppInfo() == null) {
            finish();
            return;
        }
        ImageLoader.getInstance().load(this, avatarImage, adData.getAppInfo().getIcon().getUrl(), 5);
        ImageLoader.getInstance().load(this, iconImage, adData.getAppInfo().getIcon().getUrl(), 15);
        ImageLoader.getInstance().load(this, logoImage, adData.getAppInfo().getIcon().getUrl(), 3);

        headlineText.setText(adData.getAppInfo().getName());
        titleText.setText(adData.getAppInfo().getName());
        nameText.setText(adData.getAppInfo().getName());

        descText.setText(adData.getAppInfo().getDescription());

        // Install rewards show the bordered reward layout with HTML text whose font tag turns the
        // amount red, e.g. amount 50 gives a red "+50" followed by the unit; other ads show the
        // plain info bar with summary and detail text.
        if (!adData.isInstallReward()) {
            infoLayout.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);
            rewardTipText.setText(adData.getAppInfo().getSummary());
            detailText.setText(adData.getAppInfo().getDetail());
            rewardText.setText(adData.getAppInfo().getDescription());
        } else {
            infoLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.VISIBLE);
            detailText.setVisibility(View.GONE);
            rewardTipText.setText(Html.fromHtml("安装后领<font color='red'>" + "+" + adData.getAppInfo().getRewardAmount() + "</font>" + adData.getAppInfo().getRewardUnit()));
            rewardText.setText(Html.fromHtml("可获得<font color='red'>" + "+" + adData.getAppInfo().getRewardAmount() + "</font>" + adData.getAppInfo().getRewardUnit()));
        }
        installButton.setText("安装");
        videoView.bindVideo(adData, false, false);

        // The end card drops in 1.5 s after binding regardless of playback; showVideoPage removes
        // it if it is still pending.
        handler.postDelayed(animateTask, 1500);
        videoView.setListener(new BadVideoView.PlayListener() {
            @Override
            public void onStart2() {
            }

            @Override
            public void onProgress(int current, int total) {
                // Milliseconds are truncated to whole seconds: total 15000 and current 3400 give
                // 11600 / 1000 = 11. Under one second left the result is 0 and the text is not
                // updated, so it keeps showing 1.
                int countdown = (total - current) / 1000;
                if (countdown > 0) {
                    countdownText.setText(countdown + "");
                    countdownText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError2() {
                //视频播放失败
                showVideoPage();
                if (adCallback != null) {
                    adCallback.onVideoError();
                }
            }

            @Override
            public void onComplete2(int current, int total) {
                showVideoPage();
                if (adCallback != null) {
                    adCallback.onVideoComplete();
                }
            }
        });

        // Action type 2 gets no download task; updateActionButton also skips install labels for
        // this type.
        if (adData.getActionType() == 2) {
            return;
        }

        DownloadTask.DownloadTaskBuilder builder = new DownloadTask.DownloadTaskBuilder(adData.getDownloadUrl(), adData.getAppInfo().getName(), adData.getAppInfo().getIcon().getUrl(), true);
        builder.setSummary(adData.getAppInfo().getSummary());
        downloadTask = ApkInstaller.createTask(getApplicationContext(), builder);
    }

    /**
     * Final state: pending animation and countdown are cancelled and the close image is shown at
     * once, so the user can leave without waiting for the reward countdown.
     */
    public final void showVideoPage() {
        try {
            handler.removeCallbacks(animateTask);
            handler.removeCallbacks(countdownTask);
            endCardLayout.setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
            videoLayer.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.VISIBLE);
            waitText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the labels unchanged when there is no package name, or the app is not installed and
     * the APK is not downloaded, so a downloading label set on click stays.
     */
    public final void updateActionButton() {

        if (adData == null) {
            return;
        }
        String packageName = adData.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (AppUtils.isAppInstalled(SdkManager.getInstance().getContext(), packageName)) {
            installButton.setText("启动");
            launchButton.setText("启动");
        } else {
            if (adData.getActionType() == 2) {
                return;
            }
            if (!ApkInstaller.isDownloaded(SdkManager.getInstance().getContext(), adData.getDownloadUrl())) {
                return;
            }
            installButton.setText("安装");
            launchButton.setText("立即安装");
        }
    }

    /**
     * Decremented before display, so the first tick after one second shows 15, the fifteenth shows
     * 1, and the sixteenth reaches 0, hiding the wait text and showing the close image roughly 16
     * resumed seconds after start.
     */
    public int countdownSeconds = 16;
    /**
     * Created during field initialization, so it posts to the thread that constructs the activity.
     */
    public Handler handler = new Handler();
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                waitText.setText(String.format("奖励于%d秒后发放", countdownSeconds));
                // Each tick reposts itself only while seconds remain, which keeps the close image
                // hidden; onResume uses that hidden state to decide whether to restart the chain.
                handler.postDelayed(this, 1000);
                waitText.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
            } else {
                waitText.setVisibility(View.GONE);
                closeImage.setVisibility(View.VISIBLE);
            }
        }
    };

    public Runnable animateTask = new Runnable() {
        @Override
        public void run() {
            endCardLayout.setVisibility(View.VISIBLE);
            // Alpha from 0.3 to 1 and a slide from -130 to 1 run together over 2 s, sharing the
            // set's bounce interpolator and duration.
            ObjectAnimator a1 = ObjectAnimator.ofFloat(endCardLayout, "alpha", 0.3f, 1.0f);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(endCardLayout, "translationY", -130, 1);
            AnimatorSet set = new AnimatorSet();
            set.play(a1).with(a2);
            set.setInterpolator(new BounceInterpolator());
            set.setDuration(2000);
            set.start();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All steps run in order inside one try, so an exception at one step skips the ones after
        // it.
        try {
            if (adData != null) {
                if (adCallback != null) {
                    adCallback.onAdClose();
                }
                if (SdkManager.getInstance().adEventListener != null && adData.getAppInfo() != null) {
                    SdkManager.getInstance().adEventListener.onAdClose(adData.getAppInfo().getName());
                }
            }
            if (downloadTask != null) {
                downloadTask = null;
            }
            if (handler != null) {
                handler.removeCallbacks(countdownTask);
                handler.removeCallbacks(animateTask);
                // Nulling the handler after removing both tasks means nothing posted earlier can
                // run against the destroyed views.
                handler = null;
            }
            unregisterReceiver(closeReceiver);
            Logger.log("弹窗onDestroyView");
            // Cleared so the next launched instance does not reuse this page's listener.
            adCallback = null;
            videoView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the chain here without touching countdownSeconds lets onResume continue from
        // the remaining value.
        try {
            videoView.onPause();
            handler.removeCallbacks(countdownTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adData == null) {
            return;
        }
        // The video resumes only while the video layer is hidden, i.e. while playback has not yet
        // ended or been interrupted by a close tap.
        if (videoLayer.getVisibility() == View.GONE) {
            videoView.onResume();
        }
        // Runs on every resume until the close image shows, while onPause cancels it, so the
        // countdown pauses with the activity and picks up from the current countdownSeconds value
        // rather than restarting.
        if (closeImage.getVisibility() != View.VISIBLE) {
            handler.postDelayed(countdownTask, 1000);
        }
        updateActionButton();
        // Screen size and show time are written into the tracking data before the impression URLs
        // are reported, then the event is marked reported on the AdData itself.
        if (!impressionReported && adData != null) {
            if (adCallback != null) {
                adCallback.onAdShow();
            }
            if (SdkManager.getInstance().adEventListener != null && adData.getAppInfo() != null) {
                SdkManager.getInstance().adEventListener.onAdShow(adData.getAppInfo().getName());
            }
            adData.getTracking().setScreenWidth(AppUtils.getScreenWidth(this));
            adData.getTracking().setScreenHeight(AppUtils.getScreenHeight(this));
            adData.getTracking().setShowTime(System.currentTimeMillis());
            EventReporter.report(adData.getTrackingUrls("impression"));
            adData.markReported("impression");
            impressionReported = true;
        }
    }

    /**
     * 关闭广告页面
     */
    public class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // TextUtils.equals treats two nulls as equal and a single null as unequal, so a
                // broadcast without the extra only matches an ad whose id is also null; any
                // exception here is caught and printed.
                String adId = intent.getStringExtra("ADId");
                if (TextUtils.equals(adId, adData.getAdId())) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
