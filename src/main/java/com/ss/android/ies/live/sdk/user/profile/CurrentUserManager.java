/*
 * Keeps one in-memory profile of the signed-in user, seeded from the "live_user" preferences store
 * when the singleton is built and kept in step with the server. Fetch and update requests are
 * committed to TaskManager as background tasks together with a handler and a message code. Replies
 * sent to this object's own WeakHandler come back through handleMsg, which merges the returned
 * User field by field via updateCurrentUser and writes the merged profile back to preferences only
 * when a persisted field changed. A caller may register a UserCallback that is told of the outcome
 * of the next reply. Record and following counts are adjusted in memory only.
 */
package com.ss.android.ies.live.sdk.user.profile;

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
import com.bytedance.ugc.wallet.sdk.task.WalletInfoManager;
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
 * Implements WeakHandler.Callback so that replies to tasks committed with this manager's own
 * handler arrive in handleMsg.
 */
public class CurrentUserManager implements WeakHandler.Callback {
    /**
     * Passed to every PatchProxy.isSupport check below; when a replacement is registered for a
     * method's id, that method delegates to PatchProxy.accessDispatch instead of running its own
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * In handleMsg this code first refreshes the wallet and then falls through to the same merge
     * as MSG_REFRESH_USER.
     */
    private static final int MSG_UPDATE_USER = 110;
    /**
     * Used by commitUserUpdate; handleMsg has no case for it, so a reply with this code that
     * reaches this manager's handler is ignored.
     */
    private static final int MSG_FETCH_USER = 111;
    /**
     * Every fetch in this class posts its reply with this code, which handleMsg answers by merging
     * the returned User.
     */
    private static final int MSG_REFRESH_USER = 112;
    /**
     * Filled by loadFromPrefs in the constructor; updateCurrentUser replaces the object only when
     * it is null and otherwise copies fields into it.
     */
    private User currentUser;
    /**
     * Reset to false by loadFromPrefs and set to true at the end of each updateCurrentUser call
     * with a non-null user.
     */
    private boolean userLoaded;
    /**
     * Set by markRefreshPending and cleared by both loadFromPrefs and updateCurrentUser.
     */
    private boolean refreshPending;
    /**
     * Reset to -1 by loadFromPrefs and updateCurrentUser.
     */
    private long lastRefreshTime;
    /**
     * Callback for the next reply; handleMsg clears it after a success but keeps it after an
     * error.
     */
    private UserCallback callback;
    /**
     * Routes messages back to handleMsg; refreshUser and setCallback use it so their replies
     * update the cache.
     */
    private WeakHandler handler;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed manager.
     */
    private static volatile CurrentUserManager instance = null;
    /**
     * Read from the "user_id_banned" preference and cleared by handleMsg on each successful user
     * reply; saveToPrefs does not write it back.
     */
    private boolean userBanned;
    /**
     * Read from the "user_banned_prompt" preference in loadFromPrefs.
     */
    private String bannedPrompt;

