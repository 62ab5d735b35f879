/*
 * Fills one feed row with a live room taken from a LiveRef, and handles the row's taps and
 * analytics. The constructor finds the child views once. bind then resolves the row's source in
 * setupViews and fills the city, title, audience count, cover, label and status animation. It also
 * registers the row's click listener, stamps startTime and logs a show event. A tap may pass a
 * mobile-network dialog before a ChatRoomEnterEvent goes to ChatRoomEntry. The lifecycle callbacks
 * read the liveRoom, source and startTime that bind stored, so until a bind succeeds, trackShow,
 * trackStayTime and onClick return without logging or entering.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.feed.adapter.callback.ItemLifecycleCallback;
import com.ss.android.essay.baseview.feed.holder.FeedViewHolder;
import com.ss.android.essay.baseview.feed.item.FeedItemView;
import com.ss.android.essay.basemodel.essay.model.FeedReference;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.mi_live.support.LiveTypeResolver;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomViewHolder extends FeedViewHolder implements View.OnClickListener, FeedItemView, ItemLifecycleCallback {


    /**
     * Static hook checked at the top of every method. When PatchProxy.isSupport reports that it
     * covers the method's id, accessDispatch runs instead, and the body in the else branch or
     * after the early return is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Layout style passed to the constructor. The value 3 makes setupViews hide the divider and
     * size the image as a square for two columns.
     */
    private final int style;
    private View liveImgWrap;

    private SimpleDraweeView cover;
    private SimpleDraweeView lastTop;
    private TextView locationCity;
    private ImageView audioIcon;
    private TextView userName;
    private TextView audienceNumber;
    private ImageView dislikeBtn;
    private View divider;
    private LottieAnimationView statusAnim;
    private LottieAnimationView diggAnim;
    /**
     * liveRef and liveRoom are set together by bind and kept until the next successful bind.
     * liveRoom stays null until then, and that is what the null guards in the click and tracking
     * methods test.
     */
    private LiveRef liveRef;
    private LiveRoom liveRoom;
    private Context context;
    private View rootView;
    private String eventTag;
    private int listType;
    /**
     * Wall-clock time of the last bind in milliseconds. trackStayTime reads it once and sets it
     * back to 0, so 0 means there is no open interval to report.
     */
    private long startTime;
    /**
     * Stays -1 until setupViews stores LiveTypeResolver's result. It then selects the divider,
     * digg and dislike handling, the argument order of the show event, and the source carried by
     * the enter event.
     */
    private int source = -1;
    /**
     * Fragment from the last bind. Stay time is logged only while this fragment reports a visible
     * user hint.
     */
    private AbsFragment fragment;

    public LiveRoomViewHolder(Context context, View itemView, int listType,
                              String eventTag, int itemStyle) {
        // The null checks can only run after super(itemView), which must come first, so the
        // superclass has already received whatever view was passed.
        super(itemView);
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        if (itemView == null) {
            throw new IllegalArgumentException("view is null");
        }
        this.context = context;
        this.listType = listType;
        this.eventTag = eventTag;
        this.rootView = itemView;
        this.style = itemStyle;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        if (PatchProxy.isSupport(new Object[]{itemView}, this, patchRedirect, false, 6711, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemView}, this, patchRedirect, false, 6711, new Class[]{View.class}, Void.TYPE);
        } else {
            // Each lookup happens once per holder. Later binds only change text, images, listeners
            // and visibility on these same views.
            liveImgWrap = this.itemView.findViewById(R.id.live_img_wrap);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.cover);
            lastTop = (SimpleDraweeView) itemView.findViewById(R.id.last_top);
            locationCity = (TextView) this.itemView.findViewById(R.id.location_city);
            audioIcon = (ImageView) this.itemView.findViewById(R.id.tv_essay_show);
            userName = (TextView) this.itemView.findViewById(R.id.tv_user_name);
            audienceNumber = (TextView) this.itemView.findViewById(R.id.audience_number);
            dislikeBtn = (ImageView) itemView.findViewById(R.id.dislike_btn);
            divider = itemView.findViewById(R.id.live_divider);
            statusAnim = (LottieAnimationView) itemView.findViewById(R.id.live_status);
            diggAnim = (LottieAnimationView) itemView.findViewById(R.id.live_digg_anim);
        }
    }

    /**
     * Does nothing when the ref, its room or the room's owner is missing. In that case a recycled
     * holder keeps the previous room's views, fields and click target unchanged.
     */
    public void bind(LiveRef liveRef, AbsFragment fragment) {
        if (PatchProxy.isSupport(new Object[]{liveRef, fragment}, this, patchRedirect, false, 6712, new Class[]{LiveRef.class, AbsFragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{liveRef, fragment}, this, patchRedirect, false, 6712, new Class[]{LiveRef.class, AbsFragment.class}, Void.TYPE);
        } else if (liveRef == null || liveRef.getRoom() == null || liveRef.getRoom().getOwner() == null) {
        } else {
            // setupViews runs before the fields below are assigned because it needs only eventTag
            // and listType. It must still come before trackShow at the end, which reads the
            // resolved source.
            setupViews();

            this.fragment = fragment;
            this.liveRef = liveRef;
            this.liveRoom = liveRef.getRoom();
            User user = liveRoom.getOwner();
            String city = user.getCity();
            // A null or empty city falls back to the location_unknown string.
            if (TextUtils.isEmpty(city)) {
                locationCity.setText(context.getResources().getString(R.string.location_unknown));
            } else {
                locationCity.setText(city);
            }

            // GONE rather than INVISIBLE, so a non-audio row leaves no gap where the icon would
            // be.
            if (liveRoom.isLiveTypeAudio()) {
                audioIcon.setVisibility(View.VISIBLE);
            } else {
                audioIcon.setVisibility(View.GONE);
            }

            // A room title wins over the owner's nickname. The nickname is used only when the
            // title is null or empty.
            if (TextUtils.isEmpty(liveRoom.getTitle())) {
                userName.setText(user.getNickName());
            } else {
                userName.setText(liveRoom.getTitle());
            }
            // String concatenation writes the raw count with no grouping; for example, 1234 shows
            // as 1234.
            audienceNumber.setText("" + liveRoom.getUserCount());
            // The room cover is used only if it has a non-empty uri and at least one url.
            // Otherwise the owner's large avatar goes into the same view.
            if (liveRoom.getCover() != null && !TextUtils.isEmpty(liveRoom.getCover().getUri()) &&
                    liveRoom.getCover().getUrls() != null && !liveRoom.getCover().getUrls().isEmpty()) {
                FrescoHelper.bindImage(cover, liveRoom.getCover());
            } else {
                FrescoHelper.bindImage(cover, user.getAvatarLarge());
            }

            // The label is shown only when it has at least one url. The else branch hides it, so a
            // reused row does not keep an earlier room's label.
            ImageModel feedRoomLabel = liveRoom.getFeedRoomLabel();
            if (feedRoomLabel != null && feedRoomLabel.getUrls() != null && feedRoomLabel.getUrls().size() != 0) {
                lastTop.setVisibility(View.VISIBLE);
                FrescoHelper.bindImage(lastTop, feedRoomLabel);
            } else {
                lastTop.setVisibility(View.GONE);
            }

            // A living room loops the live_status animation. Otherwise the animation is only
            // paused, leaving whatever frame it last showed.
            if (liveRef.isLiving()) {
                statusAnim.loop(true);
                statusAnim.setAnimation("live_status.json");
                statusAnim.playAnimation();
            } else {
                statusAnim.pauseAnimation();
            }

            // Set on every bind; onClick compares the clicked view's id with rootView's before
            // doing anything.
            rootView.setOnClickListener(this);
            // Starting the interval here is what trackStayTime later closes and reports.
            startTime = System.currentTimeMillis();
            trackShow();
        }
    }

    /**
     * Resolves the item's source from the event tag and list type, and sets up
     * the divider, the two-column size, the digg animation and the dislike button for it.
     */
    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6713, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6713, new Class[0], Void.TYPE);
            return;
        }
        // The result is stored in the field because trackShow and postEnterEvent read it later,
        // outside this method.
        source = LiveTypeResolver.resolveType(eventTag, listType);
        // Source 8 hides the divider outright; every other source keeps it and sets its height
        // below.
        if (source == 8) {
            divider.setVisibility(View.GONE);
        } else if (divider != null) {
            ViewGroup.LayoutParams params = divider.getLayoutParams();
            // A listType of -10002 gets a 1dp divider and every other list 10dp. At a density of 3
            // that is 3px versus 30px.
            if (listType == -10002){
                params.height = (int) UIUtils.dip2Px(context, 1.0F);
            } else{
                params.height = (int) UIUtils.dip2Px(context, 10.0F);
            }
            divider.setLayoutParams(params);
        }

        // Style 3 hides the divider and makes the image wrapper a square half of the screen width
        // minus one gap. On a 1080px screen with a 6px gap, (1080 - 6) / 2 gives 537 by 537 px.
        if (style == 3) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            int width = (UIUtils.getScreenWidth(context) - context.getResources()
                    .getDimensionPixelSize(R.dimen.live_recycler_divider_height)) / 2;
            LinearLayout.LayoutParams livewarpParams = new LinearLayout.LayoutParams(width, width);
            liveImgWrap.setLayoutParams(livewarpParams);
        }

        // For sources 1 and 2, the looping digg animation plays only off WIFI and is hidden on
        // WIFI. Its image frames load from the images/ asset folder.
        if (source == 1 || source == 2) {
            if (NetworkUtils.getNetworkType(context) != NetworkUtils.NetworkType.WIFI) {
                diggAnim.setImageAssetsFolder("images/");
                diggAnim.loop(true);
                diggAnim.setAnimation("live_cell_digg.json");
                diggAnim.setVisibility(View.VISIBLE);
                diggAnim.playAnimation();
            } else {
                diggAnim.setVisibility(View.GONE);
            }
        }

        // Outside sources 1, 2, 6 and 7, both the digg animation and the dislike button are
        // hidden. For 6 and 7 this method leaves the digg animation's visibility as it was.
        if (source != 1 && source != 2 && source != 7
                && source != 6) {
            diggAnim.setVisibility(View.GONE);
            dislikeBtn.setVisibility(View.GONE);
        } else {
            dislikeBtn.setVisibility(View.VISIBLE);
            // A new listener replaces the previous one on each bind. It reads the outer liveRef,
            // listType, eventTag and liveRoom fields at tap time, so it reports the room bound at
            // that moment.
            dislikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6776, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6776, new Class[]{View.class}, Void.TYPE);
                    } else {
                        // What happens to a disliked item is left to whatever subscribes to
                        // FeedReference on the default EventBus. The dislike_live event with the
                        // room id is logged right after.
                        EventBus.getDefault().post(new FeedReference(liveRef, listType, eventTag));
                        MobClickCombiner.onEvent(context, eventTag, "dislike_live", liveRoom.getId(), 0L);
                    }
                }
            });
        }


    }

    /**
     * Reports how long the row has been shown since bind, at most once per bind.
     */
    @Override
    public void trackStayTime() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6714, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6714, new Class[0], Void.TYPE);
        } else if (startTime == 0L) {
        } else {

            // For example, a bind at 1000 ms and a call at 4500 ms give 3500 ms. startTime is
            // cleared before the checks below, so a second call stops at the zero test even if
            // this one logs nothing.
            long time = System.currentTimeMillis() - startTime;
            startTime = 0L;
            // A negative interval, such as after the device clock moves back, is dropped rather
            // than logged.
            if (time < 0L || liveRoom == null) {
                return;
            }
            JSONObject extra = new JSONObject();
            // If the put fails, the event is still sent, just without request_id.
            try {
                extra.put("request_id", liveRoom.getRequestId());
            } catch (JSONException e) {
                // ignore
            }
            // Sent only when the bound fragment exists and is visible to the user. Otherwise the
            // measured time is discarded, since startTime is already 0.
            if (fragment != null && fragment.getUserVisibleHintCompat()) {
                MobClickCombiner.onEvent(context, "stay_time", "show_live", liveRoom.getId(), time, extra);
            }
        }
    }

    /**
     * Enters the bound room when the row itself is tapped. Taps on other views, or before any
     * successful bind, are ignored.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6715, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6715, new Class[]{View.class}, Void.TYPE);
        } else if (v.getId() != rootView.getId() || liveRoom == null) {
        } else {

            // On mobile data, unless playback there was already allowed, a network dialog comes
            // first. Only the listener passed first saves the choice and enters; null is passed as
            // the second argument, so no code here runs for it.
            if (NetworkUtils.isMobile(context) && !SharePrefCache.inst().canPlayInMobile()) {
                NetworkDialogs.showNetworkDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6753, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6753, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                        } else {
                            // Saving the flag before entering means later taps on any row skip the
                            // dialog.
                            SharePrefCache.inst().setCanPlayInMobile(true);
                            postEnterEvent();
                        }
                    }
                }, null);
            } else {
                postEnterEvent();
            }
        }
    }

    /**
     * Wraps the bound room in a ChatRoomEnterEvent that also carries the resolved source, then
     * passes it to ChatRoomEntry.enterRoom.
     */
    private void postEnterEvent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6716, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6716, new Class[0], Void.TYPE);
        } else {

            ChatRoomEnterEvent entry = new ChatRoomEnterEvent(liveRoom);
            entry.source = source;
            ChatRoomEntry.enterRoom(entry);
        }
    }

    /**
     * Logs show_live with the user id, request id and source. bind, a regained visible hint and
     * onRefresh all call it, so one row can log several shows.
     */
    private void trackShow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6717, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6717, new Class[0], Void.TYPE);
        } else if (liveRoom == null) {
        } else {
            JSONObject extra = new JSONObject();
            try {
                extra.put("uid", AccountData.getInstance().getUserId());
                extra.put("request_id", liveRoom.getRequestId());
                extra.put("source", source);
            } catch (JSONException e) {
            }
            // For sources 6 and 7, show_live is the event and eventTag the label. Every other
            // source uses eventTag as the event and show_live as the label.
            if (source == 6 || source == 7) {
                MobClickCombiner.onEvent(context, "show_live", eventTag, liveRoom.getId(), 0L, extra);
            } else {
                MobClickCombiner.onEvent(context, eventTag, "show_live", liveRoom.getId(), 0L, extra);
            }
        }
    }



    /**
     * Only a change to visible logs a new show; becoming hidden does nothing here.
     */
    @Override
    public void onUserVisibleHintChanged(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : 0)}, this, patchRedirect, false, 6718, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : 0)}, this, patchRedirect, false, 6718, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (visible) {
            trackShow();
        }
    }

    /**
     * This row kind reports a scroll fraction of 0 and, below, no SpipeItem.
     */
    @Override
    public float getScrollFraction() {
        return 0.0F;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return null;
    }

    @Override
    public void onRecycle() {
    }

    /**
     * Logs another show. Then the status animation is paused only if the bound room's id equals
     * the value LiveSdkManager returns from getLastSyncTime; any other room keeps animating.
     */
    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6719, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6719, new Class[0], Void.TYPE);
        } else {


            trackShow();
            if (liveRef != null && liveRef.getRoom() != null) {
                if (liveRef.getRoom().getId() != LiveSdkManager.inst().getLastSyncTime()) {
                    return;
                }
                if (statusAnim != null) {
                    statusAnim.pauseAnimation();
                }
            }
        }
    }
}
