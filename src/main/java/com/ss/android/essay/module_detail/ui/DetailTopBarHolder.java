/*
 * Drives the detail page's top bar: author avatar and name, medals, follower counts, follow
 * button, live badge and the back and more buttons. The constructor finds the views inside the
 * given bar and wires fixed click handlers. bindData then fills the views from a FeedItem and
 * keeps it in essayData, which every later handler reads. Follow taps go through onFollowClicked
 * and requestFollow to the view factory's dispatchAction along with this object's handler, and
 * handleMsg takes the replies, updating the essay's follow flag and counts and redrawing the
 * button. onScrollChanged stores the scroll offset that updateFollowButton also reads, and
 * restyles the bar at the 0.8 threshold.
 */
package com.ss.android.essay.module_detail.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.sm.ServiceLocator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.MedalsViewLayout;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.helper.DialogHelper;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailTopBarHolder implements WeakHandler.IHandler {

    /**
     * Every method below first asks PatchProxy.isSupport with this field; when it answers yes, the
     * call goes to PatchProxy.accessDispatch and the local body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Lottie asset folder and animation file for the live badge, assigned in the static block and
     * read only by updateLiveStatus.
     */
    private static String assetFolder;
    private static String liveAnimationFile;

    private Activity activity = null;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView activityHatView;
    private ImageView proUserIcon;
    private TextView screenNameView;
    private ImageView moreButton;
    private ImageView backButton;
    private View divideView;
    private TextView followButton;
    private TextView followerCountView;
    private LottieAnimationView liveStatusView;
    private MedalsViewLayout medalsLayout;

    /**
     * Item last passed to bindData, possibly null; click and message handlers read the essay
     * through this field when they run, not the one seen at bind time.
     */
    private FeedItem essayData;
    /**
     * When false, a not-followed button always gets the icon_subscribe background, whatever the
     * scroll offset (see updateFollowButton).
     */
    private boolean showFollowButton;
    /**
     * Built with this object as its IHandler, so messages sent to it arrive in handleMsg;
     * requestFollow hands it to dispatchAction.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Latest offset from onScrollChanged, starting at 0; values above 0.8 select the plain bar
     * style and the icon_subscribe button.
     */
    private float scrollOffset;

    /**
     * Views are looked up inside topBar, so that layout must contain every id used here. Field
     * initializers run before this body, so medalsClickListener is already set by the time
     * bindData uses it.
     */
    public DetailTopBarHolder(Activity activity, View topBar) {
        this.activity = activity;
        // ServiceLocator may return no service; a null liveService turns off the live badge and
        // the live-status request on avatar taps.
        liveService = ServiceLocator.getService(LiveFeedBridge.class);

        avatarView = (SimpleDraweeView) topBar.findViewById(R.id.avatar);
        activityHatView = (SimpleDraweeView) topBar.findViewById(R.id.activity_hat);
        screenNameView = (TextView) topBar.findViewById(R.id.screen_name);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            screenNameView.setTextSize(UIUtils.dip2Px(activity, 6));
        }
        proUserIcon = (ImageView) topBar.findViewById(R.id.pro_user_ic);
        backButton = (ImageView) topBar.findViewById(R.id.back);
        divideView = topBar.findViewById(R.id.divide);
        followerCountView = (TextView) topBar.findViewById(R.id.ugc_follower_count);

        followButton = (TextView) topBar.findViewById(R.id.follow_btn);
        // Reads essayData at tap time, so a tap before bindData, or with a null essay, does
        // nothing. The follow or remove_follow event is logged before onFollowClicked's network
        // and login checks, so it is recorded even when no request goes out.
        followButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5830, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5830, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                if (!(DetailTopBarHolder.this.essayData == null || DetailTopBarHolder.this.essayData.essay == null)) {
                    EventHelper.logEvent(DetailTopBarHolder.this.activity, DetailTopBarHolder.this.essayData.essay.mIsFollowing ? "remove_follow" : "follow", "detail", DetailTopBarHolder.this.essayData.essay.mItemId, DetailTopBarHolder.this.essayData.essay.mUserId);
                    DetailTopBarHolder.this.onFollowClicked(DetailTopBarHolder.this.essayData.essay);
                }
            }
        });
        // Default back action finishes the activity; setBackClickListener replaces this listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5908, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5908, new Class[]{View.class}, Void.TYPE);
                } else if (DetailTopBarHolder.this.activity != null) {
                    DetailTopBarHolder.this.activity.finish();
                }
            }
        });
        moreButton = (ImageView) topBar.findViewById(R.id.more);
        // Casts the holder's activity to DetailActivity, so a holder built with any other Activity
        // throws ClassCastException on this tap; essayData may still be null here.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5842, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5842, new Class[]{View.class}, Void.TYPE);
                } else {
                    ((DetailActivity) DetailTopBarHolder.this.activity).showMoreMenu(DetailTopBarHolder.this.essayData, false);
                }
            }
        });
        liveStatusView = (LottieAnimationView) topBar.findViewById(R.id.live_status);
        medalsLayout = (MedalsViewLayout) topBar.findViewById(R.id.medals_layout);
    }

    /**
     * Both fields are stored before the null checks, so a null item or essay clears essayData for
     * the handlers while the views keep their previous content.
     */
    public void bindData(FeedItem feedItem, boolean showFollowButton) {
        if (PatchProxy.isSupport(new Object[]{feedItem, new Byte(showFollowButton ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5864, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem, new Byte(showFollowButton ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5864, new Class[]{FeedItem.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.essayData = feedItem;
        this.showFollowButton = showFollowButton;
        if (feedItem != null && feedItem.essay != null) {
            final Essay essay = feedItem.essay;
            this.medalsLayout.showEssayMedals(this.essayData.essay, this.medalsClickListener);
            // The show event fires only when the essay has at least one medal.
            if (!(this.essayData.essay == null || CollectionUtils.isEmpty(this.essayData.essay.mMedalList))) {
                EventHelper.logEventSimple(this.activity, "enter_get", "show");
            }
            // Shared by avatar and name. When the bound essay is living and liveService exists, a
            // tap requests live status instead of opening the profile; living with no liveService
            // does nothing. The profile opened is the essay captured at bind time.
            View.OnClickListener clickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect patchRedirect;

                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5881, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5881, new Class[]{View.class}, Void.TYPE);
                    } else if (DetailTopBarHolder.this.essayData == null || DetailTopBarHolder.this.essayData.essay == null || !DetailTopBarHolder.this.essayData.essay.isLiving()) {
                        DetailTopBarHolder.this.openUserProfile(essay);
                    } else if (DetailTopBarHolder.this.liveService != null) {
                        DetailTopBarHolder.this.liveService.requestLiveStatus(DetailTopBarHolder.this.activity, DetailTopBarHolder.this.essayData.essay.mUserId, 9);
                    }
                }
            };
            this.avatarView.setOnClickListener(clickListener);
            this.screenNameView.setOnClickListener(clickListener);
            // Anonymous posts hide the pro icon and show a fixed name string; avatar visibility
            // and the hat view are left as they were, though a non-empty avatar URL is still
            // loaded below.
            if (essay.mAnonymous) {
                this.proUserIcon.setVisibility(View.GONE);
                this.screenNameView.setText(R.string.anonymous_user_name);
            } else {
                this.avatarView.setVisibility(View.VISIBLE);
                this.proUserIcon.setVisibility(essay.isProUser() ? View.VISIBLE : View.GONE);
                this.screenNameView.setVisibility(View.VISIBLE);
                this.screenNameView.setText(essay.mUserName);
                if (StringUtils.isEmpty(essay.activityHatUrl)) {
                    this.activityHatView.setVisibility(View.GONE);
                } else {
                    this.activityHatView.setImageURI(Uri.parse(essay.activityHatUrl));
                    this.activityHatView.setVisibility(View.VISIBLE);
                }
            }
            // The picture is replaced only for a non-empty URL, so rebinding an essay with no URL
            // keeps the previous avatar.
            if (!StringUtils.isEmpty(essay.mAvatarUrl)) {
                this.avatarView.setImageURI(Uri.parse(essay.mAvatarUrl));
            }
            if (this.followerCountView != null) {
                // Example: a post that is neither anonymous nor category 6, with mUgcCount 12 and
                // mFollowers 3400, has both numbers passed through showFollowerCount; the other
                // two cases get the placeholder text.
                if (essay.mAnonymous || essay.mCategoryId == 6) {
                    this.followerCountView.setText("...");
                } else {
                    this.followerCountView.setVisibility(View.VISIBLE);
                    showFollowerCount(essay.mUgcCount, essay.mFollowers);
                }
            }
            // The author id is compared only while logged in, so a logged-out viewer still sees
            // the button; category 6 posts hide it as well.
            AccountManager accountManager = AccountManager.getInstance();
            // no follow button for the current user's own posts or anonymous ones
            if (essay.mCategoryId == 6 || ((accountManager.isLogin() && accountManager.getUserId() == essay.mUserId) || essay.mAnonymous)) {
                this.followButton.setVisibility(View.GONE);
            } else {
                this.followButton.setVisibility(View.VISIBLE);
                updateFollowButton(essay);
            }
            // updateLiveStatus also hides the badge when the essay is not living, so rebinding to
            // a post that is no longer live stops the animation.
            if (this.liveService != null) {
                updateLiveStatus(essay);
            }
            updateFollowButton(essay);
        }
    }

    /**
     * Does nothing for a null essay, a negative user id or category 6; otherwise passes the author
     * and group ids to the view factory's trackEvent.
     */
    private void openUserProfile(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 5865, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 5865, new Class[]{Essay.class}, Void.TYPE);
        } else if (essay != null && essay.mUserId >= 0 && essay.mCategoryId != 6) {
            DetailNavigator.getInstance().getViewFactory().trackEvent(activity, essay.mUserId, essay.mGroupId, 100);
        }
    }

    /**
     * Both counts are formatted with UIUtils.getDisplayCount into the ugc_follower_count string;
     * it is built even when followerCountView is null, in which case nothing is shown.
     */
    public void showFollowerCount(int ugcCount, int followerCount) {
        if (PatchProxy.isSupport(new Object[]{new Integer(ugcCount), new Integer(followerCount)}, this, patchRedirect, false, 5866, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(ugcCount), new Integer(followerCount)}, this, patchRedirect, false, 5866, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        String follow = activity.getResources().getString(R.string.ugc_follower_count, new Object[]{UIUtils.getDisplayCount(ugcCount), UIUtils.getDisplayCount(followerCount)});
        if (this.followerCountView != null) {
            this.followerCountView.setText(follow);
        }
    }

    /**
     * Checks run in order: no network shows a toast; logged out calls the view factory's
     * handleArguments and shows a login toast; already following asks for confirmation first;
     * otherwise follows at once. Only the last two reach requestFollow.
     */
    private void onFollowClicked(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 5867, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 5867, new Class[]{Essay.class}, Void.TYPE);
        } else if (essay != null) {
            if (!NetworkUtils.isNetworkAvailable(this.activity)) {
                UIUtils.displayToast(this.activity, R.string.network_unavailable);
            } else if (!AccountManager.getInstance().isLogin()) {
                DetailNavigator.getInstance().getViewFactory().handleArguments(activity, null);
                ToastHelper.showToast(this.activity, R.string.login_first);
            } else if (essay.mIsFollowing) {
                // The unfollow request is sent only from inside this listener, so nothing is
                // requested unless the dialog calls it.
                DialogHelper.showConfirmDialog(this.activity, this.activity.getResources().getString(R.string.confirm_to_unfollow), new DialogInterface.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 5904, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 5904, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        } else {
                            DetailTopBarHolder.this.requestFollow(essay, false);
                        }
                    }
                }, null);
            } else {
                requestFollow(essay, true);
            }
        }
    }

    /**
     * The essay object goes along with the handler; handleMsg accepts a reply only when msg.obj is
     * this same object as essayData.essay.
     */
    private void requestFollow(Essay user, boolean follow) {
        if (PatchProxy.isSupport(new Object[]{user, new Byte(follow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5868, new Class[]{Essay.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{user, new Byte(follow ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5868, new Class[]{Essay.class, Boolean.TYPE}, Void.TYPE);
        } else {
            DetailNavigator.getInstance().getViewFactory().dispatchAction(this.activity, user.mUserId, this.handler, follow, user);
        }
    }

    /**
     * Message codes other than 1005, 1006 and 1069 are ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        boolean nowFollowing = false;
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 5869, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 5869, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            // 1005: the follow request succeeded, 1006: it failed
            case 1005:
            case 1006:
                Object obj = msg.obj;
                // Reference comparison, so a reply for an essay that is no longer bound, for
                // example after bindData switched items, is dropped with no toast.
                if (obj != null && (obj instanceof Essay) && this.essayData != null && obj == this.essayData.essay) {
                    // Success flips mIsFollowing instead of reading a state from the message.
                    // Example: not following with mFollowers 10 becomes following with 11;
                    // following with 11 becomes not following with 10 and also calls
                    // refreshFollowState.
                    if (msg.what == 1005) {
                        Essay essay = this.essayData.essay;
                        if (!this.essayData.essay.mIsFollowing) {
                            nowFollowing = true;
                        }
                        essay.mIsFollowing = nowFollowing;
                        if (!this.essayData.essay.mIsFollowing) {
                            refreshFollowState(this.essayData.essay.mUserId);
                        }
                        this.essayData.essay.mFollowers += this.essayData.essay.mIsFollowing ? 1 : -1;
                        showFollowerCount(this.essayData.essay.mUgcCount, this.essayData.essay.mFollowers);
                        this.essayData.essay.updateUser();
                        updateFollowButton(this.essayData.essay);
                        // The stat event reports the new state: subscribe after a follow,
                        // unsubscribe after an unfollow.
                        String eventName = this.essayData.essay.mIsFollowing ? "user_action:subscribe" : "user_action:unsubscribe";
                        DetailNavigator.getInstance().getDetailData().updateEssayStat(eventName, this.essayData.essay.mItemId, -1);
                        return;
                    }
                    // A failure reply for the bound essay only shows a toast; mIsFollowing and the
                    // counts stay unchanged.
                    UIUtils.displayToast(this.activity, R.string.handle_failed);
                    return;
                }
                return;
            // After a successful login the listener follows whatever essay is bound at that
            // moment, which may differ from msg.obj; a failed login shows the follow button again
            // only if msg.obj is still the bound essay.
            case 1069:
                final Object followTarget = msg.obj;
                DetailNavigator.getInstance().getViewFactory().registerLoginListener(this.activity, new LoginResultListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    public void onLoginResult(boolean success) {
                        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5795, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5795, new Class[]{Boolean.TYPE}, Void.TYPE);
                        } else if (DetailTopBarHolder.this.essayData != null) {
                            if (success) {
                                DetailTopBarHolder.this.requestFollow(DetailTopBarHolder.this.essayData.essay, true);
                            } else if (followTarget != null && (followTarget instanceof Essay) && ((Essay) followTarget) == DetailTopBarHolder.this.essayData.essay) {
                                DetailTopBarHolder.this.followButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * Picks one of three backgrounds. Example: not following, showFollowButton true and
     * scrollOffset 0.3 gives icon_detail_subscribe_default; scrollOffset 0.9, or showFollowButton
     * false, gives icon_subscribe. A null essay leaves the button unchanged.
     */
    void updateFollowButton(Essay e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 5870, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 5870, new Class[]{Essay.class}, Void.TYPE);
            return;
        }
        if (e == null) {
            return;
        }
        if (e.mIsFollowing) {
            this.followButton.setBackgroundResource(R.drawable.icon_aleady_subscribe);
        } else if (((double) this.scrollOffset) > 0.8d || !this.showFollowButton) {
            this.followButton.setBackgroundResource(R.drawable.icon_subscribe);
        } else {
            this.followButton.setBackgroundResource(R.drawable.icon_detail_subscribe_default);
        }
    }

    /**
     * Called from handleMsg only after a successful unfollow, to tell the view factory that this
     * user id is no longer followed.
     */
    private void refreshFollowState(long userId) {
        if (PatchProxy.isSupport(new Object[]{new Long(userId)}, this, patchRedirect, false, 5871, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userId)}, this, patchRedirect, false, 5871, new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            DetailNavigator.getInstance().getViewFactory().onUserUnfollowed(userId, true);
        }
    }

    /**
     * Restyles only when the offset differs from the stored one, so repeated equal values change
     * nothing, and a first call with 0 does nothing because the field starts at 0. A followed
     * essay resets the already-followed icon either way. Unlike updateFollowButton, the icon
     * choice here ignores showFollowButton. A null essay skips everything, including storing the
     * offset.
     */
    public void onScrollChanged(Essay feedEssay, float scrollOffset) {
        if (PatchProxy.isSupport(new Object[]{feedEssay, new Float(scrollOffset)}, this, patchRedirect, false, 5872, new Class[]{Essay.class, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedEssay, new Float(scrollOffset)}, this, patchRedirect, false, 5872, new Class[]{Essay.class, Float.TYPE}, Void.TYPE);
        } else if (feedEssay != null) {
            boolean needUpdate = this.scrollOffset != scrollOffset;
            this.scrollOffset = scrollOffset;
            if (feedEssay.mIsFollowing) {
                this.followButton.setBackgroundResource(R.drawable.icon_aleady_subscribe);
            } else if (needUpdate) {
                if (((double) this.scrollOffset) > 0.8d) {
                    this.followButton.setBackgroundResource(R.drawable.icon_subscribe);
                } else {
                    this.followButton.setBackgroundResource(R.drawable.icon_detail_subscribe_default);
                }
            }
            // past the threshold the bar switches from the white overlay style to the plain one
            if (needUpdate) {
                // The parameter equals the stored field at this point; exactly 0.8 counts as below
                // the threshold.
                if (((double) scrollOffset) > 0.8d) {
                    this.divideView.setVisibility(View.VISIBLE);
                    this.screenNameView.setTextColor(activity.getResources().getColor(R.color.s1));
                    this.followerCountView.setTextColor(activity.getResources().getColor(R.color.s3));
                    backButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.detail_nav_close));
                    moreButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.detail_nav_more));
                    return;
                }
                this.divideView.setVisibility(View.GONE);
                this.screenNameView.setTextColor(activity.getResources().getColor(R.color.white));
                this.followerCountView.setTextColor(activity.getResources().getColor(R.color.detail_title_follows));
                backButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.detail_nav_white_close));
                moreButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.detail_nav_white_more));
            }
        }
    }

    /**
     * Applies the same colors and drawables as the past-threshold branch of onScrollChanged, but
     * leaves divideView and scrollOffset alone, so the follow icon still depends on the stored
     * offset.
     */
    public void applyOverlayTheme(Essay e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, patchRedirect, false, 5873, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, patchRedirect, false, 5873, new Class[]{Essay.class}, Void.TYPE);
            return;
        }
        updateFollowButton(e);
        this.screenNameView.setTextColor(activity.getResources().getColor(R.color.s1));
        this.followerCountView.setTextColor(activity.getResources().getColor(R.color.s3));
        backButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.detail_nav_close));
        moreButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.detail_nav_more));
    }

    /**
     * Replaces the constructor's listener, since a View keeps only one click listener; the
     * activity is then finished by this button only if the new listener does it.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, patchRedirect, false, 5874, new Class[]{View.OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, patchRedirect, false, 5874, new Class[]{View.OnClickListener.class}, Void.TYPE);
        } else {
            this.backButton.setOnClickListener(listener);
        }
    }

    /**
     * The badge is started only when it is not yet visible, so repeated calls for a living essay
     * neither restart the animation nor log the show event again.
     */
    public void updateLiveStatus(Essay essay) {
        if (PatchProxy.isSupport(new Object[]{essay}, this, patchRedirect, false, 5875, new Class[]{Essay.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essay}, this, patchRedirect, false, 5875, new Class[]{Essay.class}, Void.TYPE);
        } else if (this.liveService == null) {
            this.liveStatusView.setVisibility(View.GONE);
        } else if (essay == null || !essay.isLiving()) {
            hideLiveStatus();
        } else if (this.liveStatusView.getVisibility() != View.VISIBLE) {
            // Must run before setVisibility(View.VISIBLE): reportLiveShow logs only while the view is still
            // not visible.
            reportLiveShow();
            this.liveStatusView.setImageAssetsFolder(assetFolder);
            this.liveStatusView.setAnimation(liveAnimationFile);
            this.liveStatusView.loop(true);
            this.liveStatusView.setVisibility(View.VISIBLE);
            this.liveStatusView.playAnimation();
        }
    }

    /**
     * Does nothing unless the badge is visible; otherwise hides it and stops both the Lottie
     * animation and any view animation on it.
     */
    public void hideLiveStatus() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5876, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5876, new Class[0], Void.TYPE);
        } else if (this.liveStatusView != null && this.liveStatusView.getVisibility() == View.VISIBLE) {
            this.liveStatusView.setVisibility(View.GONE);
            this.liveStatusView.cancelAnimation();
            this.liveStatusView.clearAnimation();
        }
    }

    /**
     * The uid in the extra is the logged-in account's id from AccountManager, not the author's; if
     * adding it throws JSONException, the trace is printed and the event is still logged.
     */
    private void reportLiveShow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5877, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5877, new Class[0], Void.TYPE);
        } else if (this.activity != null && this.liveService != null && this.liveStatusView.getVisibility() != View.VISIBLE) {
            long userId = AccountManager.getInstance().getUserId();
            JSONObject extra = new JSONObject();
            try {
                extra.put("uid", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventHelper.logEventWithExtra(this.activity, "show_live", "detail", 0, 0, extra);
        }
    }

    static {
        assetFolder = "images/";
        liveAnimationFile = "detail_live.json";
    }

    /**
     * Declared after the constructor but assigned inside it; null when ServiceLocator has no
     * LiveFeedBridge.
     */
    private LiveFeedBridge liveService;
    /**
     * Assigned at construction and passed to the medals layout in bindData. It logs the click only
     * when an essay is bound, but opens the medals page every time.
     */
    private View.OnClickListener medalsClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;

        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 5796, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 5796, new Class[]{View.class}, Void.TYPE);
                return;
            }
            if (!(DetailTopBarHolder.this.essayData == null || DetailTopBarHolder.this.essayData.essay == null)) {
                EventHelper.logEvent(DetailTopBarHolder.this.activity, "enter_get", "click_detail", DetailTopBarHolder.this.essayData.essay.mItemId, 0);
            }
            MedalsViewLayout.openMedalsPage(DetailTopBarHolder.this.activity);
        }
    };
}
