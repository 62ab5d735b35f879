/*
 * Fills a feed row with a live room shown as a colored type prefix plus title, city, formatted
 * audience count, cover image and a text living state, and handles the row's tap and analytics.
 * The constructor looks up the child views. bind resolves the source in setupViews, stores the
 * ref, room and fragment the other methods read, registers the click listener, stamps startTime
 * and logs a show. A tap may pass a mobile-network dialog before ChatRoomEntry.enterRoom receives
 * the room with its source. onRefresh logs again and can switch the living-state text to finished.
 */
package com.ss.android.essay.module_live.feed.view.banner;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.mi_live.support.LiveTypeResolver;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountData;
import com.ss.android.ugc.live.core.ui.app.LiveSdkManager;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View holder for a live room item in the feed list.
 */
public class LiveTitleViewHolder extends FeedViewHolder implements View.OnClickListener,
        FeedItemView, ItemLifecycleCallback {

    /**
     * Static hook checked first in every method. When PatchProxy.isSupport accepts the method's
     * id, accessDispatch runs and the method returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Layout style from the constructor. The value 3 makes setupViews hide the divider and size
     * the image as a square for two columns.
     */
    private final int style;
    private TextView titleView;
    private SimpleDraweeView cover;
    private TextView livingState;
    private TextView locationCity;
    private TextView audienceNumber;
    private View divider;
    private View liveImgWrap;

    /**
     * Both are set only by a successful bind. liveRoom stays null before that, which the click and
     * tracking guards test.
     */
    private LiveRef liveRef;
    private LiveRoom liveRoom;

    /**
     * Milliseconds of the last bind. trackStayTime resets it to 0 after reading, and 0 means
     * nothing to report.
     */
    private long startTime;
    private AbsFragment fragment;

    private Context context;
    private View rootView;

    private String eventTag;
    private int listType;
    /**
     * -1 until setupViews stores the resolved value. It drives the divider handling, the show
     * event's argument order and the source carried into the room.
     */
    private int source = -1;

    public LiveTitleViewHolder(Context context, View itemView, int listType,
                               String eventTag, int itemStyle) {
        super(itemView);

        // These checks follow super(itemView), which the language requires first, so the
        // superclass sees the view before it is validated.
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

        if (PatchProxy.isSupport(new Object[]{itemView}, this, patchRedirect, false, 6759, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemView}, this, patchRedirect, false, 6759, new Class[]{View.class}, Void.TYPE);
            return;
        }
        liveImgWrap = this.itemView.findViewById(R.id.live_img_wrap);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        cover = (SimpleDraweeView) itemView.findViewById(R.id.cover);
        livingState = (TextView) itemView.findViewById(R.id.living_state);
        locationCity = (TextView) this.itemView.findViewById(R.id.location_city);
        audienceNumber = (TextView) this.itemView.findViewById(R.id.audience_number);
        divider = itemView.findViewById(R.id.live_divider);
    }


    /**
     * Returns without touching any view or field when the ref, room or owner is missing, so a
     * recycled holder keeps showing its previous room.
     */
    public void bind(LiveRef liveRef, AbsFragment fragment) {

        if (PatchProxy.isSupport(new Object[]{liveRef, fragment}, this, patchRedirect, false, 6760, new Class[]{LiveRef.class, AbsFragment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{liveRef, fragment}, this, patchRedirect, false, 6760, new Class[]{LiveRef.class, AbsFragment.class}, Void.TYPE);
            return;
        }
        if (liveRef == null || liveRef.getRoom() == null || liveRef.getRoom().getOwner() == null) {
            return;
        }
        // Runs before the fields are set because it uses only eventTag and listType. trackShow at
        // the end depends on the source it stores.
        setupViews();

        this.fragment = fragment;
        this.liveRef = liveRef;
        liveRoom = liveRef.getRoom();
        User user = liveRoom.getOwner();

        // Must follow the liveRoom assignment above, since setTitleText reads the room's type and
        // title.
        setTitleText();

        String city = user.getCity();
        // A null or empty city shows the location_unknown string instead.
        if (TextUtils.isEmpty(city)) {
            locationCity.setText(context.getResources().getString(R.string.location_unknown));
        } else {
            locationCity.setText(city);
        }

        // The count is the single format argument of the audience_number resource, so the wording
        // around the number comes from resources.
        audienceNumber.setText(context.getResources().getString(R.string.audience_number, liveRoom.getUserCount()));
        // The cover is used only with a non-empty uri and at least one url; otherwise the owner's
        // large avatar is bound instead.
        if (liveRoom.getCover() != null && !TextUtils.isEmpty(liveRoom.getCover().getUri()) &&
                liveRoom.getCover().getUrls() != null && !liveRoom.getCover().getUrls().isEmpty()) {
            FrescoHelper.bindImage(cover, liveRoom.getCover());
        } else {
            FrescoHelper.bindImage(cover, user.getAvatarLarge());
        }

        // This row shows the state as text: live_status_playing while living, live_status_finished
        // otherwise.
        if (liveRef.isLiving()) {
            livingState.setText(R.string.live_status_playing);
        } else {
            livingState.setText(R.string.live_status_finished);
        }

        // onClick acts only when the clicked view's id matches rootView's. startTime opens the
        // interval that trackStayTime closes.
        rootView.setOnClickListener(this);
        startTime = System.currentTimeMillis();
        trackShow();
    }

    /**
     * Resolves the item's source from the event tag and list type, and sets up
     * the divider and the two-column size for it.
     */
    private void setupViews() {

        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6761, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6761, new Class[0], Void.TYPE);
            return;
        }
        source = LiveTypeResolver.resolveType(eventTag, listType);
        // Source 8 hides the divider; any other source keeps it and sets its height below.
        if (source == 8) {
            divider.setVisibility(View.GONE);
        } else if (divider != null) {
            ViewGroup.LayoutParams params = divider.getLayoutParams();
            // -10002 gets 1dp and every other list 10dp; at density 3 that is 3px versus 30px.
            if (listType == -10002) {
                params.height = (int) UIUtils.dip2Px(context, 1.0F);
            } else {
                params.height = (int) UIUtils.dip2Px(context, 10.0F);
            }
            divider.setLayoutParams(params);
        }

        // The square side is (screen width - one divider gap) / 2. For example, 720px and a 4px
        // gap give 358 by 358.
        if (style == 3) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            int width = (UIUtils.getScreenWidth(context) - context.getResources()
                    .getDimensionPixelSize(R.dimen.live_recycler_divider_height)) / 2;
            LinearLayout.LayoutParams livewarpParams = new LinearLayout.LayoutParams(width, width);
            liveImgWrap.setLayoutParams(livewarpParams);
        }


    }

    /**
     * Reports the time shown since bind, at most once per bind.
     */
    @Override
    public void trackStayTime() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6762, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6762, new Class[0], Void.TYPE);
            return;
        }
        if (startTime == 0L) {
            return;
        }

        // For example, bind at 2000 ms and a call at 9000 ms report 7000 ms. Clearing startTime
        // first makes a repeat call stop at the zero check.
        long time = System.currentTimeMillis() - startTime;
        startTime = 0L;
        // A negative interval, such as after the clock moves back, is dropped.
        if (time < 0L || liveRoom == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("request_id", liveRoom.getRequestId());
        } catch (JSONException e) {
            // ignore
        }
        // Logged only while the bound fragment is visible to the user; otherwise the interval is
        // lost, since startTime is already 0.
        if (fragment != null && fragment.getUserVisibleHintCompat()) {
            MobClickCombiner.onEvent(context, "stay_time", "show_live", liveRoom.getId(), time, extra);
        }
    }

    /**
     * Taps on views other than the row, or before a successful bind, do nothing.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6763, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6763, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (v.getId() != rootView.getId() || liveRoom == null) {
            return;
        }

        // On mobile data without a saved permission, the dialog comes first. Only the listener
        // passed first enters the room, and null is passed as the second argument.
        if (NetworkUtils.isMobile(context) && !SharePrefCache.inst().canPlayInMobile()) {
            NetworkDialogs.showNetworkDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6758, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6758, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    } else {
                        // Remembering the choice first lets later taps on any row enter directly.
                        SharePrefCache.inst().setCanPlayInMobile(true);
                        postEnterEvent();
                    }
                }
            }, null);
        } else {
            postEnterEvent();
        }
    }

    private void postEnterEvent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6764, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6764, new Class[0], Void.TYPE);
            return;
        }
        // The resolved source travels with the room into ChatRoomEntry.enterRoom.
        ChatRoomEnterEvent entry = new ChatRoomEnterEvent(liveRoom);
        entry.source = source;
        ChatRoomEntry.enterRoom(entry);
    }

    /**
     * Called from bind, from a regained visible hint and from onRefresh, so one row can log
     * several shows.
     */
    private void trackShow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6765, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6765, new Class[0], Void.TYPE);
            return;
        }
        if (liveRoom == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("uid", AccountData.getInstance().getUserId());
            extra.put("request_id", liveRoom.getRequestId());
            extra.put("source", source);
        } catch (JSONException e) {
        }
        // Sources 6 and 7 log show_live as the event with eventTag as its label; all others use
        // the reverse order.
        if (source == 6 || source == 7) {
            MobClickCombiner.onEvent(context, "show_live", eventTag, liveRoom.getId(), 0L, extra);
        } else {
            MobClickCombiner.onEvent(context, eventTag, "show_live", liveRoom.getId(), 0L, extra);
        }
    }

    /**
     * Builds the title as a colored type prefix directly followed by the room title.
     */
    private void setTitleText() {

        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6766, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6766, new Class[0], Void.TYPE);
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // audio_live for audio rooms, common_live for every other room.
        String str = liveRoom.isLiveTypeAudio() ? context.getResources().getString(R.string.audio_live) : context.getResources().getString(R.string.common_live);
        SpannableString tipText = new SpannableString(str);
        // The span covers exactly the prefix, from 0 to its length. Being exclusive at both ends,
        // it does not grow over the title appended after it, so only the prefix takes color s30.
        tipText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.s30)), 0, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append(tipText);
        // No separator is inserted, so any spacing between prefix and title must come from the
        // string resources.
        stringBuilder.append(liveRoom.getTitle());

        titleView.setText(stringBuilder);
    }


    /**
     * Only becoming visible logs a new show; becoming hidden logs nothing.
     */
    @Override
    public void onUserVisibleHintChanged(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : 0)}, this, patchRedirect, false, 6767, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : 0)}, this, patchRedirect, false, 6767, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (visible) {
            trackShow();
        }
    }

    /**
     * This row kind reports a scroll fraction of 0 and no SpipeItem.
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
     * Logs a show first. Then the text switches to finished only when the bound room's id equals
     * the value LiveSdkManager returns from getLastSyncTime; otherwise the text stays as bind set
     * it.
     */
    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6768, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6768, new Class[0], Void.TYPE);
        } else {
            trackShow();

            if (liveRef.getRoom().getId() != LiveSdkManager.inst().getLastSyncTime()) {
                return;
            }

            livingState.setText(R.string.live_status_finished);
        }
    }
}
