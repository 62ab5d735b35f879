/*
 * Keeps the signed-in user for the whole process in one lazily built instance and mirrors it in
 * private preferences so that it survives restarts. The login, user-info and name-update calls
 * each queue a Runnable and start a worker thread. That Runnable fetches the answer, replaces the
 * bound-platform set from the answer's "connects" list and posts a message to a main-looper
 * Handler. handleMessage then either copies the user into the fields and saves them, or records
 * the failure; it tells the refresh listeners in both cases, and on success also the user-update
 * listeners and the queued callback messages. Writes reach preferences only after init or a
 * request method has supplied a Context.
 */
package com.ss.android.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.ies.util.thread.ApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.data.Medal;
import com.ss.android.sdk.data.SelectedMaterial;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The account state of the app: whether a user is signed in, its id, name, avatar and the platforms
 * bound to it. The state is kept in the "com.ss.spipe_setting" preferences (init reads it,
 * saveData writes it). A login or user-info answer reaches it as message 1001 (handleMessage),
 * after which every account listener is told through onAccountRefresh.
 */
public class AccountManager {
    /**
     * Posted by a request's Runnable only when the reply has message "success" and a "data"
     * object; obj is that data object.
     */
    public static final int MSG_USER_INFO_OK = 1001;
    /**
     * Posted for every other outcome: an empty reply, a parse error, a thrown network error or a
     * non-success reply. In the last case obj is the reply's data description when a data object
     * exists; arg1 stays 0.
     */
    public static final int MSG_USER_INFO_ERROR = 1002;

    /**
     * init and saveData use the same key names in this file, so a key renamed in one must be
     * renamed in the other.
     */
    private static final String SP_NAME = "com.ss.spipe_setting";

    private static final String API = "https://api.example";
    private static final String ISUB = "https://isub.example";
    /**
     * Both login methods send parameters here, so this is requested as a POST.
     */
    public static final String LOGIN_URL = ISUB + "/2/auth/login/";
    public static final String LOGOUT_URL = ISUB + "/2/user/logout/";
    /**
     * refreshUserInfo passes no parameters, so this is requested as a GET.
     */
    public static final String USER_INFO_URL = ISUB + "/2/user/info/";
    public static final String UPDATE_USER_URL = ISUB + "/2/user/update/";
    public static final String ACTION_URL = API + "/2/data/item_action/";
    public static final String AD_ACTIONS_URL = API + "/2/data/ad_actions/";
    public static final String BATCH_DELETE_COMMENTS_URL = API + "/2/data/batch_delete_comments/";
    public static final String COMMENT_ACTION_URL = API + "/2/data/comment_action/";
    public static final String COMMENT_DETAIL_URL = API + "/2/comment/v1/detail/";
    public static final String COMMENT_REPLY_LIST_URL = API + "/2/comment/v1/reply_list/";
    public static final String DELETE_COMMENT_URL = API + "/2/data/delete_comment/";
    public static final String DELETE_ESSAY_URL = API + "/2/essay/delete/";
    public static final String DELETE_REPLY_URL = API + "/2/comment/v1/delete_reply/";
    public static final String MESSAGE_LIST_URL = API + "/2/message/list/";
    public static final String NEW_USER_SOURCE_URL = API + "/2/user/source/";
    public static final String NOTIFY_STATUS_URL = API + "/2/data/notify_status/";
    public static final String POST_COMMENT_URL = API + "/2/data/post_message/";
    public static final String POST_MESSAGE_URL = API + "/2/data/v2/post_message/";
    public static final String POST_REPLY_URL = API + "/2/comment/v1/create_reply/";
    public static final String REPORT_REPLY_URL = API + "/2/comment/v1/report_reply/";
    public static final String URL_SOURCE_ANSWER = API + "/2/user/source_answer/";
    public static final String URL_SOURCE_QUESTIONS = API + "/2/user/source_questions/";
    public static final String URL_USER_IDS = API + "/2/user/ids/";
    public static final String URL_USER_IDS_TEST = API + "/2/user/ids_test/";
    public static final String USER_LIST_URL = API + "/2/data/digg_users/";
    public static final String USER_OPERATION_URL = API + "/2/user/operation/";

