/*
 * Drives the digg and bury buttons under one essay on top of the DiggBuryController base. Taps
 * enter through setSelected, which either shows a toast for a fake post or hands the tap to the
 * base's onDiggClicked. The overridden hooks onButtonChanged, updateCounts and handleActionData
 * then log events, play the matching animation, pass the new count to AppData, redraw the counts
 * and forward results to feedItemCallback. The isDetail flag picks detail or list event names, and
 * an optional VisibilityChecker gates count redraws. Each patched method first offers its call to
 * the Robust PatchProxy and runs its own body only when no patch takes it.
 */
package com.ss.android.essay.base.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.baseview.feed.media.FeedItemView;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.ActionData;
import com.ss.android.sdk.app.DiggBuryController;
import com.ss.android.sdk.view.ActionAnimView;

import java.util.ArrayList;

public class EssayDiggBar extends DiggBuryController implements FeedItemView {
   // Hot-patch redirect used by Robust
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Played by onButtonChanged after a digg, as buryAnimView is after a bury; a null view skips
    * the animation.
    */
   private ActionAnimView diggAnimView;
   private ActionAnimView buryAnimView;
   /**
    * Picks detail_ or list_ event names, and whether a digg adds the user to the voter list;
    * setEnabled overwrites it.
    */
   private boolean isDetail;
   /**
    * Category of the extra per-source event: "bar" sends the item id with barPosition, any other
    * text sends a bare event, and null or empty sends none.
    */
   private String eventLabel;
   /**
    * Invoked only after a logged-in digg in detail mode has added the user to the essay's voters.
    */
   private FeedItemView.FeedItemCallback callback;
   /**
    * When true, setSelected shows a toast and neither digg nor bury goes through.
    */
   private boolean isFakePost;
   /**
    * Sent as the event value only for the "bar" label; stays 0 unless a constructor with barIndex
    * is used.
    */
   private int barPosition;
   private int position;
   private com.ss.android.essay.baseview.feed.listener.FeedItemCallback feedItemCallback = null;
   /**
    * Null means counts are always redrawn.
    */
   private VisibilityChecker visibilityChecker = null;

   public void setFakePost(boolean fakePost) {
      this.isFakePost = fakePost;
   }

   /**
    * The first three constructors differ only in how many optional fields they set; omitted ones
    * keep barPosition 0 and visibilityChecker null.
    */
   public EssayDiggBar(Context context, AppData data, TextView diggView, TextView buryView, ActionAnimView diggAnim, ActionAnimView buryAnim, boolean detail, String label, int itemPosition, com.ss.android.essay.baseview.feed.listener.FeedItemCallback itemCallback) {
      super(context, data, diggView, buryView);
      this.diggAnimView = diggAnim;
      this.buryAnimView = buryAnim;
      this.isDetail = detail;
      this.eventLabel = label;
      this.position = itemPosition;
      this.feedItemCallback = itemCallback;
   }

   public EssayDiggBar(Context context, AppData data, TextView diggView, TextView buryView, ActionAnimView diggAnim, ActionAnimView buryAnim, boolean detail, String label, int itemPosition, com.ss.android.essay.baseview.feed.listener.FeedItemCallback itemCallback, int barIndex) {
      super(context, data, diggView, buryView);
      this.diggAnimView = diggAnim;
      this.buryAnimView = buryAnim;
      this.isDetail = detail;
      this.eventLabel = label;
      this.position = itemPosition;
      this.feedItemCallback = itemCallback;
      this.barPosition = barIndex;
   }

   public EssayDiggBar(Context context, AppData data, TextView diggView, TextView buryView, ActionAnimView diggAnim, ActionAnimView buryAnim, boolean detail, String label, int itemPosition, com.ss.android.essay.baseview.feed.listener.FeedItemCallback itemCallback, int barIndex, VisibilityChecker checker) {
      super(context, data, diggView, buryView);
      this.diggAnimView = diggAnim;
      this.buryAnimView = buryAnim;
      this.isDetail = detail;
      this.eventLabel = label;
      this.position = itemPosition;
      this.feedItemCallback = itemCallback;
      this.barPosition = barIndex;
      this.visibilityChecker = checker;
   }

