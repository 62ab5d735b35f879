/*
 * Keeps one in-memory User for the current account. It is filled from the "live_user" shared
 * preferences when the manager is built, and written back when a server result changes it. The
 * refresh and profile methods hand Callable tasks to TaskManager together with a Handler. When
 * this manager's own WeakHandler is that handler, the result returns through handleMsg. handleMsg
 * passes a fetched User to updateUser, which merges it field by field and calls saveToPrefs only
 * if something differed. A few local mutators change counts on the cached stats in memory only.
 * The large avatar is prefetched into the Fresco disk cache both on load and on update.
 */
package com.ss.android.ies.live.sdk.user.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.util.thread.TaskManager;
import com.bytedance.ies.utility.SharedPrefHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.RoomStats;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.RoomAttrs;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.model.UserStats;

import java.util.List;
import java.util.Locale;

/**
 * Implements WeakHandler.IHandler so that the WeakHandler built in the constructor delivers posted
 * task results to handleMsg on this manager.
 */
public class CurrentUserManager implements WeakHandler.IHandler {
    /**
     * Volatile so that the double-checked lock in getInstance cannot publish a partly constructed
     * manager to another thread.
     */
    private static volatile CurrentUserManager instance;
    /**
     * Robust redirect slot. Most methods first ask PatchProxy whether a replacement body is
     * registered for their numeric id. If one is, they return its result and skip the code below.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Cached account. loadFromPrefs assigns a fresh User before any step that can throw, so after
     * construction it is normally non-null.
     */
    private User user;
    /**
     * False after loading from preferences, and true once updateUser has merged a server result,
     * whether or not anything changed.
     */
    private boolean loaded;
    /**
     * Set by markStale and cleared by both loadFromPrefs and updateUser.
     */
    private boolean refreshPending;
    /**
     * Reset to -1 on load and on every updateUser call, including calls with a null user.
     */
    private long lastUpdateTime;
    private WeakHandler handler;
    /**
     * Listener for the next code-112 result that arrives on this manager's own handler. It is
     * cleared after onSuccess but kept after onError.
     */
    private UserCallback callback;
    /**
     * Read from preferences at load, and reset to false whenever a code-112 result reaches
     * handleMsg.
     */
    private boolean idBanned;
    /**
     * Loaded from the "user_banned_prompt" key, with an empty string as the default.
     */
    private String bannedPrompt;

    private CurrentUserManager() {
        // The handler is created first so that tasks aimed at it can be committed. loadFromPrefs
        // then fills the cache synchronously, so getUser returns stored data before any network
        // round trip.
        handler = new WeakHandler(this);

        loadFromPrefs();
    }

    /**
     * Creates the manager lazily. The unsynchronized null check keeps the common path lock-free.
     * The second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static CurrentUserManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, redirect, true, 7686, new Class[0], CurrentUserManager.class)) {
            return (CurrentUserManager) PatchProxy.accessDispatch(new Object[0], null, redirect, true, 7686, new Class[0], CurrentUserManager.class);
        }

        if (instance == null) {
            synchronized (CurrentUserManager.class) {
                if (instance == null) {
                    instance = new CurrentUserManager();
                }
            }
        }

        return instance;
    }

    /**
     * The task result goes to the handler passed in, not to this manager's own handler. So
     * handleMsg here never sees it, and the cached user is not updated by this call.
     */
    public void updateNickname(Handler handler, String nickname, int delayMillis) {
        if (PatchProxy.isSupport(new Object[]{handler, nickname, new Integer(delayMillis)}, this, redirect, false, 7689, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, nickname, new Integer(delayMillis)}, this, redirect, false, 7689, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Delegates to the generic profile-field path with the key "nickname".
        postProfileField(handler, "nickname", nickname, delayMillis);
    }

    private void postProfileField(Handler handler, String key, String value, int delayMillis) {
        if (PatchProxy.isSupport(new Object[]{handler, key, value, new Integer(delayMillis)}, this, redirect, false, 7693, new Class[]{Handler.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, key, value, new Integer(delayMillis)}, this, redirect, false, 7693, new Class[]{Handler.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Wraps the key/value pair in a ProfileUpdateTask and commits it with the caller's
            // handler. delayMillis fills the same third commit argument that fetchUser uses for
            // its message code.
            TaskManager.inst().commit(handler, new ProfileUpdateTask(this, key, value), delayMillis);
        }
    }

    public void refreshCurrentUser() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7695, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7695, new Class[0], Void.TYPE);
            return;
        }
        // Uses this manager's own handler with code 112, so handleMsg merges and stores the
        // fetched User. No callback is set here, so a callback left over from an earlier
        // refreshWithCallback stays in place and fires on this result.
        fetchUser(this.handler, "https://api.live.example/app/user/", 112);
    }