    /** Item action names by code, as the action endpoint takes them. */
    private static final String[] ACTION_NAMES = {null, "digg", "bury", "share", "repin", "unrepin",
            // 11-22: a share through one channel (the share controllers' channel ids: 11 WeChat,
            // 12 WeChat moments, 13 Weibo, 15 QQ, 17 QZone, 22 IM), sent as a share.
            "", "", "", "", "", "share", "share", "share", "", "share", "", "share",
            "", "", "", "", "share"};

    /**
     * volatile, so a thread taking the unlocked path in getInstance sees a fully constructed
     * instance.
     */
    private static volatile AccountManager sInstance;

    /**
     * Told on every login or refresh answer, failed or not, and on every clearSession.
     */
    private final ListenerCollection<AccountRefreshListener> mListeners = new ListenerCollection<>();
    /**
     * Told only after a successful user answer, with (true, 0, null).
     */
    private final ListenerCollection<UserUpdateListener> mUserUpdateListeners = new ListenerCollection<>();
    /**
     * Messages waiting for the next successful user answer. It has its own lock because
     * addCallbackMessage can be called from a thread other than the main one that drains it.
     */
    private final List<Message> mCallbackMessages = new ArrayList<>();
    /**
     * FIFO queue of pending requests; request appends to it and doBackgroundWork polls it, both
     * under its lock.
     */
    private final LinkedList<Runnable> mBackgroundWork = new LinkedList<>();
    /**
     * Platform names from the last "connects" list. It is written on the worker thread and read by
     * isPlatformBound, so access is guarded by this instance's lock.
     */
    private final Set<String> mBoundPlatforms = new HashSet<>();
    private final Handler mHandler;
    /**
     * Application context from init or from the first request method given a context; save writes
     * nothing while it is null.
     */
    private Context mContext;

    private boolean mIsLogin;
    private long mUserId;
    private String mUserName = "";
    private String mAvatarUrl = "";
    private String mDescription = "";
    private int mGender;
    private String mMobile = "";
    private String mSessionKey = "";
    private boolean mIsProUser;
    private boolean mIsAdmin;
    private boolean mLiveAllowed;
    private int mScore;
    private int mPoint;
    private List<Medal> mMedals = Collections.emptyList();
    /**
     * Replaced only by a String obj on a 1002 message; a success and clearSession both leave it as
     * it was.
     */
    private String mDupLoginMessage = "";
    /**
     * Set when a login or refresh is queued and cleared by the next 1001 or 1002. updateUsername
     * does not set it, but its answer still clears it.
     */
    private boolean mPendingRefresh;

