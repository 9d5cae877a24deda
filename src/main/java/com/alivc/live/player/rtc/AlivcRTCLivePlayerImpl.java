/*
 * Implements live playback over the RTC engine by turning the public player API into calls on the
 * object returned by com.alivc.live.pusher.rtc.a_2.f(), each keyed by a b_2 record that describes
 * one remote stream. setupWithConfig must succeed before startPlay. startPlay parses the URL as
 * either a co-streaming user/channel pair or an RTS pull URL, fills the record with the config,
 * view and a callback object, and hands it over. Engine events come back through that anonymous
 * a_2 callback, which caches remote stats, writes event reports and forwards to the listener.
 * destroy clears all state.
 */
package com.alivc.live.player.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alivc.live.annotations.AlivcLiveMode;
import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.player.AlivcLivePlayConfig;
import com.alivc.live.player.AlivcLivePlayInfoListener;
import com.alivc.live.player.AlivcLivePlayer;
import com.alivc.live.player.AlivcLivePlayerStatsInfo;
import com.alivc.live.player.annotations.AlivcLivePlayError;
import com.alivc.live.player.annotations.AlivcLivePlayVideoStreamType;
import com.alivc.live.pusher.AlivcLivePushConstants;
import com.alivc.live.pusher.AlivcSnapshotListener;
import com.alivc.live.pusher.CalledByNative;
import com.alivc.live.pusher.rtc.d_2;
import com.alivc.rtc.AliRtcEngine;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.webrtc.ali.i_2;
import org.webrtc.utils.AlivcLog;

/**
 * Pause, resume, snapshot and stopPlay pass whatever mRemoteUserPlayInfo holds, which is null
 * before startPlay and again after destroy.
 */
@CalledByNative
class AlivcRTCLivePlayerImpl extends AlivcLivePlayer {

    private static final String TAG = "AlivcRTCLivePlayerImpl";

    /**
     * Reported with every received SEI message, because the engine callback a(byte[]) supplies
     * only the payload bytes and no type.
     */
    private final static int SEI_PAYLOAD_TYPE = 5;

    /**
     * Kept alongside the base-class copy so that getMode, the reporter and the RTS branch of
     * startPlay can read them.
     */
    private final AlivcLiveMode mMode;
    private final Context mContext;
    /**
     * May be null at any time; every callback checks it before use.
     */
    private AlivcLivePlayInfoListener mPlayInfoListener = null;
    /**
     * Null until setupWithConfig succeeds and again after destroy, so startPlay fails with -1
     * whenever it is null.
     */
    private AlivcLivePlayConfig mPlayConfig = null;
    /**
     * Remembered so that a view set before startPlay is attached to the record startPlay builds;
     * stays null if setPlayView was never called.
     */
    private FrameLayout mPlayView = null;
    /**
     * Replaced only after startPlay has parsed and checked a URL; callbacks and getUserId read
     * this field, not the local record.
     */
    private b_2 mRemoteUserPlayInfo = null;
    /**
     * The latest remote audio and video stats. Each is overwritten by its own callback and merged
     * into the next statistics report. Older values stay until they are replaced or destroy clears
     * them.
     */
    private AliRtcEngine.AliRtcRemoteAudioStats mRemoteAudioStats = null;
    private AliRtcEngine.AliRtcRemoteVideoStats mRemoteVideoStats = null;
    /**
     * Created by setupWithConfig, so reporting is skipped everywhere until setup has run and after
     * destroy.
     */
    private com.alivc.live.pusher.logreport.core.b_2 mLiveEventReporter = null;

    public AlivcRTCLivePlayerImpl(Context context, AlivcLiveMode mode) {
        super(context, mode);
        mMode = mode;
        mContext = context;
    }