    /**
     * Lazily creates the singleton with double-checked locking: the unsynchronized null test
     * avoids locking once the instance exists, and the second test inside the lock stops two
     * racing threads from each building one.
     */
    public static CurrentUserManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 8040, new Class[0], CurrentUserManager.class))
            return (CurrentUserManager)PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 8040, new Class[0], CurrentUserManager.class);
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
     * Creates the handler and reads preferences synchronously, so the cached user already exists
     * when getInstance returns.
     */
    private CurrentUserManager() {
        this.handler = new WeakHandler(this);
        this.loadFromPrefs();
    }

    /**
     * The reply is posted to the caller's handler under the caller's code, so this manager's cache
     * changes only if the caller passes this manager's handler.
     */
    public void updateNickname(Handler handler, String nickname, int what) {
        if (PatchProxy.isSupport(new Object[]{handler, nickname, new Integer(what)}, this, patchRedirect, false, 8043, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{handler, nickname, new Integer(what)}, this, patchRedirect, false, 8043, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE);
        else
            this.updateProfileField(handler, "nickname", nickname, what);
    }

    /**
     * Commits an UpdateProfileFieldTask for a single key/value pair; the task gets this manager as
     * well, and its result goes to the given handler with the given code.
     */
    private void updateProfileField(Handler handler, String key, String value, int what) {
        if (PatchProxy.isSupport(new Object[]{handler, key, value, new Integer(what)}, this, patchRedirect, false, 8047, new Class[]{Handler.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, key, value, new Integer(what)}, this, patchRedirect, false, 8047, new Class[]{Handler.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
        } else {
            TaskManager.inst().commit(handler, new UpdateProfileFieldTask(this, key, value), what);
        }
    }

    /**
     * Uses this manager's own handler and MSG_REFRESH_USER, so the reply flows into handleMsg and
     * is merged into the cache.
     */
    public void refreshUser() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8049, new Class[0], Void.TYPE))
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8049, new Class[0], Void.TYPE);
        else
            this.fetchUserFromUrl(this.handler, "https://hotsoon.snssdk.com/hotsoon/user/", MSG_REFRESH_USER);
    }

    /**
     * The callback is stored before the fetch is committed so the reply finds it; a later call
     * replaces an earlier callback that has not fired yet.
     */
    public void setCallback(UserCallback callback) {
        if (PatchProxy.isSupport(new Object[]{callback}, this, patchRedirect, false, 8050, new Class[]{UserCallback.class}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{callback}, this, patchRedirect, false, 8050, new Class[]{UserCallback.class}, Void.TYPE);
        else {
            this.callback = callback;
            this.fetchUserFromUrl(this.handler, "https://hotsoon.snssdk.com/hotsoon/user/", MSG_REFRESH_USER);
        }
    }

    /**
     * Locale.US keeps the id in ASCII digits whatever the device locale; for id 42 the path ends
     * in /user/42/. The reply goes to the caller's handler under MSG_REFRESH_USER.
     */
    public void fetchUserById(Handler handler, long userId) {
        if (PatchProxy.isSupport(new Object[]{handler, new Long(userId)}, this, patchRedirect, false, 8052, new Class[]{Handler.class, Long.TYPE}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{handler, new Long(userId)}, this, patchRedirect, false, 8052, new Class[]{Handler.class, Long.TYPE}, Void.TYPE);
        else {
            this.fetchUserFromUrl(handler, String.format(Locale.US, "https://hotsoon.snssdk.com/hotsoon/user/%d/", new Object[]{Long.valueOf(userId)}), MSG_REFRESH_USER);
        }
    }

    /**
     * Same endpoint as refreshUser, but the reply goes to the caller's handler instead of this
     * manager's.
     */
    public void fetchCurrentUser(Handler handler) {
        if (PatchProxy.isSupport(new Object[]{handler}, this, patchRedirect, false, 8053, new Class[]{Handler.class}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{handler}, this, patchRedirect, false, 8053, new Class[]{Handler.class}, Void.TYPE);
        else
            this.fetchUserFromUrl(handler, "https://hotsoon.snssdk.com/hotsoon/user/", MSG_REFRESH_USER);
    }

    /**
     * Single point that wraps a URL in a FetchUserTask; the handler and code chosen by the caller
     * decide which handleMsg sees the result.
     */
    private void fetchUserFromUrl(Handler handler, String url, int what) {
        if (PatchProxy.isSupport(new Object[]{handler, url, new Integer(what)}, this, patchRedirect, false, 8054, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{handler, url, new Integer(what)}, this, patchRedirect, false, 8054, new Class[]{Handler.class, String.class, Integer.TYPE}, Void.TYPE);
        else
            TaskManager.inst().commit(handler, new FetchUserTask(this, url), what);
    }

    /**
     * Commits a UserUpdateTask carrying one integer setting plus an extra string, and always
     * reports under MSG_FETCH_USER.
     */
    public void commitUserUpdate(Handler handler, String key, int value, String extra) {
        if (PatchProxy.isSupport(new Object[]{handler, key, new Integer(value), extra}, this, patchRedirect, false, 8055, new Class[]{Handler.class, String.class, Integer.TYPE, String.class}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{handler, key, new Integer(value), extra}, this, patchRedirect, false, 8055, new Class[]{Handler.class, String.class, Integer.TYPE, String.class}, Void.TYPE);
        else
            TaskManager.inst().commit(handler, new UserUpdateTask(this, key, value, extra), MSG_FETCH_USER);
    }

    /**
     * Changes only the in-memory stats and does not call saveToPrefs; when no user is cached it
     * first reloads from preferences so there is an object to change.
     */
    public void setRecordCount(int count) {
        if (PatchProxy.isSupport(new Object[]{new Integer(count)}, this, patchRedirect, false, 8056, new Class[]{Integer.TYPE}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, patchRedirect, false, 8056, new Class[]{Integer.TYPE}, Void.TYPE);
        else {
            if (this.currentUser == null) {
                this.loadFromPrefs();
            }

            UserStats stats = this.currentUser.getStats();
            // Stats are created on demand because a user read from preferences carries none.
            if (stats == null) {
                stats = new UserStats();
                this.currentUser.setStats(stats);
            }

            stats.setRecordCount(count);
        }
    }

    /**
     * Moves the cached following count by exactly one, for example from 5 to 4 when followType is
     * 0 and from 5 to 6 for any other value. The change stays in memory only.
     */
    public void updateFollowingCount(int followType) {
        if (PatchProxy.isSupport(new Object[]{new Integer(followType)}, this, patchRedirect, false, 8059, new Class[]{Integer.TYPE}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{new Integer(followType)}, this, patchRedirect, false, 8059, new Class[]{Integer.TYPE}, Void.TYPE);
        else {
            if (this.currentUser == null) {
                this.loadFromPrefs();
            }

            UserStats stats = this.currentUser.getStats();
            if (stats == null) {
                stats = new UserStats();
                this.currentUser.setStats(stats);
            }

            // 0 means unfollow, anything else means follow
            if (followType == 0) {
                stats.setFollowingCount(stats.getFollowingCount() - 1);
            } else {
                stats.setFollowingCount(stats.getFollowingCount() + 1);
            }
        }
    }

    /**
     * Resets the refresh flags and builds a fresh User from stored values, using a default for
     * every missing key. Avatars are stored as JSON strings and parsed with fastjson. Any
     * exception during avatar parsing or prefetch is swallowed, which leaves the avatars after the
     * failing one unset but lets construction finish.
     */
    private void loadFromPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8061, new Class[0], Void.TYPE))
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8061, new Class[0], Void.TYPE);
        else {
            this.userLoaded = false;
            this.refreshPending = false;
            // -1 is the reset value that updateCurrentUser also uses.
            this.lastRefreshTime = -1;
            SharedPrefHelper helper = SharedPrefHelper.from(LiveSDKContext.inst().getContext(), "live_user");
            this.currentUser = new User();
            // A missing id defaults to -1, the value getUserId treats as no stored user.
            this.currentUser.setId(helper.getLong("id", -1L));
            this.currentUser.setShortId(helper.getLong("short_id", -1L));
            this.currentUser.setNickName(helper.getString("nickname", ""));
            this.currentUser.setGender(helper.getInt("gender", 0));
            this.currentUser.setLevel(helper.getInt("level", 0));
            this.currentUser.setBirthday(helper.getLong("birthday", 0L));
            this.currentUser.setAgeLevelDescription(helper.getString("birthday_description", ""));
            this.currentUser.setConstellation(helper.getString("constellation", ""));
            this.currentUser.setCity(helper.getString("city", ""));
            this.currentUser.setAllowStatus(helper.getInt("allow_status", 0));
            this.currentUser.setFollowStatus(helper.getInt("follow_status", 0));
            this.currentUser.setSignature(helper.getString("signature", ""));
            this.currentUser.setBirthdayValid(helper.getBoolean("birthday_valid", false));
            this.currentUser.setFanTicketCount(helper.getLong("fan_ticket_count", 0L));
            this.currentUser.setVerifyStatus(helper.getInt("verify_status", 0));
            this.currentUser.setVerified(helper.getBoolean("weibo_verified", false));
            this.currentUser.setVerifiedReason(helper.getString("weibo_verified_reason", ""));
            this.currentUser.setHotSoonVerified(helper.getBoolean("hotsoon_verified", false));
            this.currentUser.setHotSoonVerifiedReason(helper.getString("hotsoon_verified_reason", ""));
            this.currentUser.setEnableLivePush(helper.getBoolean("live_push", true));
            this.currentUser.setEnableCommentPush(helper.getBoolean("comment_push", true));
            this.currentUser.setAllowVideoStatus(helper.getInt("allow_video_status", 0));
            this.currentUser.setUgcVerify(helper.getString("ugc_verify", ""));
            this.currentUser.setShareUrl(helper.getString("share_url", ""));
            this.currentUser.setShareTitle(helper.getString("share_title", ""));
            this.currentUser.setShareDesc(helper.getString("share_desc", ""));
            this.currentUser.setAllowDownloadVideo(helper.getBoolean("allow_others_download_video", true));
            this.currentUser.setCreateTime(helper.getLong("create_time", -1L));
            // The ban flag and prompt are read here, but saveToPrefs writes neither key.
            this.userBanned = helper.getBoolean("user_id_banned", false);
            this.bannedPrompt = helper.getString("user_banned_prompt", "");

            try {
                String json = helper.getString("avatar_thumb", "");
                // An empty string, which saveToPrefs writes for a null avatar, means no avatar, so
                // parsing is skipped.
                if (!TextUtils.isEmpty(json)) {
                    this.currentUser.setAvatarThumb(JSON.parseObject(json, ImageModel.class));
                }

                json = helper.getString("avatar_medium", "");
                if (!TextUtils.isEmpty(json)) {
                    this.currentUser.setAvatarMedium(JSON.parseObject(json, ImageModel.class));
                }

                json = helper.getString("avatar_large", "");
                if (!TextUtils.isEmpty(json)) {
                    this.currentUser.setAvatarLarge(JSON.parseObject(json, ImageModel.class));
                }

                ImageModel avatarLarge = this.currentUser.getAvatarLarge();
                if (avatarLarge != null) {
                    // Only the first URL is used; a null list gives an empty Uri string.
                    Uri uri = Uri.parse(avatarLarge.getUrls() == null ? "" : avatarLarge.getUrls().get(0));
                    // Warms Fresco's disk cache so the large avatar can be shown from cache; this
                    // manager is passed as the caller context.
                    Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), this);
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Writes the cached user under the same keys loadFromPrefs reads. Avatars are saved with
     * ImageModel.toString() and read back with JSON.parseObject, so the two formats must stay
     * compatible. The push_follow, push_digg, push_video_recommend, push_video_follow_recommend
     * and need_profile_guide keys are written but not read by loadFromPrefs, so those flags start
     * from User's defaults after a reload.
     */
    private void saveToPrefs() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8063, new Class[0], Void.TYPE))
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8063, new Class[0], Void.TYPE);
        else if (this.currentUser != null) {
            SharedPrefHelper helper = SharedPrefHelper.from(LiveSDKContext.inst().getContext(), "live_user").put("id", Long.valueOf(this.currentUser.getId())).put("short_id", Long.valueOf(this.currentUser.getShortId())).put("nickname", this.currentUser.getNickName()).put("gender", Integer.valueOf(this.currentUser.getGender())).put("signature", this.currentUser.getSignature()).put("level", Integer.valueOf(this.currentUser.getLevel())).put("birthday", Long.valueOf(this.currentUser.getBirthday())).put("birthday_description", this.currentUser.getAgeLevelDescription()).put("constellation", this.currentUser.getConstellation()).put("city", this.currentUser.getCity()).put("allow_status", Integer.valueOf(this.currentUser.getAllowStatus())).put("follow_status", Integer.valueOf(this.currentUser.getFollowStatus())).put("birthday_valid", Boolean.valueOf(this.currentUser.isBirthdayValid())).put("fan_ticket_count", Long.valueOf(this.currentUser.getFanTicketCount())).put("verify_status", Integer.valueOf(this.currentUser.getVerifyStatus())).put("weibo_verified", Boolean.valueOf(this.currentUser.isVerified())).put("weibo_verified_reason", this.currentUser.getVerifiedReason()).put("live_push", Boolean.valueOf(this.currentUser.isEnableLivePush())).put("comment_push", Boolean.valueOf(this.currentUser.isEnableCommentPush())).put("push_follow", Boolean.valueOf(this.currentUser.isEnableFollowPush())).put("push_digg", Boolean.valueOf(this.currentUser.isEnableDiggPush())).put("push_video_recommend", Boolean.valueOf(this.currentUser.isEnableVideoRecommendPush())).put("push_video_follow_recommend", Boolean.valueOf(this.currentUser.isEnableVideoRecommendFollowPush())).put("avatar_thumb", this.currentUser.getAvatarThumb() == null ? "" : this.currentUser.getAvatarThumb().toString()).put("avatar_medium", this.currentUser.getAvatarMedium() == null ? "" : this.currentUser.getAvatarMedium().toString()).put("avatar_large", this.currentUser.getAvatarLarge() == null ? "" : this.currentUser.getAvatarLarge().toString()).put("allow_video_status", Integer.valueOf(this.currentUser.getAllowVideoStatus())).put("ugc_verify", this.currentUser.getUgcVerify()).put("share_url", this.currentUser.getShareUrl()).put("share_title", this.currentUser.getShareTitle()).put("share_desc", this.currentUser.getShareDesc()).put("allow_others_download_video", Boolean.valueOf(this.currentUser.isAllowDownloadVideo())).put("hotsoon_verified", Boolean.valueOf(this.currentUser.isHotSoonVerified())).put("hotsoon_verified_reason", this.currentUser.getHotSoonVerifiedReason());

            // Debug log of the creation time that is about to be stored.
            Log.d("LogLogLog", "getCreateTime " + this.currentUser.getCreateTime());

            helper.saveBoolean("need_profile_guide", this.currentUser.isNeedProfileGuide());
            // Stored after the put chain; loadFromPrefs reads it back with -1 as the default.
            helper.saveLong("create_time", this.currentUser.getCreateTime());
        }
    }

    /**
     * Returns the live shared object, so a caller's changes to it are seen by everyone and are
     * saved the next time saveToPrefs runs.
     */
    public User getCurrentUser() {
        return this.currentUser;
    }

    /**
     * A cached id of -1, the loadFromPrefs default, makes it return a value from LiveSDKContext's
     * login helper; any other id is returned as is.
     */
    public long getUserId() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 8078, new Class[0], Long.TYPE))
            return ((Long)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 8078, new Class[0], Long.TYPE)).longValue();
        return this.currentUser.getId() == -1 ? LiveSDKContext.inst().getLoginHelper().getDuration() : this.currentUser.getId();
    }

    /**
     * Saves the profile only when the status actually differs from the cached one.
     */
    public void updateVerifyStatus(int verifyStatus) {
        if (PatchProxy.isSupport(new Object[]{new Integer(verifyStatus)}, this, patchRedirect, false, 8079, new Class[]{Integer.TYPE}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{new Integer(verifyStatus)}, this, patchRedirect, false, 8079, new Class[]{Integer.TYPE}, Void.TYPE);
        else if (verifyStatus != this.currentUser.getVerifyStatus() && this.currentUser != null) {
            this.currentUser.setVerifyStatus(verifyStatus);
            this.saveToPrefs();
        }
    }

    /**
     * Merges a server User into the cache. Each persisted field is compared and copied when
     * different, and every difference sets changed, so preferences are rewritten only when needed.
     * When nothing is cached, the incoming object is adopted whole and counted as a change; the
     * comparisons that follow then match it against itself. Stats, room stats, room attributes and
     * top fans are replaced whenever present but do not count as changes, because saveToPrefs does
     * not store them.
     */
    public void updateCurrentUser(User user) {
        if (PatchProxy.isSupport(new Object[]{user}, this, patchRedirect, false, 8081, new Class[]{User.class}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{user}, this, patchRedirect, false, 8081, new Class[]{User.class}, Void.TYPE);
        else {
            this.refreshPending = false;
            this.lastRefreshTime = -1;
            // The refresh flags above are reset even for a null user, while the cache is left as
            // it is.
            if (user == null) return;

            boolean changed = this.currentUser == null;
            if (changed) {
                this.currentUser = user;
            }

            if (this.currentUser.getId() != user.getId()) {
                changed = true;
                this.currentUser.setId(user.getId());
            }

            if (this.currentUser.getShortId() != user.getShortId()) {
                changed = true;
                this.currentUser.setShortId(user.getShortId());
            }

            // StringUtils.equal is used so that null and non-null strings compare without
            // throwing.
            if (!StringUtils.equal(this.currentUser.getNickName(), user.getNickName())) {
                changed = true;
                this.currentUser.setNickName(user.getNickName());
            }

            if (!StringUtils.equal(this.currentUser.getSignature(), user.getSignature())) {
                changed = true;
                this.currentUser.setSignature(user.getSignature());
            }

            if (this.currentUser.getGender() != user.getGender()) {
                changed = true;
                this.currentUser.setGender(user.getGender());
            }

            if (this.currentUser.getLevel() != user.getLevel()) {
                changed = true;
                this.currentUser.setLevel(user.getLevel());
            }

            if (this.currentUser.getBirthday() != user.getBirthday()) {
                changed = true;
                this.currentUser.setBirthday(user.getBirthday());
            }

            if (this.currentUser.isBirthdayValid() != user.isBirthdayValid()) {
                changed = true;
                this.currentUser.setBirthdayValid(user.isBirthdayValid());
            }

            if (!StringUtils.equal(this.currentUser.getAgeLevelDescription(), user.getAgeLevelDescription())) {
                changed = true;
                this.currentUser.setAgeLevelDescription(user.getAgeLevelDescription());
            }

            if (!StringUtils.equal(this.currentUser.getConstellation(), user.getConstellation())) {
                changed = true;
                this.currentUser.setConstellation(user.getConstellation());
            }

            if (!StringUtils.equal(this.currentUser.getCity(), user.getCity())) {
                changed = true;
                this.currentUser.setCity(user.getCity());
            }

            if (this.currentUser.getAllowStatus() != user.getAllowStatus()) {
                changed = true;
                this.currentUser.setAllowStatus(user.getAllowStatus());
            }

            if (this.currentUser.getFanTicketCount() != user.getFanTicketCount()) {
                changed = true;
                this.currentUser.setFanTicketCount(user.getFanTicketCount());
            }

            if (this.currentUser.getVerifyStatus() != user.getVerifyStatus()) {
                changed = true;
                this.currentUser.setVerifyStatus(user.getVerifyStatus());
            }

            if (this.currentUser.isVerified() != user.isVerified()) {
                changed = true;
                this.currentUser.setVerified(user.isVerified());
            }

            if (!StringUtils.equal(this.currentUser.getVerifiedReason(), user.getVerifiedReason())) {
                changed = true;
                this.currentUser.setVerifiedReason(user.getVerifiedReason());
            }

            if (this.currentUser.isHotSoonVerified() != user.isHotSoonVerified()) {
                changed = true;
                this.currentUser.setHotSoonVerified(user.isHotSoonVerified());
            }

            if (!StringUtils.equal(this.currentUser.getHotSoonVerifiedReason(), user.getHotSoonVerifiedReason())) {
                changed = true;
                this.currentUser.setHotSoonVerifiedReason(user.getHotSoonVerifiedReason());
            }

            if (this.currentUser.isEnableLivePush() != user.isEnableLivePush()) {
                changed = true;
                this.currentUser.setEnableLivePush(user.isEnableLivePush());
            }

            if (this.currentUser.isEnableCommentPush() != user.isEnableCommentPush()) {
                changed = true;
                this.currentUser.setEnableCommentPush(user.isEnableCommentPush());
            }

            if (this.currentUser.isEnableDiggPush() != user.isEnableDiggPush()) {
                changed = true;
                this.currentUser.setEnableDiggPush(user.isEnableDiggPush());
            }

            if (this.currentUser.isEnableFollowPush() != user.isEnableFollowPush()) {
                changed = true;
                this.currentUser.setEnableFollowPush(user.isEnableFollowPush());
            }

            if (this.currentUser.isEnableVideoRecommendPush() != user.isEnableVideoRecommendPush()) {
                changed = true;
                this.currentUser.setEnableVideoRecommendPush(user.isEnableVideoRecommendPush());
            }

            if (this.currentUser.isEnableVideoRecommendFollowPush() != user.isEnableVideoRecommendFollowPush()) {
                changed = true;
                this.currentUser.setEnableVideoRecommendFollowPush(user.isEnableVideoRecommendFollowPush());
            }

            if (this.currentUser.getAllowVideoStatus() != user.getAllowVideoStatus()) {
                changed = true;
                this.currentUser.setAllowVideoStatus(user.getAllowVideoStatus());
            }

            if (!StringUtils.equal(this.currentUser.getUgcVerify(), user.getUgcVerify())) {
                changed = true;
                this.currentUser.setUgcVerify(user.getUgcVerify());
            }

            if (!StringUtils.equal(this.currentUser.getShareUrl(), user.getShareUrl())) {
                changed = true;
                this.currentUser.setShareUrl(user.getShareUrl());
            }

            if (!StringUtils.equal(this.currentUser.getShareTitle(), user.getShareTitle())) {
                changed = true;
                this.currentUser.setShareTitle(user.getShareTitle());
            }

            if (!StringUtils.equal(this.currentUser.getShareDesc(), user.getShareDesc())) {
                changed = true;
                this.currentUser.setShareDesc(user.getShareDesc());
            }

            if (this.currentUser.isAllowDownloadVideo() != user.isAllowDownloadVideo()) {
                changed = true;
                this.currentUser.setAllowDownloadVideo(user.isAllowDownloadVideo());
            }

            if (this.currentUser.isAllowFindByContacts() != user.isAllowFindByContacts()) {
                changed = true;
                this.currentUser.setAllowFindByContacts(user.isAllowFindByContacts());
            }

            if (this.currentUser.isAllowShowInGossip() != user.isAllowShowInGossip()) {
                changed = true;
                this.currentUser.setAllowShowInGossip(user.isAllowShowInGossip());
            }

            if (this.currentUser.isAllowShowLocation() != user.isAllowShowLocation()) {
                changed = true;
                this.currentUser.setAllowShowLocation(user.isAllowShowLocation());
            }

            // Any non-null honor counts as a change, even if it equals the cached one, so its
            // presence always causes a save.
            if (user.getUserHonor() != null) {
                changed = true;
                this.currentUser.setUserHonor(user.getUserHonor());
            }

            if (this.currentUser.getCreateTime() != user.getCreateTime()) {
                changed = true;
                this.currentUser.setCreateTime(user.getCreateTime());
            }

            if (this.currentUser.isShowWalletInviteTips() != user.isShowWalletInviteTips()) {
                changed = true;
                this.currentUser.setShowWalletInviteTips(user.isShowWalletInviteTips());
            }

            // Incoming stats replace the cached ones wholesale, including counts set locally by
            // setRecordCount or updateFollowingCount.
            UserStats stats = user.getStats();
            if (stats != null) {
                this.currentUser.setStats(stats);
            }

            // Read here but applied further down, after the avatars.
            RoomStats roomStats = user.getRoomStats();
            ImageModel avatarThumb = user.getAvatarThumb();
            // Null-aware in both directions: replaced when exactly one side is null or both
            // differ, so a null incoming thumb clears a cached one. Two nulls, or equal objects,
            // leave changed untouched.
            if (this.currentUser.getAvatarThumb() != null && !this.currentUser.getAvatarThumb().equals(avatarThumb) || avatarThumb != null && !avatarThumb.equals(this.currentUser.getAvatarThumb())) {
                changed = true;
                this.currentUser.setAvatarThumb(avatarThumb);
            }

            ImageModel avatarMedium = user.getAvatarMedium();
            if (avatarMedium != null && !avatarMedium.equals(this.currentUser.getAvatarMedium()) || this.currentUser.getAvatarMedium() != null && !this.currentUser.getAvatarMedium().equals(avatarMedium)) {
                changed = true;
                this.currentUser.setAvatarMedium(avatarMedium);
            }

            ImageModel avatarLarge = user.getAvatarLarge();
            if (avatarLarge != null && !avatarLarge.equals(this.currentUser.getAvatarLarge()) || this.currentUser.getAvatarLarge() != null && !this.currentUser.getAvatarLarge().equals(avatarLarge)) {
                changed = true;
                this.currentUser.setAvatarLarge(avatarLarge);
            }

            // Prefetches on every merge that carries a large avatar, whether or not it changed; an
            // empty or null URL list gives an empty Uri string.
            if (avatarLarge != null) {
                Uri uri = Uri.parse(avatarLarge.getUrls() == null || avatarLarge.getUrls().isEmpty() ? "" : avatarLarge.getUrls().get(0));
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), this);
            }

            if (roomStats != null) {
                this.currentUser.setRoomStats(roomStats);
            }

            RoomAttrs roomAttrs = user.getRoomAttrs();
            if (roomAttrs != null) {
                this.currentUser.setRoomAttrs(roomAttrs);
            }

            List<User> topFans = user.getTopFans();
            if (topFans != null) {
                this.currentUser.setTopFans(topFans);
            }

            if (this.currentUser.isNeedProfileGuide() != user.isNeedProfileGuide()) {
                changed = true;
                this.currentUser.setNeedProfileGuide(user.isNeedProfileGuide());
            }

            // Marked loaded even when nothing differed.
            this.userLoaded = true;
            if (changed) {
                this.saveToPrefs();
            }

        }
    }

    /**
     * Task results arrive in message.obj as either a User or an Exception. Errors go to the
     * callback, which is kept. Successes under MSG_UPDATE_USER or MSG_REFRESH_USER are merged into
     * the cache; any other code is ignored.
     */
    @Override
    public void handleMsg(Message message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, patchRedirect, false, 8082, new Class[]{Message.class}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{message}, this, patchRedirect, false, 8082, new Class[]{Message.class}, Void.TYPE);
        else if (!(message.obj instanceof Exception)) {
            switch (message.what) {
                case MSG_UPDATE_USER:
                    // Refreshes wallet information before the user is merged, then continues into
                    // the next case because there is no break.
                    WalletInfoManager.getInstance().refresh();
                    // falls through to apply the returned user
                case MSG_REFRESH_USER:
                    // A successful reply clears the ban flag loaded from preferences.
                    this.userBanned = false;
                    this.updateCurrentUser((User)message.obj);
                    if (this.callback != null) {
                        this.callback.onSuccess();
                        // Cleared after firing so that each registration reports at most one
                        // success.
                        this.callback = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.callback != null) {
            // The callback is not cleared here, so after an error it also receives the next reply.
            this.callback.onError((Exception)message.obj);
        }

    }

    /**
     * Flag set here is cleared by the next updateCurrentUser or loadFromPrefs.
     */
    public void markRefreshPending() {
        this.refreshPending = true;
    }

    /**
     * Gives the stored ban flag until the first successful user reply reaches handleMsg, and false
     * from then on.
     */
    public boolean isUserBanned() {
        return this.userBanned;
    }

    /**
     * Notified by handleMsg: onSuccess after a reply has been merged, onError with the exception a
     * task delivered.
     */
    public interface UserCallback {
        void onSuccess();

        void onError(Exception exception);
    }
}
