/*
 * Row of live-room entries built on RecyclingLinearLayout. setItems keeps the full list in the
 * inherited items field, gives the base class a list capped at five entries, and logs show events.
 * createBinder gives each entry a LivingUsersViewHolder, which fills in an avatar and a nickname.
 * On click, the holder either opens MoreLivingUsersActivity with every room from the full list, or
 * enters the tapped room after asking first on mobile data. The placeholder entry is a LiveRoom
 * with selected set, so the holder's bind and click code branch on isSelected.
 */
package com.ss.android.essay.module_live.feed.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.widget.RecyclingLinearLayout;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.module_live.feed.view.MoreLivingUsersActivity;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LivingUsersLayout extends RecyclingLinearLayout<LiveRef> {
    public 	static ChangeQuickRedirect 	patchRedirect;

    public LivingUsersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LivingUsersLayout(Context context) {
        super(context);
    }

    public LivingUsersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.item_dongtai_living_users;
    }

    @Override
    public ItemBinder<LiveRef> createBinder(LiveRef item, View itemView) {
        if (PatchProxy.isSupport(new Object[]{item, itemView}, this, patchRedirect, false, 6613, new Class[]{LiveRef.class, View.class}, ItemBinder.class)) {
            return (ItemBinder) PatchProxy.accessDispatch(new Object[]{item, itemView}, this, patchRedirect, false, 6613, new Class[]{LiveRef.class, View.class}, ItemBinder.class);
        }
        // A new holder per entry; the item argument is unused here because the holder reads its
        // data later, in bind.
        return new LivingUsersViewHolder(getContext(), itemView);
    }

    @Override
    public void setItems(List<LiveRef> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 6614, new Class[]{List.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 6614, new Class[]{List.class}, void.class);
            return;
        }
        // The untruncated list is kept in items so hasMore and the more entry's click see every
        // room, while the base class receives only the shortened copy.
        this.items = items;
        super.setItems(truncateWithMore(items));
        String requestId = "";
        JSONObject logParams = null;
        // Logs one live_show per room over the whole list, not just the displayed ones; callers
        // must pass a non-null list, because this loop dereferences it.
        for (FeedItem item : items) {
            if (item != null && (item instanceof LiveRef)) {
                LiveRef realWrapper = (LiveRef) item;
                final LiveRoom liveRoom = realWrapper.getRoom();
                if (TextUtils.isEmpty(requestId)) {
                    requestId = liveRoom.getRequestId();
                }
                // logParams is built once, on the first LiveRef, so it carries the request id
                // known at that point and is shared by every event sent below.
                if (logParams == null) {
                    logParams = new JSONObject();
                    try {
                        logParams.put("uid", AccountManager.getInstance().getUserId());
                        logParams.put("request_id", requestId);
                        // Source 4 matches the event.source set when a room is entered from this
                        // row.
                        logParams.put("source", 4);
                    } catch (Exception ex) {}
                }
                MobClickCombiner.onEvent(getContext(), "moment_on_live", "live_show", liveRoom.getId(), 0, logParams);
            }
        }
        // With more than five rooms, for example eight, an extra live_show with room id 0 and a
        // more_button_show are logged alongside the per-room events.
        if(items.size() > 5) {
            MobClickCombiner.onEvent(getContext(), "moment_on_live", "live_show", 0, 0, logParams);
            MobClickCombiner.onEvent(getContext(), "moment_on_live", "more_button_show");
        }
        // block_show fires once per setItems call; its logParams is still null if no entry was a
        // LiveRef.
        MobClickCombiner.onEvent(getContext(), "moment_on_live", "block_show", 0, 0, logParams);
    }
    // More than five entries: keep the first four and append a placeholder entry that opens the full list
    private List<LiveRef> truncateWithMore(List<LiveRef> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 6615, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 6615, new Class[]{List.class}, List.class);
        }
        // Five or fewer entries pass through unchanged, so the row holds at most five views: 5
        // stays 5, while 6 becomes the first 4 rooms plus the more entry.
        if(items == null || items.size() <= 5) {
            return items;
        }
        List<LiveRef> trancatedItems = new ArrayList<LiveRef>();
        for(int i = 0; i < 4; ++i) {
            trancatedItems.add(items.get(i));
        }
        // The placeholder wraps an otherwise empty LiveRoom whose selected flag is the only marker
        // that bind and the click listener check.
        LiveRoom moreModel = new LiveRoom();
        moreModel.setSelected(true);
        LiveRef moreWrapeer = new LiveRef();
        moreWrapeer.setRoom(moreModel);
        trancatedItems.add(moreWrapeer);

        return trancatedItems;
    }
    private boolean hasMore() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6616, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6616, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // True when the full list has five or more rooms, so 5 gives true and 4 gives false; bind
        // uses it to pick each entry's layout weight.
        if(items == null || items.size() < 5) {
            return false;
        }
        return true;
    }

    private List<LiveRoom> extractModels(List<LiveRef> items){
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 6617, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, 6617, new Class[]{List.class}, List.class);
        }
        // Returns null, not an empty list, for null or empty input; null refs are skipped, but a
        // ref whose room is null adds a null element.
        if(items == null || items.size() == 0) {
            return null;
        }

        List<LiveRoom> models = new ArrayList<LiveRoom>();
        for(LiveRef item : items) {
            if(item != null) {
                models.add(item.getRoom());
            }
        }
        return models;
    }

    /**
     * Binds one LiveRef to an avatar view and a nickname view, and owns that entry's click
     * handling; the item field holds the last bound room, which the click listener acts on.
     */
    public class LivingUsersViewHolder implements ItemBinder<LiveRef> {
        private View itemView;
        private SimpleDraweeView avatarView;
        private TextView nickNameView;
        private LiveRoom item;
        private Context context;
        public 	static ChangeQuickRedirect 	patchRedirect;
        public LivingUsersViewHolder(Context context, View itemView) {
            this.context = context;
            if(itemView != null) {
                this.itemView = itemView;
                avatarView = (SimpleDraweeView)this.itemView.findViewById(R.id.avatar);
                nickNameView = (TextView)this.itemView.findViewById(R.id.nick_name);
            }
        }
        @Override
        public void bind(LiveRef wrapper) {
            if (PatchProxy.isSupport(new Object[]{wrapper}, this, patchRedirect, false, 6619, new Class[]{LiveRef.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{wrapper}, this, patchRedirect, false, 6619, new Class[]{LiveRef.class}, void.class);
                return;
            }
            if(wrapper == null) {
                return;
            }

            // The room is stored in a field because the click listener, created once per holder,
            // must act on whichever room was bound last.
            item = wrapper.getRoom();
            // placeholder entry for the full list
            if(item.isSelected()) {
                // The more entry gets an empty image URI and the fixed click-more text instead of
                // owner data.
                avatarView.setImageURI("");
                nickNameView.setText(R.string.living_users_clickmore);
            }
            else {
                User user = item.getOwner();
                // A room without an owner leaves the avatar and name the view showed before.
                if(user != null) {
                    FrescoHelper.bindImage(avatarView, user.getAvatarThumb());
                    nickNameView.setText(user.getNickName());
                }
            }

            itemView.setOnClickListener(clickListener);

            if(itemView != null && itemView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemView.getLayoutParams();
                // Weight 1 gives every entry an equal share of the row's spare space when the full
                // list has five or more rooms; weight 0 gives no share.
                if(hasMore()) {
                    params.weight = 1;
                } else {
                    params.weight = 0;
                }
                itemView.setLayoutParams(params);
            }
        }

        private OnClickListener clickListener = new OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6621, new Class[]{View.class}, void.class)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6621, new Class[]{View.class}, void.class);
                    return;
                }
                // Clicks before the first bind with a room, or without a context, do nothing.
                if(item == null || context == null) {
                    return;
                }

                if(item.isSelected()) {
                    MobClickCombiner.onEvent(getContext(), "moment_on_live", "more_button_click");
                    // The more entry passes rooms from the full items list rather than the
                    // truncated one, so every room is listed, including those hidden from the row.
                    MoreLivingUsersActivity.launchIfNotEmpty(context, extractModels(items));
                    return;
                }

                // On mobile data, ask once before playing
                if (NetworkUtils.isMobile(context) && !SharePrefCache.inst().canPlayInMobile()) {
                    NetworkDialogs.showNetworkDialog(context, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6618, new Class[]{DialogInterface.class, Integer.TYPE}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 6618, new Class[]{DialogInterface.class, Integer.TYPE}, void.class);
                                return;
                            }
                            SharePrefCache.inst().setCanPlayInMobile(true);
                            enterLiveRoom();
                        }
                    }, null);
                }
                else {
                    enterLiveRoom();

                    // audience_enter_live is sent after enterLiveRoom is called and uses the
                    // tapped room's own request id, unlike the shared logParams built in setItems.
                    JSONObject logParams = new JSONObject();
                    try {
                        logParams.put("uid", AccountManager.getInstance().getUserId());
                        logParams.put("request_id", item.getRequestId());
                        logParams.put("source", 4);
                    } catch (Exception ex) {}
                    MobClickCombiner.onEvent(getContext(), "moment_on_live", "audience_enter_live", item.getId(), 0, logParams);
                }
            }
        };
        private void enterLiveRoom() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6620, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6620, new Class[0], void.class);
                return;
            }
            // This check covers both entry paths, including the one reached from the mobile-data
            // dialog.
            if(!NetworkUtils.isNetworkAvailable(context)) {
                UIUtils.displayToast(context, R.string.live_no_network);
                return;
            }
            ChatRoomEnterEvent event = new ChatRoomEnterEvent(item);
            // Source 4 tags the entry as coming from this row, the same value sent in the log
            // params.
            event.source=4;
            ChatRoomEntry.enterRoom(event);
        }
    }
}
