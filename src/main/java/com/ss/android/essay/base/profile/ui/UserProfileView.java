/*
 * A profile header that binds its child views, shows a user's avatar, pro badge, medals and living
 * info, and slides vertically by changing its own top margin. init must run first, after the
 * layout is inflated and while the view's layout params are MarginLayoutParams: it looks up every
 * child view and records the title bar and status bar heights that alignToView, resetTopMargin and
 * collapse later use. onMeasure keeps initHeight current for callers. updateMedals decides whether
 * medals appear, and setMedals loads each medal icon through a lazily created IconLoader that it
 * shares across calls. Every method first checks the static redirect holder and, when a redirect
 * is installed, hands the call to it and skips its own body.
 */
package com.ss.android.essay.base.profile.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.essay.base.R;
import com.bytedance.ies.uikit.format.CountFormatter;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.image.ImageConfig;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.app.IconLoader;
import com.ss.android.sdk.data.Medal;

import java.util.Iterator;

public class UserProfileView extends RelativeLayout {
    /**
     * Static and shared by all instances; each method passes it to PatchProxy to decide whether
     * its own body runs.
     */
    public static ChangeQuickRedirect redirectHolder;
    protected ImageView editSelfInfo;
    protected View bgLivingState;
    protected ImageView juyouMedal;
    protected ImageView proJuyouMedal;
    protected ImageView sex;
    protected TextView diamondCount;
    protected View noMedalsLayout;
    protected TextView fanTicketCount;
    protected TextView hotsoonName;
    protected TextView location;
    protected LinearLayout followInfoLayout;
    protected View livingInfoLayout;
    protected SimpleDraweeView avatar;
    protected LottieAnimationView livingStateAnimation;
    protected TextView followingNumber;
    protected View medalsLayout;
    protected TextView hotsoonId;
    protected ImageView noMedalsView;
    protected TextView profileFollow;
    protected ProgressBar profileFollowProgress;
    protected TextView description;
    protected LinearLayout liveInfo;
    protected TextView profileDiggNumber;
    protected View profileFollowLayout;
    protected TextView scoreNumber;
    protected TextView proUserText;
    protected TextView followerNumber;
    protected LinearLayout noMedals;
    protected TextView hotContentMedal;
    protected TextView loginView;
    protected View modalsInfoDivider;
    protected View liveInfoDividerBelow;
    protected LinearLayout livingStateLayout;
    protected View liveInfoDivider;
    protected View profileMedals;
    protected TextView privateMessageView;
    protected TextView godCommentMedal;
    /**
     * Set through setOnProfileViewDisapearListener; may stay null, and collapse checks for that.
     */
    private ProfileDisappearListener disappearListener;
    /**
     * Stays true unless init receives a title bar height different from the dimension resource,
     * and decides whether alignToView subtracts the status bar height.
     */
    private boolean useDefaultTitleBar = true;
    private int statusBarHeight;
    /**
     * Measured height plus the title bar height, refreshed on every measure pass.
     */
    private int initHeight;
    private int titleBarHeight;
    private View followerNumberWrapper;
    private View followingNumberWrapper;
    private IconLoader medalLoader;
    /**
     * Created with the view and attached only when ensureMedalLoader first builds the loader.
     */
    IconLoader.Callback medalLoadCallback = new MedalLoadCallback(this);

    /**
     * Notified by collapse with whether the header has been pushed fully out of view.
     */
    interface ProfileDisappearListener {
        void onVisibilityChanged(boolean disappeared);
    }

    public UserProfileView(Context context) {
        super(context);
    }

    public UserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProfileViewDisapearListener(ProfileDisappearListener listener) {
        this.disappearListener = listener;
    }