    public void refreshWithCallback(UserCallback cb) {
        if (PatchProxy.isSupport(new Object[]{cb}, this, redirect, false, 7696, new Class[]{UserCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{cb}, this, redirect, false, 7696, new Class[]{UserCallback.class}, Void.TYPE);
            return;
        }
        // The callback is stored before the fetch is committed, so it is already in place when
        // handleMsg runs. A second call before the first result arrives replaces the earlier
        // callback, which then never hears back.
        this.callback = cb;
        fetchUser(this.handler, "https://api.live.example/app/user/", 112);
    }

    public void refreshUserById(Handler handler, long userId) {
        if (PatchProxy.isSupport(new Object[]{handler, new Long(userId)}, this, redirect, false, 7697, new Class[]{Handler.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, new Long(userId)}, this, redirect, false, 7697, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
            return;
        }
        // Locale.US makes %d produce ASCII digits whatever the device locale; for example, id 42
        // gives a path ending in 42/. The result goes to the caller's handler, so it is not merged
        // into the cache here.
        fetchUser(handler, String.format(Locale.US, "https://api.live.example/app/user/%d/", Long.valueOf(userId)), 112);
    }

    public void refreshUser(Handler handler) {
        if (PatchProxy.isSupport(new Object[]{handler}, this, redirect, false, 7698, new Class[]{Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler}, this, redirect, false, 7698, new Class[]{Handler.class}, Void.TYPE);
            return;
        }
        // Same current-user request as refreshCurrentUser, but delivered to the caller's handler.
        // Nothing is merged here unless that handler passes the User to updateUser.
        fetchUser(handler, "https://api.live.example/app/user/", 112);
    }

    private void fetchUser(Handler handler, String uri, int msgCode) {
        if (PatchProxy.isSupport(new Object[]{handler, uri, new Integer(msgCode)}, this, redirect, false, 7699, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, uri, new Integer(msgCode)}, this, redirect, false, 7699, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE);
        } else {
            // All user fetches funnel through here. TaskManager runs a UserFetchTask for uri and
            // posts its outcome to handler together with msgCode. handleMsg treats an Exception
            // outcome as a failure.
            TaskManager.inst().commit(handler, new UserFetchTask(this, uri), msgCode);
        }
    }

    public void postUserAction(Handler handler, String uri, int type, String id) {
        if (PatchProxy.isSupport(new Object[]{handler, uri, new Integer(type), id}, this, redirect, false, 7700, new Class[]{Handler.class, String.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, uri, new Integer(type), id}, this, redirect, false, 7700, new Class[]{Handler.class, String.class, Integer.TYPE, String.class}, Void.TYPE);
        } else {
            // Action requests carry code 111. handleMsg ignores 111, so only the caller's handler
            // acts on the result.
            TaskManager.inst().commit(handler, new UserActionTask(this, uri, type, id), 111);
        }
    }

    public void setRecordCount(int recordCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(recordCount)}, this, redirect, false, 7701, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(recordCount)}, this, redirect, false, 7701, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Reloads from preferences if the cache is empty, so the stats write below has a User to
        // land on.
        if (this.user == null) {
            loadFromPrefs();
        }
        UserStats stats = this.user.getStats();
        // Creates stats on demand. saveToPrefs writes no stats fields, so the record count lives
        // only in memory and is lost on the next loadFromPrefs.
        if (stats == null) {
            stats = new UserStats();
            this.user.setStats(stats);
        }
        stats.setRecordCount(recordCount);
    }

    public void updateFollowingCount(int newStatus) {
        if (PatchProxy.isSupport(new Object[]{new Integer(newStatus)}, this, redirect, false, 7704, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(newStatus)}, this, redirect, false, 7704, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Same lazy reload and on-demand stats creation as in setRecordCount. The change stays in
        // memory only.
        if (this.user == null) {
            loadFromPrefs();
        }
        UserStats stats = this.user.getStats();
        if (stats == null) {
            stats = new UserStats();
            this.user.setStats(stats);
        }
        // Status 0 subtracts one and any other value adds one. With 10 followed accounts, 0 gives
        // 9 while 1 or 2 gives 11.
        if (newStatus == 0) {
            stats.setFollowingCount(stats.getFollowingCount() - 1);
        } else {
            stats.setFollowingCount(stats.getFollowingCount() + 1);
        }
    }

    private void loadFromPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7706, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7706, new Class[0], Void.TYPE);
            return;
        }
        // Resets the state flags before reading, so the manager reports not loaded until a server
        // update is merged in.
        this.loaded = false;
        this.refreshPending = false;
        this.lastUpdateTime = -1L;
        // Every read supplies a default. On a first run with empty preferences, the result is a
        // User with id -1, empty strings, zero counts, and the live, comment and download switches
        // on.
        SharedPrefHelper prefs = SharedPrefHelper.from(LiveSDKContext.inst().getContext(), "live_user");
        this.user = new User();

        // The -1 default is the marker getUserId checks for to detect that no account id is
        // stored.
        this.user.setId(prefs.getLong("id", -1L));
        this.user.setShortId(prefs.getLong("short_id", -1L));
        this.user.setNickName(prefs.getString("nickname", ""));
        this.user.setGender(prefs.getInt("gender", 0));
        this.user.setLevel(prefs.getInt("level", 0));
        this.user.setBirthday(prefs.getLong("birthday", 0L));
        this.user.setAgeLevelDescription(prefs.getString("birthday_description", ""));
        this.user.setConstellation(prefs.getString("constellation", ""));
        this.user.setCity(prefs.getString("city", ""));
        this.user.setAllowStatus(prefs.getInt("allow_status", 0));
        this.user.setFollowStatus(prefs.getInt("follow_status", 0));
        this.user.setSignature(prefs.getString("signature", ""));
        this.user.setBirthdayValid(prefs.getBoolean("birthday_valid", false));
        this.user.setFanTicketCount(prefs.getLong("fan_ticket_count", 0L));
        this.user.setVerifyStatus(prefs.getInt("verify_status", 0));
        this.user.setVerified(prefs.getBoolean("weibo_verified", false));
        this.user.setVerifiedReason(prefs.getString("weibo_verified_reason", ""));
        this.user.setHotSoonVerified(prefs.getBoolean("hotsoon_verified", false));
        this.user.setHotSoonVerifiedReason(prefs.getString("hotsoon_verified_reason", ""));
        this.user.setEnableLivePush(prefs.getBoolean("live_push", true));
        this.user.setEnableCommentPush(prefs.getBoolean("comment_push", true));
        this.user.setAllowVideoStatus(prefs.getInt("allow_video_status", 0));
        this.user.setUgcVerify(prefs.getString("ugc_verify", ""));
        this.user.setShareUrl(prefs.getString("share_url", ""));
        this.user.setShareTitle(prefs.getString("share_title", ""));
        this.user.setShareDesc(prefs.getString("share_desc", ""));

        this.user.setAllowDownloadVideo(prefs.getBoolean("allow_others_download_video", true));
        this.user.setCreateTime(prefs.getLong("create_time", -1L));
        // The ban flag and prompt are kept on the manager rather than on the User.
        this.idBanned = prefs.getBoolean("user_id_banned", false);
        this.bannedPrompt = prefs.getString("user_banned_prompt", "");

        // Avatars are stored as JSON text. Parsing runs inside the try so that a bad stored avatar
        // or image request cannot abort construction. An exception does skip the remaining avatars
        // in this block.
        try {
            String avatarthumb = prefs.getString("avatar_thumb", "");
            if (!TextUtils.isEmpty(avatarthumb)) {
                this.user.setAvatarThumb(JSON.parseObject(avatarthumb, ImageModel.class));
            }
            String avatarmedium = prefs.getString("avatar_medium", "");
            if (!TextUtils.isEmpty(avatarmedium)) {
                this.user.setAvatarMedium(JSON.parseObject(avatarmedium, ImageModel.class));
            }
            String avatar = prefs.getString("avatar_large", "");
            if (!TextUtils.isEmpty(avatar)) {
                this.user.setAvatarLarge(JSON.parseObject(avatar, ImageModel.class));
            }
            ImageModel imageModel = this.user.getAvatarLarge();
            if (imageModel != null) {
                // With no URL list, the prefetch is issued for an empty Uri. Otherwise the first
                // URL is warmed in the disk cache, with this manager passed as the caller context.
                Uri uri = Uri.parse(imageModel.getUrls() == null ? "" : imageModel.getUrls().get(0));
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), this);
            }
        } catch (Exception error) {
        }
    }

    private void saveToPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7708, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7708, new Class[0], Void.TYPE);
            return;
        }
        // Nothing is written without a cached user, so calling this before load is harmless.
        if (this.user == null) {
            return;
        }
        // The casts to Object select the storing overload instead of the reading one.
        SharedPrefHelper prefs = SharedPrefHelper.from(LiveSDKContext.inst().getContext(), "live_user").put("id", Long.valueOf(this.user.getId())).put("short_id", Long.valueOf(this.user.getShortId())).put("nickname", (Object) this.user.getNickName()).put("gender", Integer.valueOf(this.user.getGender())).put("signature", (Object) this.user.getSignature()).put("level", Integer.valueOf(this.user.getLevel())).put("birthday", Long.valueOf(this.user.getBirthday())).put("birthday_description", (Object) this.user.getAgeLevelDescription()).put("constellation", (Object) this.user.getConstellation()).put("city", (Object) this.user.getCity()).put("allow_status", Integer.valueOf(this.user.getAllowStatus())).put("follow_status", Integer.valueOf(this.user.getFollowStatus())).put("birthday_valid", Boolean.valueOf(this.user.isBirthdayValid())).put("fan_ticket_count", Long.valueOf(this.user.getFanTicketCount())).put("verify_status", Integer.valueOf(this.user.getVerifyStatus())).put("weibo_verified", Boolean.valueOf(this.user.isVerified())).put("weibo_verified_reason", (Object) this.user.getVerifiedReason()).put("live_push", Boolean.valueOf(this.user.isEnableLivePush())).put("comment_push", Boolean.valueOf(this.user.isEnableCommentPush())).put("push_follow", Boolean.valueOf(this.user.isEnableFollowPush())).put("push_digg", Boolean.valueOf(this.user.isEnableDiggPush())).put("push_video_recommend", Boolean.valueOf(this.user.isEnableVideoRecommendPush())).put("push_video_follow_recommend", Boolean.valueOf(this.user.isEnableVideoRecommendFollowPush())).put("avatar_thumb", this.user.getAvatarThumb() == null ? "" : (Object) this.user.getAvatarThumb().toString()).put("avatar_medium", this.user.getAvatarMedium() == null ? "" : (Object) this.user.getAvatarMedium().toString()).put("avatar_large", this.user.getAvatarLarge() == null ? "" : (Object) this.user.getAvatarLarge().toString()).put("allow_video_status", Integer.valueOf(this.user.getAllowVideoStatus())).put("ugc_verify", (Object) this.user.getUgcVerify()).put("share_url", (Object) this.user.getShareUrl()).put("share_title", (Object) this.user.getShareTitle()).put("share_desc", (Object) this.user.getShareDesc()).put("allow_others_download_video", Boolean.valueOf(this.user.isAllowDownloadVideo())).put("hotsoon_verified", Boolean.valueOf(this.user.isHotSoonVerified())).put("hotsoon_verified_reason", (Object) this.user.getHotSoonVerifiedReason());
        Log.d("LogLogLog", "getCreateTime " + this.user.getCreateTime() + "");
        // The profile-guide flag and the creation time are stored through separate save calls
        // after the chained puts. loadFromPrefs reads create_time back with a default of -1.
        prefs.saveBoolean("need_profile_guide", this.user.isNeedProfileGuide());
        prefs.saveLong("create_time", this.user.getCreateTime());
    }

    public User getUser() {
        return this.user;
    }

    public long getUserId() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 7723, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 7723, new Class[0], Long.TYPE)).longValue();
        }
        // -1 is the id loadFromPrefs uses when none is stored. In that case the value comes from
        // the login helper's getDuration instead of from the cached user.
        if (this.user.getId() == -1L) {
            return LiveSDKContext.inst().getLoginHelper().getDuration();
        }
        return this.user.getId();
    }

    public void setVerifyStatus(int status) {
        if (PatchProxy.isSupport(new Object[]{new Integer(status)}, this, redirect, false, 7724, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(status)}, this, redirect, false, 7724, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Returns early when the status is unchanged, so setting the same value causes no
        // preferences write.
        if (status == this.user.getVerifyStatus()) {
            return;
        }

        if (this.user != null) {
            this.user.setVerifyStatus(status);
            saveToPrefs();
        }
    }

    public void updateUser(User newUser) {
        if (PatchProxy.isSupport(new Object[]{newUser}, this, redirect, false, 7726, new Class[]{User.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newUser}, this, redirect, false, 7726, new Class[]{User.class}, Void.TYPE);
            return;
        }
        // Clears the stale flag and the timestamp even when the argument is null. A null argument
        // otherwise leaves the cache untouched and loaded unchanged.
        this.refreshPending = false;
        this.lastUpdateTime = -1L;
        if (newUser == null) {
            return;
        }

        // Becomes 1 when any persisted field differs, so the single save at the end covers all
        // changes at once.
        int flags = 0;
        // With no cached user, the incoming object is adopted as is. Every comparison below then
        // sees identical values, and the 1 set here forces the save.
        if (this.user == null) {
            this.user = newUser;
            flags = 1;
        }
        // Plain fields are compared with != and string fields with StringUtils.equal. Each
        // difference copies the new value onto the cached user and marks it changed.
        if (this.user.getId() != newUser.getId()) {
            flags = 1;
            this.user.setId(newUser.getId());
        }
        if (this.user.getShortId() != newUser.getShortId()) {
            flags = 1;
            this.user.setShortId(newUser.getShortId());
        }
        if (!StringUtils.equal(this.user.getDuanziId(), newUser.getDuanziId())) {
            flags = 1;
            this.user.setDuanziId(newUser.getDuanziId());
        }
        if (!StringUtils.equal(this.user.getNickName(), newUser.getNickName())) {
            flags = 1;
            this.user.setNickName(newUser.getNickName());
        }
        if (!StringUtils.equal(this.user.getSignature(), newUser.getSignature())) {
            flags = 1;
            this.user.setSignature(newUser.getSignature());
        }
        if (this.user.getGender() != newUser.getGender()) {
            flags = 1;
            this.user.setGender(newUser.getGender());
        }
        if (this.user.getLevel() != newUser.getLevel()) {
            flags = 1;
            this.user.setLevel(newUser.getLevel());
        }
        if (this.user.getBirthday() != newUser.getBirthday()) {
            flags = 1;
            this.user.setBirthday(newUser.getBirthday());
        }
        if (this.user.isBirthdayValid() != newUser.isBirthdayValid()) {
            flags = 1;
            this.user.setBirthdayValid(newUser.isBirthdayValid());
        }
        if (!StringUtils.equal(this.user.getAgeLevelDescription(), newUser.getAgeLevelDescription())) {
            flags = 1;
            this.user.setAgeLevelDescription(newUser.getAgeLevelDescription());
        }
        if (!StringUtils.equal(this.user.getConstellation(), newUser.getConstellation())) {
            flags = 1;
            this.user.setConstellation(newUser.getConstellation());
        }
        if (!StringUtils.equal(this.user.getCity(), newUser.getCity())) {
            flags = 1;
            this.user.setCity(newUser.getCity());
        }

        if (this.user.getAllowStatus() != newUser.getAllowStatus()) {
            flags = 1;
            this.user.setAllowStatus(newUser.getAllowStatus());
        }
        if (this.user.getFanTicketCount() != newUser.getFanTicketCount()) {
            flags = 1;
            this.user.setFanTicketCount(newUser.getFanTicketCount());
        }
        if (this.user.getVerifyStatus() != newUser.getVerifyStatus()) {
            flags = 1;
            this.user.setVerifyStatus(newUser.getVerifyStatus());
        }
        if (this.user.isVerified() != newUser.isVerified()) {
            flags = 1;
            this.user.setVerified(newUser.isVerified());
        }
        if (!StringUtils.equal(this.user.getVerifiedReason(), newUser.getVerifiedReason())) {
            flags = 1;
            this.user.setVerifiedReason(newUser.getVerifiedReason());
        }

        if (this.user.isHotSoonVerified() != newUser.isHotSoonVerified()) {
            flags = 1;
            this.user.setHotSoonVerified(newUser.isHotSoonVerified());
        }
        if (!StringUtils.equal(this.user.getHotSoonVerifiedReason(), newUser.getHotSoonVerifiedReason())) {
            flags = 1;
            this.user.setHotSoonVerifiedReason(newUser.getHotSoonVerifiedReason());
        }

        if (this.user.isEnableLivePush() != newUser.isEnableLivePush()) {
            flags = 1;
            this.user.setEnableLivePush(newUser.isEnableLivePush());
        }
        if (this.user.isEnableCommentPush() != newUser.isEnableCommentPush()) {
            flags = 1;
            this.user.setEnableCommentPush(newUser.isEnableCommentPush());
        }

        if (this.user.isEnableDiggPush() != newUser.isEnableDiggPush()) {
            flags = 1;
            this.user.setEnableDiggPush(newUser.isEnableDiggPush());
        }
        if (this.user.isEnableFollowPush() != newUser.isEnableFollowPush()) {
            flags = 1;
            this.user.setEnableFollowPush(newUser.isEnableFollowPush());
        }
        if (this.user.isEnableVideoRecommendPush() != newUser.isEnableVideoRecommendPush()) {
            flags = 1;
            this.user.setEnableVideoRecommendPush(newUser.isEnableVideoRecommendPush());
        }
        if (this.user.isEnableVideoRecommendFollowPush() != newUser.isEnableVideoRecommendFollowPush()) {
            flags = 1;
            this.user.setEnableVideoRecommendFollowPush(newUser.isEnableVideoRecommendFollowPush());
        }

        if (this.user.getAllowVideoStatus() != newUser.getAllowVideoStatus()) {
            flags = 1;
            this.user.setAllowVideoStatus(newUser.getAllowVideoStatus());
        }
        if (!StringUtils.equal(this.user.getUgcVerify(), newUser.getUgcVerify())) {
            flags = 1;
            this.user.setUgcVerify(newUser.getUgcVerify());
        }

        if (!StringUtils.equal(this.user.getShareUrl(), newUser.getShareUrl())) {
            flags = 1;
            this.user.setShareUrl(newUser.getShareUrl());
        }
        if (!StringUtils.equal(this.user.getShareTitle(), newUser.getShareTitle())) {
            flags = 1;
            this.user.setShareTitle(newUser.getShareTitle());
        }
        if (!StringUtils.equal(this.user.getShareDesc(), newUser.getShareDesc())) {
            flags = 1;
            this.user.setShareDesc(newUser.getShareDesc());
        }
        if (this.user.isAllowDownloadVideo() != newUser.isAllowDownloadVideo()) {
            flags = 1;
            this.user.setAllowDownloadVideo(newUser.isAllowDownloadVideo());
        }
        if (this.user.isAllowFindByContacts() != newUser.isAllowFindByContacts()) {
            flags = 1;
            this.user.setAllowFindByContacts(newUser.isAllowFindByContacts());
        }
        if (this.user.isAllowShowInGossip() != newUser.isAllowShowInGossip()) {
            flags = 1;
            this.user.setAllowShowInGossip(newUser.isAllowShowInGossip());
        }
        if (this.user.isAllowShowLocation() != newUser.isAllowShowLocation()) {
            flags = 1;
            this.user.setAllowShowLocation(newUser.isAllowShowLocation());
        }
        // Honor is copied whenever the server sends one. It always marks the user as changed, even
        // if the value is the same as before.
        if (newUser.getUserHonor() != null) {
            this.user.setUserHonor(newUser.getUserHonor());
            flags = 1;
        }

        if (this.user.getCreateTime() != newUser.getCreateTime()) {
            flags = 1;
            this.user.setCreateTime(newUser.getCreateTime());
        }
        if (this.user.isShowWalletInviteTips() != newUser.isShowWalletInviteTips()) {
            flags = 1;
            this.user.setShowWalletInviteTips(newUser.isShowWalletInviteTips());
        }
        // Stats, room stats, room attributes and top fans are replaced whenever present but never
        // set flags. They alone do not trigger a save, and saveToPrefs stores none of them.
        UserStats stats = newUser.getStats();
        if (stats != null) {
            this.user.setStats(stats);
        }
        RoomStats roomStats = newUser.getRoomStats();

        ImageModel newThumb = newUser.getAvatarThumb();
        // An avatar counts as changed when the two sides differ under equals. If the cache holds
        // null and the server sends X, the second clause fails and X is stored. If both are null,
        // nothing changes. If the cache holds A and the server sends null, the first clause fails
        // and the cached avatar is cleared.
        if (((this.user.getAvatarThumb() == null) || (this.user.getAvatarThumb().equals(newThumb))) && ((newThumb == null) || (newThumb.equals(this.user.getAvatarThumb())))) {
        } else {
            flags = 1;
            this.user.setAvatarThumb(newThumb);
        }
        ImageModel newMedium = newUser.getAvatarMedium();
        // Same test with the clauses in the other order. A null medium avatar from the server
        // likewise clears the cached one.
        if (((newMedium == null) || (newMedium.equals(this.user.getAvatarMedium()))) && ((this.user.getAvatarMedium() == null) || (this.user.getAvatarMedium().equals(newMedium)))) {
        } else {
            flags = 1;
            this.user.setAvatarMedium(newMedium);
        }
        ImageModel newLarge = newUser.getAvatarLarge();
        if (((newLarge == null) || (newLarge.equals(this.user.getAvatarLarge()))) && ((this.user.getAvatarLarge() == null) || (this.user.getAvatarLarge().equals(newLarge)))) {
        } else {
            flags = 1;
            this.user.setAvatarLarge(newLarge);
        }
        // Prefetches the large avatar on every update that carries one, whether or not it changed.
        // An empty or missing URL list maps to an empty Uri instead of calling get(0).
        if (newLarge != null) {
            Uri uri = Uri.parse(newLarge.getUrls() == null || newLarge.getUrls().isEmpty() ? "" : newLarge.getUrls().get(0));
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), this);
        }
        if (roomStats != null) {
            this.user.setRoomStats(roomStats);
        }
        RoomAttrs roomAttrs = newUser.getRoomAttrs();
        if (roomAttrs != null) {
            this.user.setRoomAttrs(roomAttrs);
        }
        List<User> fans = newUser.getTopFans();
        if (fans != null) {
            this.user.setTopFans(fans);
        }
        if (this.user.isNeedProfileGuide() != newUser.isNeedProfileGuide()) {
            flags = 1;
            this.user.setNeedProfileGuide(newUser.isNeedProfileGuide());
        }
        // Set before the conditional save, so loaded becomes true even when nothing differed.
        this.loaded = true;
        if (flags != 0) {
            saveToPrefs();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 7727, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 7727, new Class[]{Message.class}, Void.TYPE);
            return;
        }

        // Any Exception result goes to the callback's onError regardless of msg.what. The callback
        // stays registered afterwards, so a later success will still reach it.
        if ((msg.obj instanceof Exception)) {
            if (this.callback != null) {
                this.callback.onError((Exception) msg.obj);
            }
            return;
        }
        // Only code 112 is handled. Other codes reaching this handler, such as 111 from
        // postUserAction, are ignored.
        switch (msg.what) {
            case 112:
                // A successful fetch clears the banned flag before the merge.
                this.idBanned = false;
                updateUser((User) msg.obj);
                if (this.callback != null) {
                    this.callback.onSuccess();
                    // Cleared after onSuccess so that each registered callback receives at most
                    // one success.
                    this.callback = null;
                }
                break;
        }
    }
    public void markStale() {
        // Only flips the flag. No request is issued here, and the next updateUser or loadFromPrefs
        // clears it.
        this.refreshPending = true;
    }

    public boolean isIdBanned() {
        return idBanned;
    }

    /**
     * Listener used by refreshWithCallback. onSuccess runs after the fetched User is merged, and
     * onError receives the task's exception.
     */
    public static abstract interface UserCallback {
        public abstract void onSuccess();

        public abstract void onError(Exception exception);
    }
}
