/*
 * Runs the network side of one live quiz session as a single shared instance. Worker threads fetch
 * the activity index, heartbeats, comments, stream info and team data, and each result comes back
 * to the main looper as a Message handled in handleMsg. Heartbeats arrive either by polling or
 * through onReceiveHeartBeatData, are ordered by timestamp, and each change in activity status
 * becomes a FantasyView callback. Answers are submitted on a dedicated handler thread, while a
 * main-thread timeout task resends them and finally marks them done. enterActivity has to run
 * first because it creates the comment and submit threads, and onDestroy stops those threads and
 * clears the listeners.
 */
package com.alvabex.feature.fantasy.request;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.google.protobuf.nano.MessageNano;
import com.alvabex.fantasy.common.wschannel.client.ChannelClient;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;
import com.alvabex.feature.fantasy.FantasyChannelManager;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.helper.PersonalizeOptionHelper;
import com.alvabex.feature.fantasy.base.FantasyView;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.model.AnswerIndexData;
import com.alvabex.feature.fantasy.model.AnswerResult;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.model.CommentBrowResult;
import com.alvabex.feature.fantasy.model.CommentResult;
import com.alvabex.feature.fantasy.model.HeartBeatInfo;
import com.alvabex.feature.fantasy.model.IndexInfo;
import com.alvabex.feature.fantasy.model.LiveInfo;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.model.TeamInfo;
import com.alvabex.feature.fantasy.pb.AnswerV1Index;
import com.alvabex.feature.fantasy.pb.AnswerV1Init;
import com.alvabex.feature.fantasy.pb.AnswerV1Leave;
import com.alvabex.feature.fantasy.pb.AnswerV1Recover;
import com.alvabex.feature.fantasy.pb.AnswerV1Submit;
import com.alvabex.feature.fantasy.pb.ClientV1Comment;
import com.alvabex.feature.fantasy.pb.ClientV1IndexInfo;
import com.alvabex.feature.fantasy.pb.CommentV1Brow;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.pb.Frontier;
import com.alvabex.feature.fantasy.pb.TeamV1Confirm;
import com.alvabex.feature.fantasy.pb.TeamV1Create;
import com.alvabex.feature.fantasy.pb.TeamV1Index;
import com.alvabex.feature.fantasy.pb.TeamV1Join;
import com.alvabex.feature.fantasy.pb.TeamV1Leave;
import com.alvabex.feature.fantasy.pb.TeamV1Rank;
import com.alvabex.feature.fantasy.pb.TeamV1Update;
import com.alvabex.feature.fantasy.request.callback.EmptyCallback;
import com.alvabex.feature.fantasy.request.callback.ErrorCallback;
import com.alvabex.feature.fantasy.request.callback.ResponseCallback;
import com.alvabex.feature.fantasy.request.callback.ShareResponseCallback;
import com.alvabex.feature.fantasy.request.callback.SimpleCallback;
import com.alvabex.feature.fantasy.request.callback.TeamResponseCallback;
import com.alvabex.feature.fantasy.utils.CollectionUtils;
import com.alvabex.feature.fantasy.utils.FantasyLogger;
import com.alvabex.feature.fantasy.utils.PlayerMonitor;
import com.alvabex.feature.fantasy.utils.ProtoUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Acts as the IHandler for mainHandler, commentHandler, submitHandler and teamHandler, so every
 * Message sent to any of them reaches handleMsg. Only mainHandler is sent result messages; the
 * other three are only given posted Runnables, which is how work is moved onto their threads.
 */
public class FantasyLiveManager implements WeakHandler.IHandler {
    /**
     * Created eagerly when the class loads, and the private constructor means this is the only
     * instance. Every caller therefore shares the same activityId, teamId, listeners and answer
     * state.
     */
    private static FantasyLiveManager instance = new FantasyLiveManager();
    /**
     * Heartbeat poll intervals in milliseconds. They apply only when the index response carries no
     * general control: statuses 2, 3 and 4 poll every 3000 ms and any other status polls every
     * 10000 ms.
     */
    private static final long HEARTBEAT_INTERVAL_NORMAL = 10000;
    private static final long HEARTBEAT_INTERVAL_COUNT_DOWN = 3000;
    /**
     * Fallback submit timeouts. When the configured timeout is 1000 ms or less, half of this value
     * (5000 ms) is used, so a zero or tiny server value never makes the timeout fire almost at
     * once.
     */
    private static final long SUBMIT_ANSWER_TIMEOUT = 10000;
    private static final long NEW_POST_ANSWER_TIMEOUT = 10000;