   /**
    * Leaves eventLabel, position and both callbacks unset, so no label event is sent and no feed
    * callback runs.
    */
   public EssayDiggBar(Context context, AppData itemData, TextView diggView, TextView buryView, ActionAnimView diggAnim, ActionAnimView buryAnim, boolean detail, boolean flag) {
      super(context, itemData, diggView, buryView);
      diggAnimView = diggAnim;
      buryAnimView = buryAnim;
      isDetail = detail;
   }

   public int getPosition() {
      return position;
   }

   @Override
   protected void onButtonChanged(TextView textView, boolean isDigg) {
      // When a patch is installed, the call and its boxed arguments go to the patch and the body
      // below is skipped.
      if (PatchProxy.isSupport(new Object[]{textView, new Byte(isDigg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 928, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{textView, new Byte(isDigg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 928, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE);
      } else {
         Essay mEssay = null;
         // Only an Essay carries a voter list, so any other item type never reaches addSelfVote.
         if (item instanceof Essay) {
            mEssay = (Essay)item;
         }

         AppData data = AppData.inst();
         if (isDigg) {
            if (isDetail) {
               // A logged-out digg still logs the detail event but leaves the voter list and
               // callback untouched.
               if (mEssay != null && AccountManager.getInstance().isLogin()) {
                  addSelfVote(mEssay);
                  if (callback != null) {
                     callback.onCallback();
                  }
               }

               // Both branches end with a "xiangping" event keyed by item id with value 0,
               // detail_digg here and list_digg below.
               EventTracker.getInstance().onEvent(context, "xiangping", "detail_digg", item.mItemId, 0L);
            } else {
               if (!StringUtils.isEmpty(eventLabel)) {
                  if (eventLabel.equals("bar")) {
                     EventTracker.getInstance().onEvent(context, eventLabel, "digg", item.mItemId, barPosition);
                  } else {
                     EventTracker.getInstance().onEvent(context, eventLabel, "digg");
                  }
               }

               EventTracker.getInstance().onEvent(context, "xiangping", "list_digg", item.mItemId, 0L);
            }

            if (diggAnimView != null) {
               diggAnimView.showThenHide();
            }

            // Passes the item's digg count, as held at this point, to AppData together with its id
            // under the digg action key.
            data.notifyEssayStateChanged("user_action:digg", item.mItemId, item.mDiggCount);
         } else {
            if (isDetail) {
               EventTracker.getInstance().onEvent(context, "xiangping", "detail_bury", item.mItemId, 0L);
            } else {
               if (!StringUtils.isEmpty(eventLabel)) {
                  if (eventLabel.equals("bar")) {
                     EventTracker.getInstance().onEvent(context, eventLabel, "bury", item.mItemId, barPosition);
                  } else {
                     EventTracker.getInstance().onEvent(context, eventLabel, "bury");
                  }
               }

               EventTracker.getInstance().onEvent(context, "xiangping", "list_bury", item.mItemId, 0L);
            }

            if (buryAnimView != null) {
               buryAnimView.showThenHide();
            }

            // Same broadcast for bury, carrying the bury count instead.
            data.notifyEssayStateChanged("user_action:bury", item.mItemId, item.mBuryCount);
         }
      }

   }

   // Puts the logged-in user at the head of the essay's voter list
   private void addSelfVote(Essay essay) {
      if (PatchProxy.isSupport(new Object[]{essay}, this, changeQuickRedirect, false, 929, new Class[]{Essay.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{essay}, this, changeQuickRedirect, false, 929, new Class[]{Essay.class}, Void.TYPE);
      } else {
         // Creates the list on first use so the insert below never meets null.
         if (essay.voteUsers == null) {
            essay.voteUsers = new ArrayList();
         }

         FollowFanItem voter = new FollowFanItem();
         voter.avatarUrl = AccountManager.getInstance().getAvatarUrl();
         voter.id = AccountManager.getInstance().getUserId();
         voter.description = AccountManager.getInstance().getDescription();
         voter.name = AccountManager.getInstance().getUserName();
         voter.isProUser = AccountManager.getInstance().isProUser();
         // Users without an avatar are not listed; index 0 places the newest voter first.
         if (!TextUtils.isEmpty(voter.avatarUrl)) {
            essay.voteUsers.add(0, voter);
         }
      }

   }

   @Override
   public void setCallback(FeedItemView.FeedItemCallback newCallback) {
      this.callback = newCallback;
   }

   public boolean isDiggDisabled() {
      return false;
   }

   // The base's count drawing, for this bar: plain counts.
   @Override
   protected void updateCounts() {
      // Delegates so outside callers can force the same redraw through refreshCounts.
      refreshCounts();
   }

   public void refreshCounts() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 930, new Class[0], Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 930, new Class[0], Void.TYPE);
      } else if (this.visibilityChecker == null || this.visibilityChecker.check()) {
         diggView.setText(UIUtils.getDisplayCount(item.mDiggCount));
         buryView.setText(UIUtils.getDisplayCount(item.mBuryCount));
      }
   }

   @Override
   public void setEnabled(boolean enabled) {
      this.isDetail = enabled;
   }

   @Override
   protected void handleActionData(boolean isDigg, ActionData data) {
      if (PatchProxy.isSupport(new Object[]{new Byte(isDigg ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 931, new Class[]{Boolean.TYPE, ActionData.class}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{new Byte(isDigg ? (byte) 1 : (byte) 0), data}, this, changeQuickRedirect, false, 931, new Class[]{Boolean.TYPE, ActionData.class}, Void.TYPE);
      } else {
         // The base handles the result first, so its state is updated before the callback sees the
         // item.
         super.handleActionData(isDigg, data);
         // Only extra info of type 1 is forwarded, with its value and the digg view as the anchor;
         // other types or missing info do nothing more.
         if (feedItemCallback != null && data.extraInfo != null && data.extraInfo.type == 1) {
            feedItemCallback.onActionResult(item, diggView, data.extraInfo.value);
         }
      }

   }

   @Override
   public void setSelected(boolean isDigg) {
      if (PatchProxy.isSupport(new Object[]{new Byte(isDigg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 932, new Class[]{Boolean.TYPE}, Void.TYPE)) {
         PatchProxy.accessDispatch(new Object[]{new Byte(isDigg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 932, new Class[]{Boolean.TYPE}, Void.TYPE);
      } else if (isFakePost) {
         // A post that is not published yet cannot be digged or buried
         Activity activity = activityRef.get();
         if (activity != null) {
            // The resource text is filled with the word for digg or bury, so one string serves
            // both buttons.
            ToastHelper.showToast(activity, 2, String.format(context.getString(R.string.fake_post_click_bottom), isDigg ? "点赞" : "点踩"));
         }

      } else {
         // Bury taps also go to the base, but only digg taps are reported to feedItemCallback.
         super.onDiggClicked(isDigg);
         if (isDigg && feedItemCallback != null) {
            feedItemCallback.onDigg(item);
         }

      }
   }

   /**
    * Reports one play of the essay's video under this bar's event label (the list or page it was
    * started from, "video" without one); the value is 1 while videos play by themselves (autoPlay).
    */
   public void onVideoPlay(Essay essay, boolean autoPlay) {
      // A null essay sends no event.
      if (essay == null) {
         return;
      }
      String label = StringUtils.isEmpty(eventLabel) ? "video" : eventLabel;
      EventTracker.getInstance().onEvent(context, label, "video_play", essay.mItemId, autoPlay ? 1L : 0L);
   }

   /**
    * Asked by refreshCounts before every redraw; returning false skips it.
    */
   public interface VisibilityChecker {
      boolean check();
   }
}
