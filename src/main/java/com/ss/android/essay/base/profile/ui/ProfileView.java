/*
 * Renders a user's profile header and routes taps on it to other screens or to a background follow
 * request. The host must call bindViews before setProfile, because every bind step reads the child
 * views that bindViews looks up and would throw on a null field. setActivity supplies the Activity
 * used for launches, dialogs and events. setProfile stores the profile, decides whether it belongs
 * to the logged-in account, and runs the bind steps that set text, images and visibility. Follow
 * requests run on a FollowActionThread that reports to handleMsg through followHandler. Login
 * screens opened for result come back through onActivityResult, which the host forwards so chat or
 * follow can resume.
 */
package com.ss.android.essay.base.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.followFans.helper.FollowFansHelper;
import com.ss.android.essay.base.followFans.task.FollowActionThread;
import com.ss.android.essay.base.followFans.activity.FollowFansActivity;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.essay.base.spam.AntiSpamDialog;
import com.ss.android.essay.base.user.EssayAccountActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.base.widget.LargeImageDialog;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.mi_im.module.ImModuleService;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own children and as the WeakHandler callback, so one instance
 * receives both taps and follow-request results and keeps all state in the fields below.
 */
public class ProfileView extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Static redirect read by every PatchProxy.isSupport guard in this class; each method passes
     * it with its own numeric index and signature.
     */
    public static ChangeQuickRedirect patchRedirect;
    private TextView hotsoonIdText;
    private TextView locationText;
    private TextView scoreNumber;
    private View followerNumberWrapper;
    private View followingNumberWrapper;
    private TextView followingNumber;
    private TextView followerNumber;
    private TextView diggNumber;
    private TextView diamondCount;
    private TextView fanTicketCount;
    private TextView description;
    private TextView proUserText;
    private MedalsViewLayout medalsViewLayout;
    private LinearLayout followInfoLayout;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView hatView;
    private ImageView sexIcon;
    private LottieAnimationView livingStateAnimation;
    private LinearLayout livingStateLayout;
    private ImageView editSelfInfo;
    private TextView hotsoonName;
    private TextView hotsoonId;
    private LinearLayout liveInfoLayout;
    private View profileFollowLayout;
    private ProgressBar followProgress;
    private View profileMedals;
    private View livingInfoLayout;
    /**
     * Profile last accepted by setProfile. It stays null until then, which is why the click
     * handlers check it; handleMsg changes its followerCount and isFollowing in place after a
     * follow result.
     */
    private UserProfile userProfile;
    /**
     * True only when a user is logged in and the profile's userId equals the account's id. It is
     * recomputed on every setProfile and picks between the owner controls (edit icon, live account
     * block) and the visitor controls (follow and message buttons).
     */
    private boolean isSelfProfile;
    /**
     * Set through setActivity; most handlers return early while it is null, so taps do nothing
     * until the host supplies it.
     */
    private Activity hostActivity;
    /**
     * Holds this view weakly; FollowActionThread posts its result codes here and they arrive in
     * handleMsg on the handler's thread.
     */
    private WeakHandler followHandler = new WeakHandler(this);
    private View medalsLayout;
    private LinearLayout noMedalsText;
    private View medalsDivider;
    private TextView profilePm;
    private TextView profileFollow;
    private View liveInfoDivider;
    private View liveInfoDividerBelow;
    private View noMedalsLayout;
    private ImageView noMedalsView;

    public ProfileView(Context context) {
        super(context);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setActivity(Activity activity) {
        hostActivity = activity;
    }

    /**
     * Logs an action under category my_profile or other_profile, chosen by isSelfProfile, so the
     * category is only correct once setProfile has run.
     */
    private void trackEvent(String action) {
        // Guard repeated in every method: when PatchProxy reports a redirect for this method's
        // index, the call goes to accessDispatch with the same arguments and the body below is
        // skipped.
        if (PatchProxy.isSupport(new Object[]{action}, this, patchRedirect, false, 2577, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{action}, this, patchRedirect, false, 2577, new Class[]{String.class}, void.class);
            return;
        }
        if (isSelfProfile) {
            EventTracker.getInstance().onEvent(hostActivity, "my_profile", action);
        } else {
            EventTracker.getInstance().onEvent(hostActivity, "other_profile", action);
        }
    }


    /**
     * Caches each child view by id and registers this view as the click listener for ten of them;
     * onClick later tells them apart by id.
     */
    public void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2578, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2578, new Class[0], void.class);
            return;
        }
        description = (TextView) findViewById(R.id.description);
        followInfoLayout = (LinearLayout) findViewById(R.id.follow_info_layout);
        avatarView = (SimpleDraweeView) findViewById(R.id.profile_avatar);
        hatView = (SimpleDraweeView) findViewById(R.id.activity_hat);
        sexIcon = (ImageView) findViewById(R.id.sex);
        locationText = (TextView) findViewById(R.id.location);
        hotsoonIdText = (TextView) findViewById(R.id.tv_profle_duan_you_id);
        scoreNumber = (TextView) findViewById(R.id.score_number);
        followerNumberWrapper = findViewById(R.id.follower_number_wrapper);
        followingNumberWrapper = findViewById(R.id.following_number_wrapper);
        followingNumber = (TextView) findViewById(R.id.following_number);

        followerNumber = (TextView) findViewById(R.id.follower_number);
        proUserText = (TextView) findViewById(R.id.pro_user_text);
        profileFollow = (TextView) findViewById(R.id.profile_follow);

        diggNumber = (TextView) findViewById(R.id.digg_number);
        profilePm = (TextView) findViewById(R.id.profile_pm);
        followProgress = (ProgressBar) findViewById(R.id.profile_follow_progress);

        profileFollowLayout = findViewById(R.id.profile_follow_layout);

        editSelfInfo = (ImageView) findViewById(R.id.edit_self_info);

        livingInfoLayout = findViewById(R.id.living_info_layout);
        diamondCount = (TextView) findViewById(R.id.diamond_count);
        fanTicketCount = (TextView) findViewById(R.id.fan_ticket_count);

        liveInfoDivider = findViewById(R.id.live_info_divider);
        hotsoonName = (TextView) findViewById(R.id.hotsoon_name);
        hotsoonId = (TextView) findViewById(R.id.hotsoon_id);
        liveInfoLayout = (LinearLayout) findViewById(R.id.live_info);
        liveInfoDividerBelow = findViewById(R.id.live_info_divider_below);
        livingStateLayout = (LinearLayout) findViewById(R.id.living_state_layout);
        livingStateAnimation = (LottieAnimationView) findViewById(R.id.profile_living_state);

        medalsLayout = findViewById(R.id.medals_lay);
        profileMedals = findViewById(R.id.profile_medals);
        medalsViewLayout = (MedalsViewLayout) findViewById(R.id.medals_view_layout);
        medalsDivider = findViewById(R.id.modals_info_divider);

        noMedalsLayout = findViewById(R.id.no_medals_layout);
        noMedalsText = (LinearLayout) findViewById(R.id.tv_no_medals);
        noMedalsView = (ImageView) findViewById(R.id.no_medals_view);

        // A view added to onClick's id chain also needs a setOnClickListener call here, or its
        // handler is never reached.
        avatarView.setOnClickListener(this);
        livingStateLayout.setOnClickListener(this);

        followingNumberWrapper.setOnClickListener(this);
        followerNumberWrapper.setOnClickListener(this);
        editSelfInfo.setOnClickListener(this);
        profileFollowLayout.setOnClickListener(this);
        profilePm.setOnClickListener(this);
        medalsLayout.setOnClickListener(this);
        proUserText.setOnClickListener(this);
        description.setOnClickListener(this);
    }

    /**
     * A null profile or a negative userId is ignored, and whatever profile was bound before stays
     * on screen.
     */
    public void setProfile(UserProfile userProfile) {
        if (PatchProxy.isSupport(new Object[]{userProfile}, this, patchRedirect, false, 2579, new Class[]{UserProfile.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{userProfile}, this, patchRedirect, false, 2579, new Class[]{UserProfile.class}, void.class);
            return;
        }
        if (userProfile == null || userProfile.userId < 0) {
            return;
        }
        this.userProfile = userProfile;
        // Reset before the check so that a view reused for another user does not keep the owner
        // layout from an earlier profile; a logged-out viewer is always a visitor.
        isSelfProfile = false;
        if (AccountManager.getInstance().isLogin()) {
            if (userProfile.userId == AccountManager.getInstance().getUserId()) {
                isSelfProfile = true;
            }
        }
        // Runs after isSelfProfile is settled, since bindCounts, bindMedals and bindLiveInfo all
        // branch on it.
        bindAvatar();

        bindCounts();

        bindMedals();

        bindProText();

        bindDescription();

        bindLiveInfo();

        bindLocation();

    }

    private void bindAvatar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2580, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2580, new Class[0], void.class);
            return;
        }
        avatarView.setImageURI(userProfile.avatarUrl);
        if (!TextUtils.isEmpty(userProfile.hatUrl)) {
            hatView.setImageURI(userProfile.hatUrl);
            hatView.setVisibility(VISIBLE);
        } else {
            hatView.setVisibility(GONE);
        }
        sexIcon.setVisibility(VISIBLE);
        // gender is reused as the sex icon drawable's level, so the same value picks the icon here
        // and the stroke color below; for example gender 2 sets level 2 and the woman stroke
        // color.
        sexIcon.getDrawable().setLevel(userProfile.gender);
        // The avatar background has to be a GradientDrawable or this cast throws. Its 1 px stroke
        // is colored for gender 0, 1 or 2; any other value leaves the stroke color from the
        // previous bind.
        GradientDrawable drawable = (GradientDrawable) avatarView.getBackground();
        if (userProfile.gender == 0) {
            drawable.setStroke(1, getResources().getColor(R.color.s8));
        }
        if (userProfile.gender == 1) {
            drawable.setStroke(1, getResources().getColor(R.color.profile_avatar_bg_man));
        }
        if (userProfile.gender == 2) {
            drawable.setStroke(1, getResources().getColor(R.color.profile_avatar_bg_woman));
        }
    }

    /**
     * Writes the three counters through EssayAdUtils.formatCount and swaps between the owner's
     * edit icon and the visitor's follow and message buttons. updateFollowState(false) also calls
     * it, which is how a follow result reaches the screen: following a user with 10 followers
     * makes handleMsg store 11 and isFollowing true, and this method then shows formatCount(11)
     * with the following label.
     */
    private void bindCounts() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2581, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2581, new Class[0], void.class);
            return;
        }
        followingNumber.setText(EssayAdUtils.formatCount(userProfile.followingCount));
        followerNumber.setText(EssayAdUtils.formatCount(userProfile.followerCount));
        diggNumber.setText(EssayAdUtils.formatCount(userProfile.diggCount));
        if (!isSelfProfile) {
            editSelfInfo.setVisibility(GONE);
            profileFollowLayout.setVisibility(VISIBLE);
            profilePm.setVisibility(VISIBLE);
            // Recolors the follow button's own background drawable in place, so the label and the
            // color always change together with isFollowing.
            GradientDrawable drawable = (GradientDrawable) profileFollow.getBackground();
            if (userProfile.isFollowing) {
                profileFollow.setText(R.string.profile_following);
                drawable.setColor(getResources().getColor(R.color.bg_profile_follow_already));
            } else {
                profileFollow.setText(R.string.profile_follow);
                drawable.setColor(getResources().getColor(R.color.bg_text_color_pink));
            }
        } else {
            editSelfInfo.setVisibility(VISIBLE);
            profileFollowLayout.setVisibility(GONE);
            profilePm.setVisibility(GONE);
        }
    }


    private void bindProText() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2582, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2582, new Class[0], void.class);
            return;
        }
        // Pro users see the label, with the default string when proText is null or empty; tapping
        // it opens the help page.
        if (userProfile.isPro) {
            proUserText.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(userProfile.proText)) {
                proUserText.setText(getResources().getString(R.string.profile_pro_text_default));
            } else {
                proUserText.setText(userProfile.proText);
            }
        } else {
            proUserText.setVisibility(GONE);
        }
    }

    private void bindDescription() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2583, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2583, new Class[0], void.class);
            return;
        }
        // An empty or null description hides the line. A tap on it goes to onEditClick, which does
        // nothing for visitors.
        if (TextUtils.isEmpty(userProfile.description)) {
            description.setVisibility(GONE);
        } else {
            description.setVisibility(VISIBLE);
            description.setText(userProfile.description);
        }
    }

    private void bindMedals() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2584, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2584, new Class[0], void.class);
            return;
        }
        // Hides every medal view first so that a rebind never leaves a section from the previous
        // profile, then shows at most one section.
        hideMedals();
        // Medals appear only when BaseAppData's medal position is greater than 1; at 1 or below
        // the section stays hidden.
        if (BaseAppData.inst().getMedalPosition() > 1) {
            // An owner with no medals gets the empty-state layout, and anyone with medals gets the
            // medal list. A visitor looking at a user without medals sees nothing. medals must be
            // non-null, since isEmpty is called on it.
            if (isSelfProfile && userProfile != null && userProfile.medals.isEmpty()) {
                medalsLayout.setVisibility(VISIBLE);
                medalsDivider.setVisibility(VISIBLE);
                noMedalsLayout.setVisibility(VISIBLE);
            } else if (userProfile != null && !userProfile.medals.isEmpty()) {
                medalsDivider.setVisibility(VISIBLE);
                medalsLayout.setVisibility(VISIBLE);
                profileMedals.setVisibility(VISIBLE);
                medalsViewLayout.setVisibility(VISIBLE);
                medalsViewLayout.showMedals(userProfile.medals);
            }
        }
    }

    private void hideMedals() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2585, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2585, new Class[0], void.class);
            return;
        }
        profileMedals.setVisibility(GONE);
        medalsLayout.setVisibility(GONE);
        medalsViewLayout.setVisibility(GONE);
        medalsDivider.setVisibility(GONE);
        noMedalsLayout.setVisibility(GONE);
    }

    /**
     * Fills the living badge, the live account lines and the score, diamond and fire counters.
     */
    private void bindLiveInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2586, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2586, new Class[0], void.class);
            return;
        }
        if (userProfile == null) {
            return;
        }
        // The bridge is used here only to test whether the service is present. If it is absent,
        // the method returns before touching any of these widgets, so they keep what the previous
        // bind set.
        LiveFeedBridge liveBridge = ServiceLocator.getService(LiveFeedBridge.class);
        if (liveBridge == null) {
            return;
        }
        // A live user gets a looping avatar animation, and a show_live event is logged on every
        // bind; otherwise the badge is hidden and any running animation is cancelled.
        if (userProfile.isLiving) {
            livingStateAnimation.setAnimation("live_on_avatar.json");
            livingStateAnimation.loop(true);
            livingStateLayout.setVisibility(VISIBLE);
            livingStateAnimation.playAnimation();

            reportLiveShow();
        } else {
            livingStateLayout.setVisibility(GONE);
            livingStateAnimation.cancelAnimation();
        }
        // The owner sees the live account block only when both hotsoonNameMark and hotsoonName are
        // non-empty. A visitor never sees that block and gets the single id line instead.
        if (isSelfProfile) {
            if (TextUtils.isEmpty(userProfile.hotsoonNameMark) || TextUtils.isEmpty(userProfile.hotsoonName)) {
                liveInfoLayout.setVisibility(GONE);
                liveInfoDivider.setVisibility(GONE);
                liveInfoDividerBelow.setVisibility(GONE);
            } else {
                liveInfoLayout.setVisibility(VISIBLE);
                liveInfoDivider.setVisibility(VISIBLE);
                liveInfoDividerBelow.setVisibility(VISIBLE);
                // For example, mark "A" and name "B" give the line "A: B".
                String name = userProfile.hotsoonNameMark + ": " + userProfile.hotsoonName;
                hotsoonName.setText(name);
                StringBuffer sb = new StringBuffer();

                // The text from getLiveIdText is preferred; when it is empty, the numeric
                // hotsoonId is turned into a string and used instead.
                if (!TextUtils.isEmpty(userProfile.getLiveIdText())) {
                    sb.append(getResources().getString(R.string.profile_live_hotsoon_id, userProfile.getLiveIdText()));
                } else {
                    sb.append(getResources().getString(R.string.profile_live_hotsoon_id, userProfile.hotsoonId + ""));
                }
                hotsoonId.setText(sb);
            }
        } else {
            liveInfoLayout.setVisibility(GONE);
            liveInfoDivider.setVisibility(GONE);
            liveInfoDividerBelow.setVisibility(GONE);

            hotsoonIdText.setVisibility(VISIBLE);
            // Uses the same preference as the owner branch but with the live_id format string.
            if (TextUtils.isEmpty(userProfile.getLiveIdText())) {
                hotsoonIdText.setText(getResources().getString(R.string.live_id, userProfile.hotsoonId + ""));
            } else {
                hotsoonIdText.setText(getResources().getString(R.string.live_id, userProfile.getLiveIdText() + ""));
            }

        }

        // The counter row is shown for both owner and visitor, each value passed through
        // formatCount into its format string.
        livingInfoLayout.setVisibility(View.VISIBLE);
        scoreNumber.setText(getContext().getString(R.string.profile_score_count_1, EssayAdUtils.formatCount(userProfile.score)));
        diamondCount.setText(getContext().getString(R.string.profile_diamonds_count, EssayAdUtils.formatCount(userProfile.diamondCount)));
        fanTicketCount.setText(getContext().getString(R.string.profile_fire_count, EssayAdUtils.formatCount(userProfile.fireCount)));
    }

    private void reportLiveShow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2587, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2587, new Class[0], void.class);
            return;
        }
        // uid is the logged-in viewer's account id, not the profile's user id. source is 11, the
        // same value onLivingStateClick passes to requestLiveStatus.
        JSONObject extra = new JSONObject();
        try {
            extra.put("uid", AccountManager.getInstance().getUserId());
            extra.put("source", 11);
            EventTracker.getInstance().onEvent(getContext(), "show_live", "user_profile", 0L, 0L, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindLocation() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2588, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2588, new Class[0], void.class);
            return;
        }
        // The location line is hidden when the location is null or empty.
        if (!TextUtils.isEmpty(userProfile.location)) {
            locationText.setVisibility(VISIBLE);
            locationText.setText(userProfile.location);
        } else {
            locationText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 2589, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 2589, new Class[]{View.class}, void.class);
            return;
        }
        // Maps the tapped view's id to a handler. Both description and edit_self_info lead to
        // onEditClick; unlisted ids are ignored.
        int id = v.getId();
        if (R.id.profile_avatar == id) {
            onAvatarClick();
        } else if (R.id.description == id) {
            onEditClick();
        } else if (R.id.following_number_wrapper == id) {
            openFollowingList();
        } else if (R.id.follower_number_wrapper == id) {
            openFansList();
        } else if (R.id.pro_user_text == id) {
            openUseHelp();
        } else if (R.id.edit_self_info == id) {
            onEditClick();
        } else if (R.id.medals_lay == id) {
            openMedals();
        } else if (R.id.living_state_layout == id) {
            onLivingStateClick();
        } else if (R.id.profile_follow_layout == id) {
            onFollowClick();
        } else if (R.id.profile_pm == id) {
            onPmClick();
        }
    }

    private void onAvatarClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2590, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2590, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        // The owner goes to account settings. A visitor gets a LargeImageDialog with saving
        // enabled, showing largeAvatarUrl when it is set and avatarUrl otherwise.
        if (isSelfProfile) {
            openSettings();
        } else {
            ImageCacheManager manager = new ImageCacheManager(hostActivity);
            LargeImageDialog largeImageDialog = new LargeImageDialog(hostActivity, manager);
            largeImageDialog.setSaveEnabled(true);
            if (StringUtils.isEmpty(userProfile.largeAvatarUrl)) {
                largeImageDialog.showImageUrl(userProfile.avatarUrl);
            } else {
                largeImageDialog.showImageUrl(userProfile.largeAvatarUrl);
            }
            largeImageDialog.show();
        }
    }

    private void onEditClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2591, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2591, new Class[0], void.class);
            return;
        }
        // Visitors' taps on the description are ignored here.
        if (isSelfProfile) {
            openSettings();
        }
    }

    private void openSettings() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2592, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2592, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        // A logged-in owner opens EssayAccountActivity and the event profile_setting is logged. A
        // logged-out viewer is sent to the login screen with profile_login instead, and no result
        // is awaited.
        if (AccountManager.getInstance().isLogin()) {
            trackEvent("profile_setting");
            Intent intent;
            intent = new Intent(hostActivity, EssayAccountActivity.class);

            // The two live-name extras are added together or not at all, matching the condition
            // bindLiveInfo uses for the owner's live block.
            if (userProfile != null && !TextUtils.isEmpty(userProfile.hotsoonName) && !TextUtils.isEmpty(userProfile.hotsoonNameMark)) {
                intent.putExtra("hotsoon_name_mark", userProfile.hotsoonNameMark);
                intent.putExtra("hotsoon_name", userProfile.hotsoonName);
            }

            hostActivity.startActivity(intent);
        } else {
            trackEvent("profile_login");
            Intent intent = new Intent(hostActivity, EssayLoginActivity.class);
            hostActivity.startActivity(intent);
        }
    }

    private void onLivingStateClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2593, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2593, new Class[0], void.class);
            return;
        }
        // Asks the live bridge for the profile user's live status with source 11; nothing happens
        // when the service is absent.
        LiveFeedBridge liveBridge = ServiceLocator.getService(LiveFeedBridge.class);
        if (liveBridge == null) {
            return;
        }
        liveBridge.requestLiveStatus(getContext(), userProfile.userId, 11);
    }

    private void openFollowingList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2594, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2594, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        // Both counts go along so the list screen has numbers for either tab. current_item 0
        // selects the following tab here; openFansList is the same apart from tab 1 and its event
        // name.
        int followCount = userProfile.followingCount;
        int followerCount = userProfile.followerCount;
        Intent intent = new Intent(hostActivity, FollowFansActivity.class);
        intent.putExtra("user_id", userProfile.userId);
        intent.putExtra("user_follow_count", followCount);
        intent.putExtra("user_fans_count", followerCount);
        intent.putExtra("current_item", 0);
        hostActivity.startActivity(intent);
        trackEvent("enter_follow");
    }

    private void openFansList() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2595, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2595, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        int followCount = userProfile.followingCount;
        int followerCount = userProfile.followerCount;
        Intent intent = new Intent(hostActivity, FollowFansActivity.class);
        intent.putExtra("user_id", userProfile.userId);
        intent.putExtra("user_follow_count", followCount);
        intent.putExtra("user_fans_count", followerCount);
        // Tab 1 selects the fans side of the same FollowFansActivity.
        intent.putExtra("current_item", 1);
        hostActivity.startActivity(intent);
        trackEvent("enter_fans");
    }

    private void openUseHelp() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2596, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2596, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        Intent intent = new Intent(hostActivity, IESSimpleBrowserActivity.class);
        // Appends the #talents fragment to the help URL from resources and opens it in the in-app
        // browser. The click_master event carries the viewer's account id.
        intent.setData(Uri.parse(hostActivity.getString(R.string.url_for_use_help) + "#talents"));
        intent.putExtra("title", hostActivity.getResources().getString(
                R.string.setting_use_help));
        hostActivity.startActivity(intent);
        EventTracker.getInstance().onEvent(hostActivity, "click_master", "profile", AccountManager.getInstance().getUserId(), 0L);
    }

    private void openMedals() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2597, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2597, new Class[0], void.class);
            return;
        }
        if (this.hostActivity == null) {
            return;
        }
        if (this.userProfile == null) {
            return;
        }
        // The event carries the profile's user id before the medals page opens through
        // MedalsViewLayout.openMedalsPage.
        EventTracker.getInstance().onEvent(hostActivity, "enter_get", "click_personal", this.userProfile.userId, 0L);
        MedalsViewLayout.openMedalsPage(this.hostActivity);
    }

    public void onFollowClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2598, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2598, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        // A logged-out viewer sees a toast and is sent to login for result with request code 1003.
        // onActivityResult then resumes the follow once the host forwards the result.
        if (AccountManager.getInstance().isLogin()) {
            doFollowAction();
        } else {
            ToastHelper.showToast(hostActivity, R.string.login_first);

            Intent intent = new Intent(hostActivity, EssayLoginActivity.class);
            intent.putExtra("from", "other_profile_follow");
            hostActivity.startActivityForResult(intent, 1003);
        }
    }

    private void doFollowAction() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2599, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2599, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        // Unfollowing needs the confirm dialog, and only its positive path logs remove_follow and
        // sends the request. Following logs follow and sends the request at once.
        if (userProfile.isFollowing) {
            EssayAdUtils.showConfirmDialog(hostActivity, hostActivity.getResources().getString(
                    R.string.confirm_to_unfollow), new DialogInterface.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 2637,
                            new Class[]{DialogInterface.class, int.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false,
                                2637, new Class[]{DialogInterface.class, int.class}, void.class);
                        return;
                    }
                    EventTracker.getInstance().onEvent(hostActivity, "remove_follow", "other_profile");
                    // Swaps the follow button for the spinner until handleMsg reports the result.
                    updateFollowState(true);
                    sendFollowRequest(false);
                }
            }, null);
        } else {
            EventTracker.getInstance().onEvent(hostActivity, "follow", "other_profile");
            sendFollowRequest(true);
        }
    }

    // true shows the progress bar in place of the follow button; false restores the button
    private void updateFollowState(boolean isFollowing) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isFollowing ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2600, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isFollowing ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2600, new Class[]{boolean.class}, void.class);
            return;
        }
        if (isFollowing) {
            followProgress.setVisibility(VISIBLE);
            profileFollow.setVisibility(GONE);
        } else {
            // Restoring also calls bindCounts, which redraws the label, button color and counters
            // from the already updated userProfile.
            followProgress.setVisibility(GONE);
            profileFollow.setVisibility(VISIBLE);
            bindCounts();
        }
    }

    private void sendFollowRequest(boolean follow) {
        if (PatchProxy.isSupport(new Object[]{new Byte(follow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2601, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(follow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2601, new Class[]{boolean.class}, void.class);
        } else {
            // Both callers reach this only after doFollowAction has checked hostActivity and
            // userProfile. follow true asks to follow and false asks to unfollow, and the thread's
            // result codes come back to handleMsg through followHandler.
            new FollowActionThread(hostActivity, userProfile.userId, followHandler, follow).start();
        }
    }

    private void onPmClick() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2602, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2602, new Class[0], void.class);
            return;
        }
        if (hostActivity == null) {
            return;
        }
        if (userProfile == null) {
            return;
        }
        // A logged-out viewer sees a toast and is sent to login with request code 1002, which
        // onActivityResult turns into openChat. The from extra has the same value onFollowClick
        // uses.
        if (AccountManager.getInstance().isLogin()) {
            openChat();
        } else {
            ToastHelper.showToast(hostActivity, R.string.ugc_toast_setting_need_login);

            Intent intent = new Intent(hostActivity, EssayLoginActivity.class);
            intent.putExtra("from", "other_profile_follow");
            hostActivity.startActivityForResult(intent, 1002);
        }

    }

    private void openChat() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2603, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2603, new Class[0], void.class);
            return;
        }
        // enter_chat is logged before the permission check, so it fires even when
        // canPrivateMessage is false and only the tip toast appears.
        EventTracker.getInstance().onEvent(hostActivity, "other_profile", "enter_chat");
        if (userProfile != null && !userProfile.canPrivateMessage) {
            UIUtils.displayToast(getContext(), R.string.anchor_pm_tip, Gravity.CENTER);
            return;
        }
        // With the IM service present, opens a chat with the profile's user id and name; without
        // it the tap ends silently.
        ImModuleService imService = ServiceLocator.getService(ImModuleService.class);
        if (imService == null) {
            return;
        }
        imService.openChatFromNotification(hostActivity, userProfile.userId, userProfile.userName);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 2604, new Class[]{Message.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 2604, new Class[]{Message.class}, void.class);
            return;
        }
        if (userProfile == null) {
            return;
        }
        // This is the follow state the request started from, because isFollowing only flips on
        // success. Every branch below reads it to choose the direction.
        boolean lastFollowState = userProfile.isFollowing;
        switch (msg.what) {
            // follow request succeeded
            case 1005:
                // Moves the count by one against the old state. For example, 10 followers when not
                // following becomes 11 with isFollowing true, and 10 when following becomes 9.
                userProfile.followerCount = lastFollowState ? userProfile.followerCount - 1 : userProfile.followerCount + 1;
                userProfile.isFollowing = !userProfile.isFollowing;
                updateFollowState(false);
                // After an unfollow the change goes to FollowFansHelper.notifyUnfollow; after a
                // new follow the followed toast is shown instead.
                if (!userProfile.isFollowing) {
                    FollowFansHelper.getInstance().notifyUnfollow(userProfile.userId, true);
                }
                if (!lastFollowState) {
                    UIUtils.displayToast(this.hostActivity, R.string.followed_tip, Gravity.CENTER);
                }
                // The logged-in account's own following total moves the same way, by -1 after an
                // unfollow and +1 after a follow.
                if (AccountManager.getInstance().isLogin()) {
                    int size = lastFollowState ? -1 : 1;
                    FollowFansHelper.getInstance().updateFollowingCount(size);
                }
                break;
            // follow request failed
            case 1006:
                // On failure userProfile is unchanged. The spinner gives way to the button, and
                // the toast names the attempted action, taken from lastFollowState.
                followProgress.setVisibility(GONE);
                profileFollow.setVisibility(VISIBLE);
                if (lastFollowState) {
                    UIUtils.displayToast(this.hostActivity, R.string.unfollow_fail_tip, Gravity.CENTER);
                } else {
                    UIUtils.displayToast(this.hostActivity, R.string.follow_fail_tip, Gravity.CENTER);
                }
                break;
            // verification required; retry the follow once it passes
            case 1069:
                // The verification dialog's listener either restarts the request or restores the
                // button. No follow state changes until a later result reaches this method.
                AntiSpamDialog dialog = new AntiSpamDialog(hostActivity, new LoginResultListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onLoginResult(boolean successLogin) {
                        if (PatchProxy.isSupport(new Object[]{new Byte(successLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2696, new Class[]{boolean.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{new Byte(successLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2696, new Class[]{boolean.class}, void.class);
                            return;
                        }

                        if (successLogin) {
                            // The retry sends the same direction as the original request.
                            new FollowActionThread(hostActivity, userProfile.userId, followHandler, !userProfile.isFollowing).start();
                        } else {
                            // Verification was not passed, so only the button is restored and the
                            // follow state stays as it was.
                            followProgress.setVisibility(GONE);
                            profileFollow.setVisibility(VISIBLE);
                        }

                    }
                });
                dialog.show();
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2605
                , new Class[]{int.class, int.class, Intent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2605
                    , new Class[]{int.class, int.class, Intent.class}, void.class);
            return;
        }
        // The host has to forward its results here, because the login screens were started on
        // hostActivity. Other request codes are ignored, and nothing resumes if the user is still
        // logged out.
        switch (requestCode) {
            case 1002:
                // Resumes the message tap from onPmClick once login has succeeded.
                if (AccountManager.getInstance().isLogin()) {
                    if (userProfile == null) {
                        return;
                    }
                    openChat();
                }
                break;
            case 1003:
                if (AccountManager.getInstance().isLogin()) {
                    if (userProfile == null) {
                        return;
                    }
                    // isSelfProfile is not recomputed here, so the new account id is compared
                    // directly. Logging in as the profile's own user, or a stored profile already
                    // marked as following, ends without a request; otherwise doFollowAction sends
                    // a follow at once.
                    if (userProfile.userId == AccountManager.getInstance().getUserId()) {
                        return;
                    }
                    if (!userProfile.isFollowing) {
                        doFollowAction();
                    }
                }
                break;
        }
    }

}