    /**
     * Looks up the child views, so it needs the inflated layout in place and must precede every
     * other method that touches those fields. The same listener receives clicks from the avatar,
     * pro badge, edit button, login view, follow counters and all medal views. Mode 0 hides the
     * follow and private message controls and moves the living info block directly below the
     * description.
     */
    public void init(int mode, int titleBarHeight, OnClickListener onClickListener) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(mode), Integer.valueOf(titleBarHeight), onClickListener}, this, redirectHolder, false, 6211, new Class[]{Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(mode), Integer.valueOf(titleBarHeight), onClickListener}, this, redirectHolder, false, 6211, new Class[]{Integer.TYPE, Integer.TYPE, OnClickListener.class}, Void.TYPE);
            return;
        }
        this.description = (TextView) findViewById(R.id.description);
        this.loginView = (TextView) findViewById(R.id.login_view);
        this.followInfoLayout = (LinearLayout) findViewById(R.id.follow_info_layout);
        this.avatar = (SimpleDraweeView) findViewById(R.id.profile_avatar);
        this.sex = (ImageView) findViewById(R.id.sex);
        this.location = (TextView) findViewById(R.id.location);
        this.scoreNumber = (TextView) findViewById(R.id.score_number);
        this.followerNumberWrapper = findViewById(R.id.follower_number_wrapper);
        this.followingNumberWrapper = findViewById(R.id.following_number_wrapper);
        this.followingNumber = (TextView) findViewById(R.id.following_number);
        this.followerNumber = (TextView) findViewById(R.id.follower_number);
        this.proUserText = (TextView) findViewById(R.id.pro_user_text);
        this.profileFollow = (TextView) findViewById(R.id.profile_follow);
        this.profileDiggNumber = (TextView) findViewById(R.id.digg_number);
        this.privateMessageView = (TextView) findViewById(R.id.profile_pm);
        this.profileFollowProgress = (ProgressBar) findViewById(R.id.profile_follow_progress);
        this.profileFollowLayout = findViewById(R.id.profile_follow_layout);
        this.livingInfoLayout = findViewById(R.id.living_info_layout);
        this.diamondCount = (TextView) findViewById(R.id.diamond_count);
        this.fanTicketCount = (TextView) findViewById(R.id.fan_ticket_count);
        this.liveInfoDivider = findViewById(R.id.live_info_divider);
        this.hotsoonName = (TextView) findViewById(R.id.hotsoon_name);
        this.hotsoonId = (TextView) findViewById(R.id.hotsoon_id);
        this.editSelfInfo = (ImageView) findViewById(R.id.edit_self_info);
        this.liveInfo = (LinearLayout) findViewById(R.id.live_info);
        this.liveInfoDividerBelow = findViewById(R.id.live_info_divider_below);
        this.livingStateLayout = (LinearLayout) findViewById(R.id.living_state_layout);
        this.livingStateAnimation = (LottieAnimationView) findViewById(R.id.profile_living_state);
        this.bgLivingState = findViewById(R.id.bg_living_state);
        this.medalsLayout = findViewById(R.id.medals_lay);
        this.profileMedals = findViewById(R.id.profile_medals);
        this.modalsInfoDivider = findViewById(R.id.modals_info_divider);
        this.noMedalsLayout = findViewById(R.id.no_medals_layout);
        this.juyouMedal = (ImageView) findViewById(R.id.juyou);
        this.proJuyouMedal = (ImageView) findViewById(R.id.pro_juyou);
        this.godCommentMedal = (TextView) findViewById(R.id.tv_god_medals);
        this.hotContentMedal = (TextView) findViewById(R.id.tv_hot_medals);
        this.noMedals = (LinearLayout) findViewById(R.id.tv_no_medals);
        this.noMedalsView = (ImageView) findViewById(R.id.no_medals_view);
        // The animation asset is loaded by name from the app's assets.
        this.livingStateAnimation.setAnimation("live_on_avatar.json");
        this.livingStateAnimation.b(true);
        this.proUserText.setOnClickListener(onClickListener);
        this.avatar.setOnClickListener(onClickListener);
        this.editSelfInfo.setOnClickListener(onClickListener);
        this.loginView.setOnClickListener(onClickListener);
        this.followingNumberWrapper.setOnClickListener(onClickListener);
        this.followerNumberWrapper.setOnClickListener(onClickListener);
        this.juyouMedal.setOnClickListener(onClickListener);
        this.proJuyouMedal.setOnClickListener(onClickListener);
        this.godCommentMedal.setOnClickListener(onClickListener);
        this.hotContentMedal.setOnClickListener(onClickListener);
        this.noMedals.setOnClickListener(onClickListener);
        this.noMedalsView.setOnClickListener(onClickListener);
        // Medal views start hidden so nothing appears until updateMedals decides what to show.
        hideMedalViews();
        if (mode == 0) {
            this.profileFollowLayout.setVisibility(View.GONE);
            this.privateMessageView.setVisibility(View.GONE);
            // The BELOW rule is applied only when the parent gives RelativeLayout params;
            // otherwise the layout is left unchanged.
            if (this.livingInfoLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.livingInfoLayout.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.description);
                this.livingInfoLayout.setLayoutParams(params);
            }
        }
        // A title bar height other than the default one means the status bar is not part of it
        this.titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        if (this.titleBarHeight != titleBarHeight) {
            this.useDefaultTitleBar = false;
            this.titleBarHeight = titleBarHeight;
        }
        // Read once here and reused by alignToView, both as the fallback position and as the
        // amount it subtracts.
        this.statusBarHeight = UIUtils.getStatusBarHeight(getContext());
        // This cast requires params that are a MarginLayoutParams subclass. The initial top margin
        // places the header just under the title bar.
        MarginLayoutParams params2 = (MarginLayoutParams) getLayoutParams();
        params2.topMargin = this.titleBarHeight;
        setLayoutParams(params2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, redirectHolder, false, 6212, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, redirectHolder, false, 6212, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured height of 400 px with a 48 px title bar gives an initHeight of 448.
        this.initHeight = getMeasuredHeight() + this.titleBarHeight;
    }

    public int getInitHeight() {
        return this.initHeight;
    }

    /**
     * A null avatar URL leaves the current image in place. For a pro user, empty or null text
     * falls back to the default pro string; a non-pro user has the badge hidden.
     */
    public void setProfileInfo(String avatarUrl, boolean pro, String text) {
        if (PatchProxy.isSupport(new Object[]{avatarUrl, Byte.valueOf(pro ? (byte) 1 : (byte) 0), text}, this, redirectHolder, false, 6213, new Class[]{String.class, Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{avatarUrl, Byte.valueOf(pro ? (byte) 1 : (byte) 0), text}, this, redirectHolder, false, 6213, new Class[]{String.class, Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        if (avatarUrl != null) {
            this.avatar.setImageURI(Uri.parse(avatarUrl));
        }
        if (pro) {
            this.proUserText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(text)) {
                this.proUserText.setText(getResources().getString(R.string.profile_pro_text_default));
            } else {
                this.proUserText.setText(text);
            }
        } else {
            this.proUserText.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the header to follow another view's vertical position in the window; a null view is
     * ignored. Example with a 48 px title bar and a 24 px status bar on the default title bar: a
     * view at y 300 gives 48 + 300 - 24 = 324, and a view at y 0 is treated as 24, giving 48.
     */
    public void alignToView(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, redirectHolder, false, 6214, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, redirectHolder, false, 6214, new Class[]{View.class}, Void.TYPE);
        } else if (view != null) {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            // A y of 0 is replaced with the status bar height before the margin is computed.
            if (loc[1] == 0) {
                loc[1] = this.statusBarHeight;
            }
            params.topMargin = (this.titleBarHeight + loc[1]) - (this.useDefaultTitleBar ? this.statusBarHeight : 0);
            // The updated params go to a runnable posted to this view's message queue, so the
            // change happens on a later UI thread pass rather than during this call.
            post(new ApplyTopMarginRunnable(this, params));
        }
    }

    /**
     * Puts the header back to the margin init set, directly under the title bar.
     */
    public void resetTopMargin() {
        if (PatchProxy.isSupport(new Object[0], this, redirectHolder, false, 6215, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectHolder, false, 6215, new Class[0], Void.TYPE);
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.topMargin = this.titleBarHeight;
        setLayoutParams(params);
    }

    /**
     * Shifts the header up by its measured height so that its bottom meets the title bar. Example:
     * a 48 px title bar and a 400 px view give a margin of -352.
     */
    public void collapse() {
        if (PatchProxy.isSupport(new Object[0], this, redirectHolder, false, 6216, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectHolder, false, 6216, new Class[0], Void.TYPE);
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.topMargin = this.titleBarHeight - getMeasuredHeight();
        setLayoutParams(params);
        if (this.disappearListener != null) {
            // The margin was just set to exactly this bound, so the first test holds and the flag
            // sent to the listener comes down to whether the view has a non-zero measured height.
            this.disappearListener.onVisibilityChanged(params.topMargin <= this.titleBarHeight - getMeasuredHeight() && getMeasuredHeight() > 0);
        }
    }

    /**
     * Starts from all medal views hidden. When the app-wide medal position is 1 or less, nothing
     * is shown. For the user's own profile, medals appear only when visible is true, and an empty
     * list then shows the no-medals placeholder instead. For another user's profile, the visible
     * flag is ignored and only a non-empty list shows anything. The medals list is read without a
     * null check on profile or list.
     */
    public void updateMedals(UserProfile profile, boolean visible, boolean isSelf) {
        if (PatchProxy.isSupport(new Object[]{profile, Byte.valueOf(visible ? (byte) 1 : (byte) 0), Byte.valueOf(isSelf ? (byte) 1 : (byte) 0)}, this, redirectHolder, false, 6217, new Class[]{UserProfile.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{profile, Byte.valueOf(visible ? (byte) 1 : (byte) 0), Byte.valueOf(isSelf ? (byte) 1 : (byte) 0)}, this, redirectHolder, false, 6217, new Class[]{UserProfile.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        hideMedalViews();
        if (BaseAppData.inst().getMedalPosition() > 1) {
            if (isSelf) {
                if (visible) {
                    if (profile.medals.isEmpty()) {
                        this.medalsLayout.setVisibility(View.VISIBLE);
                        this.modalsInfoDivider.setVisibility(View.VISIBLE);
                        this.noMedalsLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    setMedals(profile);
                }
            } else if (!profile.medals.isEmpty()) {
                setMedals(profile);
            }
        }
    }

    /**
     * Resets every medal container and icon to GONE; init and updateMedals call it before showing
     * anything.
     */
    private void hideMedalViews() {
        if (PatchProxy.isSupport(new Object[0], this, redirectHolder, false, 6218, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectHolder, false, 6218, new Class[0], Void.TYPE);
            return;
        }
        this.medalsLayout.setVisibility(View.GONE);
        this.profileMedals.setVisibility(View.GONE);
        this.modalsInfoDivider.setVisibility(View.GONE);
        this.noMedalsLayout.setVisibility(View.GONE);
        this.juyouMedal.setVisibility(View.GONE);
        this.proJuyouMedal.setVisibility(View.GONE);
        this.godCommentMedal.setVisibility(View.GONE);
        this.hotContentMedal.setVisibility(View.GONE);
    }

    /**
     * Shows the medal containers and logs a show event once per call when the list is non-empty,
     * even if no entry matches a known name. Each of the four known names maps to one fixed view;
     * other names are skipped. A repeated name loads its icon into the same view again.
     */
    private void setMedals(UserProfile profile) {
        if (PatchProxy.isSupport(new Object[]{profile}, this, redirectHolder, false, 6219, new Class[]{UserProfile.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{profile}, this, redirectHolder, false, 6219, new Class[]{UserProfile.class}, Void.TYPE);
        } else if (profile != null && profile.medals != null && !profile.medals.isEmpty()) {
            MobClickCombiner.onEvent(getContext(), "enter_get", "show");
            this.modalsInfoDivider.setVisibility(View.VISIBLE);
            this.medalsLayout.setVisibility(View.VISIBLE);
            this.profileMedals.setVisibility(View.VISIBLE);
            Iterator it = profile.medals.iterator();
            while (it.hasNext()) {
                Medal m = (Medal) it.next();
                if ("juanyou".equals(m.mName)) {
                    ensureMedalLoader();
                    this.medalLoader.loadIcon(this.proJuyouMedal, m.mIconUrl, m);
                    this.proJuyouMedal.setVisibility(View.VISIBLE);
                } else if ("juyou".equals(m.mName)) {
                    ensureMedalLoader();
                    this.medalLoader.loadIcon(this.juyouMedal, m.mIconUrl, m);
                    this.juyouMedal.setVisibility(View.VISIBLE);
                } else if ("god_comment".equals(m.mName)) {
                    ensureMedalLoader();
                    this.medalLoader.loadIcon(this.godCommentMedal, m.mIconUrl, m);
                    this.godCommentMedal.setVisibility(View.VISIBLE);
                } else if ("hot_content".equals(m.mName)) {
                    ensureMedalLoader();
                    this.medalLoader.loadIcon(this.hotContentMedal, m.mIconUrl, m);
                    this.hotContentMedal.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the loader only on first use and attaches the shared callback once, so later calls
     * reuse the same loader.
     */
    private void ensureMedalLoader() {
        if (PatchProxy.isSupport(new Object[0], this, redirectHolder, false, 6220, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirectHolder, false, 6220, new Class[0], Void.TYPE);
        } else if (this.medalLoader == null) {
            this.medalLoader = new IconLoader(getContext(), new TaskInfo(), new ImageConfig(getContext()), 2);
            this.medalLoader.setCallback(this.medalLoadCallback);
        }
    }

    /**
     * For another user, the living info block and its divider are hidden and the profile is not
     * read. For the user's own profile, the block is shown first and hidden again only if
     * location, diamonds and fire count all end up GONE.
     */
    public void setLivingInfo(UserProfile profile, boolean isSelf) {
        if (PatchProxy.isSupport(new Object[]{profile, Byte.valueOf(isSelf ? (byte) 1 : (byte) 0)}, this, redirectHolder, false, 6221, new Class[]{UserProfile.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{profile, Byte.valueOf(isSelf ? (byte) 1 : (byte) 0)}, this, redirectHolder, false, 6221, new Class[]{UserProfile.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Context context = getContext();
        if (isSelf) {
            this.livingInfoLayout.setVisibility(View.VISIBLE);
            // A null profile hides all three views, so the block is hidden by the check below.
            if (profile == null) {
                this.diamondCount.setVisibility(View.GONE);
                this.fanTicketCount.setVisibility(View.GONE);
                this.location.setVisibility(View.GONE);
            } else {
                // Counts are passed through CountFormatter before being placed in the format
                // strings. This branch never sets these two views back to VISIBLE, so once a null
                // profile hides them they stay hidden on later calls.
                this.diamondCount.setText(context.getString(R.string.profile_diamonds_count, new Object[]{CountFormatter.format(profile.diamondCount)}));
                this.fanTicketCount.setText(context.getString(R.string.profile_fire_count, new Object[]{CountFormatter.format(profile.fireCount)}));
                if (TextUtils.isEmpty(profile.location)) {
                    this.location.setVisibility(View.GONE);
                } else {
                    this.location.setVisibility(View.VISIBLE);
                }
                // The text is set even when the location is empty, which clears any earlier value
                // while the view is hidden.
                this.location.setText(profile.location);
            }
            if (this.location.getVisibility() == View.GONE && this.diamondCount.getVisibility() == View.GONE && this.fanTicketCount.getVisibility() == View.GONE) {
                this.livingInfoLayout.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.livingInfoLayout.setVisibility(View.GONE);
        this.liveInfoDivider.setVisibility(View.GONE);
    }
}
