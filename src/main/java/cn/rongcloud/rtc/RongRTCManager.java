/*
 * Runs one process-wide audio/video session. It joins and leaves a room through the IM proxy and
 * the media server client, keeps the room's remote users and their resources in step with incoming
 * signalling messages, and forwards events to a single EventsListener. All state sits in the one
 * instance returned by getInstance. That state includes the room, the local user, the room id, the
 * in-room flag, queued messages and the release guard, and it is changed mostly inside runnables
 * posted to a handler built on the main looper. The expected call order is initialize, then
 * initRtc and prepareConnection, then updateConnectionStatus with CONNECTED, then a join. Messages
 * that arrive before the join completes are queued and replayed once the room exists. releaseAll
 * tears everything down and ignores repeat calls until a new join or initRtc re-arms it.
 */
package cn.rongcloud.rtc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.report.StatusReportParser;
import cn.rongcloud.rtc.base.RCRTCAVStreamType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.JoinRoomCallback;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.callback.RoomResultCallback;
import cn.rongcloud.rtc.callback.UiCallback;
import cn.rongcloud.rtc.config.EngineConfig;
import cn.rongcloud.rtc.config.remote.RemoteConfig;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.MediaCodecProperties;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.core.voiceengine.RongRtcAudioRecord;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;
import cn.rongcloud.rtc.init.SdkContext;
import cn.rongcloud.rtc.input.live.LiveAudioInput;
import cn.rongcloud.rtc.input.live.LiveVideoInput;
import cn.rongcloud.rtc.listener.ErrorListener;
import cn.rongcloud.rtc.listener.EventsListener;
import cn.rongcloud.rtc.listener.LocalMediaListener;
import cn.rongcloud.rtc.listener.StatusReportListener;
import cn.rongcloud.rtc.live.LiveManager;
import cn.rongcloud.rtc.media.MediaCallback;
import cn.rongcloud.rtc.media.MediaConnection;
import cn.rongcloud.rtc.media.MediaServerClient;
import cn.rongcloud.rtc.media.task.QueueTask;
import cn.rongcloud.rtc.media.task.TaskQueue;
import cn.rongcloud.rtc.monitor.NetworkConnectChangedReceiver;
import cn.rongcloud.rtc.proxy.IMProxy;
import cn.rongcloud.rtc.proxy.message.KickMessage;
import cn.rongcloud.rtc.proxy.message.ModifyResourceMessage;
import cn.rongcloud.rtc.proxy.message.PublishResourceMessage;
import cn.rongcloud.rtc.proxy.message.RoomUserStateMessage;
import cn.rongcloud.rtc.proxy.message.TotalContentResources;
import cn.rongcloud.rtc.proxy.message.UnPublishResourceMessage;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.proxy.message.messagebeans.UserState;
import cn.rongcloud.rtc.room.RTCRoom;
import cn.rongcloud.rtc.room.RoomConfig;
import cn.rongcloud.rtc.stats.StatsReporter;
import cn.rongcloud.rtc.stream.StreamManager;
import cn.rongcloud.rtc.stream.SubscribeState;
import cn.rongcloud.rtc.stream.local.LocalContext;
import cn.rongcloud.rtc.stream.local.LocalMediaManager;
import cn.rongcloud.rtc.stream.local.LocalStream;
import cn.rongcloud.rtc.stream.remote.LiveResource;
import cn.rongcloud.rtc.stream.remote.RemoteResource;
import cn.rongcloud.rtc.user.LocalUser;
import cn.rongcloud.rtc.user.RemoteUser;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.JchHandler;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;
import cn.rongcloud.rtc.utils.RongRTCUtils;
import cn.rongcloud.rtc.utils.UUID22;

import io.rong.common.RLog;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.ModuleManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every caller shares the one instance built through InstanceHolder, because the constructor is
 * private.
 */
@Deprecated
public class RongRTCManager {
    /**
     * Log tag used by every log call in this class, including the static loader block that runs
     * before any instance exists.
     */
    private static String TAG = "a";
    /**
     * Set by initialize. registerNetworkReceiver and initRtc use it without a null check, so
     * initialize has to run before either of them.
     */
    private Context context;
    /**
     * Built by initialize. reportRtcConfig, getVideoBitrate, getVideoFramerate and the join path
     * dereference it directly, so none of them can run before initialize.
     */
    private EngineConfig rtcEngine;
    /**
     * Replaced by every join with the caller's config, or with defaults when that config is null.
     * subscribeLiveStream overwrites it with a LIVE room config.
     */
    private RoomConfig roomSetting;
    /**
     * Assigned only after a join passes all its checks, and set back to null by releaseAll. Report
     * calls and log lines read it afterwards, even from callbacks that run after a release.
     */
    private String roomId;
    /**
     * Concurrent map. releaseAll empties it.
     */
    public ConcurrentHashMap<String, String> customAttributes = new ConcurrentHashMap<>();
    /**
     * Only stored and returned; no other code here reads it.
     */
    private String appKey;
    /**
     * Stored by prepareConnection; nothing here reads it back.
     */
    private String token;
    /**
     * Set by prepareConnection, then overwritten on each join with the IM proxy's current user id.
     * syncRemoteUsers compares against it so that the local user is never added as a remote user.
     */
    private String userId;
    /**
     * Last status passed to updateConnectionStatus. A join is refused unless it equals CONNECTED,
     * and that includes the null it holds before any update.
     */
    private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;
    /**
     * Local user of the current room. The join creates it and releaseAll releases it and sets it
     * to null; the bitrate and framerate getters sum its local streams.
     */
    private LocalUser roomInfo;
    /**
     * Room object that the IM proxy hands back on a successful join. While it is null,
     * handleRtcMessage queues messages, and the track callbacks fall back to the live-stream path.
     */
    private RTCRoom rtcRoom;
    private EventsListener eventsListener;
    /**
     * Written only inside a runnable posted by setInRoom, so a read straight after setInRoom can
     * still return the previous value.
     */
    private boolean isInRoom;
    /**
     * Built once in the constructor on the main looper; nearly every state change in this class is
     * posted through it.
     */
    private JchHandler handler;
    /**
     * Kept so that a later registerNetworkReceiver can unregister the previous receiver before it
     * registers a new one.
     */
    private NetworkConnectChangedReceiver networkReceiver;
    /**
     * Runnable that runPendingTask runs once and then discards.
     */
    private JoinRoomTask pendingTask;
    /**
     * Set by subscribeLiveStream and cleared by unsubscribeLiveStream. When no room exists,
     * incoming tracks are delivered here.
     */
    private LiveCallback liveCallback;
    /**
     * Receives errors passed to notifyError; a null value means they are not delivered.
     */
    private ErrorListener errorListener;
    /**
     * Holds the copies made by setStreamList; getStreamList returns this same list.
     */
    List<LocalStream> streamList = new ArrayList<>();

    static {
        // Loads the native library while the class initializes, so it is in place before
        // getInstance can return. An Exception thrown while loading is logged and rethrown as a
        // RuntimeException.
        try {
            System.loadLibrary("_RongRTC_so");
            FinLog.d(TAG, "'lib_RongRTC_so.so' loaded!");
        } catch (Exception e) {
            FinLog.e(TAG, e.getMessage());
            throw new RuntimeException("load 'lib_RongRTC_so.so' failed!!");
        }
    }

    /**
     * The JVM initializes this holder lazily and only once, on the first getInstance call, which
     * creates the single instance without explicit locking.
     */
    private static class InstanceHolder {
        static RongRTCManager instance = new RongRTCManager();
    }

    public static RongRTCManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Binding the handler to the main looper makes every runnable posted through it run on the
     * main thread.
     */
    private RongRTCManager() {
        handler = new JchHandler(Looper.getMainLooper());
    }

    /**
     * Only stores the key; the log line is the only other effect.
     */
    public void setAppKey(String appKey) {
        Log.d(TAG, "init: ");
        this.appKey = appKey;
    }