    /**
     * Static sequence counter for team-id reports sent over the channel. incrementAndGet is called
     * before each use, so the first report gets seqId 1; the counter is never reset between
     * activities.
     */
    private static final AtomicInteger seqIdCounter = new AtomicInteger();
    /**
     * Tags every index and auth request. handleMsg drops any reply whose arg1 is below the
     * counter's current value, so only the latest request is applied. Example: fetchIndex takes
     * 101 and refreshAuthWhenLogin then takes 102; when the reply tagged 101 arrives, 101 < 102
     * and it is ignored.
     */
    private final AtomicInteger indexRequestId = new AtomicInteger(100);
    /**
     * Current heartbeat poll delay. It stays at 3000 ms until the index response or a heartbeat
     * with general control replaces it.
     */
    private long heartBeatDelayMs = HEARTBEAT_INTERVAL_COUNT_DOWN;
    /**
     * -1 means no session. fetchHeartBeat and fetchComments make no request unless this is
     * positive, and onReceiveHeartBeat drops every heartbeat while it is negative; enterActivity
     * sets it and handleMsg replaces it with the id the server returns.
     */
    private long activityId = -1;
    private boolean initDone = false;
    /**
     * Guards setupComment so only one comment poll loop starts per session; enterActivity and
     * onDestroy both reset it.
     */
    private boolean commentStarted = false;
    private long lastActivityId = -1; //退出房间时需要lastActivityId
    /**
     * Server-provided retry count. sendAnswer uses it to size its loop, and postNewAnswer uses it
     * as the base for maxPostAnswerRetryTime.
     */
    private long submitRetryNum = 0;
    /**
     * Both timeouts are set from the same answerSubmitTimeOutMs field in onRoomInfoReceived. The
     * first drives submitTimeoutTask for postAnswer, and the second drives newPostTimeoutTask for
     * postNewAnswer.
     */
    private long submitTimeoutMs = SUBMIT_ANSWER_TIMEOUT;
    private long newPostTimeoutMs = NEW_POST_ANSWER_TIMEOUT;
    /**
     * Views that receive session callbacks. Every loop over it skips null entries, and onDestroy
     * clears it.
     */
    private com.bytedance.common.utility.collection.ListenerCollection<FantasyView> listeners = new com.bytedance.common.utility.collection.ListenerCollection<>();
    /**
     * The newest heartbeat that has been accepted. Transitions are computed by comparing against
     * it, and heartbeats that are not newer by timestampMs are not dispatched.
     */
    private HeartBeatInfo lastHeartBeat;
    /**
     * The heartbeat embedded in the index response. Before any heartbeat has been accepted,
     * channel heartbeats that are not newer than this one are dropped.
     */
    private HeartBeatInfo roomInfo;
    /**
     * The answer currently being submitted, shared by both timeout tasks and both result handlers.
     * Its answered flag is the completion marker: once it is true, resends stop and later results
     * for it are ignored.
     */
    private Question currentAnswer;
    /**
     * Bound to the main looper, so every result is handled, and every listener callback runs, on
     * the main thread.
     */
    private final WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper(), this);
    private int postAnswerRetryCount = 0; //已经重试的次数
    private int maxPostAnswerRetryTime = 0; //重试次数
    /**
     * Number of failed results received for the current answer since postNewAnswer;
     * handleSubmitAnswerResult compares it with maxPostAnswerRetryTime.
     */
    private int submitFailCount = 0;

    /**
     * Posted by postAnswer and removed by handleMsg when MSG_SUBMIT_ANSWER arrives. If it runs
     * first, listeners get onPlanChanged with the pending answer, but the request still in flight
     * on the submit thread is not stopped.
     */
    private Runnable submitTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (currentAnswer != null) {
                FantasyLogger.recordInfo("onSubmitAnswerTimeout: " + currentAnswer);
                for (FantasyView view : listeners) {
                    if (view != null) {
                        view.onPlanChanged(currentAnswer);
                    }
                }
            }
        }
    };

    /**
     * Retry chain for postNewAnswer. Example: maxPostAnswerRetryTime is 2. The first run sees
     * count 0 < 2, raises it to 1, resends and re-arms after newPostTimeoutMs. The second run
     * raises it to 2, resends and re-arms after 30 s because count now equals max. The third run
     * fails the count check and marks the answer done.
     */
    private Runnable newPostTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Stops the chain once the answer is resolved, either by a successful result or by the
            // final failure path below.
            if (currentAnswer == null || currentAnswer.answered) {
                return;
            }
            FantasyLogger.recordInfo("mNewPostAnswerTimeoutTask: " + postAnswerRetryCount + "; mMaxPostAnswerRetryTime: " + maxPostAnswerRetryTime);
            if (postAnswerRetryCount < maxPostAnswerRetryTime) {
                postAnswerRetryCount++;
                // A setting chooses where the resend runs. A fresh thread runs at once, even while
                // an earlier post is still blocking. Posting to submitHandler queues the resend
                // behind any send already running on that single thread.
                boolean useNewPostAnswerNewThread = FantasySettings.getInstance().useNewPostAnswerNewThread.getValue();
                if (useNewPostAnswerNewThread) {
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Sends whatever currentAnswer holds when this thread actually runs,
                            // not the value it held when the retry was scheduled.
                            sendNewAnswer(currentAnswer);
                        }
                    };
                    new ThreadPlus(runnable, "FantasyLiveManager-Thread", false).start();
                } else {
                    submitHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNewAnswer(currentAnswer);
                        }
                    });
                }
                // Next check delay: 30 s after the last allowed resend, otherwise newPostTimeoutMs
                // when it is above 1000, else 5000 ms. Example: with max 2 and newPostTimeoutMs
                // 3000, the delays are 3000 and then 30000.
                mainHandler.postDelayed(newPostTimeoutTask, postAnswerRetryCount == maxPostAnswerRetryTime ? 30 * 1000 : newPostTimeoutMs > 1000 ? newPostTimeoutMs : NEW_POST_ANSWER_TIMEOUT / 2);
            } else {
                FantasyLogger.recordInfo("onNewSubmitAnswerTimeout: " + currentAnswer + "");
                // Marking the answer done here makes handleSubmitAnswerResult ignore any result
                // for it that arrives later.
                currentAnswer.answered = true;
                for (FantasyView view : listeners) {
                    if (view != null) {
                        view.onPlanChanged(currentAnswer);
                    }
                }
            }
        }
    };

    /**
     * Runs on the main thread and only starts a fetch thread; it does not re-post itself. The poll
     * loop continues only because onReceiveHeartBeat re-posts this task whenever a result arrives,
     * whether it succeeded or failed.
     */
    private Runnable heartBeatTask = new Runnable() {
        @Override
        public void run() {
            scheduleHeartBeat();
        }
    };

    /**
     * Posted to commentHandler so that fetchComments runs on the comment thread; the next run is
     * scheduled from onCommentReceived.
     */
    private Runnable commentTask = new Runnable() {
        @Override
        public void run() {
            fetchComments();
        }
    };
    /**
     * Created in enterActivity and quit in onDestroy. Until enterActivity runs, submitHandler is
     * null, which postAnswer and postNewAnswer treat as "do nothing".
     */
    private HandlerThread submitThread;
    private WeakHandler submitHandler;
    private HandlerThread commentThread;
    private WeakHandler commentHandler;

    /**
     * When true and the enableFrontier setting is on, heartbeats delivered through
     * onReceiveHeartBeatData are ignored and only polled ones are used.
     */
    public boolean wsHeartBeatDisabled;

    private FantasyLiveManager() {
    }

    /**
     * Each URL builder reads FantasySettings on every call, so a changed domain applies to the
     * next request. Reads such as heartbeat, comment browse and team index go to the CDN domain
     * and are fetched with requestBytes; writes go to the API domain with postBytes. Callers
     * append ids to the end.
     */
    private static String getHeartBeatUrl() {
        return "https://" + FantasySettings.getInstance().getCdnDomain() + "/cdn/h/1/heartbeat/";
    }

    private static String getCommentBrowseUrl() {
        return "https://" + FantasySettings.getInstance().getCdnDomain() + "/cdn/h/1/comment/brow/";
    }

    private static String getPostCommentUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/comment/post/";
    }


    private static String getIndexUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/ans/index/";
    }

    private static String getInitUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/ans/init/";
    }

    private static String getSubmitUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/ans/submit/";
    }

    private static String getLeaveUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/ans/leave/";
    }

    private static String getRecoverUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/ans/recover/";
    }

    /**
     * fetchLiveInfo appends the live group id to this base, or 32 when the group id is not
     * positive.
     */
    private static String getPlayUrl() {
        return "https://" + FantasySettings.getInstance().getCdnDomainOnline() + "/cdn/hproject/live/v1/play_url/flv/live/";
    }

    /**
     * Ends with the host app id, an underscore and 51, falling back to "32" when no host delegate
     * is registered. Example: app id 7 gives a path ending in "index_info/7_51/".
     */
    public static String getIndexInfoUrl() {
        HostDelegate delegate = FantasyHost.getHostDelegate();
        String appId = delegate != null ? String.valueOf(delegate.getAppId()) : "32";
        return "https://" + FantasySettings.getInstance().getCdnDomain() + "/cdn/h/1/cli/index_info/" + appId + "_" + 51 + "/";
    }

    public static String getReviveStarUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/cli/page/revive-star";
    }

    private static String getCreateTeamUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/team/create/";
    }

    private static String getTeamIndexUrl() {
        return "https://" + FantasySettings.getInstance().getCdnDomain() + "/cdn/h/1/team/index/";
    }

    private static String getNormalTeamIndexUrl() {
        return "https://" + FantasySettings.getInstance().getCdnDomain() + "/cdn/h/1/team/normal_idx/";
    }

    private static String getConfirmTeamUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/team/confirm/";
    }

    private static String getJoinTeamUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/team/join/";
    }


    private static String getLeaveTeamUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/team/leave/";
    }

    private static String getUpdateTeamUrl() {
        return "https://" + FantasySettings.getInstance().getApiDomain() + "/h/1/team/update/";
    }


    public static FantasyLiveManager getInstance() {
        return instance;
    }

    /**
     * Null views are ignored, so the collection never gains a null through this method.
     */
    public void addListener(FantasyView view) {
        if (view != null) {
            listeners.add(view);
        }
    }

    public void removeListener(FantasyView view) {
        if (view != null) {
            listeners.remove(view);
        }
    }

    /**
     * Resets per-session state, starts the comment and submit threads, and only then starts the
     * index fetch. That order matters: the index result leads to setupComment, which posts to
     * commentHandler, and answers need submitHandler. Both handlers are therefore in place before
     * any result can arrive.
     */
    public void enterActivity(long activityId) {
        this.activityId = activityId;
        this.lastActivityId = activityId;
        // Clearing the team id keeps a previous activity's team out of heartbeat URLs;
        // restoreTeamId may set it again once the index arrives.
        this.teamId = -1;
        this.lastHeartBeat = null;
        // Dropping the cached LiveInfo makes fetchLiveInfoOrCache fetch fresh stream data for this
        // activity instead of reusing the previous one.
        FantasyState.getInstance().setLiveInfo(null);
        this.commentStarted = false;
        // Events are reset before the index fetch-start time is stamped, so the stamp belongs to
        // the new session's event.
        EventManager.getInstance().reset();
        EventManager.getInstance().getIndexEvent().ft = System.currentTimeMillis();
        commentThread = new HandlerThread("FantasyCommentThread");
        commentThread.start();
        commentHandler = new WeakHandler(commentThread.getLooper(), this);


        submitThread = new HandlerThread("FantasySubmitAnswerThread");
        submitThread.start();
        submitHandler = new WeakHandler(submitThread.getLooper(), this);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchIndex();
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * 登录之后，需要更新auth授权，注意当前会将之前登陆的请求取消掉
     */
    public void refreshAuthWhenLogin() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchAuthWhenLogin();
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Sends the same index request as fetchIndex, but delivers it as MSG_SET_AUTH. It takes a new
     * request id, so any fetchIndex reply still in flight becomes stale and is ignored. The
     * failure message at the end carries the default arg1 of 0, which is always below the counter
     * (at least 101), so handleMsg always discards it.
     */
    void fetchAuthWhenLogin() {
        try {
            int requestId = indexRequestId.incrementAndGet();
            FantasyLogger.recordInfo("doUpdateAuthWhenLogin activity111: " + activityId + "; requestId: " + requestId + "; time: " + System.currentTimeMillis());
            AnswerV1Index.answer_v1_index_request request = new AnswerV1Index.answer_v1_index_request();
            request.activityId = activityId;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (delegate != null) {
                request.appId = delegate.getAppId();
                request.deviceId = delegate.getDeviceId();
                request.sdkVersion = 51;
                AnswerV1Index.answer_v1_index_response response = null;
                try {
                    byte[] bytes = delegate.postBytes(getIndexUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new AnswerV1Index.answer_v1_index_response());
                        FantasyLogger.recordInfo("doUpdateAuthWhenLogin activity222: " + activityId + "; requestId: " + requestId + "; time: " + System.currentTimeMillis());
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doUpdateAuthWhenLogin netError: " + getIndexUrl() + " , " + e.getMessage());
                }
                // A response exists only if a non-empty body parsed without an exception. A
                // missing delegate or a network error falls through to the failure message below.
                if (response != null) {
                    Message message = mainHandler.obtainMessage(MSG_SET_AUTH, response);
                    message.arg1 = requestId;
                    message.sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doUpdateAuthWhenLogin error: " + e.getMessage());
            e.printStackTrace();
        }
        AnswerV1Index.answer_v1_index_response response = new AnswerV1Index.answer_v1_index_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_SET_AUTH, response).sendToTarget();

    }

    /**
     * Makes up to two attempts. Each attempt takes a new request id, and an empty body or an
     * exception moves on to the next attempt. If no host delegate is registered, it returns
     * without sending any message, so listeners get no onResult.
     */
    void fetchIndex() {
        HostDelegate delegate = FantasyHost.getHostDelegate();
        if (delegate == null) {
            FantasyLogger.recordInfo("doIndex depend null activity111: " + activityId + "; time: " + System.currentTimeMillis());
            return;
        }
        int lastRequestId = 0;
        for (int i = 0; i < 2; i++) {
            try {
                int requestId = indexRequestId.incrementAndGet();
                lastRequestId = requestId;
                FantasyLogger.recordInfo("doIndex activity111: " + activityId + "; i: " + i + "; requestId: " + requestId + "; time: " + System.currentTimeMillis());
                // netFt1 and netReT1 time the first attempt; netFt2 and netReT2 time the second.
                if (i == 0) {
                    EventManager.getInstance().getIndexEvent().netFt1 = System.currentTimeMillis();
                } else {
                    EventManager.getInstance().getIndexEvent().netFt2 = System.currentTimeMillis();
                }
                AnswerV1Index.answer_v1_index_request request = new AnswerV1Index.answer_v1_index_request();
                request.activityId = activityId;
                request.appId = delegate.getAppId();
                request.deviceId = delegate.getDeviceId();
                request.sdkVersion = 51;
                AnswerV1Index.answer_v1_index_response response = null;
                try {
                    byte[] bytes = delegate.postBytes(getIndexUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    // This continue is inside the inner try, so the loop simply moves to the next
                    // attempt with response still null.
                    if (CollectionUtils.isEmpty(bytes)) {
                        continue;
                    }
                    response = ProtoUtils.parseNano(bytes, new AnswerV1Index.answer_v1_index_response());
                    if (i == 0) {
                        EventManager.getInstance().getIndexEvent().netReT1 = System.currentTimeMillis();
                    } else {
                        EventManager.getInstance().getIndexEvent().netReT2 = System.currentTimeMillis();
                    }
                    FantasyLogger.recordInfo("doIndex activity222: " + activityId + "; i: " + i + "; requestId: " + requestId + "; time: " + System.currentTimeMillis());
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doIndex netError: " + getIndexUrl() + "; i: " + i + "; requestId: " + requestId + " , " + e.getMessage());
                }
                if (response != null) {
                    Message message = mainHandler.obtainMessage(MSG_GET_INDEX_DATA, response);
                    message.arg1 = requestId;
                    message.sendToTarget();
                    return;
                }

            } catch (Throwable e) {

                FantasyLogger.recordInfo("doIndex error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        // The failure is tagged with the last request id, so handleMsg processes it as a normal
        // failure instead of dropping it as stale, unless another index or auth request has
        // started since.
        AnswerV1Index.answer_v1_index_response response = new AnswerV1Index.answer_v1_index_response();
        response.errNo = -1;
        Message failMessage = mainHandler.obtainMessage(MSG_GET_INDEX_DATA, response);
        failMessage.arg1 = lastRequestId;
        failMessage.sendToTarget();
    }

    /**
     * Starts a retry-aware submission: it resets the counters and takes the retry limit from
     * submitRetryNum, raising it to 2 for question ids of 10 or more. Example: submitRetryNum 0
     * with question 12 gives a limit of 2; with question 3 it gives 0, so the first timeout ends
     * the chain. Any pending timeout is removed before the new one is posted, so only one chain
     * runs at a time.
     */
    public void postNewAnswer(final Question answer) {
        if (answer == null || submitHandler == null) {
            return;
        }
        FantasyLogger.recordInfo("postNewAnswer submitTimeOutMs: " + newPostTimeoutMs + "submitRetryNum: " + submitRetryNum);
        EventManager.getInstance().getQuestionEvent().reserved = System.currentTimeMillis();
        postAnswerRetryCount = 0;
        submitFailCount = 0;
        currentAnswer = answer;
        currentAnswer.answered = false;
        maxPostAnswerRetryTime = (int) submitRetryNum;
        if (currentAnswer.questionId >= 10 && maxPostAnswerRetryTime < 2) {
            maxPostAnswerRetryTime = 2;
        }
        currentAnswer.answered = false;
        submitHandler.post(new Runnable() {
            @Override
            public void run() {
                sendNewAnswer(answer);
            }
        });
        mainHandler.removeCallbacks(newPostTimeoutTask);
        // Example: with newPostTimeoutMs 800 the first check runs after 5000 ms; with 4000 it runs
        // after 4000 ms.
        mainHandler.postDelayed(newPostTimeoutTask, newPostTimeoutMs > 1000 ? newPostTimeoutMs : NEW_POST_ANSWER_TIMEOUT / 2);
    }

    /**
     * Single-shot path; sendAnswer retries internally and back to back. The timeout is posted
     * without removing an earlier one, but removeCallbacks in handleMsg clears every pending copy
     * when the result arrives.
     */
    public void postAnswer(final Question answer) {
        if (answer == null || submitHandler == null) {
            return;
        }
        EventManager.getInstance().getQuestionEvent().reserved = System.currentTimeMillis();
        currentAnswer = answer;
        submitHandler.post(new Runnable() {
            @Override
            public void run() {
                sendAnswer(answer);
            }
        });
        mainHandler.postDelayed(submitTimeoutTask, submitTimeoutMs > 1000 ? submitTimeoutMs : SUBMIT_ANSWER_TIMEOUT / 2);
    }

    /**
     * A cached LiveInfo is delivered at once without a network call. start picks the message:
     * MSG_GET_LIVE_INFO makes listeners get onReady, while MSG_UPDATE_LIVE_INFO only updates
     * state. Without a cache, the start time for the player stats is recorded and the fetch runs
     * on its own thread.
     */
    private void fetchLiveInfoOrCache(final long groupId, final boolean start) {
        FantasyLogger.recordInfo("getLiveInfo activity: " + activityId + "; time: " + System.currentTimeMillis() + "; url: " + getPlayUrl() + ((groupId > 0) ? groupId : 32));
        LiveInfo cachedLiveInfo = FantasyState.getInstance().getLiveInfo();
        if (cachedLiveInfo != null && mainHandler != null) {
            if (start) {
                mainHandler.obtainMessage(MSG_GET_LIVE_INFO, cachedLiveInfo).sendToTarget();
            } else {
                mainHandler.obtainMessage(MSG_UPDATE_LIVE_INFO, cachedLiveInfo).sendToTarget();
            }
        } else {
            EventManager.getInstance().getLiveInfoEvent().aid = activityId;
            EventManager.getInstance().getLiveInfoEvent().ft = System.currentTimeMillis();
            PlayerMonitor.getInstance().playerStats.playUrlStartTime = System.currentTimeMillis();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    fetchLiveInfo(groupId, start);
                }
            };
            new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
        }
    }

    /**
     * Tries up to five times. An empty body or an exception from getResourceString, including a
     * missing delegate, moves on to the next try. A non-empty body that is not valid JSON throws
     * to the outer catch, which skips the remaining tries and reports the error LiveInfo.
     */
    private void fetchLiveInfo(final long groupId, final boolean start) {

        try {
            String url = getPlayUrl() + ((groupId > 0) ? groupId : 32);
            // The test-source setting replaces the URL built from the group id with a fixed test
            // address.
            if (FantasySettings.getInstance().useTestLiveSource.isPositive()) {
                url = "http://live-test.example/cdn/hproject/live/v1/play_url/flv/live/hq_test";
            }
            for (int i = 0; i < 5; i++) {
                String data = null;
                try {
                    if (i == 0) {
                        EventManager.getInstance().getLiveInfoEvent().netFt1 = System.currentTimeMillis();
                    } else {
                        EventManager.getInstance().getLiveInfoEvent().netFt2 = System.currentTimeMillis();
                    }
                    data = FantasyHost.getHostDelegate().getResourceString(20480, url);
                    if (i == 0) {
                        EventManager.getInstance().getLiveInfoEvent().netReT1 = System.currentTimeMillis();
                    } else {
                        EventManager.getInstance().getLiveInfoEvent().netReT2 = System.currentTimeMillis();
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doGetLiveInfo netError: " + url + " , " + e.getMessage());
                    e.printStackTrace();
                }
                if (!(data == null || TextUtils.isEmpty(data))) {
                    LiveInfo live = new LiveInfo();
                    JSONObject jsonObject = new JSONObject(data);
                    live.parse(jsonObject);
                    if (start) {
                        mainHandler.obtainMessage(MSG_GET_LIVE_INFO, live).sendToTarget();
                    } else {
                        mainHandler.obtainMessage(MSG_UPDATE_LIVE_INFO, live).sendToTarget();
                    }
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doGetLiveInfo error:" + e.getMessage());
            e.printStackTrace();
        }
        // The failure travels the same path as a success, so listeners and state see errorCode -1
        // and the message text rather than nothing.
        LiveInfo live = new LiveInfo();
        live.errorCode = -1;
        live.msg = "Network ERROR";
        if (start) {
            mainHandler.obtainMessage(MSG_GET_LIVE_INFO, live).sendToTarget();
        } else {
            mainHandler.obtainMessage(MSG_UPDATE_LIVE_INFO, live).sendToTarget();
        }
    }

    /**
     * Unless the shouldNotRequestInit setting is on, sends MSG_UPDATE_LIVE_LIFES to the main
     * handler after a random delay. Each client therefore sends its init request at a different
     * moment.
     */
    public void checkLifesWithDelay() {
        if (!FantasySettings.getInstance().shouldNotRequestInit.getValue()) {
            FantasyLogger.recordInfo("checkLifesWithDelay activityId: " + activityId);
            // Math.random() is in [0, 1), so the delay is 0 to 4999 ms; for example, 0.37 gives
            // 1850 ms.
            long delay = (long) (Math.random() * 5.0 * 1000.0);
            mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIVE_LIFES, delay);
        }
    }

    /**
     * Runs on the main thread from handleMsg and only moves fetchInit onto a worker thread.
     */
    private void updateLifes() {
        FantasyLogger.recordInfo("updateLifes  activityId: " + activityId);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchInit();
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Sends the parsed init response, or null on any failure. handleMsg's instanceof check drops a
     * null, so a failed init produces no callback at all.
     */
    void fetchInit() {
        try {
            AnswerV1Init.answer_v1_init_request request = new AnswerV1Init.answer_v1_init_request();
            request.activityId = activityId;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (delegate != null) {
                request.appId = delegate.getAppId();
                request.deviceId = delegate.getDeviceId();
                request.sdkVersion = 51;
                AnswerV1Init.answer_v1_init_response response = null;
                try {
                    byte[] bytes = delegate.postBytes(getInitUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new AnswerV1Init.answer_v1_init_response());
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doEnterLive netError: " + getInitUrl() + " , " + e.getMessage());
                }
                mainHandler.obtainMessage(MSG_INIT_GAME, response).sendToTarget();
                return;
            }

        } catch (Throwable e) {
            FantasyLogger.recordInfo("doEnterLive error:" + e.getMessage());
            e.printStackTrace();
        }
        mainHandler.obtainMessage(MSG_INIT_GAME, null).sendToTarget();
    }

    /**
     * Starts the comment poll once per session. If commentHandler is still null, the flag is set
     * anyway, so no loop starts until enterActivity resets the flag.
     */
    public void setupComment() {
        FantasyLogger.recordInfo("setupComment activityId: " + activityId);
        if (commentStarted) {
            return;
        }
        commentStarted = true;
        if (commentHandler != null) {
            // Clears anything already queued on the comment thread so that exactly one commentTask
            // chain runs.
            commentHandler.removeCallbacksAndMessages(null);
            commentHandler.post(commentTask);
        }
    }

    /**
     * On the comment thread, fetches the comment list for the current activity. Success is wrapped
     * in a CommentBrowResult; otherwise isSuccess is false. Both outcomes reach onCommentReceived,
     * which schedules the next poll either way.
     */
    void fetchComments() {
        try {
            if (activityId > 0) {
                String url = getCommentBrowseUrl() + activityId;
                CommentV1Brow.comment_v1_brow_response response = null;
                try {
                    byte[] data = FantasyHost.getHostDelegate().requestBytes(url, getExtraHeaders());
                    if (!CollectionUtils.isEmpty(data)) {
                        response = ProtoUtils.parseNano(data, new CommentV1Brow.comment_v1_brow_response());
                    }
                } catch (Throwable e) {
                    FantasyLogger.log("doGetComment netError: " + url + "; id: " + activityId + " , " + e.toString());
                }
                if (response != null) {
                    CommentBrowResult result = new CommentBrowResult();
                    result.fromResponse(response);
                    mainHandler.obtainMessage(MSG_GET_COMMENTS, result).sendToTarget();
                    return;
                }

            }
        } catch (Throwable e) {
            FantasyLogger.log("doGetComment error");
            e.printStackTrace();
        }
        CommentBrowResult result = new CommentBrowResult();
        result.isSuccess = false;
        mainHandler.obtainMessage(MSG_GET_COMMENTS, result).sendToTarget();
    }

    /**
     * The activity id is read when the thread runs, after onDestroy may already have set
     * activityId to -1.
     */
    public void exitLive() {
        FantasyLogger.recordInfo("exitLive aid: " + activityId + "; time: " + System.currentTimeMillis());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendLeaveLive(lastActivityId);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Fire-and-forget: the result is only logged and no message is sent to the main thread. An
     * empty body or any exception ends the call quietly.
     */
    private void sendLeaveLive(long aid) {
        try {
            AnswerV1Leave.answer_v1_leave_request request = new AnswerV1Leave.answer_v1_leave_request();
            request.activityId = aid;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (delegate != null) {
                request.appId = delegate.getAppId();
                request.sdkVersion = 51;
                try {
                    byte[] bytes = delegate.postBytes(getLeaveUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (CollectionUtils.isEmpty(bytes)) {
                        return;
                    }
                    AnswerV1Leave.answer_v1_leave_response response = ProtoUtils.parseNano(bytes, new AnswerV1Leave.answer_v1_leave_response());
                    if (response != null) {
                        Logger.d(TAG, "exit result: " + response.errNo);
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-positive question ids are ignored before any thread is started; sendRecover receives
     * lastActivityId for the same reason as exitLive.
     */
    public void exitAndRecover(final long timeoutQid) {
        if (timeoutQid <= 0) {
            return;
        }
        FantasyLogger.recordInfo("exitRecovery aid: " + activityId + "; timeoutQid: " + timeoutQid + "; time: " + System.currentTimeMillis());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendRecover(lastActivityId, timeoutQid);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    private void sendRecover(long aid, long timeoutId) {
        try {
            AnswerV1Recover.answer_v1_recover_request request = new AnswerV1Recover.answer_v1_recover_request();
            request.activityId = aid;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (delegate != null) {
                request.appId = delegate.getAppId();
                request.sdkVersion = 51;
                // The question struct is attached only for a positive id, so the request carries
                // no question otherwise.
                if (timeoutId > 0) {
                    request.question = new Common.QuestionStruct();
                    request.question.questionId = timeoutId;
                }
                try {
                    byte[] bytes = delegate.postBytes(getRecoverUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (CollectionUtils.isEmpty(bytes)) {
                        return;
                    }
                    AnswerV1Recover.answer_v1_recover_response response = ProtoUtils.parseNano(bytes, new AnswerV1Recover.answer_v1_recover_response());
                    if (response != null) {
                        Logger.d(TAG, "recovery result: " + response.errNo);
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void postComment(final String content, final String userName, final String avatar) {
        FantasyLogger.recordInfo("postComment");
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendComment(content, userName, avatar);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Returns without any message if the name, content or avatar is empty, so the caller gets no
     * result in that case. Otherwise exactly one MSG_POST_COMMENT is sent: the server's errNo and
     * tips on success, or errorNo -1 with the localized network-error text.
     */
    private void sendComment(String content, String userName, String avatar) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(content) || TextUtils.isEmpty(avatar)) {
            return;
        }
        CommentResult result = new CommentResult();

        try {

            ClientV1Comment.client_v1_comment_request request = new ClientV1Comment.client_v1_comment_request();
            request.activityId = activityId;
            request.content = content;
            request.userName = userName;
            request.avatarUrl = avatar;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (delegate != null) {
                request.appId = delegate.getAppId();
                ClientV1Comment.client_v1_comment_response response = null;
                try {
                    byte[] bytes = delegate.postBytes(getPostCommentUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new ClientV1Comment.client_v1_comment_response());
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("postComment netError: " + getPostCommentUrl() + " , " + e.getMessage());
                }
                if (response != null) {
                    result.errorNo = response.errNo;
                    result.errTips = response.errTips;
                    result.update(response);
                    mainHandler.obtainMessage(MSG_POST_COMMENT, result).sendToTarget();
                    return;
                }

            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("postComment error:" + e.getMessage());
            e.printStackTrace();
        }
        result.errorNo = -1;
        result.errTips = FantasyHost.getApplication().getString(R.string.fantasy_network_error);
        mainHandler.obtainMessage(MSG_POST_COMMENT, result).sendToTarget();
    }


    /**
     * Called from heartBeatTask on the main thread, and each beat runs its fetch on a new thread.
     */
    private void scheduleHeartBeat() {
        FantasyLogger.log("scheduleHeartBeat: " + System.currentTimeMillis());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchHeartBeat();
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Makes a single attempt, because queryTime is 1; further sends come from newPostTimeoutTask.
     * If the answer cannot be turned into a proto, or no delegate is registered, it returns
     * without a message and the timeout chain decides the outcome.
     */
    private void sendNewAnswer(Question answer) {
        Common.AnswerStruct struct = null;
        if (answer != null) {
            struct = answer.toProto();
        }
        if (struct == null) {
            FantasyLogger.recordInfo("doNewPostAnswer answer null aid: " + activityId);
            return;
        }
        HostDelegate delegate = FantasyHost.getHostDelegate();
        if (delegate == null) {
            FantasyLogger.recordInfo("doNewPostAnswer depend null aid: " + activityId);
            return;
        }
        AnswerResult result = new AnswerResult();
        result.questionId = struct.questionId;
        result.answer = answer;
        int i = 0;
        final int queryTime = 1;
        for (; i < queryTime; i++) {
            try {
                FantasyLogger.recordInfo("doNewPostAnswer i: " + submitRetryNum + "; ; queryTime: " + queryTime + "; " + answer.toString());
                EventManager.getInstance().getQuestionEvent().netSubT1 = System.currentTimeMillis();
                AnswerV1Submit.answer_v1_submit_request request = new AnswerV1Submit.answer_v1_submit_request();
                request.activityId = struct.activityId;
                request.questionId = struct.questionId;
                request.answers = struct;
                request.appId = delegate.getAppId();
                request.deviceId = delegate.getDeviceId();
                request.sdkVersion = 51;
                // The team id comes from FantasyState, not from the teamId field of this class.
                request.teamId = FantasyState.getInstance().getTeamId();
                AnswerV1Submit.answer_v1_submit_response response = null;
                try {
                    byte[] bytes = delegate.postBytes(getSubmitUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    // With one attempt, an empty body ends the loop and falls through to the
                    // errorNo -1 failure message.
                    if (CollectionUtils.isEmpty(bytes)) {
                        continue;
                    }
                    response = ProtoUtils.parseNano(bytes, new AnswerV1Submit.answer_v1_submit_response());
                    EventManager.getInstance().getQuestionEvent().netRecT1 = System.currentTimeMillis();
                    FantasyLogger.recordInfo("doNewPostAnswer response: " + answer.toString() + "; response: " + (response == null ? "null" : response.errNo));
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doNewPostAnswer netError: " + getSubmitUrl() + " , " + e.getMessage());
                }
                if (response != null) {
                    result.errorNo = response.errNo;
                    result.errorTip = response.errTips;
                    mainHandler.obtainMessage(MSG_NEW_SUBMIT_ANSWER, result).sendToTarget();
                    return;
                }

            } catch (Throwable e) {
                FantasyLogger.recordInfo("doNewPostAnswer error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        result.errorNo = -1;
        result.errorTip = FantasyHost.getApplication().getString(R.string.fantasy_network_error_submit);
        mainHandler.obtainMessage(MSG_NEW_SUBMIT_ANSWER, result).sendToTarget();

    }

    /**
     * Builds the heartbeat URL from activityId. The team id is added as a query parameter only
     * after a channel ack has set connected and a positive team id is known. A success is marked
     * as not coming from the channel. Every failure sends isSuccess false, so onReceiveHeartBeat
     * still re-posts the poll.
     */
    private void fetchHeartBeat() {
        FantasyLogger.log("getHeartBeat activityId: " + activityId);
        HeartBeatInfo result = null;
        try {
            if (activityId > 0) {
                String url = getHeartBeatUrl() + activityId;
                // Copied into a local because the volatile field can change on another thread
                // between the check and building the URL.
                long teamId = this.teamId;
                if (connected && teamId > 0) { //请求心跳时带上teamId
                    url = url + "?team_id=" + teamId;
                }
                Common.HeartBeatStruct response = null;
                try {
                    byte[] bytes = FantasyHost.getHostDelegate().requestBytes(url, getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new Common.HeartBeatStruct());
                    }
                } catch (Throwable e) {
                    FantasyLogger.log("getHeartBeat netError: " + url + " , " + e.toString());
                }
                if (response != null) {
                    result = new HeartBeatInfo();
                    result.fromStruct(response);
                    result.isFromWsChannel = false;
                    FantasyLogger.log("getHeartBeat heartBeat: " + result.toString());
                    mainHandler.obtainMessage(MSG_HEART_BEAT, result).sendToTarget();
                    return;
                }

            }
        } catch (Throwable e) {
            FantasyLogger.log("getHeartBeat error");
            e.printStackTrace();
        }
        result = new HeartBeatInfo();
        result.isSuccess = false;
        result.isFromWsChannel = false;
        mainHandler.obtainMessage(MSG_HEART_BEAT, result).sendToTarget();
    }

    /**
     * Attempt count: submitRetryNum + 1, at least 3 for question ids of 10 or more, and at most 5.
     * Example: retry 0 with question 4 gives 1 attempt, with question 12 gives 3, and retry 7
     * gives 8, capped to 5. The attempts run back to back with no pause, and timing fields exist
     * only for the first three.
     */
    private void sendAnswer(Question answer) {
        Common.AnswerStruct struct = null;
        if (answer != null) {
            struct = answer.toProto();
        }
        if (struct == null) {
            FantasyLogger.recordInfo("doPostAnswer answer null aid: " + activityId);
            return;
        }
        HostDelegate delegate = FantasyHost.getHostDelegate();
        if (delegate == null) {
            FantasyLogger.recordInfo("doPostAnswer depend null aid: " + activityId);
            return;
        }
        AnswerResult result = new AnswerResult();
        result.questionId = struct.questionId;
        result.answer = answer;
        final int totalQueryTime = 2;
        int queryTime = (int) submitRetryNum + 1;
        if (struct.questionId >= 10 && queryTime < totalQueryTime + 1) {
            queryTime = totalQueryTime + 1;
        }
        if (queryTime > 5) {
            queryTime = 5;
        }

        for (int i = 0; i < queryTime; i++) {
            try {
                FantasyLogger.recordInfo("doPostAnswer i: " + i + "; ; queryTime: " + queryTime + "; " + answer.toString());
                if (i == 0) {
                    EventManager.getInstance().getQuestionEvent().netSubT1 = System.currentTimeMillis();
                } else if (i == 1) {
                    EventManager.getInstance().getQuestionEvent().netSubT2 = System.currentTimeMillis();
                } else if (i == 2) {
                    EventManager.getInstance().getQuestionEvent().netSubT3 = System.currentTimeMillis();
                }
                AnswerV1Submit.answer_v1_submit_request request = new AnswerV1Submit.answer_v1_submit_request();
                request.activityId = struct.activityId;
                request.questionId = struct.questionId;
                request.answers = struct;
                request.appId = delegate.getAppId();
                request.deviceId = delegate.getDeviceId();
                request.sdkVersion = 51;
                request.teamId = FantasyState.getInstance().getTeamId();
                AnswerV1Submit.answer_v1_submit_response response = null;
                try {
                    byte[] bytes = delegate.postBytes(getSubmitUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (CollectionUtils.isEmpty(bytes)) {
                        continue;
                    }
                    response = ProtoUtils.parseNano(bytes, new AnswerV1Submit.answer_v1_submit_response());
                    if (i == 0) {
                        EventManager.getInstance().getQuestionEvent().netRecT1 = System.currentTimeMillis();
                    } else if (i == 1) {
                        EventManager.getInstance().getQuestionEvent().netRecT2 = System.currentTimeMillis();
                    } else if (i == 2) {
                        EventManager.getInstance().getQuestionEvent().netRecT3 = System.currentTimeMillis();
                    }
                    FantasyLogger.recordInfo("doPostAnswer response: " + answer.toString() + "; response: " + (response == null ? "null" : response.errNo));
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doPostAnswer netError: " + getSubmitUrl() + " , " + e.getMessage());
                }
                if (response != null) {
                    result.errorNo = response.errNo;
                    result.errorTip = response.errTips;
                    mainHandler.obtainMessage(MSG_SUBMIT_ANSWER, result).sendToTarget();
                    return;
                }

            } catch (Throwable e) {
                FantasyLogger.recordInfo("doPostAnswer error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Only the failure path writes errNo and extra into the question event; on success that is
        // left to other handlers.
        result.errorNo = -1;
        result.errorTip = FantasyHost.getApplication().getString(R.string.fantasy_network_error);
        EventManager.getInstance().getQuestionEvent().errNo = result.errorNo;
        EventManager.getInstance().getQuestionEvent().extra = result.errorTip;
        mainHandler.obtainMessage(MSG_SUBMIT_ANSWER, result).sendToTarget();
    }

    public void requestIndexInfo() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchIndexInfo();
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Fetches the index info with a GET on getIndexInfoUrl; the request object is filled in but
     * not sent. Success copies the error fields and calls update; failure sets -1 and the
     * localized text. Both end as MSG_INDEX_INFO.
     */
    private void fetchIndexInfo() {
        IndexInfo indexInfo = new IndexInfo();
        try {
            ClientV1IndexInfo.client_v1_index_info_request request = new ClientV1IndexInfo.client_v1_index_info_request();
            HostDelegate delegate = FantasyHost.getHostDelegate();
            if (delegate != null) {
                request.appId = delegate.getAppId();
                request.deviceId = delegate.getDeviceId();
                request.sdkVersion = 51L;
                ClientV1IndexInfo.client_v1_index_info_response response = null;
                try {
                    byte[] bytes = delegate.requestBytes(getIndexInfoUrl(), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new ClientV1IndexInfo.client_v1_index_info_response());
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("indexInfo netError: " + getIndexInfoUrl() + " , " + e.getMessage());
                }
                if (response != null) {
                    indexInfo.errorNo = response.errNo;
                    indexInfo.errTips = response.errTips;
                    indexInfo.update(response);
                    mainHandler.obtainMessage(MSG_INDEX_INFO, indexInfo).sendToTarget();
                    return;
                }
            }

        } catch (Throwable e) {
            FantasyLogger.recordInfo("indexInfo error:" + e.getMessage());
            e.printStackTrace();
        }
        indexInfo.errorNo = -1;
        indexInfo.errTips = FantasyHost.getApplication().getString(R.string.fantasy_network_error);
        mainHandler.obtainMessage(MSG_INDEX_INFO, indexInfo).sendToTarget();
    }

    /**
     * Returns a new map on each call. The coin balance is added under the "zpw" key only when a
     * host bridge is registered and the balance is positive. Example: balance 250 gives {"zpw":
     * "250"}; balance 0 gives an empty map.
     */
    public static Map<String, String> getExtraHeaders() {
        Map<String, String> param = new HashMap<>(1);
        if (FantasyHost.getHostBridge() != null) {
            long balance = FantasyState.getInstance().getCoinBalance();
            if (balance > 0) {
                param.put("zpw", String.valueOf(balance));
            }
        }
        return param;
    }

    private static final String TAG = "FantasyLiveManager";

    /**
     * Message codes for mainHandler; all values are distinct. arg1 carries the request id for
     * MSG_GET_INDEX_DATA and MSG_SET_AUTH and the seqId for MSG_POST_TEAM_ID, and
     * MSG_UPDATE_LIVE_LIFES has no obj.
     */
    private static final int MSG_GET_INDEX_DATA = 201;
    private static final int MSG_HEART_BEAT = 202;
    private static final int MSG_SUBMIT_ANSWER = 203;
    private static final int MSG_INIT_GAME = 204;
    private static final int MSG_GET_COMMENTS = 205;
    private static final int MSG_POST_COMMENT = 206;
    private static final int MSG_GET_LIVE_INFO = 207;
    private static final int MSG_SET_AUTH = 208;
    private static final int MSG_UPDATE_LIVE_LIFES = 209;
    private static final int MSG_INDEX_INFO = 210;
    private static final int MSG_CREATE_TEAM = 212;
    private static final int MSG_TEAM_INDEX = 219;
    private static final int MSG_TEAM_POLL = 213;
    private static final int MSG_CONFIRM_TEAM = 214;
    private static final int MSG_JOIN_TEAM = 215;
    private static final int MSG_LEAVE_TEAM = 216;
    private static final int MSG_TEAM_RANK = 217;
    private static final int MSG_UPDATE_TEAM = 218;
    private static final int MSG_NEW_SUBMIT_ANSWER = 222;
    private static final int MSG_UPDATE_LIVE_INFO = 223;
    private static final int MSG_POST_TEAM_ID = 300;

    /**
     * 注册创建队伍回调
     */
    private WeakReference<ResponseCallback> createTeamListener;

    /**
     * 注册team索引回调
     */
    private WeakReference<TeamResponseCallback> teamIndexListener;

    /**
     * 注册确认队伍回调
     */
    private WeakReference<SimpleCallback> confirmTeamListener;

    /**
     * 注册加入队伍回调
     */
    private WeakReference<ShareResponseCallback> joinTeamListener;

    /**
     * 注册离开队伍回调
     */
    private WeakReference<EmptyCallback> leaveTeamListener;

    /**
     * 注册更新队伍回调
     */
    private WeakReference<ErrorCallback> updateTeamListener;
    /**
     * Written by main-thread handlers and by joinTeam or startPolling on the caller's thread, and
     * read by the heartbeat, team-init and team-poll worker threads, hence volatile.
     */
    private volatile long teamId;
    /**
     * Keeps startPolling from creating a second team thread while polling is already running.
     */
    private boolean teamPolling; //进行队伍轮询
    private boolean useTeamIndex; //使用team_index接口

    /**
     * Created by startPolling and quit by stopTeamInfoPolling; teamPollTask runs on this thread.
     */
    private WeakHandler teamHandler;
    private HandlerThread teamThread;

    /**
     * Base for the team poll delay. onTeamPollResult uses three times this value (3000 ms) unless
     * the server sends a positive interval.
     */
    private static final int TEAM_DYNAMIC_POLLING_TIME_MS = 1000;

    /**
     * Set to true by the first successful report ack and to false in onDestroy. It controls
     * whether heartbeat URLs carry team_id and whether reconnectIfNeed reconnects the channel.
     */
    private volatile boolean connected;
    /**
     * Number of retries already made per report seqId. get returns 0 for an unknown key, and a
     * successful ack deletes the entry.
     */
    private final SparseIntArray seqIdRetryTimes = new SparseIntArray();

    /**
     * Runs on the main looper. Each case checks obj with instanceof first, so a message with a
     * null or unexpected obj is dropped silently.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GET_INDEX_DATA:
                if (msg.obj instanceof AnswerV1Index.answer_v1_index_response) {
                    int requestId = msg.arg1;
                    // Stale-reply check against the shared counter. Example: the counter is 103
                    // and this reply carries 102, so it is ignored; a reply carrying 103 is
                    // applied.
                    if (requestId < indexRequestId.get()) {
                        FantasyLogger.recordInfo("updateAuthWhenLogin: requestId " + requestId + "is smaller than currentIndexRequestId(" + indexRequestId + "), ignore" + System.currentTimeMillis());
                    } else {
                        AnswerIndexData indexData = new AnswerIndexData();
                        indexData.applyIndexResponse((AnswerV1Index.answer_v1_index_response) msg.obj);
                        EventManager.getInstance().getIndexEvent().aid = activityId;
                        EventManager.getInstance().getIndexEvent().errNo = indexData.errorNo;
                        EventManager.getInstance().getIndexEvent().extra = indexData.errorTip;
                        if (indexData.heartBeat != null) {
                            EventManager.getInstance().getIndexEvent().ht = indexData.heartBeat.timestampMs;
                            EventManager.getInstance().getIndexEvent().liveSt = indexData.heartBeat.currentActivityStatus;
                        }
                        // The server's activity id replaces the requested one, and lastActivityId
                        // follows it so that exitLive and exitAndRecover target the same activity.
                        activityId = indexData.activityId;
                        lastActivityId = activityId;
                        onRoomInfoReceived(indexData);
                        FantasySettings.getInstance().hasRequestIndex.updateFromBoolean(true);
                        // Calls the channel reconnect only when a report ack has already set
                        // connected.
                        reconnectIfNeed();
                    }

                }
                break;
            case MSG_HEART_BEAT:
                if (msg.obj instanceof HeartBeatInfo) {
                    onReceiveHeartBeat((HeartBeatInfo) msg.obj);
                }
                break;
            case MSG_SUBMIT_ANSWER:
                if (msg.obj instanceof AnswerResult) {
                    // Removing the timeout before dispatching means that a result arriving in time
                    // never triggers onPlanChanged.
                    mainHandler.removeCallbacks(submitTimeoutTask);
                    onSubmitAnswerResult((AnswerResult) msg.obj);
                }
                break;
            case MSG_INIT_GAME:
                if (msg.obj instanceof AnswerV1Init.answer_v1_init_response) {
                    onInitReceived((AnswerV1Init.answer_v1_init_response) msg.obj);
                }
                break;
            case MSG_GET_COMMENTS:
                if (msg.obj instanceof CommentBrowResult) {
                    onCommentReceived((CommentBrowResult) msg.obj);
                }
                break;
            case MSG_POST_COMMENT:
                if (msg.obj instanceof CommentResult) {
                    onPostCommentResult((CommentResult) msg.obj);
                }
                break;
            case MSG_GET_LIVE_INFO:
                if (msg.obj instanceof LiveInfo) {
                    onLiveInfoReceived((LiveInfo) msg.obj, true);
                }
                break;
            case MSG_UPDATE_LIVE_INFO:
                if (msg.obj instanceof LiveInfo) {
                    onLiveInfoReceived((LiveInfo) msg.obj, false);
                }
                break;
            case MSG_SET_AUTH:
                if (msg.obj instanceof AnswerV1Index.answer_v1_index_response) {
                    int requestId = msg.arg1;
                    if (requestId < indexRequestId.get()) {
                        FantasyLogger.recordInfo("updateAuthWhenLogin: requestId " + requestId + "is smaller than currentIndexRequestId(" + indexRequestId + "), ignore" + System.currentTimeMillis());
                    } else {
                        AnswerV1Index.answer_v1_index_response response = (AnswerV1Index.answer_v1_index_response) msg.obj;
                        // The auth data is applied only for errNo 0 and only when task info
                        // already exists; otherwise the reply is dropped without notifying
                        // listeners.
                        if (response.errNo == 0) {
                            if (FantasyState.getInstance().getTaskInfo() != null) {
                                FantasyState.getInstance().getTaskInfo().updateAuth(response);
                                onUpdateUserAuth();
                                reconnectIfNeed();
                            }
                        }
                    }
                }
                break;
            case MSG_UPDATE_LIVE_LIFES:
                updateLifes();
                break;
            case MSG_TEAM_POLL:
                if (msg.obj instanceof TeamV1Index.team_v1_index_response) {
                    onTeamPollResult((TeamV1Index.team_v1_index_response) msg.obj);
                }
                break;
            case MSG_CREATE_TEAM:
                if (msg.obj instanceof TeamV1Create.team_v1_create_response) {
                    onCreateTeamResult((TeamV1Create.team_v1_create_response) msg.obj);
                }
                break;
            case MSG_TEAM_INDEX:
                if (msg.obj instanceof TeamV1Index.team_v1_index_response) {
                    onTeamIndexResult((TeamV1Index.team_v1_index_response) msg.obj);
                }
                break;
            case MSG_CONFIRM_TEAM:
                if (msg.obj instanceof TeamV1Confirm.team_v1_confirm_response) {
                    onConfirmTeamResult((TeamV1Confirm.team_v1_confirm_response) msg.obj);
                }
                break;
            case MSG_JOIN_TEAM:
                if (msg.obj instanceof TeamV1Join.team_v1_join_response) {
                    onJoinTeamResult((TeamV1Join.team_v1_join_response) msg.obj);
                }
                break;
            case MSG_LEAVE_TEAM:
                if (msg.obj instanceof TeamV1Leave.team_v1_leave_response) {
                    onLeaveTeamResult((TeamV1Leave.team_v1_leave_response) msg.obj);
                }
                break;
            case MSG_TEAM_RANK:
                if (msg.obj instanceof TeamV1Rank.team_v1_rank_response) {
                    onTeamRankResult((TeamV1Rank.team_v1_rank_response) msg.obj);
                }

                break;
            case MSG_UPDATE_TEAM:
                if (msg.obj instanceof TeamV1Update.team_v1_update_response) {
                    onUpdateTeamResult((TeamV1Update.team_v1_update_response) msg.obj);
                }
                break;
            case MSG_INDEX_INFO:
                if (msg.obj instanceof IndexInfo) {
                    onPreLiveActivityInfo((IndexInfo) msg.obj);
                }
                break;
            case MSG_NEW_SUBMIT_ANSWER:
                if (msg.obj instanceof AnswerResult) {
                    handleSubmitAnswerResult((AnswerResult) msg.obj);
                }
                break;
            case MSG_POST_TEAM_ID:
                if (msg.obj instanceof FantasyChannelMsg) {
                    // arg1 carries the report's seqId, which selects its retry counter in
                    // seqIdRetryTimes.
                    retryPostTeamId(msg.arg1, (FantasyChannelMsg) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * teamInfo (saveTeamInfo) is read as "activityId,teamId". A matching activity restores a positive
     * team id and fetches the team index, while a different activity clears the saved value.
     * Unparseable numbers are ignored and the value is kept. Example: "123,45" with activityId 123
     * sets teamId 45; with activityId 124 the setting is cleared.
     */
    private void restoreTeamId() {
        String teamActivity = FantasySettings.getInstance().teamInfo.getValue();
        if (!TextUtils.isEmpty(teamActivity)) {
            String[] array = teamActivity.split(",");
            if (array.length >= 2) {
                try {
                    long id = Long.valueOf(array[0]);
                    if (id > 0 && id == activityId) {
                        long teamId = Long.valueOf(array[1]);
                        if (teamId > 0) {
                            this.teamId = teamId;
                        }
                        // Called with the field, which keeps its earlier value (-1 after
                        // enterActivity) when the saved id is not positive; fetchTeamInit reads
                        // the field again when it runs.
                        indexTeamInit(this.teamId);
                    } else {
                        FantasySettings.getInstance().teamInfo.updateValue("");
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Handles every index result; a null becomes a failure object. For an active room it stores
     * the task info, copies the server controls, starts the heartbeat loop, starts comments, loads
     * stream info and restores the team. An inactive room starts none of this. In every case each
     * listener gets onResult with hasErrorNo8 and the error tip.
     */
    private void onRoomInfoReceived(AnswerIndexData room) {
        if (room == null) {
            room = new AnswerIndexData();
            room.isSuccess = false;
        }
        // Single mode is reset to false for every index result and turned on again only through
        // general control below.
        FantasyState.getInstance().setSingleMode(false);
        FantasyLogger.recordInfo("onRoomIndexInfoReceive time: " + System.currentTimeMillis() + "; room: " + room.toString());
        if (room.isActive()) {
            FantasyState.getInstance().setTaskInfo(room);
            roomInfo = room.heartBeat;
            // Server controls set the heartbeat interval, the retry count and both submit
            // timeouts. Example: answerSubmitTimeOutMs 800 makes both submit paths wait 5000 ms,
            // because values of 1000 or less fall back to half the default.
            if (room.heartBeat.generalControl != null) {
                heartBeatDelayMs = room.heartBeat.generalControl.heartbeatIntervalMs;
                submitRetryNum = room.heartBeat.generalControl.answerSubmitRetryNum;
                submitTimeoutMs = room.heartBeat.generalControl.answerSubmitTimeOutMs;
                newPostTimeoutMs = room.heartBeat.generalControl.answerSubmitTimeOutMs;
                // setSingleMode receives true when enableTeamBattle is any non-zero value.
                boolean isSingleMode = room.heartBeat.generalControl.enableTeamBattle != 0;
                FantasyState.getInstance().setSingleMode(isSingleMode);
                if (room.activityConfig != null) {
                    FantasyState.getInstance().setReliveEnabled(room.activityConfig.activityType != 0);
                    FantasyState.getInstance().setReliveCount(room.activityConfig.questionNum);
                }
            } else {
                // Without server control, statuses 2, 3 and 4 poll every 3000 ms and all others
                // every 10000 ms.
                if (room.heartBeat.currentActivityStatus == 2
                        || room.heartBeat.currentActivityStatus == 3
                        || room.heartBeat.currentActivityStatus == 4) {
                    heartBeatDelayMs = HEARTBEAT_INTERVAL_COUNT_DOWN;
                } else {
                    heartBeatDelayMs = HEARTBEAT_INTERVAL_NORMAL;
                }
            }
            // The first heartbeat poll is posted here; from then on onReceiveHeartBeat re-posts
            // it.
            mainHandler.postDelayed(heartBeatTask, heartBeatDelayMs);
            if (FantasyState.getInstance().isTaskAvailable()) {
                setupComment();
            }
            // A missing activity config passes group id 0, which fetchLiveInfo turns into 32.
            // start follows isStateReady, so listeners get onReady only if the state is already
            // ready.
            fetchLiveInfoOrCache(room.activityConfig != null ? room.activityConfig.liveGroupId : 0, FantasyState.getInstance().isStateReady());
            restoreTeamId();
        }
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onResult(room.hasErrorNo8(), room.errorTip);
            }
        }
    }

    /**
     * Applies the init reply only when task info with a current user exists, and then sends
     * onReset to every listener; otherwise the reply is dropped.
     */
    private void onInitReceived(AnswerV1Init.answer_v1_init_response response) {
        if (response != null) {
            AnswerIndexData room = FantasyState.getInstance().getTaskInfo();
            if (room != null && room.currentUser != null) {
                room.applyInitResponse(response);
                for (FantasyView view : listeners) {
                    if (view != null) {
                        view.onReset();
                    }
                }
                FantasyLogger.recordInfo("onInitReceived lifes: " + room.currentUser.lifes + "; lifesCanUse: " + room.currentUser.lifesCanUse + "; teamId: " + room.currentUser.teamId);
            }
        }
    }


    /**
     * Entry point for heartbeats delivered over the channel, running on the caller's thread. It
     * parses the bytes, drops heartbeats whose activity id is not the current one, and hands the
     * rest to the main thread marked as coming from the channel. Parse errors are caught and only
     * printed.
     */
    public void onReceiveHeartBeatData(final byte[] data) {
        if (data == null) {
            return;
        }
        if (wsHeartBeatDisabled && FantasySettings.getInstance().enableFrontier.getValue()) {
            return;
        }
        try {
            Common.HeartBeatStruct struct = ProtoUtils.parseNano(data, new Common.HeartBeatStruct());
            if (struct != null && struct.activityId == activityId) {
                HeartBeatInfo heartBeatInfo = new HeartBeatInfo();
                heartBeatInfo.fromStruct(struct);
                heartBeatInfo.isFromWsChannel = true;
                mainHandler.obtainMessage(MSG_HEART_BEAT, heartBeatInfo).sendToTarget();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing except log until a successful ack has set connected.
     */
    private void reconnectIfNeed() {
        if (connected) {
            Logger.i(TAG, "reconnect ...");
            FantasyChannelManager.reconnect(FantasyHost.getApplication());
        } else {
            Logger.i(TAG, "reconnectIfNeed, skip");
        }
    }

    /**
     * When reporting is enabled, sends the team id over the channel under a new seqId, seeds that
     * seqId's retry counter at 0, and arms a retry timer. The delay is reportTimeout seconds, or
     * 10 when the setting is 0 or negative. Example: reportTimeout 0 gives a delay of 10000 ms.
     */
    public void postTeamIdThroughFantasyChannel(long teamId) {
        boolean enabled = FantasySettings.getInstance().reportEnabled.isPositive();
        if (enabled) {
            int seqId = seqIdCounter.incrementAndGet();
            long activityId = this.activityId;
            FantasyLogger.logWithPrefix("postTeamIdThroughFantasyChannel, teamId: " + teamId + ", activityId: " + activityId + ", seqId: " + seqId, "PostTeamId");

            Frontier.ReportInfo reportInfo = new Frontier.ReportInfo();
            reportInfo.aid = activityId;
            reportInfo.teamID = teamId;
            reportInfo.seqid = seqId;

            FantasyChannelMsg msg = new FantasyChannelMsg();
            msg.setService(9);
            msg.setMethod(10);
            msg.setPayloadEncoding("");
            msg.setPayloadType("");
            msg.setPayload(MessageNano.toByteArray(reportInfo));

            ChannelClient channelClient = ChannelClient.getInstance(FantasyHost.getApplication());
            channelClient.sendMessage(msg);

            seqIdRetryTimes.put(seqId, 0);

            // Drops timers left by earlier reports, so only the newest seqId keeps retrying.
            mainHandler.removeMessages(MSG_POST_TEAM_ID);
            Message message = Message.obtain(mainHandler, MSG_POST_TEAM_ID, msg);
            message.arg1 = seqId;
            int reportTimeout = FantasySettings.getInstance().reportTimeout.getValue();
            reportTimeout = reportTimeout <= 0 ? 10 : reportTimeout;
            mainHandler.sendMessageDelayed(message, reportTimeout * 1000);
        } else {
            FantasyLogger.logWithPrefix("postTeamIdThroughFantasyChannel, disabled", "PostTeamId");
        }
    }

    /**
     * A reportRetryCount of 0 turns retries off; a negative value means 3. Each firing resends the
     * same message and re-arms the timer until the limit is reached. Example: with a limit of 3,
     * timeouts lead to resends 1, 2 and 3, and the fourth timeout only logs the failure, so there
     * are four sends in all.
     */
    private void retryPostTeamId(int seqId, FantasyChannelMsg msg) {
        if (msg == null) {
            return;
        }
        int maxRetryTimesSettings = FantasySettings.getInstance().reportRetryCount.getValue();
        if (maxRetryTimesSettings == 0) {
            Logger.d(TAG, "禁止重试");
        } else {
            int maxRetryTimes = maxRetryTimesSettings < 0 ? 3 : maxRetryTimesSettings;
            int retryTimes = seqIdRetryTimes.get(seqId);
            if (retryTimes < maxRetryTimes) {
                FantasyLogger.logWithPrefix("retryPostTeamId, seqId: " + seqId, "PostTeamId");
                seqIdRetryTimes.put(seqId, retryTimes + 1);

                ChannelClient channelClient = ChannelClient.getInstance(FantasyHost.getApplication());
                channelClient.sendMessage(msg);

                Message message = Message.obtain(mainHandler, MSG_POST_TEAM_ID, msg);
                message.arg1 = seqId;
                int reportTimeout = FantasySettings.getInstance().reportTimeout.getValue();
                reportTimeout = reportTimeout <= 0 ? 10 : reportTimeout;
                mainHandler.sendMessageDelayed(message, reportTimeout * 1000);
            } else {
                FantasyLogger.logWithPrefix("post team id failed, seqId: " + seqId + ", try times: " + retryTimes, "PostTeamId");
            }
        }
    }

    /**
     * Parses the channel ack. errNo 0 deletes that seqId's counter, cancels every pending retry
     * timer and sets connected. A non-zero errNo leaves the timer armed, so the retry still
     * happens. Parse failures are only logged.
     */
    public void onReceiveAck(byte[] data) {
        if (data == null) {
            Logger.e(TAG, "onReceiveAck, payload null");
            return;
        }
        Logger.d(TAG, "onReceiveAck, payload length: " + data.length);
        try {
            Frontier.ReportResponse reportResponse = Frontier.ReportResponse.parseFrom(data);
            if (reportResponse != null) {
                if (reportResponse.errNo == 0) {
                    seqIdRetryTimes.delete(reportResponse.seqid);
                    mainHandler.removeMessages(MSG_POST_TEAM_ID);
                    connected = true;
                    FantasyLogger.logWithPrefix("onReceiveAck, succeed, seqId: " + reportResponse.seqid, "PostTeamId");
                } else {
                    FantasyLogger.logWithPrefix("onReceiveAck, failed, seqId: " + reportResponse.seqid + ", errNo: " + reportResponse.errNo, "PostTeamId");
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, Log.getStackTraceString(e));
            FantasyLogger.logWithPrefix("onReceiveAck, failed, " + e, "PostTeamId");
        }
    }

    /**
     * Acts only when the state is already ready: it loads stream info with start = true, so
     * listeners get onReady, and schedules the randomly delayed lives check.
     */
    private void onWarmUp() {
        FantasyLogger.recordInfo("onWarmUp isStarted: " + FantasyState.getInstance().isStateReady());
        ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
        if (FantasyState.getInstance().isStateReady()) {
            fetchLiveInfoOrCache(activityInfo != null ? activityInfo.liveGroupId : 0, true);
            checkLifesWithDelay();
        }
    }

    /**
     * A new question cancels any pending team-id report retry. The previous question and chosen
     * option are cleared before listeners get onRetry.
     */
    private void onQuestionStart(Question2 question) {
        FantasyLogger.recordInfo("onQuestionStart: auth=" + FantasyState.getInstance().getAuthValue() + ", question={" + question + "}");
        mainHandler.removeMessages(MSG_POST_TEAM_ID);
        FantasyState.getInstance().setQuestion2(question);
        FantasyState.getInstance().setQuestion(null);
        FantasyState.getInstance().setChosenOption(null);
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onRetry();
            }
        }
    }

    /**
     * Applies the personalized option to the question and answer before listeners get onComplete.
     */
    private void onPublishAnswer(Question2 question, Question answer) {
        FantasyLogger.recordInfo("onPublishAnswer: auth=" + FantasyState.getInstance().getAuthValue() + ", question={" + question + "}, answer={" + answer + "}");
        PersonalizeOptionHelper.applyPersonalizeOption(question, answer);
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onComplete();
            }
        }
    }

    /**
     * A null ceremony is only logged and produces no callback.
     */
    private void onCeremony(CeremonyInfo ceremony) {
        FantasyLogger.recordInfo("onCeremony: " + ceremony);
        if (ceremony != null) {
            FantasyState.getInstance().setCeremonyInfo(ceremony);
            for (FantasyView view : listeners) {
                if (view != null) {
                    view.onDismiss();
                }
            }
        }
    }

    /**
     * Clears all pending work on the comment, submit and main handlers. The heartbeat task that
     * onReceiveHeartBeat has just re-posted is cleared too, so polling stops after this
     * transition, along with any answer timeouts. Listeners then get onShow.
     */
    private void onLiveOver() {
        FantasyLogger.recordInfo("onLiveOver");
        if (commentHandler != null) {
            commentHandler.removeCallbacksAndMessages(null);
        }
        if (submitHandler != null) {
            submitHandler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onShow();
            }
        }
    }

    /**
     * Stops comment, submit and main-thread work the same way as onLiveOver, but listeners get
     * onSeek instead.
     */
    private void onTechnicalDifficulty() {
        FantasyLogger.recordInfo("onTechnicalDifficulty");
        if (commentHandler != null) {
            commentHandler.removeCallbacksAndMessages(null);
        }
        if (submitHandler != null) {
            submitHandler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onSeek();
            }
        }
    }

    /**
     * Receives the heartbeat's currentUsers value; negative values are ignored, and otherwise the
     * state is updated and listeners get onInterrupted.
     */
    private void onLifeUpdated(long lifes) {
        if (lifes >= 0) {
            FantasyState.getInstance().setLifes(lifes);
            for (FantasyView view : listeners) {
                if (view != null) {
                    view.onInterrupted();
                }
            }
        }
    }


    /**
     * Clears connected first so that no later heartbeat adds team_id, removes all pending
     * messages, quits the comment and submit threads, reports events and uploads logs. It then
     * resets the session fields; activityId -1 makes onReceiveHeartBeat drop everything from here
     * on.
     */
    public void onDestroy() {
        FantasyLogger.recordInfo("onDestroy");
        connected = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (commentHandler != null) {
            commentHandler.removeCallbacksAndMessages(null);
        }
        if (commentThread != null) {
            commentThread.quit();
        }
        if (submitHandler != null) {
            submitHandler.removeCallbacksAndMessages(null);
        }
        if (submitThread != null) {
            submitThread.quit();
        }
        EventManager.getInstance().reportEvents();
        FantasyLogger.uploadLogs();
        FantasyState.getInstance().setLiveInfo(null);
        lastHeartBeat = null;
        roomInfo = null;
        commentStarted = false;
        activityId = -1;
        listeners.clear();
    }

    /**
     * Drops heartbeats from outside the session, and drops channel heartbeats that are not newer
     * than the last accepted one (or than the index heartbeat if none was accepted yet); those
     * paths leave the poll timer untouched. Otherwise it re-posts the poll, updates the interval,
     * and dispatches a transition when the heartbeat is newer.
     */
    private void onReceiveHeartBeat(HeartBeatInfo heartBeat) {
        if (heartBeat == null || activityId < 0 || activityId != heartBeat.activityId) {
            // polled heartbeats of another activity still keep the polling alive
            if (heartBeat != null && !heartBeat.isFromWsChannel && activityId >= 0) {
                mainHandler.removeCallbacks(heartBeatTask);
                mainHandler.postDelayed(heartBeatTask, heartBeatDelayMs);
            }
            return;
        }
        // Example: the last accepted heartbeat has ts 5000. A channel heartbeat with ts 5000 is
        // dropped here. A polled one with ts 5000 passes, re-arms the poll, but is neither newer
        // nor older below, so nothing is dispatched.
        if (heartBeat.isFromWsChannel && (
                (lastHeartBeat != null && lastHeartBeat.timestampMs >= heartBeat.timestampMs) ||
                        (lastHeartBeat == null && roomInfo != null && roomInfo.timestampMs >= heartBeat.timestampMs))
                ) {
            return;
        }
        // Only in debug logging, and only with the setting on, a short toast appears for each
        // heartbeat that came from polling.
        if (Logger.debug()) {
            boolean toastWhenHeartBeatFromPull = FantasySettings.getInstance().toastWhenHeartBeatFromPull.isPositive();
            if (toastWhenHeartBeatFromPull) {
                if (!heartBeat.isFromWsChannel) {
                    String tips = "短链";
                    Toast.makeText(FantasyHost.getApplication(), tips, Toast.LENGTH_SHORT).show();
                }
            }
        }

        FantasyLogger.log("onReceiveHeartBeat isFromWs: " + heartBeat.isFromWsChannel + "; time: " + System.currentTimeMillis() + "; status: " + heartBeat.currentActivityStatus
                + "; lastStatus: " + (lastHeartBeat == null ? "null" : (lastHeartBeat.currentActivityStatus + "; " + lastHeartBeat.activityId))
                + "heartbeat: " + heartBeat.toString());
        // Removing before posting keeps exactly one heartbeat task pending, even when polled and
        // channel heartbeats arrive close together.
        mainHandler.removeCallbacks(heartBeatTask);
        if (!heartBeat.isSuccess) {
            mainHandler.postDelayed(heartBeatTask, heartBeatDelayMs);
            return;
        }
        if (heartBeat.generalControl != null) {
            // A heartbeat's own control replaces the interval before the next poll is posted, so
            // the new value applies immediately.
            heartBeatDelayMs = heartBeat.generalControl.heartbeatIntervalMs;
        }
        mainHandler.postDelayed(heartBeatTask, heartBeatDelayMs);
        // Only strictly newer heartbeats update lives and state and can trigger transitions.
        if (lastHeartBeat == null || lastHeartBeat.timestampMs < heartBeat.timestampMs) {
            onLifeUpdated(heartBeat.currentUsers);
            FantasyState.getInstance().setHeartBeat(heartBeat);
            if (lastHeartBeat != null) {
                // A transition needs a change of status or of question id. Example: 4 to 3 with a
                // new question calls onQuestionStart, while 3 to 3 with a new question matches no
                // inner case and dispatches nothing.
                if (lastHeartBeat.currentActivityStatus != heartBeat.currentActivityStatus
                        || lastHeartBeat.currentQuestionId != heartBeat.currentQuestionId) {
                    // Allowed moves: from 0 to 2 through 7; from 2 to 3 through 7; from 3 to 4, 5,
                    // 6 or 7; from 4 to 3, 5, 6 or 7; from 6 only to 5; from 7 only to 0; from 5
                    // only to 7. Any other pair, and any move from status 1, is ignored.
                    switch (lastHeartBeat.currentActivityStatus) {
                        case 0:
                            switch (heartBeat.currentActivityStatus) {
                                case 2:
                                    reportHeartBeatStatus("onWarmUp", heartBeat);
                                    onWarmUp();
                                    break;
                                case 3:
                                    reportHeartBeatStatus("onQuestionStart", heartBeat);
                                    onQuestionStart(heartBeat.question);
                                    break;
                                case 4:
                                    reportHeartBeatStatus("onPublishAnswer", heartBeat);
                                    onPublishAnswer(heartBeat.question, heartBeat.answer);
                                    break;
                                case 6:
                                    reportHeartBeatStatus("onCeremony", heartBeat);
                                    onCeremony(heartBeat.ceremony);
                                    break;
                                case 5:
                                    reportHeartBeatStatus("onLiveOver", heartBeat);
                                    // When the heartbeat reports the circuit as broken, a move to
                                    // status 5 is handled as onTechnicalDifficulty instead of
                                    // onLiveOver.
                                    if (heartBeat.isCircuitBroken()) {//熔断
                                        onTechnicalDifficulty();
                                    } else {
                                        onLiveOver();
                                    }
                                    break;
                                case 7:
                                    reportHeartBeatStatus("onTechnicalDifficulty", heartBeat);
                                    onTechnicalDifficulty();
                                    break;
                            }
                            break;
                        case 2:
                            switch (heartBeat.currentActivityStatus) {
                                case 3:
                                    reportHeartBeatStatus("onQuestionStart", heartBeat);
                                    onQuestionStart(heartBeat.question);
                                    break;
                                case 4:
                                    reportHeartBeatStatus("onPublishAnswer", heartBeat);
                                    onPublishAnswer(heartBeat.question, heartBeat.answer);
                                    break;
                                case 6:
                                    reportHeartBeatStatus("onCeremony", heartBeat);
                                    onCeremony(heartBeat.ceremony);
                                    break;
                                case 5:
                                    reportHeartBeatStatus("onLiveOver", heartBeat);
                                    if (heartBeat.isCircuitBroken()) {//熔断
                                        onTechnicalDifficulty();
                                    } else {
                                        onLiveOver();
                                    }
                                    break;
                                case 7:
                                    reportHeartBeatStatus("onTechnicalDifficulty", heartBeat);
                                    onTechnicalDifficulty();
                                    break;
                            }
                            break;
                        case 3:
                            switch (heartBeat.currentActivityStatus) {
                                case 4:
                                    reportHeartBeatStatus("onPublishAnswer", heartBeat);
                                    onPublishAnswer(heartBeat.question, heartBeat.answer);
                                    break;
                                case 6:
                                    reportHeartBeatStatus("onCeremony", heartBeat);
                                    onCeremony(heartBeat.ceremony);
                                    break;
                                case 5:
                                    reportHeartBeatStatus("onLiveOver", heartBeat);
                                    if (heartBeat.isCircuitBroken()) {//熔断
                                        onTechnicalDifficulty();
                                    } else {
                                        onLiveOver();
                                    }
                                    break;
                                case 7:
                                    reportHeartBeatStatus("onTechnicalDifficulty", heartBeat);
                                    onTechnicalDifficulty();
                                    break;
                            }
                            break;
                        case 4:
                            switch (heartBeat.currentActivityStatus) {
                                case 3:
                                    reportHeartBeatStatus("onQuestionStart", heartBeat);
                                    onQuestionStart(heartBeat.question);
                                    break;
                                case 6:
                                    reportHeartBeatStatus("onCeremony", heartBeat);
                                    onCeremony(heartBeat.ceremony);
                                    break;
                                case 5:
                                    reportHeartBeatStatus("onLiveOver", heartBeat);
                                    if (heartBeat.isCircuitBroken()) {//熔断
                                        onTechnicalDifficulty();
                                    } else {
                                        onLiveOver();
                                    }
                                    break;
                                case 7:
                                    reportHeartBeatStatus("onTechnicalDifficulty", heartBeat);
                                    onTechnicalDifficulty();
                                    break;
                            }
                            break;
                        case 6:
                            switch (heartBeat.currentActivityStatus) {
                                case 5:
                                    reportHeartBeatStatus("onLiveOver", heartBeat);
                                    if (heartBeat.isCircuitBroken()) {//熔断
                                        onTechnicalDifficulty();
                                    } else {
                                        onLiveOver();
                                    }
                                    break;
                            }
                            break;
                        case 7:
                            switch (heartBeat.currentActivityStatus) {
                                // Moving from 7 back to 0 is reported and handled as live over.
                                case 0:
                                    reportHeartBeatStatus("onLiveOver", heartBeat);
                                    if (heartBeat.isCircuitBroken()) {//熔断
                                        onTechnicalDifficulty();
                                    } else {
                                        onLiveOver();
                                    }
                                    break;
                            }
                            break;
                        case 5:
                            switch (heartBeat.currentActivityStatus) {
                                case 7:
                                    reportHeartBeatStatus("onTechnicalDifficulty", heartBeat);
                                    onTechnicalDifficulty();
                                    break;
                            }
                            break;

                    }
                }
            } else {
                // The first accepted heartbeat has no previous status, so it is dispatched by its
                // current status alone; status 0, 1 and unknown values dispatch nothing.
                switch (heartBeat.currentActivityStatus) {
                    case 2:
                        reportHeartBeatStatus("onWarmUp", heartBeat);
                        onWarmUp();
                        break;
                    case 3:
                        reportHeartBeatStatus("onQuestionStart", heartBeat);
                        onQuestionStart(heartBeat.question);
                        break;
                    case 4:
                        reportHeartBeatStatus("onPublishAnswer", heartBeat);
                        onPublishAnswer(heartBeat.question, heartBeat.answer);
                        break;
                    case 6:
                        reportHeartBeatStatus("onCeremony", heartBeat);
                        onCeremony(heartBeat.ceremony);
                        break;
                    case 5:
                        reportHeartBeatStatus("onLiveOver", heartBeat);
                        if (heartBeat.isCircuitBroken()) {//熔断
                            onTechnicalDifficulty();
                        } else {
                            onLiveOver();
                        }
                        break;
                    case 7:
                        reportHeartBeatStatus("onTechnicalDifficulty", heartBeat);
                        onTechnicalDifficulty();
                        break;
                }
            }
            // Updated only after dispatch, so reportHeartBeatStatus still sees and logs the
            // previous status.
            lastHeartBeat = heartBeat;
        } else if (lastHeartBeat.timestampMs > heartBeat.timestampMs) {
            FantasyLogger.log("onReceiveHeartBeat time late currentHT: " + heartBeat.timestampMs + "; lastHT: " + lastHeartBeat.timestampMs);
        }
    }

    /**
     * Fills the event that matches the key with receive time, heartbeat time, the channel flag and
     * the activity id. Question and answer events archive the previous entry first. Keys without a
     * branch, such as "onTechnicalDifficulty", are only logged.
     */
    private void reportHeartBeatStatus(String eventKey, HeartBeatInfo heartBeat) {
        if (TextUtils.isEmpty(eventKey) || heartBeat == null) {
            return;
        }
        if ("onWarmUp".equals(eventKey)) {
            EventManager.getInstance().getWarmupEvent().rt = System.currentTimeMillis();
            EventManager.getInstance().getWarmupEvent().ht = heartBeat.timestampMs;
            EventManager.getInstance().getWarmupEvent().wsHt = heartBeat.isFromWsChannel;
            EventManager.getInstance().getWarmupEvent().aid = activityId;
        } else if ("onQuestionStart".equals(eventKey)) {
            EventManager.getInstance().archiveQuestion();
            EventManager.getInstance().getQuestionEvent().rt = System.currentTimeMillis();
            EventManager.getInstance().getQuestionEvent().ht = heartBeat.timestampMs;
            EventManager.getInstance().getQuestionEvent().wsHt = heartBeat.isFromWsChannel;
            EventManager.getInstance().getQuestionEvent().aid = activityId;
            if (heartBeat.question != null) {
                EventManager.getInstance().getQuestionEvent().qid = heartBeat.question.questionId;
                EventManager.getInstance().getQuestionEvent().extra = heartBeat.question.typeHint;
            }
        } else if ("onPublishAnswer".equals(eventKey)) {
            EventManager.getInstance().archiveAnswer();
            EventManager.getInstance().getAnswerEvent().rt = System.currentTimeMillis();
            EventManager.getInstance().getAnswerEvent().ht = heartBeat.timestampMs;
            EventManager.getInstance().getAnswerEvent().wsHt = heartBeat.isFromWsChannel;
            EventManager.getInstance().getAnswerEvent().aid = activityId;
            if (heartBeat.answer != null) {
                EventManager.getInstance().getAnswerEvent().qid = heartBeat.answer.questionId;
                EventManager.getInstance().getAnswerEvent().startT = heartBeat.answer.activityId;
                if (heartBeat.answer.toProto() != null) {
                    EventManager.getInstance().getAnswerEvent().optionId = heartBeat.answer.toProto().optionId;
                }
            }
        } else if ("onCeremony".equals(eventKey)) {
            EventManager.getInstance().getCeremonyEvent().rt = System.currentTimeMillis();
            EventManager.getInstance().getCeremonyEvent().ht = heartBeat.timestampMs;
            EventManager.getInstance().getCeremonyEvent().wsHt = heartBeat.isFromWsChannel;
            EventManager.getInstance().getCeremonyEvent().aid = activityId;
        } else if ("onLiveOver".equals(eventKey)) {
            EventManager.getInstance().getLiveEndEvent().rt = System.currentTimeMillis();
            EventManager.getInstance().getLiveEndEvent().ht = heartBeat.timestampMs;
            EventManager.getInstance().getLiveEndEvent().wsHt = heartBeat.isFromWsChannel;
            EventManager.getInstance().getLiveEndEvent().aid = activityId;
        }
        if (lastHeartBeat != null) {
            FantasyLogger.recordInfo("onReceiveHeartBeat " + eventKey + "; isFromWs: " + heartBeat.isFromWsChannel + "; localTime: " + System.currentTimeMillis() + "; htTime: " + heartBeat.timestampMs + " status: " + heartBeat.currentActivityStatus + "; lastStatus: " + lastHeartBeat.currentActivityStatus);
        } else {
            FantasyLogger.recordInfo("onReceiveHeartBeat " + eventKey + "; isFromWs: " + heartBeat.isFromWsChannel + "; localTime: " + System.currentTimeMillis() + "; htTime: " + heartBeat.timestampMs + " status: " + heartBeat.currentActivityStatus + "; lastStatus: null");
        }

    }

    /**
     * Result of the postAnswer path. Every result, success or the errorNo -1 failure, reaches
     * listeners through onOptionChanged.
     */
    private void onSubmitAnswerResult(AnswerResult result) {
        if (result != null) {
            FantasyLogger.recordInfo("onSubmitAnswerResult: " + result);
            for (FantasyView view : listeners) {
                if (view != null) {
                    view.onOptionChanged(result);
                }
            }
        }
    }

    /**
     * Only results for the current, unresolved answer count, checked by identity with ==. A
     * success resolves it, cancels the retry chain and notifies listeners. A failure is counted,
     * and listeners hear about it only when every allowed send has failed. Example: with max 2
     * there are three sends, and the third failure makes the count 3, which equals 2 + 1.
     */
    private void handleSubmitAnswerResult(AnswerResult result) {
        if (result != null && currentAnswer != null) {
            EventManager.getInstance().getQuestionEvent().errNo = result.errorNo;
            EventManager.getInstance().getQuestionEvent().extra = result.errorTip;
            if (!currentAnswer.answered && result.answer == currentAnswer) {
                if (!result.hasError()) {
                    currentAnswer.answered = true;
                    mainHandler.removeCallbacks(newPostTimeoutTask);
                    FantasyLogger.recordInfo("onNewSubmitAnswerResult: " + result);
                    for (FantasyView view : listeners) {
                        if (view != null) {
                            view.onOptionChanged(result);
                        }
                    }
                } else {
                    submitFailCount++;
                    if (submitFailCount == maxPostAnswerRetryTime + 1) {
                        currentAnswer.answered = true;
                        FantasyLogger.recordInfo("onSubmitAnswerResult fail: " + currentAnswer);
                        for (FantasyView view : listeners) {
                            if (view != null) {
                                view.onOptionChanged(result);
                            }
                        }
                    }
                }
            }
        }
    }

    private void onPostCommentResult(CommentResult result) {
        if (result != null) {
            FantasyLogger.recordInfo("onPostCommentResult: " + result);
            for (FantasyView view : listeners) {
                if (view != null) {
                    view.onStateChanged(result);
                }
            }
        }
    }

    /**
     * Needs task info: without it the result is dropped and polling stops. Otherwise listeners get
     * onDataLoaded and the next poll is posted after commentIntervalMs, or after 3000 ms without
     * general control. Pending work is cleared first so one chain remains.
     */
    private void onCommentReceived(CommentBrowResult result) {
        AnswerIndexData room = FantasyState.getInstance().getTaskInfo();
        if (result != null && room != null) {
            FantasyLogger.log("onCommentReceived: " + result.toString());
            for (FantasyView view : listeners) {
                if (view != null) {
                    view.onDataLoaded(result);
                }
            }
            if (commentHandler != null) {
                long commentPollingMs = 3000;
                if (room.heartBeat != null && room.heartBeat.generalControl != null) {
                    commentPollingMs = room.heartBeat.generalControl.commentIntervalMs;
                }
                commentHandler.removeCallbacksAndMessages(null);
                commentHandler.postDelayed(commentTask, commentPollingMs);
            }
        }
    }

    /**
     * Play URL cost is now minus the start time recorded before the fetch, and the start time is
     * then reset to 0. The LiveInfo, including an error one, is stored in state; listeners get
     * onReady only when start is true.
     */
    private void onLiveInfoReceived(LiveInfo live, boolean start) {
        if (live != null) {
            PlayerMonitor.getInstance().playerStats.playUrlCost = System.currentTimeMillis() - PlayerMonitor.getInstance().playerStats.playUrlStartTime;
            PlayerMonitor.getInstance().playerStats.playUrlStartTime = 0;
            PlayerMonitor.getInstance().reportPlayerInfo();
            EventManager.getInstance().getLiveInfoEvent().reserved = live.errorCode;
            EventManager.getInstance().getLiveInfoEvent().defRes = live.defaultRes;
            EventManager.getInstance().getLiveInfoEvent().url = live.targetUrl;
            FantasyState.getInstance().setLiveInfo(live);
            FantasyLogger.recordInfo("onLiveInfoReceived time: " + System.currentTimeMillis() + "; live: " + live.toString() + "; start: " + start);
            if (start) {
                for (FantasyView view : listeners) {
                    if (view != null) {
                        view.onReady();
                    }
                }

            }
        }
    }

    /**
     * Called only after a successful auth reply has updated the task info; every listener gets
     * onHide.
     */
    private void onUpdateUserAuth() {
        FantasyLogger.recordInfo("onUpdateUserAuth " + System.currentTimeMillis());
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onHide();
            }
        }
    }

    /**
     * Listeners receive every IndexInfo, failures included, while the pre-live activity in state
     * changes only when the result actually carries one.
     */
    private void onPreLiveActivityInfo(IndexInfo indexInfo) {
        FantasyLogger.recordInfo("onGetPreLiveActivityInfo " + System.currentTimeMillis());
        for (FantasyView view : listeners) {
            if (view != null) {
                view.onEvent(indexInfo);
            }
        }
        if (indexInfo != null && indexInfo.getActivity() != null) {
            FantasyState.getInstance().setPreLiveActivity(indexInfo.getActivity());
        }
    }

    /**
     * Replaces any earlier create callback. Only a weak reference is kept, so a callback that has
     * been collected gets no result.
     */
    public void createTeam(final String name, final String avatar, ResponseCallback listener) {
        FantasyLogger.recordInfo("createTeam activity: " + activityId);
        createTeamListener = new WeakReference<>(listener);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendCreateTeam(name, avatar);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Any failure, including a missing delegate, ends as a response with errNo -1 so that the
     * callback always receives an answer if it is still reachable.
     */
    void sendCreateTeam(String name, String avatar) {
        try {
            FantasyLogger.recordInfo("doCreateTeam activity111: " + activityId);
            TeamV1Create.team_v1_create_request request = new TeamV1Create.team_v1_create_request();
            request.activityId = activityId;
            request.avatarUrl = avatar;
            request.teamName = name;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Create.team_v1_create_response response = null;
            if (delegate != null) {
                try {
                    byte[] bytes = delegate.postBytes(getCreateTeamUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Create.team_v1_create_response());
                        FantasyLogger.recordInfo("doCreateTeam activity222: " + activityId);
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doCreateTeam netError: " + getCreateTeamUrl() + " , " + e.toString());
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_CREATE_TEAM, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doCreateTeam error");
            e.printStackTrace();
        }
        TeamV1Create.team_v1_create_response response = new TeamV1Create.team_v1_create_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_CREATE_TEAM, response).sendToTarget();

    }

    /**
     * The parameter is only logged; fetchTeamInit reads the teamId field when it runs.
     */
    public void indexTeamInit(final long teamId) {

        FantasyLogger.recordInfo("indexTeamInit teamId: " + teamId);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                fetchTeamInit();
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    /**
     * Fetches the team from a URL ending in teamId/activityId. onTeamIndexResult updates state
     * only for errNo 0, so the -1 failure changes nothing.
     */
    void fetchTeamInit() {
        try {
            FantasyLogger.recordInfo("doIndexTeamInit activity111: " + activityId + "; teamId: " + teamId);
            String url = getTeamIndexUrl() + teamId + "/" + activityId;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Index.team_v1_index_response response = null;

            if (delegate != null) {
                try {
                    byte[] bytes = delegate.requestBytes(url, getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Index.team_v1_index_response());
                        FantasyLogger.recordInfo("doIndexTeamInit activity222: " + activityId + "; teamId: " + teamId);
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doIndexTeamInit netError: " + url + " , " + e.toString());
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_TEAM_INDEX, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doIndexTeamInit error");
            e.printStackTrace();
        }
        TeamV1Index.team_v1_index_response response = new TeamV1Index.team_v1_index_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_TEAM_INDEX, response).sendToTarget();
    }

    /**
     * Always updates teamId and the listener. The thread is created, and useIndexInterface
     * applied, only when polling is not already running; later calls keep the URL choice already
     * in use.
     */
    public void startPolling(long teamId, boolean useIndexInterface, TeamResponseCallback listener) {
        FantasyLogger.recordInfo("startPolling activityId: " + activityId + ", teamId:" + teamId);
        this.teamId = teamId;
        this.teamIndexListener = new WeakReference<>(listener);
        if (!teamPolling) {
            teamPolling = true;
            this.useTeamIndex = useIndexInterface;
            teamThread = new HandlerThread("FantasyTeamInfoThread");
            teamThread.start();
            teamHandler = new WeakHandler(teamThread.getLooper(), this);
            teamHandler.removeCallbacksAndMessages(null);
            teamHandler.post(teamPollTask);
        }
    }

    /**
     * Does nothing if polling never started. Clearing the listener makes onTeamPollResult ignore a
     * reply still in flight, which also stops it from re-posting the poll.
     */
    public void stopTeamInfoPolling() {
        FantasyLogger.recordInfo("stopTeamInfoPolling activityId: " + activityId);
        if (teamHandler != null) {
            teamPolling = false;
            useTeamIndex = false;
            teamHandler.removeCallbacksAndMessages(null);
            teamIndexListener = null;
            teamThread.quit();
        }
    }

    private Runnable teamPollTask = new Runnable() {
        @Override
        public void run() {
            pollTeamInfo();
        }
    };

    /**
     * Runs on the team thread and picks the team-index or normal-index URL from useTeamIndex.
     * Network errors are swallowed and end as errNo -1, which still reaches onTeamPollResult.
     */
    void pollTeamInfo() {
        try {
            String url = (useTeamIndex ? getTeamIndexUrl() : getNormalTeamIndexUrl()) + teamId + "/" + activityId;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Index.team_v1_index_response response = null;

            if (delegate != null) {
                try {
                    byte[] bytes = delegate.requestBytes(url, getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Index.team_v1_index_response());
                    }
                } catch (Throwable e) {
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_TEAM_POLL, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TeamV1Index.team_v1_index_response response = new TeamV1Index.team_v1_index_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_TEAM_POLL, response).sendToTarget();
    }

    /**
     * Replaces any earlier confirm callback with a weak reference and sends the request on a
     * worker thread.
     */
    public void confirmTeam(final long teamId, SimpleCallback listener) {
        FantasyLogger.recordInfo("confirmTeam activity: " + activityId);
        confirmTeamListener = new WeakReference<>(listener);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendConfirmTeam(teamId);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    void sendConfirmTeam(long teamId) {
        try {
            FantasyLogger.recordInfo("doConfirmTeam activity111: " + activityId);
            TeamV1Confirm.team_v1_confirm_request request = new TeamV1Confirm.team_v1_confirm_request();
            request.activityId = activityId;
            request.teamId = teamId;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Confirm.team_v1_confirm_response response = null;
            if (delegate != null) {
                try {
                    byte[] bytes = delegate.postBytes(getConfirmTeamUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Confirm.team_v1_confirm_response());
                        FantasyLogger.recordInfo("doConfirmTeam activity222: " + activityId);
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doConfirmTeam netError: " + getConfirmTeamUrl() + " , " + e.toString());
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_CONFIRM_TEAM, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doConfirmTeam error");
            e.printStackTrace();
        }
        TeamV1Confirm.team_v1_confirm_response response = new TeamV1Confirm.team_v1_confirm_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_CONFIRM_TEAM, response).sendToTarget();
    }

    /**
     * Sets teamId before the server replies, so heartbeats and team requests use it straight away.
     * onJoinTeamResult later saves this same field on success.
     */
    public void joinTeam(final long teamId, final String shareCode, ShareResponseCallback listener) {
        FantasyLogger.recordInfo("joinTeam activity: " + activityId);
        joinTeamListener = new WeakReference<>(listener);
        this.teamId = teamId;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendJoinTeam(teamId, shareCode);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    void sendJoinTeam(long teamId, String code) {
        try {
            FantasyLogger.recordInfo("doJoinTeam activity111: " + activityId);
            TeamV1Join.team_v1_join_request request = new TeamV1Join.team_v1_join_request();
            request.activityId = activityId;
            // A positive team id is sent instead of the share code; the code is used only when no
            // id is given.
            if (teamId > 0) {
                request.teamId = teamId;
            } else {
                request.code = code;
            }
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Join.team_v1_join_response response = null;
            if (delegate != null) {
                try {
                    byte[] bytes = delegate.postBytes(getJoinTeamUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Join.team_v1_join_response());
                        FantasyLogger.recordInfo("doJoinTeam activity222: " + activityId);
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doJoinTeam netError: " + getJoinTeamUrl() + " , " + e.toString());
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_JOIN_TEAM, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doJoinTeam error");
            e.printStackTrace();
        }
        TeamV1Join.team_v1_join_response response = new TeamV1Join.team_v1_join_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_JOIN_TEAM, response).sendToTarget();
    }

    /**
     * Replaces any earlier leave callback; the teamId field is not changed here or in
     * onLeaveTeamResult.
     */
    public void leaveTeam(final long teamId, EmptyCallback listener) {
        FantasyLogger.recordInfo("leaveTeam activity: " + activityId);
        leaveTeamListener = new WeakReference<>(listener);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendLeaveTeam(teamId);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    void sendLeaveTeam(long teamId) {
        try {
            FantasyLogger.recordInfo("doLeaveTeam activity111: " + activityId);
            TeamV1Leave.team_v1_leave_request request = new TeamV1Leave.team_v1_leave_request();
            request.activityId = activityId;
            request.teamId = teamId;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Leave.team_v1_leave_response response = null;
            if (delegate != null) {
                try {
                    byte[] bytes = delegate.postBytes(getLeaveTeamUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Leave.team_v1_leave_response());
                        FantasyLogger.recordInfo("doLeaveTeam activity222: " + activityId);
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doLeaveTeam netError: " + getLeaveTeamUrl() + " , " + e.toString());
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_LEAVE_TEAM, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doLeaveTeam error");
            e.printStackTrace();
        }
        TeamV1Leave.team_v1_leave_response response = new TeamV1Leave.team_v1_leave_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_LEAVE_TEAM, response).sendToTarget();
    }

    /**
     * Replaces any earlier update callback and sends the new team name on a worker thread.
     */
    public void updateTeam(final long teamId, final String name, ErrorCallback listener) {
        FantasyLogger.recordInfo("updateTeam activity: " + activityId);
        updateTeamListener = new WeakReference<>(listener);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sendUpdateTeam(teamId, name);
            }
        };
        new ThreadPlus(runnable, "FantasyLiveManager-Thread", true).start();
    }

    void sendUpdateTeam(long teamId, String name) {
        try {
            FantasyLogger.recordInfo("doUpdateTeam activity111: " + activityId);
            TeamV1Update.team_v1_update_request request = new TeamV1Update.team_v1_update_request();
            request.activityId = activityId;
            request.teamId = teamId;
            request.teamName = name;
            HostDelegate delegate = FantasyHost.getHostDelegate();
            TeamV1Update.team_v1_update_response response = null;
            if (delegate != null) {
                try {
                    byte[] bytes = delegate.postBytes(getUpdateTeamUrl(), MessageNano.toByteArray(request), getExtraHeaders());
                    if (!CollectionUtils.isEmpty(bytes)) {
                        response = ProtoUtils.parseNano(bytes, new TeamV1Update.team_v1_update_response());
                        FantasyLogger.recordInfo("doUpdateTeam activity222: " + activityId);
                    }
                } catch (Throwable e) {
                    FantasyLogger.recordInfo("doUpdateTeam netError: " + getUpdateTeamUrl() + " , " + e.toString());
                }
                if (response != null) {
                    mainHandler.obtainMessage(MSG_UPDATE_TEAM, response).sendToTarget();
                    return;
                }
            }
        } catch (Throwable e) {
            FantasyLogger.recordInfo("doUpdateTeam error");
            e.printStackTrace();
        }
        TeamV1Update.team_v1_update_response response = new TeamV1Update.team_v1_update_response();
        response.errNo = -1;
        mainHandler.obtainMessage(MSG_UPDATE_TEAM, response).sendToTarget();
    }

    /**
     * Acts only while the callback is still reachable. On success it copies the team, sets teamId,
     * saves "activityId,teamId" for restoreTeamId, and calls onResponse. The reference is cleared
     * after one delivery, so a later result has no callback to reach.
     */
    private void onCreateTeamResult(final TeamV1Create.team_v1_create_response response) {
        if (response != null && createTeamListener != null) {
            ResponseCallback response1Callback = createTeamListener.get();
            if (response1Callback != null) {
                if (response.errNo == 0) {
                    TeamInfo teamInfo = new TeamInfo();
                    teamInfo.copyFrom(response.team);
                    teamId = teamInfo.teamId;
                    FantasySettings.getInstance().saveTeamInfo(activityId, teamInfo.teamId);
                    response1Callback.onResponse(teamInfo);
                } else {
                    response1Callback.onError(response.errNo, response.errTips);
                }
                createTeamListener = null;
            }
        }
    }

    /**
     * Only errNo 0 updates the team in state and sends onCancel to listeners.
     */
    private void onTeamIndexResult(final TeamV1Index.team_v1_index_response response) {
        if (response != null && response.errNo == 0) {
            TeamInfo team = new TeamInfo();
            team.copyFrom(response.team);
            FantasyState.getInstance().setTeamInfo(team);
            for (FantasyView view : listeners) {
                if (view != null) {
                    view.onCancel();
                }
            }
        }
    }

    /**
     * Posts the next poll before delivering the result, so both success and error keep polling.
     * The delay is the server's teamIndexPollingMs when positive, otherwise 3000 ms; for example,
     * 1500 gives 1.5 s. A missing or collected listener ends the loop.
     */
    private void onTeamPollResult(final TeamV1Index.team_v1_index_response response) {
        if (response != null && teamIndexListener != null) {
            TeamResponseCallback pollListener = teamIndexListener.get();
            if (pollListener != null) {
                long pollingTime = TEAM_DYNAMIC_POLLING_TIME_MS * 3;
                if (response.teamIndexPollingMs > 0) {
                    pollingTime = response.teamIndexPollingMs;
                }
                if (teamHandler != null) {
                    teamHandler.removeCallbacksAndMessages(null);
                    teamHandler.postDelayed(teamPollTask, pollingTime);
                }
                if (response.errNo == 0) {
                    TeamInfo team = new TeamInfo();
                    team.copyFrom(response.team);
                    pollListener.onResponse(team);
                } else {
                    pollListener.onError(response.errNo, response.errTips);
                }
            }
        }
    }

    /**
     * Callback reference cleared after one delivery; errNo 0 calls onSuccess and any other value
     * calls onError.
     */
    private void onConfirmTeamResult(final TeamV1Confirm.team_v1_confirm_response response) {
        if (response != null && confirmTeamListener != null) {
            SimpleCallback callback = confirmTeamListener.get();
            if (callback != null) {
                if (response.errNo == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(response.errNo, response.errTips);
                }
                confirmTeamListener = null;
            }
        }
    }

    /**
     * On success it saves the teamId field set by joinTeam, not an id taken from the response, and
     * then passes the response's team to the callback.
     */
    private void onJoinTeamResult(final TeamV1Join.team_v1_join_response response) {
        if (response != null && joinTeamListener != null) {
            ShareResponseCallback callback = joinTeamListener.get();
            if (callback != null) {
                if (response.errNo == 0) {
                    FantasySettings.getInstance().saveTeamInfo(activityId, teamId);
                    TeamInfo teamInfo = new TeamInfo();
                    teamInfo.copyFrom(response.team);
                    callback.onResponse(teamInfo);
                } else {
                    callback.onError(response.errNo, response.errTips);
                }
                joinTeamListener = null;
            }
        }
    }

    /**
     * Callback reference cleared after one delivery; errNo 0 calls onSuccess and any other value
     * calls onError.
     */
    private void onLeaveTeamResult(final TeamV1Leave.team_v1_leave_response response) {
        if (response != null && leaveTeamListener != null) {
            EmptyCallback callback = leaveTeamListener.get();
            if (callback != null) {
                if (response.errNo == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(response.errNo, response.errTips);
                }
                leaveTeamListener = null;
            }
        }
    }

    private void onTeamRankResult(final TeamV1Rank.team_v1_rank_response response) {

    }

    /**
     * Callback reference cleared after one delivery; errNo 0 calls onSuccess and any other value
     * calls onError.
     */
    private void onUpdateTeamResult(final TeamV1Update.team_v1_update_response response) {
        if (response != null && updateTeamListener != null) {
            ErrorCallback callback = updateTeamListener.get();
            if (callback != null) {
                if (response.errNo == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(response.errNo, response.errTips);
                }
                updateTeamListener = null;
            }
        }
    }


}
