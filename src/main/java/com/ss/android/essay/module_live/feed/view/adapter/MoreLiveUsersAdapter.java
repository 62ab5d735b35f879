/*
 * Lists live rooms as rows showing the owner's avatar, nickname and viewer count, and opens a room
 * when its row is tapped. The adapter only reads the list given to setItems, serving the count and
 * items from it with bounds checks, and always inflates the same row layout through UserHolder.
 * UserHolder.bind remembers the room for its click handler, which records an event and then, if
 * the device is on mobile data and playback there has not been allowed, shows a network dialog
 * whose listener stores that permission before entering. Entering checks connectivity first and
 * then hands a ChatRoomEnterEvent for the room to ChatRoomEntry.
 */
package com.ss.android.essay.module_live.feed.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.feed.adapter.BaseContentAdapter;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.NetworkDialogs;
import com.ss.android.ies.live.sdk.app.SharePrefCache;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;

import java.util.List;

import org.json.JSONObject;

public class MoreLiveUsersAdapter extends BaseContentAdapter {
  public static ChangeQuickRedirect changeQuickRedirect;
  private Context context;
  /**
   * Held by reference, not copied; null means zero rows.
   */
  private List<LiveRoom> items;

  public MoreLiveUsersAdapter(Context context) {
    super(context);
    // Rejected up front because the context is used later for inflating rows, formatting strings,
    // recording events and checking the network.
    if (context == null) {
      throw new IllegalArgumentException("Context must not be null!");
    }
    this.context = context;
  }

  public void setItems(List<LiveRoom> items) {
    // Does not notify the adapter itself, so the caller has to trigger a refresh after replacing
    // the list.
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
    if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 6688, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class)) {
      return (RecyclerView.ViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 6688, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
    }

    // viewType is ignored and every row uses the same layout, matching getContentItemViewType.
    return new UserHolder(LayoutInflater.from(this.context).inflate(R.layout.item_more_living_users, parent, false));
  }

  @Override
  public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6689, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 6689, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE);
    } else {
      LiveRoom liveRoom = getItem(position);
      // getItem returns null for an out-of-range position or a missing list, and then the holder
      // is left unbound.
      if ((liveRoom != null) && ((holder instanceof UserHolder)))
        ((UserHolder) holder).bind(liveRoom);
    }
  }

  private LiveRoom getItem(int position) {
    LiveRoom liveRoom = null;
    if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6690, new Class[]{Integer.TYPE}, LiveRoom.class)) {
      liveRoom = (LiveRoom) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6690, new Class[]{Integer.TYPE}, LiveRoom.class);
    } else {
      // Example: with 3 items, positions 0 to 2 return items, while 3 or -1 fall through and
      // return null.
      if ((this.items != null) && (position >= 0) && (position < this.items.size())) {
        return this.items.get(position);
      }
    }
    return liveRoom;
  }

  @Override
  public int getContentItemCount() {
    int i = 0;
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6691, new Class[0], Integer.TYPE)) {
      i = ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6691, new Class[0], Integer.TYPE)).intValue();
    } else {
      if (this.items != null) {
        i = this.items.size();
      }
    }
    return i;
  }

  @Override
  public int getContentItemViewType(int position) {
    // Only one row type exists, so every position reports the same value.
    return 1;
  }

  public class UserHolder extends PlainFeedViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SimpleDraweeView avatarView;
    private TextView livingStateView;
    private TextView nickNameView;
    /**
     * Set by bind and read later by the click handler and enterRoom; because holders are reused,
     * it always refers to the most recently bound room.
     */
    private Room room;
    private TextView watchingCountView;

    public UserHolder(View view) {
      super(view);
      this.avatarView = ((SimpleDraweeView) view.findViewById(R.id.avatar));
      this.nickNameView = ((TextView) view.findViewById(R.id.nick_name));
      this.livingStateView = ((TextView) view.findViewById(R.id.living_state));
      this.watchingCountView = ((TextView) view.findViewById(R.id.watching_users_count));
    }

    public void bind(LiveRoom liveRoom) {
      if (PatchProxy.isSupport(new Object[]{liveRoom}, this, changeQuickRedirect, false, 6682, new Class[]{LiveRoom.class}, Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[]{liveRoom}, this, changeQuickRedirect, false, 6682, new Class[]{LiveRoom.class}, Void.TYPE);
      } else if (liveRoom != null) {
        this.room = liveRoom;
        User owner = liveRoom.getOwner();
        // Without an owner the avatar, name and count views keep what they showed before, while
        // the room and click handler are still updated.
        if (owner != null) {
          FrescoHelper.bindImage(this.avatarView, owner.getAvatarThumb());
          this.nickNameView.setText(owner.getNickName());
          // The room's user count is formatted into the watching_users_count string, so a count of
          // 120 shows that string with 120 in it.
          this.watchingCountView.setText(MoreLiveUsersAdapter.this.context.getString(R.string.watching_users_count, new Object[]{Integer.valueOf(liveRoom.getUserCount())}));
        }
        // A new listener replaces the previous one on each bind, and it reads the room through the
        // field, so a tap uses the room bound last.
        this.itemView.setOnClickListener(new View.OnClickListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 6701, new Class[]{View.class}, Void.TYPE)) {
              PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 6701, new Class[]{View.class}, Void.TYPE);
            } else {
              JSONObject extra = new JSONObject();
              // A failure to add request_id is swallowed, and the event is still sent with
              // whatever extra holds.
              try {
                extra.put("request_id", MoreLiveUsersAdapter.UserHolder.this.room.getRequestId());
              } catch (Exception ignored) {
              }
              // The event carries the room id as its value along with the extra JSON.
              MobClickCombiner.onEvent(MoreLiveUsersAdapter.this.context, "moment_on_live", "more_live_enter", MoreLiveUsersAdapter.UserHolder.this.room.getId(), 0L, extra);
              // on mobile data the user has to allow playback first
              if ((NetworkUtils.isMobile(MoreLiveUsersAdapter.this.context)) && (!SharePrefCache.inst().canPlayInMobile())) {
                NetworkDialogs.showNetworkDialog(MoreLiveUsersAdapter.this.context, new DialogInterface.OnClickListener() {
                  public static ChangeQuickRedirect changeQuickRedirect;

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 6681, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                      PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 6681, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                    } else {
                      // The permission is saved before entering, so later taps on mobile data skip
                      // the dialog.
                      SharePrefCache.inst().setCanPlayInMobile(true);
                      enterRoom();
                    }
                  }
                }, null);
              } else {
                enterRoom();
              }
            }
          }
        });
      }
    }

    private void enterRoom() {
      if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6683, new Class[0], Void.TYPE)) {
        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6683, new Class[0], Void.TYPE);
      } else if (!NetworkUtils.isNetworkAvailable(MoreLiveUsersAdapter.this.context)) {
        UIUtils.displayToast(MoreLiveUsersAdapter.this.context, R.string.live_no_network);
      } else {
        ChatRoomEnterEvent enterEvent = new ChatRoomEnterEvent(this.room);
        enterEvent.source = 4;
        ChatRoomEntry.enterRoom(enterEvent);
      }
    }
  }
}