    /**
     * Builds a default room config, prepares the session store that getDeviceUuid also uses, and
     * creates the engine config from that store. Call it before initRtc, before any join and
     * before the bitrate or framerate getters.
     */
    public void initialize(Context context) {
        this.context = context;
        roomSetting = new RoomConfig.Builder().build();
        RongRTCSessionManager sessionManager = RongRTCSessionManager.getInstance();
        sessionManager.init(context);
        rtcEngine = new EngineConfig(context, sessionManager);
    }

    public RTCRoom getRtcRoom() {
        return rtcRoom;
    }

    public String getAppKey() {
        return appKey;
    }

    public RoomConfig getRoomSetting() {
        return roomSetting;
    }

    /**
     * Delivery is posted to the handler, and the listener is checked when the runnable runs, so
     * setting a listener afterwards still catches errors that are already queued.
     */
    public void notifyError(final String method, final String message, final Exception e) {
        if (handler != null) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(method, message, e);
                    }

                }
            });
        }
    }

    public LocalUser getRoomInfo() {
        return roomInfo;
    }

    public EngineConfig getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Only onJoined does anything. It posts a resync of the remote user list against the users the
     * server reports. The listener is registered after a successful join and removed in
     * releaseAll.
     */
    private IMLibRTCClient.RTCRoomActionListener roomActionListener = new IMLibRTCClient.RTCRoomActionListener() {
        @Override
        public void onJoining(String s) {

        }

        @Override
        public void onJoined(final String roomId, final List<RTCUser> rtcUsers) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    syncRemoteUsers(roomId, rtcUsers);
                }
            });

        }

        @Override
        public void onExited(String s) {

        }

        @Override
        public void onError(String s, RongIMClient.ErrorCode errorCode) {

        }
    };

    /**
     * Posts the join to the handler with a default RoomConfig; the caller's thread does none of
     * the join work.
     */
    protected void joinRoom(final String roomId, final JoinRoomCallback joinCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                joinRoomWithSetting(roomId, new RoomConfig.Builder().build(), joinCallback);
            }
        });
    }

    /**
     * Guard that makes releaseAll run once per session. releaseAll's runnable sets it, and
     * joinRoomWithSetting and initRtc clear it.
     */
    boolean releasedAll = false;

    /**
     * Checks run in a fixed order: room id format, IM connection, an existing room, current user
     * id, then VoIP info. Each rejection calls joinCallback.onFailed and returns before any
     * session state changes, and these early rejections call the callback without a null check.
     * Only after all checks pass is local state set up and the IM join started.
     */
    protected void joinRoomWithSetting(final String roomId, RoomConfig roomSetting, final JoinRoomCallback joinCallback) {
        reportRtcConfig();
        // Cleared first so that the releaseAll call made when the IM join fails actually runs.
        this.releasedAll = false;
        // The id must be 1 to 64 characters long and use only letters, digits, plus, equals,
        // hyphen and underscore. For example, "room_1" passes, while "room 1" fails on the space
        // and a 65-character id fails on length.
        if (TextUtils.isEmpty(roomId) || roomId.length() > 64 || !roomId.matches("^[A-Za-z0-9+=\\-_]+$")) {
            joinCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM, 2, "roomId|code|desc",
                    roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(), "RoomId Not Available");
            FinLog.v(TAG, "joinRoom RongRTCCodeParameterError ");
            return;
        }
        FinLog.v(TAG, "joinRoom IMConnectionStatus: " + connectionStatus);
        // This also fails when updateConnectionStatus was never called, because the cached status
        // is still null.
        if (connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            joinCallback.onFailed(RTCErrorCode.RongRTCCodeSignalServerNotConnect);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM,
                    RTCErrorCode.RongRTCCodeSignalServerNotConnect, "roomId", roomId);
            return;
        }

        // rtcRoom is set only by a successful join and cleared only in releaseAll, so a non-null
        // value means a room is already held.
        if (rtcRoom != null) {
            joinCallback.onFailed(RTCErrorCode.RongRTCCodeJoinRepeatedRoom);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM, 2,
                    RTCErrorCode.RongRTCCodeJoinRepeatedRoom,
                    "roomId",
                    roomId);
            return;
        }


        // The id is stored into userId before the emptiness check, so a failed join still leaves
        // an empty or null user id behind.
        String localUserId = imProxy.getCurrentUserId();
        userId = localUserId;
        if (TextUtils.isEmpty(localUserId)) {
            joinCallback.onFailed(RTCErrorCode.RongRTCCodeIMError);
            ReportUtil.appError(ReportUtil.TAG.JOINROOM,
                    RTCErrorCode.RongRTCCodeIMError, "roomId", roomId);
            return;
        }
        // No VoIP info means the call is rejected with RongRTCCodeVoIPNotAvailable, and unlike the
        // other checks it sends no error report.
        if (TextUtils.isEmpty(IMLibRTCClient.getInstance().getVoIPInfo())) {
            FinLog.e(TAG, "Can't get VoIP info: please check whether is VoIP service available!!");
            joinCallback.onFailed(RTCErrorCode.RongRTCCodeVoIPNotAvailable);
            return;
        }
        if (roomSetting == null) {
            roomSetting = new RoomConfig.Builder().build();
        }

        FinLog.i(TAG, "joinRoom id: " + roomId + " RoomType: " +
                roomSetting.getRoomType().name() + " LiveType: " +
                roomSetting.getLiveType().name() +
                " localUserId: " + localUserId);
        // State is set in this order: room id, config, local media, local user, then the stream
        // manager's user, tiny-stream flag, room and local user. All of it is in place before the
        // IM join starts, because the join's callbacks and the messages handled during it depend
        // on it.
        this.roomId = roomId;
        this.roomSetting = roomSetting;
        LocalMediaManager.getInstance().init(context, rtcEngine);
        roomInfo = new LocalUser(roomId,
                localUserId, null);
        StreamManager.getInstance().setUserId(localUserId);

        StreamManager.getInstance().setTinyStreamEnabled(rtcEngine.isTinyStreamEnabled());


        StreamManager.getInstance().setRoomId(roomId);
        StreamManager.getInstance().setLocalUser(roomInfo);
        // Discards messages queued during an earlier session so that they cannot be replayed into
        // this room.
        pendingMessages.clear();
        imProxy.joinRoom(roomId, roomSetting.getRoomType(), roomSetting.getLiveType(), false, new RoomResultCallback() {
            @Override
            public void onSuccess(final RTCRoom room) {
                // Success handling is posted to the handler. It assigns rtcRoom before flushing,
                // because handleRtcMessage re-queues any message that arrives while no room
                // exists, and the flush loop would otherwise keep meeting the same messages.
                handler.myPost(new Runnable() {
                    @Override
                    public void run() {
                        rtcRoom = room;
                        flushPendingMessages();
                        setInRoom(true);
                        IMLibRTCClient.setRtcRoomActionListener(roomActionListener);
                        // Stats collection starts with the room id the server returned, not the id
                        // passed in.
                        StatsReporter.instance.start(rtcRoom.getRoomId());
                        ReportUtil.appRes(ReportUtil.TAG.JOINROOM, roomId);
                        if (joinCallback != null) {
                            joinCallback.onSuccess(rtcRoom);
                        }
                    }
                });
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.JOINROOM, errorCode, "roomId", roomId);
                if (joinCallback != null) {
                    joinCallback.onFailed(errorCode);
                }
                releaseAll();
            }
        });

    }

    /**
     * Sends two reports: the engine config, then the audio mode and the voice-call, system and
     * music volumes. The volumes stay -1 and the mode stays 0 when no AudioManager is available.
     * The engine is read before the context check, so only the audio report is skipped when the
     * context is null.
     */
    private void reportRtcConfig() {
        ReportUtil.libStatus(ReportUtil.TAG.RTCCONFIG, "config", getRtcEngine().getConfigInfo());

        if (null == context) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = 0;
        int voiceVolume = -1;
        int sysVolume = -1;
        int musicVolume = -1;
        if (null != am) {
            audioMode = am.getMode();
            voiceVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            sysVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        ReportUtil.libStatus(ReportUtil.TAG.AUDIOCONFIG, "audioMode|voiceVolume|sysVolume|musicVolume",
                audioMode, voiceVolume, sysVolume, musicVolume);


    }

    /**
     * Runs the stored task, if there is one, on the caller's thread and then clears it, so each
     * task runs at most once.
     */
    public void runPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
        }
        pendingTask = null;

    }

    /**
     * Replays a join for the stored room id and callback on the stored manager, through joinRoom's
     * posted path.
     */
    private class JoinRoomTask implements Runnable {
        @Override
        public void run() {
            manager.joinRoom(this.roomId, this.callback);
        }

        RongRTCManager manager;
        private JoinRoomCallback callback;
        private String roomId;

    }

    /**
     * FIFO of messages that arrived before the room existed or that target another room id.
     * Nothing here synchronizes it, so it relies on the handler thread; join, flushPendingMessages
     * and releaseAll all touch it.
     */
    private LinkedList<Message> pendingMessages = new LinkedList<>();

    /**
     * Drains the queue in arrival order. Messages whose target is not the joined room are
     * discarded. For example, after joining r1 with [m1 for r1, m2 for r2] queued, m1 is handled
     * and m2 is dropped. Because each message is checked against the room before handleRtcMessage
     * sees it, none is queued again here.
     */
    private void flushPendingMessages() {
        if ((pendingMessages == null || pendingMessages.isEmpty())) {
            return;
        }
        while (!pendingMessages.isEmpty()) {
            Message message = pendingMessages.removeFirst();
            if (!TextUtils.equals(message.getTargetId(), rtcRoom.getRoomId()))
                continue;
            handleRtcMessage(message);
        }
    }

    protected void leaveRoom(final String roomId, final UiCallback leaveCallback) {
        // Keep the room before releaseAll nulls rtcRoom, because the media server quit below
        // still needs that object.
        final RTCRoom rtcRoomCache = rtcRoom;
        releaseAll();
        // An empty room id means no server calls are made. The caller is told of success at once,
        // after the release has been posted.
        if (TextUtils.isEmpty(roomId)) {
            if (leaveCallback != null) {
                leaveCallback.onSuccess();
            }
            ReportUtil.appRes(ReportUtil.TAG.LEAVEROOM, roomId);
            return;
        }
        // If the IM quit fails, the caller gets onFailed here and the media room is still left
        // with a null callback, so the caller is notified only once.
        imProxy.quitRoom(roomId, new ResultCallback() {

            @Override
            public void onSuccess() {
                leaveMediaRoom(rtcRoomCache, leaveCallback);
                FinLog.i(TAG, "im server quit rongRTCRoom success, roomId = " + roomId);
            }

            @Override
            public void onFailed(RTCErrorCode errCode) {
                if (leaveCallback != null) {
                    leaveCallback.onFailed(errCode);
                }
                leaveMediaRoom(rtcRoomCache, null);
                FinLog.e(TAG, "im server quit error. errCode = " + errCode);
            }
        });

    }

    /**
     * Quits the given room on the media server and reports the result. Log lines and reports read
     * the roomId field, which releaseAll may already have cleared by the time this callback runs.
     */
    private void leaveMediaRoom(final RTCRoom rm, final UiCallback leaveCallback) {
        MediaServerClient.getInstance().quitRoom(rm, new MediaCallback() {
            @Override
            public void onSuccess() {
                FinLog.i(TAG, "media server quit rongRTCRoom success, roomId = " + roomId);
                ReportUtil.appRes(ReportUtil.TAG.LEAVEROOM, roomId);
                if (leaveCallback != null) {
                    leaveCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errCode) {
                FinLog.e(TAG, "media server quit rongRTCRoom error, errorCode = " + errCode);
                ReportUtil.appError(ReportUtil.TAG.LEAVEROOM, errCode, "roomId", roomId);
                if (leaveCallback != null) {
                    leaveCallback.onFailed(errCode);
                }
            }
        });
    }

    /**
     * All work runs on the handler. A null liveType fails with a parameter error before any state
     * changes.
     */
    public void subscribeLiveStream(final String remoteUrl, final RoomConfig.LiveType liveType, final RCRTCAVStreamType streamType, final LiveCallback liveCallback) {
        handler.myPost(new Runnable() {
            @Override
            public void run() {
                if (liveType == null) {
                    FinLog.e(TAG, "liveType can not be null!");
                    ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, 2, "code|desc",
                            RTCErrorCode.RongRTCCodeParameterError.getValue(), "liveType is null!");
                    if (liveCallback != null) {
                        liveCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
                    }
                    return;
                }
                String liveUrl = LiveManager.getInstance().getLiveUrl();

                // An empty live URL means no live subscription has been set up yet, so local media
                // is initialized and prepared and the stream manager gets the current IM user id
                // first.
                if (TextUtils.isEmpty(liveUrl)) {
                    LocalMediaManager.getInstance().init(context, rtcEngine);
                    LocalMediaManager.getInstance().prepare();
                    StreamManager.getInstance().setUserId(imProxy.getCurrentUserId());
                }
                // Switches the shared room config to LIVE with the requested live type, and stores
                // the callback so that onVideoTrackAdded and onAudioTrackAdded route tracks to it
                // while no room exists.
                roomSetting = new RoomConfig.Builder().setRoomType(
                        RoomConfig.RoomType.LIVE)
                        .setLiveType(liveType)
                        .build();
                RongRTCManager.this.liveCallback = liveCallback;
                LiveManager.getInstance().setLiveUrl(remoteUrl);
                StreamManager.getInstance().subscribeLiveStream(remoteUrl, streamType, liveCallback);
            }
        });
    }

    /**
     * Clears the live callback and the live manager before the server call, so no track that
     * arrives later is delivered to the old subscriber. releaseAll is posted right away instead of
     * waiting for the server result.
     */
    protected void unsubscribeLiveStream(final String remoteUrl, final UiCallback unsubscribeLiveStreamCallback) {
        liveCallback = null;
        LiveManager.getInstance().reset();
        MediaServerClient.getInstance().unsubscribeLiveStream(remoteUrl, new MediaCallback() {
            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, "code", 0);
                if (unsubscribeLiveStreamCallback != null) {
                    unsubscribeLiveStreamCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errCode) {
                ReportUtil.appError(ReportUtil.TAG.UNSUBSCRIBELIVESTREAM, errCode);
                if (unsubscribeLiveStreamCallback != null) {
                    unsubscribeLiveStreamCallback.onFailed(errCode);
                }
            }
        });
        releaseAll();
    }

    /**
     * Passes the status to the media server client and caches it for the join check.
     */
    public void updateConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        MediaServerClient.getInstance().setConnectionStatus(connectionStatus);
        this.connectionStatus = connectionStatus;
    }

    /**
     * Posts the message so that handleRtcMessage, and with it the pending queue, runs only on the
     * handler thread.
     */
    public void onReceiveMessage(final Message message) {
        handler.myPost(new Runnable() {
            @Override
            public void run() {
                handleRtcMessage(message);
            }
        });
    }

    /**
     * Clears the release guard, then sets up the SDK context, message router, network receiver,
     * local context, task queue, media server client, codec properties and local media, in that
     * order. Finally it reports the device model and OS release. Every step uses the context saved
     * by initialize.
     */
    public void initRtc() {
        handler.myPost(new Runnable() {
            @Override
            public void run() {
                // Re-arms releaseAll for the next session.
                releasedAll = false;
                Log.d(TAG, "initRTC: ");
                SdkContext.getInstance().init(context);
                ModuleManager.addMessageRouter(new RongRTCMessageRouter());
                registerNetworkReceiver();
                LocalContext.getInstance().init(context);
                TaskQueue.getInstance().start();
                MediaServerClient.getInstance().init(context);
                MediaCodecProperties.init();
                setupRoomClient();
                ReportUtil.appOperate(ReportUtil.TAG.RTCINIT, "model|platform|rtcSDK", Build.MODEL, "Android-" + Build.VERSION.RELEASE, "4.0.2");
            }

        });
    }

    /**
     * Initializes local media with the saved context and engine config; the join path and
     * subscribeLiveStream repeat this same call.
     */
    private void setupRoomClient() {
        LocalMediaManager.getInstance().init(context, rtcEngine);
    }

    /**
     * Starts an asynchronous config fetch, which is skipped once a config has loaded, then stores
     * the token and the user id and passes the user id to LocalContext.
     */
    public void prepareConnection(String userId, String token) {
        fetchRtcConfig();
        setToken(token);
        setUserId(userId);
        LocalContext.getInstance().setUserId(userId);
    }

    /**
     * Any previous receiver is unregistered first, so calling initRtc again does not leave two
     * receivers registered. The filter covers connectivity changes, a custom reconnect action and
     * user-present broadcasts. Any exception is only logged.
     */
    private void registerNetworkReceiver() {
        try {
            if (networkReceiver != null)
                context.unregisterReceiver(networkReceiver);
            networkReceiver = new NetworkConnectChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //Reconnect
            intentFilter.addAction("action_reconnect");
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            RLog.e(TAG, "registerNetWorkReceiver failed: " + e.getMessage());
        }
    }

    private void setToken(String token) {
        this.token = token;
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Releases all session state through the same posted, guarded path that leaving a room uses.
     */
    public void unInit() {
        RLog.d(TAG, "unInit: ");
        releaseAll();
    }

    /**
     * Reconciles the room's remote users with the list the server sent. Users missing from that
     * list are removed, users already known get a resource diff, and the rest are added, except
     * the local user. For example, with {a, b} in the room and {b, c} from the server, a is
     * removed, b's resources are compared and c is added. Calls for a room id other than the
     * current room's are ignored.
     */
    public void syncRemoteUsers(String roomId, List<RTCUser> remoteUserInfos) {
        if (rtcRoom == null || !rtcRoom.getRoomId().equals(roomId)) {
            return;
        }

        Map<String, RemoteUser> remoteUsers = rtcRoom.getRemoteUsers();
        if (remoteUserInfos == null && remoteUsers == null) {
            return;
        }
        //需要移除的用户
        ArrayList<RemoteUser> removeList = new ArrayList<>();
        //如果剩余的无参与者，则全量移除
        if (remoteUserInfos == null && remoteUsers != null) {
            removeList.addAll(remoteUsers.values());
            removeRemoteUsers(removeList);
            return;
        }
        //比对获得需要移除的用户
        if (remoteUsers != null) {
            // Nested scan by user id: for n known users and m reported users, this costs n times m
            // comparisons.
            for (RemoteUser oldRemoteUser : remoteUsers.values()) {
                boolean notExist = true;
                for (RTCUser remoteUserInfo : remoteUserInfos) {
                    if (remoteUserInfo.getUid().equals(oldRemoteUser.getUserId())) {
                        notExist = false;
                        break;
                    }
                }
                if (notExist) {
                    removeList.add(oldRemoteUser);
                }
            }
        }

        //新增的用户
        ArrayList<RemoteUser> addList = new ArrayList<>();
        for (RTCUser userInfo :
                remoteUserInfos) {
            // Resource URIs come from the user data's "uris" entry and stay null when the user has
            // no data.
            String uris = null;

            if (userInfo.getData() != null)
                uris = (String) userInfo.getData().get("uris");

            RemoteUser newRemoteUser = RemoteUser.create(userInfo.getUid(), uris);
            // A known user keeps its existing object; only its resources are diffed against the
            // newly parsed ones.
            if (remoteUsers != null && remoteUsers.containsKey(newRemoteUser.getUserId())) {
                RemoteUser oldRemoteUser1 = remoteUsers.get(newRemoteUser.getUserId());
                updateRemoteUserResources(oldRemoteUser1, newRemoteUser.getResources(), oldRemoteUser1.getResources());
            } else {
                if (!newRemoteUser.getUserId().equals(getUserId())) {
                    addList.add(newRemoteUser);
                }
            }
        }
        // Removals are applied before additions, so listeners see users leave before new users
        // publish.
        removeRemoteUsers(removeList);

        addRemoteUsers(addList);

    }

    /**
     * Each user is added to the room and reported, and the listener is told the user published
     * their full resource list. No separate join event is sent.
     */
    private void addRemoteUsers(ArrayList<RemoteUser> addList) {
        if (rtcRoom == null || isCollectionEmpty(addList)) {
            return;
        }

        for (RemoteUser remoteUser : addList) {
            rtcRoom.addRemoteUser(remoteUser);
            ReportUtil.reportRemoteUserResource(true, roomId, remoteUser.getUserId(), remoteUser.getResources());
            if (eventsListener != null) {
                eventsListener.onRemoteUserPublishResource(remoteUser, remoteUser.getResources());
            }

        }

    }

    /**
     * For each user: remove from the room, report, notify the listener, release the user's
     * objects, then tell the stream manager. Release comes after the listener call, so the
     * listener still sees a live object.
     */
    private void removeRemoteUsers(List<RemoteUser> removeList) {
        if (rtcRoom == null || isCollectionEmpty(removeList)) {
            return;
        }
        for (RemoteUser remoteUser : removeList) {
            rtcRoom.removeRemoteUser(remoteUser.getUserId());
            ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERLEFT, "uid", remoteUser.getUserId());
            if (eventsListener != null) {
                eventsListener.onRemoteUserLeft(remoteUser);
            }
            remoteUser.release();
            StreamManager.getInstance().onRemoteUserRemoved();
        }
    }

    /**
     * Handles three cases. An empty new list unpublishes every old resource and clears them. An
     * empty old list adds and publishes all new resources. Otherwise only resources found in both
     * lists, by RemoteResource equality, are updated, and resources present in just one list are
     * left unchanged.
     */
    private void updateRemoteUserResources(final RemoteUser
                                                   remoteUser, List<RemoteResource>
                                                   newResources, List<RemoteResource> oldResources) {

        if (isCollectionEmpty(newResources)) {
            ReportUtil.reportRemoteUserResource(false, roomId, remoteUser.getUserId(), oldResources);
            if (eventsListener != null) {
                eventsListener.onRemoteUserUnpublishResource(remoteUser, oldResources);
            }

            remoteUser.clearResources();

        } else if (isCollectionEmpty(oldResources)) {
            for (RemoteResource resource : newResources) {
                remoteUser.addResource(resource);
            }
            ReportUtil.reportRemoteUserResource(true, roomId, remoteUser.getUserId(), newResources);
            if (eventsListener != null) {
                eventsListener.onRemoteUserPublishResource(remoteUser, newResources);
            }

        } else {
            boolean needNotifyPublishResource = false;
            for (RemoteResource newRes : newResources) {
                // indexOf relies on RemoteResource's equals to pair a new resource with its stored
                // counterpart.
                int index = oldResources.indexOf(newRes);
                if (index < 0)
                    continue;
                RemoteResource oldRes = oldResources.get(index);
                if (oldRes.getResourceState() != newRes.getResourceState()) {
                    oldRes.setResourceState(newRes.getResourceState());
                    ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERMODIFYRESOURCE, "modifyMsg", oldRes.toString());
                    if (eventsListener != null) {
                        if (oldRes.getMediaType().equals(RCRTCMediaType.AUDIO)) {
                            // For audio the flag means muted, which is true for any state other
                            // than NORMAL. For video the flag means enabled, which is true only
                            // for NORMAL.
                            eventsListener.onRemoteUserAudioStreamMute(remoteUser, oldRes, !oldRes.getResourceState().equals(RCRTCResourceState.NORMAL));
                        } else if (oldRes.getMediaType().equals(RCRTCMediaType.VIDEO)) {
                            eventsListener.onRemoteUserVideoStreamEnabled(remoteUser, oldRes, oldRes.getResourceState().equals(RCRTCResourceState.NORMAL));
                        }
                    }
                }
                if (!TextUtils.equals(newRes.getUri(), oldRes.getUri())) {
                    oldRes.setUri(newRes.getUri());
                    needNotifyPublishResource = true;
                }
            }

            // Any URI change pushes the updated old list back into the user through
            // updateResources.
            if (needNotifyPublishResource) {
                remoteUser.updateResources(oldResources, null);
            }
        }
    }


    /**
     * Treats null and empty the same, so callers need no separate null check.
     */
    private boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }


    /**
     * 修改视频尺寸
     */
    public void updateVideoSize() {
        LocalContext roomContext = LocalContext.getInstance();
        if (rtcRoom != null) {

            LocalMediaManager.getInstance().changeVideoSize(roomContext.getVideoWidth(), roomContext.getVideoHeight(), roomContext.getVideoProfile().getFps());
            runWhenConnected(new UiCallback() {
                @Override
                public void onUiSuccess() {
                    // The room can be released while the renegotiation is pending, so it is
                    // checked again before the server call.
                    if (rtcRoom != null) {
                        MediaServerClient.getInstance().updateVideoSize(rtcRoom.getRoomId());
                    }
                    FinLog.d(TAG, "changeVideoSize Success ");
                }

                @Override
                public void onUiFailed(RTCErrorCode errCode) {
                    FinLog.e(TAG, "changeVideoSize Failed: " + errCode);
                }

            });
        }
    }

    /**
     * Queues a task that renegotiates the current media connection. A missing connection fails at
     * once with RongRTCCodeRTCConnectionIsNull. A failed renegotiation reports that same code
     * whatever errCode was received. Every branch calls finish, so the queue always moves on to
     * the next task.
     */
    private void runWhenConnected(final UiCallback callback) {
        TaskQueue.getInstance().add(new QueueTask() {
            @Override
            public void run() {
                if (StreamManager.getInstance().getConnection() == null) {
                    if (callback != null) {
                        callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
                    }
                    finish();
                    return;
                }
                final QueueTask task = this;
                StreamManager.getInstance().getConnection().renegotiate(new MediaConnection.ResultCallback() {
                    @Override
                    public void onSuccess(List<MediaResourceInfo> mrList, Object content) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        task.finish();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errCode) {
                        if (callback != null) {
                            callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
                        }
                        task.finish();
                    }
                });
            }
        });
    }

    public String getUserId() {
        return userId;
    }


    /**
     * Null is rejected with an exception. Only one listener is held, so a new one replaces the old
     * one.
     */
    public void setEventsListener(EventsListener eventsListener) {
        if (eventsListener == null) {
            throw new RuntimeException("registerEventsListener can't be null !");
        }
        if (this.eventsListener != eventsListener) {
            this.eventsListener = eventsListener;
        }
    }

    /**
     * Clears whatever listener is set, whichever listener is passed in.
     */
    public void removeEventsListener(EventsListener eventsListener) {
        this.eventsListener = null;
    }

    public Context getContext() {
        return context;
    }

    public JchHandler getHandler() {
        return handler;
    }

    /**
     * A message is queued when there is no room yet or when its target is a different room id, and
     * it is replayed by flushPendingMessages after a join. Otherwise it is dispatched by content
     * type: publish, user state, modify, unpublish, kick, total resources, or anything else
     * forwarded to the listener.
     */
    private void handleRtcMessage(Message message) {
        MessageContent messageContent = message.getContent();
        RTCRoom rongRTCRoomLocal = getInstance().getRtcRoom();
        final String remoteUserId = message.getSenderUserId();
        if (rongRTCRoomLocal == null) {
            pendingMessages.addLast(message);
            FinLog.e(TAG, "handleRTCMessage rongRTCRoom is Null drop msg" + message);
            return;
        }
        if (!message.getTargetId().equals(rongRTCRoomLocal.getRoomId())) {
            pendingMessages.addLast(message);
            FinLog.e(TAG, "handleRTCMessage targetId invalid drop msg" + message);
            return;
        }

        // Publish messages flagged as ignored, or carrying a null resource list, are dropped
        // before any change is made.
        if (messageContent instanceof PublishResourceMessage) {
            FinLog.d(TAG, "PublishResourceMessage ");

            final RemoteUser remoteUser = rongRTCRoomLocal.getRemoteUser(remoteUserId);


            if (((PublishResourceMessage) messageContent).isIgnore()) {
                FinLog.d("ResourceTools", "pub->ignore. uid :" + message.getUId());
                return;
            }
            final List<MediaResourceInfo> publishResourceList = ((PublishResourceMessage) messageContent).getPublishResource();
            if (publishResourceList == null) {
                FinLog.e(TAG, "publishResourceList is null !");
                return;
            }


            FinLog.i(TAG, "remote publish resource info: " + publishResourceList);

            if (remoteUser != null) {


                //发布的资源中已订阅过的资源，需要先取消订阅
                List<RemoteResource> exceptionalStreams = getSubscribedResources(remoteUser, publishResourceList);


                // If the user republished any resource that is currently subscribed, all of that
                // user's resources are unsubscribed first. The merge runs only if the unsubscribe
                // succeeds; on failure the user's resources are left untouched.
                if (exceptionalStreams != null && exceptionalStreams.size() > 0) {

                    FinLog.i(TAG, "PublishResourceMessage have exceptionalStreams,first need unSubscribe");
                    StreamManager.getInstance().unsubscribe(remoteUser.getResources(), new UiCallback() {
                        @Override
                        public void onUiSuccess() {

                            List<RemoteResource> newResourceList = new ArrayList<>();
                            List<RemoteResource> oldResourceList = remoteUser.getResources();

                            // Entries are matched by media type and tag. For example, with old
                            // [AUDIO t, VIDEO t] and published [VIDEO t, VIDEO s], VIDEO t is
                            // updated in place, VIDEO s is created and added, and AUDIO t is
                            // removed. The listener then receives [VIDEO t, VIDEO s].
                            for (MediaResourceInfo info : publishResourceList) {
                                boolean needInsert = true;
                                for (RemoteResource resource : oldResourceList) {
                                    if (info.getType() == resource.getMediaType() &&
                                            info.getTag().equals(resource.getTag())) {
                                        resource.setStreamId(info.getStreamId());
                                        resource.setMediaType(info.getType());
                                        resource.setUri(info.getUri());
                                        resource.setTag(info.getTag());
                                        resource.setResourceState(info.getRCRTCResourceState());
                                        newResourceList.add(resource);
                                        needInsert = false;
                                    }
                                }
                                if (needInsert) {
                                    RCRTCMediaType mediaType = info.getType();
                                    RemoteResource resource = new RemoteResource(info.getStreamId(), mediaType, info.getUri(), info.getTag(), remoteUserId, info.getRCRTCResourceState());
                                    newResourceList.add(resource);
                                    remoteUser.addResource(resource);
                                    FinLog.i(TAG, "remote-user-" + remoteUser.getUserId() + " publish: " + info);
                                }
                            }


                            for (RemoteResource resource : oldResourceList) {
                                boolean needRemove = true;
                                for (MediaResourceInfo info : publishResourceList) {
                                    if (resource.getMediaType() == info.getType() && TextUtils.equals(resource.getTag(), info.getTag())) {
                                        needRemove = false;
                                    }
                                }

                                if (needRemove) {
                                    oldResourceList.remove(resource);
                                }

                            }

                            FinLog.v(TAG, "PublishResourceMessage unsubscribeAVStream onSuccess eventsListener = " + eventsListener);
                            ReportUtil.reportRemoteUserResource(true, roomId, remoteUser.getUserId(), newResourceList);
                            if (eventsListener != null) {
                                eventsListener.onRemoteUserPublishResource(remoteUser, newResourceList);
                            }
                        }

                        @Override
                        public void onUiFailed(RTCErrorCode errCode) {
                            FinLog.e(TAG, "PublishResourceMessage unsubscribeAVStream failed");
                        }
                    });

                } else if (hasNewResource(remoteUser, publishResourceList)) {

                    List<RemoteResource> resourceList = new ArrayList<>();

                    for (MediaResourceInfo info : publishResourceList) {
                        if (remoteUser.getResource(info) != null) continue;
                        RCRTCMediaType mediaType = info.getType();
                        RemoteResource resource = new RemoteResource(info.getStreamId(), mediaType, info.getUri(), info.getTag(), message.getSenderUserId(),
                                info.getRCRTCResourceState());
                        resourceList.add(resource);
                        remoteUser.addResource(resource);
                    }
                    FinLog.v(TAG, "PublishResourceMessage need notify,  eventsListener = " + eventsListener);
                    ReportUtil.reportRemoteUserResource(true, roomId, remoteUser.getUserId(), resourceList);
                    if (eventsListener != null) {
                        eventsListener.onRemoteUserPublishResource(remoteUser, resourceList);
                    }
                } else {
                    RLog.e(TAG, "PublishResourceMessage no need notifyPublishResource");
                }
            } else {
                // The sender is not yet known, so a user is created with an empty URI string and
                // every published resource is added and announced. No joined event is raised on
                // this path.
                RemoteUser newRemoteUser = new RemoteUser(remoteUserId, "");
                rongRTCRoomLocal.addRemoteUser(newRemoteUser);
                List<RemoteResource> resourceList = new ArrayList<>();

                for (MediaResourceInfo info : publishResourceList) {
                    RCRTCMediaType mediaType = info.getType();
                    RemoteResource resource = new RemoteResource(info.getStreamId(), mediaType, info.getUri(), info.getTag(), message.getSenderUserId(),
                            info.getRCRTCResourceState());
                    newRemoteUser.addResource(resource);
                    resourceList.add(resource);
                }
                FinLog.d(TAG, "PublishResourceMessage  onSuccess eventsListener2 = " + eventsListener);
                ReportUtil.reportRemoteUserResource(true, roomId, newRemoteUser.getUserId(), resourceList);
                if (eventsListener != null) {
                    eventsListener.onRemoteUserPublishResource(newRemoteUser, resourceList);
                }
            }
        } else if (messageContent instanceof RoomUserStateMessage) {
            List<UserState> userStateList = ((RoomUserStateMessage) messageContent).getUserStates();
            FinLog.d(TAG, "RoomUserStateMessage userStateList.size() = " + (userStateList == null ? 0 : userStateList.size()));

            if (userStateList == null) {
                return;
            }

            // JOIN looks the user up by the state's own user id, while LEFT and OFFLINE look up
            // the message sender's id. JOIN creates a missing user and raises the joined event
            // even when the user was already present.
            for (UserState userState : userStateList) {

                FinLog.i(TAG, "state :" + userState.getState() + " ,userId = " + userState.getUserId());
                UserState.State state = userState.getState();
                switch (state) {
                    case JOIN:
                        RemoteUser remoteUser = rongRTCRoomLocal.getRemoteUser(userState.getUserId());
                        if (remoteUser == null) {
                            remoteUser = new RemoteUser(userState.getUserId(), "");
                            rongRTCRoomLocal.addRemoteUser(remoteUser);
                        }
                        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERJOINED, "uid", remoteUser);
                        if (eventsListener != null) {
                            eventsListener.onRemoteUserJoined(remoteUser);
                        }
                        break;
                    case LEFT:
                        remoteUser = rongRTCRoomLocal.getRemoteUser(remoteUserId);
                        // A sender who is not in the room still produces a left report and a
                        // listener call, with a placeholder user that has a null URI.
                        if (remoteUser == null) {
                            ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERLEFT, "uid", remoteUserId);
                            if (eventsListener != null) {
                                eventsListener.onRemoteUserLeft(new RemoteUser(remoteUserId, null));
                            }
                            break;
                        }
                        // Stats for the user's resources are dropped before the user is removed
                        // and released. The listener is called before release, so it still gets a
                        // usable object.
                        StatsReporter.instance.removeResources(remoteUser.getResources());
                        rongRTCRoomLocal.removeRemoteUser(remoteUser.getUserId());
                        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERLEFT, "uid", remoteUser.getUserId());

                        if (eventsListener != null) {
                            eventsListener.onRemoteUserLeft(remoteUser);
                        }
                        remoteUser.release();
                        StreamManager.getInstance().onRemoteUserRemoved();
                        break;
                    case OFFLINE:
                        remoteUser = rongRTCRoomLocal.getRemoteUser(remoteUserId);
                        // An offline notice for an unknown sender is ignored without any event.
                        if (remoteUser == null)
                            break;

                        StatsReporter.instance.removeResources(remoteUser.getResources());
                        rongRTCRoomLocal.removeRemoteUser(remoteUser.getUserId());
                        ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSEROFFLINE, "uid", remoteUser.getUserId());
                        if (eventsListener != null) {
                            eventsListener.onRemoteUserOffline(remoteUser);
                        }
                        remoteUser.release();
                        StreamManager.getInstance().onRemoteUserRemoved();
                        break;
                }
            }

        } else if (messageContent instanceof ModifyResourceMessage) {
            RemoteUser remoteUser = rongRTCRoomLocal.getRemoteUser(remoteUserId);
            if (remoteUser == null) {
                return;
            }

            ModifyResourceMessage modifyMessage = (ModifyResourceMessage) messageContent;

            if (modifyMessage.isIgnore()) {
                FinLog.d("ReConnectTool", "modify->ignore. uid :" + message.getUId());
                return;
            }

            // The report is sent before the entries are checked, so it is sent even when no
            // resource ends up matching.
            ReportUtil.libStatus(ReportUtil.TAG.ONREMOTEUSERMODIFYRESOURCE, "modifyMsg", ((ModifyResourceMessage) messageContent).toString());

            List<MediaResourceInfo> modifyResources = modifyMessage.getModifyResource();
            if (modifyResources != null) {
                for (MediaResourceInfo mediaResource : modifyResources) {
                    // Entries with an empty URI are skipped. Matched resources take the new state,
                    // and the listener gets the same audio-muted or video-enabled flag rule used
                    // in updateRemoteUserResources.
                    if (TextUtils.isEmpty(mediaResource.getUri())) {
                        continue;
                    }
                    RemoteResource resource = remoteUser.getResource(mediaResource);
                    if (resource != null) {
                        resource.setResourceState(mediaResource.getRCRTCResourceState());
                        if (eventsListener != null) {
                            if (resource.getMediaType().equals(RCRTCMediaType.AUDIO)) {
                                FinLog.i(TAG, "onRemoteUserAudioStreamMute " + resource.getResourceState());
                                eventsListener.onRemoteUserAudioStreamMute(remoteUser, resource, !resource.getResourceState().equals(RCRTCResourceState.NORMAL));
                            } else if (resource.getMediaType().equals(RCRTCMediaType.VIDEO)) {
                                FinLog.i(TAG, "onRemoteUserVideoStreamEnabled " + resource.getResourceState());
                                eventsListener.onRemoteUserVideoStreamEnabled(remoteUser, resource, resource.getResourceState().equals(RCRTCResourceState.NORMAL));
                            }
                        }
                    }
                }
            }
        } else if (messageContent instanceof UnPublishResourceMessage) {
            RemoteUser remoteUser = rongRTCRoomLocal.getRemoteUser(remoteUserId);
            if (remoteUser == null) {
                return;
            }

            UnPublishResourceMessage unPublishMessage = (UnPublishResourceMessage) messageContent;

            if (unPublishMessage.isIgnore()) {
                FinLog.d("ReConnectTool", "unpub->ignore. uid :" + message.getUId());
                return;
            }

            FinLog.i(TAG, "UnPublishResourceMessage " + messageContent);
            List<RemoteResource> unPubResources = new ArrayList<>();
            if (unPublishMessage.getUnPublishResource() != null) {
                // Matched resources are taken off the user whether or not a listener is set.
                for (MediaResourceInfo info : unPublishMessage.getUnPublishResource()) {
                    RemoteResource resource = remoteUser.getResource(info);
                    if (resource != null) {
                        unPubResources.add(resource);
                        remoteUser.removeResource(resource);
                    }
                }
            }

            // The report, the listener call and the unsubscribe all need a listener and at least
            // one matched resource; with no listener set, the resources are removed but nothing is
            // unsubscribed. The unsubscribe result is only logged.
            if (eventsListener != null && unPubResources.size() > 0) {


                ReportUtil.reportRemoteUserResource(false, roomId, remoteUser.getUserId(), unPubResources);
                if (eventsListener != null) {
                    eventsListener.onRemoteUserUnpublishResource(remoteUser, unPubResources);
                }
                StreamManager.getInstance().unsubscribe(unPubResources, new UiCallback() {
                    @Override
                    public void onUiSuccess() {
                        FinLog.v(TAG, "unSubscribeResouce onUiSuccess()");
                    }

                    @Override
                    public void onUiFailed(RTCErrorCode errCode) {
                        FinLog.e(TAG, "unSubscribeResouce onUiFailed() errorCode: " + errCode);

                    }
                });
            } else {
                FinLog.i(TAG, "unPublishResource size is 0,no need notify.");
            }
        } else if (messageContent instanceof KickMessage) {
            ReportUtil.libStatus(ReportUtil.TAG.KICKEDFROMSERVER, "desc", "kicked from server");
            // Kick handling is posted through onKicked, so it runs after this message's processing
            // returns.
            onKicked();
        } else if (messageContent instanceof TotalContentResources) {
            RemoteUser remoteUser = rongRTCRoomLocal.getRemoteUser(remoteUserId);
            if (remoteUser == null) {
                FinLog.e("ResourceTools", "TotalContentResources.remoteUser == null !");
                return;
            }
            // A full resource snapshot from a known sender is handed to ResourceTools together
            // with the current listener; an unknown sender is only logged.
            ResourceTools.totalContentResourcesMessage(remoteUser, ((TotalContentResources) messageContent).getMediaResourceInfo(), eventsListener);
        } else {
            FinLog.i(TAG, "handleRTCMessage()->unKnownMessage " + message);
            // Other content types go to the listener unchanged. Without a listener they are only
            // logged.
            if (eventsListener != null) {
                eventsListener.onReceiveMessage(message);
            }
        }
    }

    /**
     * Collects the user's resources that are SUBSCRIBED and match a published entry by media type
     * and tag. A resource matched by two entries appears twice. Null or empty input gives an empty
     * list, never null.
     */
    private List<RemoteResource> getSubscribedResources(RemoteUser remoteUser, List<MediaResourceInfo> resourceInfos) {
        List<RemoteResource> subscibedResources = new ArrayList<>();
        if (remoteUser == null) {
            return subscibedResources;
        }
        if (resourceInfos == null || resourceInfos.size() <= 0) {
            return subscibedResources;
        }
        List<RemoteResource> remoteUserResources = remoteUser.getResources();
        if (remoteUserResources == null) {
            return subscibedResources;
        }

        for (MediaResourceInfo info : resourceInfos) {
            for (RemoteResource re : remoteUserResources) {
                if (info.getType().equals(re.getMediaType()) &&
                        info.getTag().equals(re.getTag()) &&
                        re.getSubscribeState() == SubscribeState.SUBSCRIBED) {
                    subscibedResources.add(re);
                }
            }
        }
        return subscibedResources;
    }

    /**
     * Returns true as soon as one entry has no existing resource with the same media type and tag.
     * For example, existing [AUDIO t] with entries [AUDIO t, VIDEO t] returns true on the second
     * entry. A null resource list counts as all new, and a null user or empty entry list gives
     * false.
     */
    private boolean hasNewResource(RemoteUser remoteUser, List<MediaResourceInfo> resourceInfos) {
        if (remoteUser == null) {
            return false;
        }
        if (resourceInfos == null || resourceInfos.size() <= 0) {
            return false;
        }
        List<RemoteResource> remoteUserResources = remoteUser.getResources();
        if (remoteUserResources == null) {
            return true;
        }
        boolean hasNewResource = false;
        for (MediaResourceInfo info : resourceInfos) {
            EXISTING_CHECK_LOOP:
            {
                for (RemoteResource re : remoteUserResources) {
                    if (info.getType().equals(re.getMediaType()) &&
                            info.getTag().equals(re.getTag())) {
                        // Leaving the labelled block skips the flag assignment, so only an entry
                        // with no match reaches the lines below.
                        break EXISTING_CHECK_LOOP;
                    }
                }
                hasNewResource = true;
                break;
            }
        }
        return hasNewResource;
    }

    /**
     * Delegates to the media server client's static cleanup for the given room id; no session
     * state here changes.
     */
    public void clearMediaRoom(String roomId) {
        MediaServerClient.clearRoom(roomId);
    }

    /**
     * The report is sent at once. The listener call and the release are posted, and the listener
     * is notified before state is torn down, so it can still read the room.
     */
    public void onExceptionalLeaveRoom() {
        ReportUtil.libStatus(ReportUtil.TAG.EXCEPTIONALLEAVEROOM, "roomId", roomId);
        if (handler != null) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    if (eventsListener != null) {
                        eventsListener.onLeaveRoom();
                    }
                    FinLog.v(TAG, "onLeaveRoom");
                    releaseAll();
                }
            });
        }
    }

    /**
     * Order matters: the listener is told first, then the IM proxy handles the kick, then
     * everything is released.
     */
    public void onKicked() {
        if (handler != null) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    FinLog.i(TAG, "onKickedByServer");
                    if (eventsListener != null) {
                        eventsListener.onKickedByServer();
                    }
                    imProxy.handleKicked();
                    releaseAll();
                }
            });
        }
    }

    /**
     * With a room, the track is attached to it. With no room but a live subscriber, the track is
     * wrapped in a live resource whose URL the live manager builds from the remote id and tag,
     * handed to the live callback and registered as a live input. The listener's track-added event
     * fires in every case.
     */
    public void onVideoTrackAdded(final String remoteId, final String
            remoteTag, final RCRTCMediaType rcrtcMediaType, final VideoTrack webrtcVideoTrack1) {
        if (handler != null) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    if (rtcRoom != null) {
                        rtcRoom.addVideoTrack(remoteId, remoteTag, rcrtcMediaType, webrtcVideoTrack1);
                    } else if (liveCallback != null) {
                        String remoteUrl = LiveManager.getInstance().buildStreamUrl(remoteId, remoteTag);

                        LiveResource subResource = new LiveResource(remoteUrl, RCRTCMediaType.VIDEO, remoteTag, remoteId);
                        subResource.setVideoTrack(webrtcVideoTrack1);
                        liveCallback.onVideoStreamReceived(subResource);
                        LiveManager.getInstance().addInputStream(new LiveVideoInput(subResource));
                    }

                    if (eventsListener != null) {
                        eventsListener.onVideoTrackAdded(remoteId, remoteTag);
                    }
                }
            });
        }
    }

    /**
     * Takes the same room-or-live path as video tracks, but the live resource's media type is
     * replaced with the type passed in, and no listener event is raised.
     */
    public void onAudioTrackAdded(final String remoteId, final String
            remoteTag, final RCRTCMediaType rcrtcMediaType, final AudioTrack webrtcAudioTrack1) {
        if (handler != null) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    if (rtcRoom != null) {
                        rtcRoom.addAudioTrack(remoteId, remoteTag, rcrtcMediaType, webrtcAudioTrack1);
                    } else if (liveCallback != null) {
                        String remoteUrl = LiveManager.getInstance().buildStreamUrl(remoteId, remoteTag);

                        LiveResource subResource = new LiveResource(remoteUrl, RCRTCMediaType.AUDIO, remoteTag, remoteId);
                        subResource.setMediaType(rcrtcMediaType);
                        subResource.setAudioTrack(webrtcAudioTrack1);
                        liveCallback.onAudioStreamReceived(subResource);
                        LiveManager.getInstance().addInputStream(new LiveAudioInput(subResource));
                    }
                }
            });
        }
    }

    /**
     * The report is sent on the caller's thread; only the listener call is posted.
     */
    public void onFirstFrame(final String uid, final String tag) {
        ReportUtil.libStatus(ReportUtil.TAG.ONFIRSTFRAME, "roomId|uid", roomId, uid);
        if (handler != null) {
            handler.myPost(new Runnable() {
                @Override
                public void run() {
                    if (eventsListener != null) {
                        eventsListener.onFirstFrame(uid, tag);
                    }
                }
            });
        }
    }

    /**
     * Reads the flag without posting, so it reflects only setInRoom runnables that have already
     * run.
     */
    public boolean isInRoom() {
        FinLog.d(TAG, "get isInRoom " + isInRoom);
        return isInRoom;
    }

    /**
     * The log inside prints the value held before the assignment.
     */
    public void setInRoom(final boolean inRoom) {
        handler.myPost(new Runnable() {
            @Override
            public void run() {
                FinLog.d(TAG, "set isInRoom " + isInRoom);
                isInRoom = inRoom;
            }
        });
    }

    /**
     * Adds the bitrates of the local user's VIDEO streams, then 120 more when tiny streams are
     * enabled. For example, streams of 500 and 300 with tiny streams on give 920. With no local
     * user, the result is 0 or 120.
     */
    public int getVideoBitrate() {
        int bitrate = 0;
        if (roomInfo != null) {
            for (LocalStream item : roomInfo.getLocalStreams()) {
                if (RCRTCMediaType.VIDEO == item.getMediaType()) {
                    bitrate += item.getBitrate();
                }
            }
        }
        if (rtcEngine.isTinyStreamEnabled()) {
            bitrate += 120;
        }
        return bitrate;
    }

    /**
     * Same method as the bitrate: VIDEO stream frame rates are summed, with 120 added when tiny
     * streams are on. For example, two 15 fps streams with tiny streams on give 150.
     */
    public int getVideoFramerate() {
        int framerate = 0;
        if (roomInfo != null) {
            for (LocalStream item : roomInfo.getLocalStreams()) {
                if (RCRTCMediaType.VIDEO == item.getMediaType()) {
                    framerate += item.getFrameRate();
                }
            }
        }

        if (rtcEngine.isTinyStreamEnabled()) {
            framerate += 120;
        }
        return framerate;
    }

    /**
     * Listeners are kept by StatusReportParser, not by this class. Null is rejected with an
     * exception.
     */
    public void addStatusReportListener(StatusReportListener statusReportListener) {
        if (statusReportListener == null) {
            throw new RuntimeException("registerStatusReportListener can't be null !");
        }
        StatusReportParser.registerStatusReportListener(statusReportListener);
    }

    public void removeStatusReportListener(StatusReportListener statusReportListener) {
        StatusReportParser.unRegisterStatusReportListener(statusReportListener);
    }


    /**
     * Skipped when there is no engine config or its config has already loaded. The request sends
     * the device model, SDK level and current time. A non-empty result updates the engine's
     * config, which is cast to RemoteConfig, and errors are only logged. Exceptions thrown while
     * starting the request are printed and swallowed.
     */
    private void fetchRtcConfig() {
        try {
            if (rtcEngine == null || rtcEngine.isConfigLoaded()) {
                return;
            }
            RLog.d(TAG, "getRTCConfig params: model-" + android.os.Build.MODEL + " osVersion-" + Build.VERSION.SDK_INT + " sdkVersion-" + "4.0.2");
            IMLibRTCClient.getInstance().getRTCConfig(
                    android.os.Build.MODEL,
                    String.valueOf(android.os.Build.VERSION.SDK_INT),
                    System.currentTimeMillis(),
                    "4.0.2",
                    new IRongCallback.IRTCConfigCallback() {
                        @Override
                        public void onSuccess(String s, long l) {
                            Log.d(TAG, "getRTCConfig version : " + l + " , Config : " + s);
                            if (!TextUtils.isEmpty(s))
                                ((RemoteConfig) rtcEngine.getConfig()).update(s);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            FinLog.e(TAG, "getRTCConfig error :" + errorCode);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the id persisted under "RongRTC_uuid". If it is missing or empty, a new one is
     * generated and stored, so later calls return the same value.
     */
    public String getDeviceUuid() {
        String deviceUuid = RongRTCSessionManager.getInstance().getString("RongRTC_uuid");
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID22.getUUID22();
            RongRTCSessionManager.getInstance().put("RongRTC_uuid", deviceUuid);
        }
        return deviceUuid;
    }

    /**
     * A null argument leaves the current list as it is. Otherwise the list is cleared and refilled
     * with new LocalStream objects copying six fields from each input: stream id, media type, URI,
     * state, tag and user id. Later changes to the caller's objects therefore do not show up here.
     */
    public void setStreamList(List<LocalStream> streamList){
        if(streamList == null){
            return;
        }
        this.streamList.clear();
        for(int i = 0; i < streamList.size(); i++){
            LocalStream temp = new LocalStream();
            temp.setStreamId(streamList.get(i).getStreamId());
            temp.setMediaType(streamList.get(i).getMediaType());
            temp.setUri(streamList.get(i).getUri());
            temp.setResourceState(streamList.get(i).getResourceState());
            temp.setTag(streamList.get(i).getTag());
            temp.setUserId(streamList.get(i).getUserId());
            this.streamList.add(temp);
        }
    }

    /**
     * Returns the internal list itself, so callers share it with setStreamList.
     */
    public List<LocalStream> getStreamList(){
        return streamList;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Proxy used for the current user id, joining, quitting and kick handling. It is created with
     * the instance, before any method can run.
     */
    private IMProxy imProxy = new IMProxy();

    /**
     * Posted and guarded, so repeat calls before the next join or initRtc only log. Teardown runs
     * in this order: stop stats, drop queued messages, reset custom rate and fps flags, clear
     * custom attributes, unmute the microphone, detach audio and media listeners, clear the
     * in-room flag, clear the task queue, release the local user and room, then local context,
     * stream manager, local media and video views. Last come the room id, the room action listener
     * and the camera id.
     */
    public void releaseAll() {
        handler.myPost(new Runnable() {
            @Override
            public void run() {
                if (releasedAll) {
                    FinLog.d(TAG, "already releaseAll");
                    return;
                }
                releasedAll = true;
                FinLog.i(TAG, "releaseAll() start");
                StatsReporter.instance.stop();
                pendingMessages.clear();
                RongRTCUtils.customRate = false;
                customAttributes.clear();
                RongRTCUtils.customFPS = false;
                // Unmuting here keeps a mute from this session out of the next one.
                RongRtcAudioRecord.setMicrophoneMute(false);

                LocalContext.getInstance().setLocalAudioDataListener((IRCRTCAudioDataListener) null);
                LocalContext.getInstance().setAudioSource(true, null);
                LocalContext.getInstance().setMediaListener((LocalMediaListener) null);
                LocalContext.getInstance().setRemoteAudioDataListener((IRCRTCAudioDataListener) null);

                setInRoom(false);

                // Queued tasks, such as renegotiations from runWhenConnected, are dropped before
                // the room objects they would use are released.
                TaskQueue.getInstance().clear();
                if (roomInfo != null) {
                    roomInfo.release();
                    roomInfo = null;
                }

                if (rtcRoom != null) {
                    rtcRoom.release();
                    rtcRoom = null;
                }


                LocalContext.getInstance().release();

                StreamManager.getInstance().release();
                // Local media is stopped before it is released.
                LocalMediaManager.getInstance().stop();
                LocalMediaManager.getInstance().release();
                RongRTCVideoViewManager.getInstance().release();
                roomId = null;
                IMLibRTCClient.setRtcRoomActionListener(null);
                RongRTCUtils.cameraId = -1;
                FinLog.i(TAG, "releaseAll() end");
            }
        });

    }
}