    /**
     * The destroy event is reported before the reporter is released at the end. destroy does not
     * call stopPlay itself.
     */
    @Override
    public void destroy() {
        AlivcLog.i(TAG, "[API-Player] destroy");
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "destroy", null);
        }

        // The RTS branch of startPlay is the only place that sets l to true and calls
        // a_2.f().a(mContext, null), so only RTS records get this flag reset and the a(false)
        // call.
        if (mRemoteUserPlayInfo != null && mRemoteUserPlayInfo.e == d_2.RTS_URL) {
            mRemoteUserPlayInfo.l = false;
            com.alivc.live.pusher.rtc.a_2.f().a(false);
        }
        // Cleared after the RTS check above, because that check reads the record.
        mRemoteUserPlayInfo = null;
        mPlayInfoListener = null;
        mPlayConfig = null;
        mPlayView = null;
        mRemoteAudioStats = null;
        mRemoteVideoStats = null;

        // Released last so that the destroy event above is still recorded. Nulling it makes later
        // calls skip reporting.
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a();
            mLiveEventReporter = null;
        }
    }

    @Override
    public AlivcLiveMode getMode() {
        return mMode;
    }

    /**
     * RTS records never set a, so they yield the full play URL held in d. Co-streaming records
     * yield the value under the "userId" key of the parsed URL. snapshot uses this id, so for RTS
     * the URL itself is passed as the user id.
     */
    @Override
    public String getUserId() {
        if (mRemoteUserPlayInfo == null) {
            return null;
        }

        return mRemoteUserPlayInfo.e == d_2.RTS_URL ? mRemoteUserPlayInfo.d
                : mRemoteUserPlayInfo.a;
    }

    /**
     * Here and in the three methods below, the engine call (e, f, g or h) runs before the report,
     * even when no play has started.
     */
    @Override
    public void pauseAudioPlaying() {
        AlivcLog.i(TAG, "[API-Player] pauseAudioPlaying");
        com.alivc.live.pusher.rtc.a_2.f().e(mRemoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "pauseAudioPlaying", null);
        }
    }

    @Override
    public void pauseVideoPlaying() {
        AlivcLog.i(TAG, "[API-Player] pauseVideoPlaying");
        com.alivc.live.pusher.rtc.a_2.f().f(mRemoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "pauseVideoPlaying", null);
        }
    }

    @Override
    public void resumeAudioPlaying() {
        AlivcLog.i(TAG, "[API-Player] resumeAudioPlaying");
        com.alivc.live.pusher.rtc.a_2.f().g(mRemoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "resumeAudioPlaying", null);
        }
    }

    @Override
    public void resumeVideoPlaying() {
        AlivcLog.i(TAG, "[API-Player] resumeVideoPlaying");
        com.alivc.live.pusher.rtc.a_2.f().h(mRemoteUserPlayInfo);
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "resumeVideoPlaying", null);
        }
    }

    /**
     * The callbacks read mPlayInfoListener inside their Runnables at run time, so a replacement
     * also applies to notifications already handed to i_2.a.
     */
    @Override
    public void setPlayInfoListener(AlivcLivePlayInfoListener listener) {
        AlivcLog.i(TAG, "[API-Player] setPlayInfoListener: [" + mPlayInfoListener
                + "->" + listener + "]");
        mPlayInfoListener = listener;
    }

    /**
     * Returns -1 and keeps the old view when given null. Otherwise returns 0.
     */
    @Override
    public int setPlayView(FrameLayout frameLayout) {
        AlivcLog.i(TAG, "[API-Player] setPlayView: [" + frameLayout + "]");
        if (frameLayout == null) {
            AlivcLog.e(TAG, "setPlayView: [end] frameLayout is null!");
            return -1;
        }

        // Only a record that already has i set and a non-empty j counts as a running view, and
        // only then is the view switch bracketed by the two engine calls.
        boolean isResume = mRemoteUserPlayInfo != null
                && mRemoteUserPlayInfo.i != null
                && !TextUtils.isEmpty(mRemoteUserPlayInfo.j);
        // Runs before the new layout is attached to the record. a_2.f().m follows after attaching,
        // so the two calls surround the swap.
        if (isResume) {
            com.alivc.live.pusher.rtc.a_2.f().a(
                    mRemoteUserPlayInfo.i, mRemoteUserPlayInfo.j);
        }

        // With no record yet, the view is only stored in mPlayView, and startPlay attaches it to
        // the record it builds.
        if (mRemoteUserPlayInfo != null) {
            mRemoteUserPlayInfo.a(frameLayout);
        }

        if (isResume) {
            com.alivc.live.pusher.rtc.a_2.f().m(mRemoteUserPlayInfo);
        }

        mPlayView = frameLayout;
        return 0;
    }

    /**
     * The volume is reported before the engine call. It is passed to b unchecked, so an input of
     * 150 reaches b as 150, and b's return value becomes the result.
     */
    @Override
    public int setPlayoutVolume(int volume) {
        AlivcLog.i(TAG, "[API-Player] setPlayoutVolume: [" + volume + "]");
        if (mLiveEventReporter != null) {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("volume", String.valueOf(volume));
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "setPlayoutVolume", params);
        }

        return com.alivc.live.pusher.rtc.a_2.f().b(volume);
    }

    /**
     * On null config it returns -1 and keeps the previous config and reporter. Each successful
     * call builds a new reporter bound to this player and the new config.
     */
    @Override
    public int setupWithConfig(AlivcLivePlayConfig config) {
        AlivcLog.i(TAG, "[API-Player] setupWithConfig: [" + mPlayConfig + "->"
                + config + "]");

        if (config == null) {
            AlivcLog.e(TAG, "setupWithConfig: [end] play config is null!");
            return -1;
        }

        mPlayConfig = config;

        mLiveEventReporter = new com.alivc.live.pusher.logreport.core.b_2(mContext, this, mPlayConfig);
        return 0;
    }

    /**
     * The request is reported even when no snapshot follows. With no record, or an empty user id,
     * the method returns and the listener is never called.
     */
    @Override
    public void snapshot(AlivcLivePlayVideoStreamType streamType,
                         AlivcSnapshotListener listener) {
        AlivcLog.i(TAG, "[API-Player] snapshot: [" + streamType + "]");
        if (mLiveEventReporter != null) {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("streamType", String.valueOf(streamType));
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "snapshot", params);
        }

        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        com.alivc.live.pusher.rtc.a_2.f().a(userId, streamType, listener);
    }

    /**
     * Returns -1 with no config, an empty URL, invalid co-streaming ids or an unknown prefix.
     * Otherwise it returns what a_2.f().i gives for the new record.
     */
    @Override
    public int startPlay(final String playUrl) {
        int result = -1;
        AlivcLog.i(TAG, "[API-Player] startPlay: [" + playUrl + "]");
        if (mPlayConfig == null) {
            String err = "startPlay: [end] play config is null! please " +
                    "call `setupWithConfig` first!";
            AlivcLog.e(TAG, err);
            return result;
        }

        if (TextUtils.isEmpty(playUrl)) {
            String err = "startPlay: [end] invalid play url!";
            AlivcLog.e(TAG, err);
            return result;
        }

        // Built locally and stored only after it is filled, so every early -1 return leaves the
        // previous record in place.
        b_2 remoteUserPlayInfo = new b_2();
        // 连麦
        final String keyPlayUrlPrefix = "artc://live.aliyun.com/play/";
        // Both ids must pass com.alivc.live.utils.b_2.a(String). The channel id comes from b_2.a
        // on the parsed map, and the user id from its "userId" key.
        if (playUrl.startsWith(keyPlayUrlPrefix)) {
            HashMap<String, String> params = com.alivc.live.utils.b_2
                    .e(playUrl);
            final String channelId = com.alivc.live.utils.b_2
                    .a(params);
            final String userId = params.get("userId");

            if (!com.alivc.live.utils.b_2
                    .a(channelId)
                    || !com.alivc.live.utils.b_2
                    .a(userId)) {
                String err = "startPlay: [end][" + channelId + ", " + userId +
                        "] invalid channelId or userId!";
                AlivcLog.e(TAG, err);
                return result;
            }

            // d stays unset in this branch, so getUserId returns this user id.
            remoteUserPlayInfo.a = userId;
            remoteUserPlayInfo.b = channelId;
            remoteUserPlayInfo.e = d_2.CO_STREAMING_USER;
        } else { // 拉流
            // Any other URL must start with the prefix from AlivcLiveStreamRtc.a(), and the error
            // message names that prefix.
            final String keyRtsPrefix = com.alivc.live.annotations.a_2.AlivcLiveStreamRtc.a();
            if (!playUrl.startsWith(keyRtsPrefix)) {
                String err = "startPlay: [end] play url with error prefix! Use prefix as: "
                        + com.alivc.live.annotations.a_2.AlivcLiveStreamRtc.a();
                AlivcLog.e(TAG, err);
                return result;
            }

            // The user id here comes from the same map helper that gives the channel id above and
            // is not checked. The whole URL is kept in d.
            HashMap<String, String> params = com.alivc.live.utils.b_2
                    .e(playUrl);
            final String userId = com.alivc.live.utils.b_2
                    .a(params);
            remoteUserPlayInfo.a = userId;
            remoteUserPlayInfo.d = playUrl;
            remoteUserPlayInfo.e = d_2.RTS_URL;
            remoteUserPlayInfo.l = true;
            // Runs before the record reaches i, so it happens even if i then reports failure.
            com.alivc.live.pusher.rtc.a_2.f().a(mContext, null);
        }

        remoteUserPlayInfo.f = mPlayConfig;
        // Every engine event for this play arrives through this object.
        remoteUserPlayInfo.g = new a_2() {

            // First frame drawn: the listener call is wrapped in a Runnable for i_2.a, then the
            // action is reported.
            @Override
            public void a() {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onFirstVideoFrameDrawn");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onFirstVideoFrameDrawn();
                        }
                    }
                });

                if (mLiveEventReporter != null) {
                    mLiveEventReporter.a(AlivcLivePushConstants.a_2.action,
                            "onFirstFrameDrawn", null);
                }
            }

            // Maps engine codes to player errors. Unlike the other callbacks it calls the listener
            // directly, not through i_2.a. With no listener it returns early, so nothing is
            // reported either.
            @Override
            public void a(int code, String desc) {

                if (mPlayInfoListener == null) {
                    return;
                }

                // These initial values are overwritten in every branch below.
                AlivcLivePlayError err = AlivcLivePlayError.AlivcLivePlayErrorPlayFailed;
                String errInfo = null;
                // 20971536 keeps the engine's own description. -5 gives StreamNotFound, and -17
                // gives StreamStopped. Any other code, such as -3, gives PlayFailed with "stream
                // play failed, error code: -3".
                if (code == 20971536) {
                    err = AlivcLivePlayError.AlivcLivePlayErrorPlayFailed;
                    errInfo = desc;
                } else if (code == -5) {
                    err = AlivcLivePlayError.AlivcLivePlayErrorStreamNotFound;
                    errInfo = "stream not found";
                } else if (code == -17) {
                    err = AlivcLivePlayError.AlivcLivePlayErrorStreamStopped;
                    errInfo = "stream has offline for no data";
                } else {
                    err = AlivcLivePlayError.AlivcLivePlayErrorPlayFailed;
                    errInfo = "stream play failed, error code: " + code;
                }

                if (mLiveEventReporter != null) {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("message", errInfo);
                    params.put("code", String.valueOf(err.getError()));
                    mLiveEventReporter.a(AlivcLivePushConstants.a_2.error,
                            "onSDKError", params);
                }

                final AlivcLivePlayError finalErr = err;
                final String finalErrInfo = errInfo;
                AlivcLog.e(TAG, "[Callback-PlayInfo] onError: [" + err
                        + "][" + errInfo + "]");
                mPlayInfoListener.onError(finalErr, finalErrInfo);
            }

            // Only cached; the values reach the listener with the next overall stats callback.
            @Override
            public void a(AliRtcEngine.AliRtcRemoteAudioStats stats) {
                mRemoteAudioStats = stats;
            }

            @Override
            public void a(AliRtcEngine.AliRtcRemoteVideoStats stats) {
                mRemoteVideoStats = stats;
            }

            // Builds one statistics object per engine stats callback and calls the listener
            // directly. For RTS records channelId stays null because b is never set.
            @Override
            public void a(AliRtcEngine.AliRtcStats stats) {
                AlivcLivePlayerStatsInfo info = new AlivcLivePlayerStatsInfo();
                if (mRemoteUserPlayInfo != null) {
                    info.userId = mRemoteUserPlayInfo.a;
                    info.channelId = mRemoteUserPlayInfo.b;
                }

                // Audio quality is converted by com.alivc.live.pusher.rtc.b_2.a. Each field group
                // is filled only when its source has arrived, and the others keep their defaults.
                if (mRemoteAudioStats != null) {
                    info.audioQuality = com.alivc.live.pusher.rtc.b_2
                            .a(mRemoteAudioStats.quality);
                    info.audioBitrate = mRemoteAudioStats.rcvdBitrate;
                    info.audioLossRate = mRemoteAudioStats.audioLossRate;
                    info.jitterBufferDelay = mRemoteAudioStats.jitter_buffer_delay;
                    info.networkTransportDelay = mRemoteAudioStats.network_transport_delay;
                }

                if (mRemoteVideoStats != null) {
                    info.videoWidth = mRemoteVideoStats.width;
                    info.videoHeight = mRemoteVideoStats.height;
                    info.decodeFps = mRemoteVideoStats.decodeFps;
                    info.renderFps = mRemoteVideoStats.renderFps;
                }

                if (stats != null) {
                    // The casts truncate; for example a videoRcvdKbitrate of 812.9 becomes 812.
                    info.videoBitrate = (int) stats.videoRcvdKbitrate;
                    info.lossRate = (int) stats.rcvdLossRate;
                    info.lastMileDelay = stats.lastmileDelay;
                    info.cpuUsage = stats.cpuUsage;
                    info.systemCpuUsage = stats.systemCpuUsage;
                }

                if (mPlayInfoListener != null) {
                    mPlayInfoListener.onPlayerStatistics(info);
                }
            }

            // Stops the play first, which reports stopPlay and calls a_2.f().j. stopPlay keeps the
            // record, so getUserId below still gives the id for the message. Every leave reason
            // ends as StreamStopped, and only Dropped adds "for no data".
            @Override
            public void a(AliRtcEngine.AliRtcUserOfflineReason reason) {
                AlivcLog.i(TAG, "onRemoteUserLeave: [" + reason + "]");
                stopPlay();

                String msg = null;
                if (reason == AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineDropped) {
                    msg = String.format("User %s has offline for no data", getUserId());
                } else {
                    msg = String.format("User %s has offline", getUserId());
                }

                final AlivcLivePlayError playError = AlivcLivePlayError.AlivcLivePlayErrorStreamStopped;
                final String errMsg = msg;
                if (mLiveEventReporter != null) {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("message", errMsg);
                    params.put("code", String.valueOf(playError.getError()));
                    mLiveEventReporter.a(AlivcLivePushConstants.a_2.error,
                            "onRemoteUserLeave", params);
                }
                AlivcLog.e(TAG, "[Callback-PlayInfo] onError: [" + playError
                        + "][" + msg + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onError(playError, errMsg);
                        }
                    }
                });
            }

            // Remote video enabled or disabled: the listener call goes through i_2.a and the state
            // is reported as an action.
            @Override
            public void a(final boolean isEnable) {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onRemoteVideoEnabled: ["
                        + isEnable + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onVideoEnabled(isEnable);
                        }
                    }
                });

                if (mLiveEventReporter != null) {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("enable", String.valueOf(isEnable));
                    mLiveEventReporter.a(
                            AlivcLivePushConstants.a_2.action,
                            "onRemoteVideoEnabled", params);
                }
            }

            // The bytes are decoded as UTF-8 only for the log line. The listener gets the raw
            // array with SEI_PAYLOAD_TYPE.
            @Override
            public void a(final byte[] payload) {
                AlivcLog.i(TAG,
                        "[Callback-PlayInfo] onReceiveSEIMessage: ["
                                + new String(payload, StandardCharsets.UTF_8) + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener
                                    .onReceiveSEIMessage(SEI_PAYLOAD_TYPE,
                                            payload);
                        }
                    }
                });
            }

            // Remote video mute changes go to onVideoMuted and are reported as an action.
            @Override
            public void b(final boolean isMute) {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onRemoteVideoMuted: ["
                        + isMute + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onVideoMuted(isMute);
                        }
                    }
                });

                if (mLiveEventReporter != null) {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("mute", String.valueOf(isMute));
                    mLiveEventReporter.a(
                            AlivcLivePushConstants.a_2.action,
                            "onRemoteVideoMuted", params);
                }
            }

            // Remote audio mute changes go to onAudioMuted and are reported as an action.
            @Override
            public void c(final boolean isMute) {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onRemoteAudioMuted: ["
                        + isMute + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onAudioMuted(isMute);
                        }
                    }
                });

                if (mLiveEventReporter != null) {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("mute", String.valueOf(isMute));
                    mLiveEventReporter.a(
                            AlivcLivePushConstants.a_2.action,
                            "onRemoteAudioMuted", params);
                }
            }

            // Quality changes are only logged and forwarded, never reported.
            @Override
            public void onNetworkQualityChange(
                    final AlivcLiveNetworkQuality from, final AlivcLiveNetworkQuality to) {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onNetworkQualityChange: ["
                        + from + "][" + to + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onNetworkQualityChanged(from, to);
                        }
                    }
                });
            }

            // The listener Runnable is handed to i_2.a before the action is reported.
            // onPlayStopped below uses the reverse order.
            @Override
            public void onPlayStarted() {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onPlayStarted");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onPlayStarted();
                        }
                    }
                });

                if (mLiveEventReporter != null) {
                    mLiveEventReporter.a(AlivcLivePushConstants.a_2.action,
                            "onPlayStarted", null);
                }
            }

            @Override
            public void onPlayStopped() {
                AlivcLog.i(TAG, "[Callback-PlayInfo] onPlayStopped");
                if (mLiveEventReporter != null) {
                    mLiveEventReporter.a(AlivcLivePushConstants.a_2.action,
                            "onPlayStopped", null);
                }
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onPlayStopped();
                        }
                    }
                });
            }

            // Forwards volume and voice-activity values with no logging or reporting.
            @Override
            public void onPlayoutVolumeUpdate(final int volume, final boolean vad) {
                i_2.a(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onPlayoutVolumeUpdate(volume, vad);
                        }
                    }
                });
            }

            // The new size goes both to the listener and into the action report as separate width
            // and height entries.
            @Override
            public void onVideoResolutionChanged(final int width, final int height) {
                AlivcLog.i(TAG,
                        "[Callback-PlayInfo] onVideoResolutionChanged: ["
                                + width + "x" + height + "]");
                i_2.a(new Runnable() {

                    @Override
                    public void run() {
                        if (mPlayInfoListener != null) {
                            mPlayInfoListener.onVideoResolutionChanged(
                                    width, height);
                        }
                    }
                });

                if (mLiveEventReporter != null) {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("width", String.valueOf(width));
                    params.put("height", String.valueOf(height));
                    mLiveEventReporter.a(
                            AlivcLivePushConstants.a_2.action,
                            "onVideoResolutionChanged", params);
                }
            }
        };
        // mPlayView may still be null here; a later setPlayView attaches the view to this record.
        remoteUserPlayInfo.h = mPlayConfig.isFullScreen;
        remoteUserPlayInfo.a(mPlayView);
        remoteUserPlayInfo.c = mPlayConfig.videoStreamType;

        // Stored before i runs, so callbacks during i and getUserId see the new record. It stays
        // stored even if i fails.
        mRemoteUserPlayInfo = remoteUserPlayInfo;
        result = com.alivc.live.pusher.rtc.a_2.f().i(mRemoteUserPlayInfo);

        // The full URL is reported as "pullurl" whatever i returned.
        AlivcLog.i(TAG, "startPlay: [end][" + result + "]");
        if (mLiveEventReporter != null) {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("pullurl", playUrl);
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event,
                    "startPlay", params);
        }

        return result;
    }

    /**
     * Hands the current record to a_2.f().j and always returns 0. The record is kept, so getUserId
     * and setPlayView still act on it until destroy or the next successful startPlay.
     */
    @Override
    public int stopPlay() {
        AlivcLog.i(TAG, "[API-Player] stopPlay");
        if (mLiveEventReporter != null) {
            mLiveEventReporter.a(AlivcLivePushConstants.a_2.event, "stopPlay", null);
        }
        com.alivc.live.pusher.rtc.a_2.f().j(mRemoteUserPlayInfo);
        return 0;
    }

}