    private AccountManager() {
        // Bound to the main looper, so every answer a request posts is handled on the main thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AccountManager.this.handleMessage(msg);
            }
        };
    }

    public static AccountManager getInstance() {
        // The unlocked test skips the lock once the instance exists; the second test inside the
        // lock stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * instance, inst and get are plain aliases of getInstance.
     */
    public static AccountManager instance() {
        return getInstance();
    }

    public static AccountManager inst() {
        return getInstance();
    }

    public static AccountManager get() {
        return getInstance();
    }

    /** Reads the saved account state. */
    public synchronized void init(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        mContext = context.getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mIsLogin = sp.getBoolean("is_login", false);
        mUserId = sp.getLong("user_id", 0L);
        mUserName = sp.getString("user_name", "");
        mAvatarUrl = sp.getString("avatar_url", "");
        mDescription = sp.getString("user_description", "");
        mGender = sp.getInt("user_gender", 0);
        mMobile = sp.getString("mobile", "");
        mSessionKey = sp.getString("session_key", "");
        mIsProUser = sp.getBoolean("is_pro_user", false);
        mIsAdmin = sp.getBoolean("is_admin", false);
        mLiveAllowed = sp.getBoolean("live_allowed", false);
        mScore = sp.getInt("score", 0);
        mPoint = sp.getInt("point", 0);
        mBoundPlatforms.clear();
        // The set from getStringSet is copied rather than kept, because that returned set must not
        // be modified; a missing key gives an empty set.
        mBoundPlatforms.addAll(sp.getStringSet("bound_platforms", Collections.<String>emptySet()));
        // A saved signed-in flag without a positive id loads as signed out; for example, is_login
        // true with user_id 0 leaves isLogin false.
        if (mIsLogin && mUserId <= 0) {
            mIsLogin = false;
        }
    }

    /** Writes the account state. */
    public synchronized void saveData(Context context) {
        // Every field is written, including false and empty ones, so a cleared session overwrites
        // the old user; medals and the duplicate-login message are not saved.
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_login", mIsLogin);
        editor.putLong("user_id", mUserId);
        editor.putString("user_name", mUserName);
        editor.putString("avatar_url", mAvatarUrl);
        editor.putString("user_description", mDescription);
        editor.putInt("user_gender", mGender);
        editor.putString("mobile", mMobile);
        editor.putString("session_key", mSessionKey);
        editor.putBoolean("is_pro_user", mIsProUser);
        editor.putBoolean("is_admin", mIsAdmin);
        editor.putBoolean("live_allowed", mLiveAllowed);
        editor.putInt("score", mScore);
        editor.putInt("point", mPoint);
        // A fresh copy is stored, so later changes to mBoundPlatforms do not touch the set handed
        // to the editor.
        editor.putStringSet("bound_platforms", new HashSet<>(mBoundPlatforms));
        // apply writes in the background; the in-memory fields are already current.
        editor.apply();
    }

    private void save() {
        // Until a context is known, setters change memory only, and the next save after that
        // writes them all.
        if (mContext != null) {
            saveData(mContext);
        }
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public long getUserId() {
        // Returns 0 while signed out even if setUserId stored a value, so callers can test for a
        // value above 0.
        return mIsLogin ? mUserId : 0L;
    }

    public long getLoggedInUid() {
        return getUserId();
    }

    public void setUserId(long userId) {
        // The signed-in flag is left unchanged, so this id is visible through getUserId only while
        // a user is signed in.
        mUserId = userId;
        save();
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUsername() {
        return getUserName();
    }

    public String getNickname() {
        return getUserName();
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getAvatar() {
        return getAvatarUrl();
    }

    public String getUserAvatarUrl() {
        return getAvatarUrl();
    }

    public void setAvatarUrl(String avatarUrl) {
        // null is stored as "", so the string getters return "" rather than null.
        mAvatarUrl = avatarUrl == null ? "" : avatarUrl;
        save();
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUserDescription() {
        return getDescription();
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        save();
    }

    public int getGender() {
        return mGender;
    }

    public int getUserGender() {
        return getGender();
    }

    public void setGender(int gender) {
        mGender = gender;
        save();
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
        save();
    }

    public int getPoint() {
        return mPoint;
    }

    public void setPoint(int point) {
        mPoint = point;
        save();
    }

    public boolean isProUser() {
        // The pro, admin and live flags all require sign-in, so stale saved flags read as false
        // while signed out.
        return mIsLogin && mIsProUser;
    }

    public boolean isAdmin() {
        return mIsLogin && mIsAdmin;
    }

    public boolean hasLiveAuthority() {
        return mIsLogin && mLiveAllowed;
    }

    public boolean isLiveAllowed() {
        return hasLiveAuthority();
    }

    public boolean isLiveEnabled() {
        return hasLiveAuthority();
    }

    public List<Medal> getMedals() {
        return mMedals;
    }

    public String getBoundMobile() {
        return mMobile;
    }

    public String getDupLoginMessage() {
        return mDupLoginMessage;
    }

    public boolean isPendingRefresh() {
        return mPendingRefresh;
    }

    public boolean isPlatformBound(String platform) {
        // A non-empty phone counts as a bound "mobile" platform whenever a user is signed in, even
        // if "connects" did not list it.
        if ("mobile".equals(platform) && !TextUtils.isEmpty(mMobile)) {
            return mIsLogin;
        }
        // Any other platform needs both sign-in and membership in the set; the lock is needed
        // because the worker thread may be replacing the set.
        synchronized (this) {
            return mIsLogin && platform != null && mBoundPlatforms.contains(platform);
        }
    }

    public boolean isPlatformBinded(String platform) {
        return isPlatformBound(platform);
    }

    /** The sign-in platforms, each marked bound or not for the signed-in user. */
    public SelectedMaterial[] getPlatforms() {
        SelectedMaterial[] all = {SelectedMaterial.MOBILE, SelectedMaterial.WEIXIN, SelectedMaterial.QQ,
                SelectedMaterial.WEIBO};
        SelectedMaterial[] result = new SelectedMaterial[all.length];
        for (int i = 0; i < all.length; i++) {
            // The bound flag and the account name are written on what copy() returns, and the flag
            // is computed per platform; only a bound mobile entry gets the stored phone as its
            // account name.
            result[i] = all[i].copy();
            result[i].bound = isPlatformBound(all[i].platform);
            if ("mobile".equals(all[i].platform) && result[i].bound) {
                result[i].accountName = mMobile;
            }
        }
        return result;
    }

    /**
     * The phone of the signed-in user, as the live wallet asks before a bank-card withdrawal (an
     * unverified one is sent to bind a phone); verified once it is bound.
     */
    public SelectedMaterial getSelectedMaterial() {
        SelectedMaterial mobile = SelectedMaterial.MOBILE.copy();
        mobile.bound = isPlatformBound(SelectedMaterial.Platforms.MOBILE);
        // verified simply mirrors bound, so an unbound phone is also unverified.
        mobile.verified = mobile.bound;
        return mobile;
    }

    public void addListener(AccountRefreshListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(AccountRefreshListener listener) {
        mListeners.remove(listener);
    }

    public void addAccountListener(AccountRefreshListener listener) {
        addListener(listener);
    }

    public void addAccountRefreshListener(AccountRefreshListener listener) {
        addListener(listener);
    }

    /**
     * The host is registered as an ordinary refresh listener, so it receives the same
     * onAccountRefresh calls.
     */
    public void registerAppHost(AppHost host) {
        addListener(host);
    }

    public void addUserUpdateListener(UserUpdateListener listener) {
        mUserUpdateListeners.add(listener);
    }

    /** A message sent to its target once the next login answer has been handled. */
    public void addCallbackMessage(Message msg) {
        // A null message is ignored; a message with no target is accepted here but dropped when
        // the callbacks are sent.
        if (msg != null) {
            synchronized (mCallbackMessages) {
                mCallbackMessages.add(msg);
            }
        }
    }

    private void notifyAccountRefresh(boolean success, int tipType) {
        // Listeners run on the caller's thread: the main thread for answers, and the calling
        // thread for clearSession.
        for (AccountRefreshListener listener : mListeners) {
            if (listener != null) {
                listener.onAccountRefresh(success, tipType);
            }
        }
    }

    /**
     * 1001 carries the user of a login or user-info answer (AccountData.UserInfo or its JSON
     * "data" object) and signs that user in; 1002 is a failed answer, with arg1 as tip.
     */
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == MSG_USER_INFO_OK) {
            // obj is either a ready UserInfo or the JSON data object that request posts; anything
            // else leaves info null, which counts as a failure.
            AccountData.UserInfo info = null;
            if (msg.obj instanceof AccountData.UserInfo) {
                info = (AccountData.UserInfo) msg.obj;
            } else if (msg.obj instanceof JSONObject) {
                info = AccountData.UserInfo.fromJson((JSONObject) msg.obj);
            }
            // The pending flag is cleared before the check, so a rejected answer also ends the
            // pending state.
            mPendingRefresh = false;
            // An answer without a positive user_id is a failure; for example, data {"user_id":0}
            // gives onAccountRefresh(false, 0) and keeps the previous user.
            if (info == null || info.userId <= 0) {
                notifyAccountRefresh(false, 0);
                return;
            }
            // The fields are applied and saved before any listener runs, so listeners read the new
            // user.
            applyUserInfo(info);
            notifyAccountRefresh(true, 0);
            for (UserUpdateListener listener : mUserUpdateListeners) {
                if (listener != null) {
                    listener.onUserUpdate(true, 0, null);
                }
            }
            // The list is copied and cleared under the lock, then sent outside it. A message added
            // while these are being sent waits for the next success, and failures leave queued
            // messages in place.
            List<Message> callbacks;
            synchronized (mCallbackMessages) {
                callbacks = new ArrayList<>(mCallbackMessages);
                mCallbackMessages.clear();
            }
            for (Message callback : callbacks) {
                // A message without a target cannot be sent; it is lost, since the list was
                // already cleared.
                if (callback.getTarget() != null) {
                    callback.sendToTarget();
                }
            }
        } else if (msg.what == MSG_USER_INFO_ERROR) {
            mPendingRefresh = false;
            // request supplies a String only when a failed reply still had a data object, which
            // gives its description.
            if (msg.obj instanceof String) {
                mDupLoginMessage = (String) msg.obj;
            }
            // arg1 reaches listeners as tipType; failures posted by request leave it at 0.
            notifyAccountRefresh(false, msg.arg1);
        }
    }

    /**
     * Synchronized like init, saveData and clearSession, so a save never mixes fields of two
     * users.
     */
    private synchronized void applyUserInfo(AccountData.UserInfo info) {
        mIsLogin = true;
        mUserId = info.userId;
        mUserName = info.userName == null ? "" : info.userName;
        mAvatarUrl = info.avatarUrl == null ? "" : info.avatarUrl;
        mDescription = info.description == null ? "" : info.description;
        mGender = info.gender;
        // An empty mobile or session key in the answer keeps the stored one, so a reply without a
        // phone does not unbind it. The other strings are overwritten, with null becoming "".
        if (!TextUtils.isEmpty(info.mobile)) {
            mMobile = info.mobile;
        }
        if (!TextUtils.isEmpty(info.sessionKey)) {
            mSessionKey = info.sessionKey;
        }
        // Medals are not touched by an answer.
        mIsProUser = info.isProUser;
        mIsAdmin = info.isAdmin;
        mLiveAllowed = info.liveAllowed;
        mScore = info.score;
        mPoint = info.point;
        save();
    }

    /**
     * Asks the account endpoint for the signed-in user and hands its answer to handleMessage on
     * the main thread. Nothing is asked when nobody is signed in.
     */
    public void refreshUserInfo(Context context) {
        // The first context seen is kept, so the answer's save can write to preferences.
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext();
        }
        // While signed out, nothing is queued and the pending flag is left unchanged.
        if (!mIsLogin) {
            return;
        }
        mPendingRefresh = true;
        request(USER_INFO_URL, null);
    }

    /**
     * Alias that passes the given context on to refreshUserInfo.
     */
    public void refresh(Context context) {
        refreshUserInfo(context);
    }

    public void refresh() {
        // Uses the stored context, which is null before init; in that case the answer is applied
        // in memory only.
        refreshUserInfo(mContext);
    }

    /** Signs in with the code that a platform's sign-in gave (e.g. "weixin"). */
    public void loginWithAuthCode(Context context, String platform, String code) {
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext();
        }
        // Sent as a POST with the platform name and its code.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("code", code));
        mPendingRefresh = true;
        request(LOGIN_URL, params);
    }

    /** Signs in with the token that a platform's own sign-in gave. */
    public void loginWithAccessToken(Context context, String platform, String accessToken, String uid,
                                     String expiresIn) {
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext();
        }
        // All five values are sent, with the token filling both "access_token" and "code".
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("platform", platform));
        params.add(new BasicNameValuePair("access_token", accessToken));
        // the account server takes a platform's credential as its "code"
        params.add(new BasicNameValuePair("code", accessToken));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("expires_in", expiresIn));
        mPendingRefresh = true;
        request(LOGIN_URL, params);
    }

    /** Runs the account requests queued for the worker thread, oldest first. */
    void doBackgroundWork() {
        // Each item is polled under the lock but run outside it, so request can queue more work
        // while a network call is in progress; the loop returns once the queue is empty.
        while (true) {
            Runnable work;
            synchronized (mBackgroundWork) {
                work = mBackgroundWork.poll();
            }
            if (work == null) {
                return;
            }
            work.run();
        }
    }

    private void request(final String url, final List<BasicNameValuePair> params) {
        // Each call queues one Runnable and starts its own "account-request" worker thread with
        // this manager.
        synchronized (mBackgroundWork) {
            mBackgroundWork.add(new Runnable() {
            @Override
            public void run() {
                // The message starts as 1002, so every path that does not reach the success branch
                // posts a failure.
                Message msg = Message.obtain(mHandler, MSG_USER_INFO_ERROR);
                try {
                    String resp = params == null ? NetworkUtils.executeGet(20480, url)
                            : NetworkUtils.executePost(20480, url, params);
                    if (!TextUtils.isEmpty(resp)) {
                        JSONObject json = new JSONObject(resp);
                        JSONObject data = json.optJSONObject("data");
                        // Success needs both message "success" and a data object; for example,
                        // {"message":"error","data":{"description":"x"}} posts 1002 with obj "x".
                        if ("success".equals(json.optString("message")) && data != null) {
                            msg.what = MSG_USER_INFO_OK;
                            msg.obj = data;
                            // The set is replaced here on the worker thread before the message is
                            // posted, and it is saved later by applyUserInfo. Without a "connects"
                            // list the old set stays, and a later rejection for a missing user id
                            // does not undo this replacement.
                            JSONArray platforms = data.optJSONArray("connects");
                            if (platforms != null) {
                                synchronized (AccountManager.this) {
                                    mBoundPlatforms.clear();
                                    for (int i = 0; i < platforms.length(); i++) {
                                        JSONObject p = platforms.optJSONObject(i);
                                        // Entries that are not objects or that have an empty
                                        // platform name are skipped.
                                        if (p != null && p.optString("platform").length() > 0) {
                                            mBoundPlatforms.add(p.optString("platform"));
                                        }
                                    }
                                }
                            }
                        } else if (data != null) {
                            msg.obj = data.optString("description", "");
                        }
                    }
                } catch (Exception e) {
                    // the answer stays MSG_USER_INFO_ERROR
                }
                // Reached on every path, so each queued request posts exactly one message.
                msg.sendToTarget();
            }
            });
        }
        new ActionWorkerThread(this, "account-request", ApiThread.Priority.NORMAL).start();
    }

    /** Changes the user name on the server; the answer comes back through handleMessage. */
    public void updateUsername(Context context, String name) {
        // Nothing is queued while signed out or for an empty name, and the pending flag is not
        // set.
        if (!mIsLogin || TextUtils.isEmpty(name)) {
            return;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", name));
        // The answer goes through 1001 like a login, so the whole user is re-applied from the
        // reply's data, and a reply without a user_id counts as a failure.
        request(UPDATE_USER_URL, params);
    }

    /** Signs out here at once and tells the server in the background. */
    public void logout() {
        // Read before clearSession resets the flag, so the server is told only when a user was
        // signed in.
        boolean wasLogin = mIsLogin;
        clearSession();
        if (wasLogin) {
            // A plain thread whose answer is ignored; the local state is already cleared, so a
            // failure here changes nothing.
            new Thread("account-logout") {
                @Override
                public void run() {
                    try {
                        NetworkUtils.executeGet(1024, LOGOUT_URL);
                    } catch (Exception e) {
                        // signed out locally already
                    }
                }
            }.start();
        }
    }

    /** Forgets the signed-in user and tells the listeners. */
    public void clearSession() {
        // All fields are reset in one locked block, so the worker thread and readers that take the
        // lock never see half a user. Medals and the bound set are emptied as well.
        synchronized (this) {
            mIsLogin = false;
            mUserId = 0L;
            mUserName = "";
            mAvatarUrl = "";
            mDescription = "";
            mGender = 0;
            mMobile = "";
            mSessionKey = "";
            mIsProUser = false;
            mIsAdmin = false;
            mLiveAllowed = false;
            mScore = 0;
            mPoint = 0;
            mMedals = Collections.emptyList();
            mBoundPlatforms.clear();
        }
        save();
        // Listeners get (true, 0), the same as a successful login, so they must check isLogin to
        // tell a sign-out from a sign-in.
        notifyAccountRefresh(true, 0);
    }

    /**
     * invalidateSession, handleSessionExpired and onSessionExpired are plain aliases of
     * clearSession.
     */
    public void invalidateSession() {
        clearSession();
    }

    public void handleSessionExpired() {
        clearSession();
    }

    public void onSessionExpired() {
        clearSession();
    }

    /** An action answer said the platform's grant expired: the user is asked to sign in again. */
    public void handlePlatformExpired(String platform, Activity activity) {
        // Only the named platform is removed and saved; null skips both.
        if (platform != null) {
            synchronized (this) {
                mBoundPlatforms.remove(platform);
            }
            save();
        }
        // checkLogin opens the login screen only when nobody is signed in; for a signed-in user it
        // returns true and nothing opens.
        if (activity != null && !activity.isFinishing()) {
            checkLogin(activity, false, false);
        }
    }

    /** Opens the login screen when nobody is signed in; true when a user is signed in. */
    public static boolean checkLogin(Activity activity, boolean useAnim, boolean useSwipe) {
        // Signed in: returns true and shows nothing.
        if (getInstance().isLogin()) {
            return true;
        }
        // The animation and swipe choices travel as the "use_anim" and "use_swipe" extras.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("use_anim", useAnim);
        intent.putExtra("use_swipe", useSwipe);
        activity.startActivity(intent);
        return false;
    }

    /** After the account changed under a screen, the screen starts again with its own intent. */
    public static void handleAccountChanged(Activity activity, boolean useAnim, boolean useSwipe) {
        // A screen without an intent is left as it is.
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // The copy keeps the action, data and extras of the original intent and adds the two
        // flags.
        Intent restart = new Intent(intent);
        restart.putExtra("use_anim", useAnim);
        restart.putExtra("use_swipe", useSwipe);
        // The screen is finished first, then its copy is started from it, so a fresh instance
        // replaces it.
        activity.finish();
        activity.startActivity(restart);
    }

    /**
     * Codes outside 1 to 22 give null; for example, 13 gives "share", 7 gives "" and 23 gives
     * null.
     */
    public static String getActionName(int action) {
        return action > 0 && action < ACTION_NAMES.length ? ACTION_NAMES[action] : null;
    }

    public static int getActionType(String name) {
        // The loop starts at 1 to skip the null entry at 0, and the first match wins. So "share"
        // maps to 3, never to 11 to 22, and an unknown or null name gives 0.
        for (int i = 1; i < ACTION_NAMES.length; i++) {
            if (ACTION_NAMES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
