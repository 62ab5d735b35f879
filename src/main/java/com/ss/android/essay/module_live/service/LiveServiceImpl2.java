/*
 * Implements LiveRoomCallback, the bridge through which the essay feed gets live-stream content
 * and opens live screens. Feed JSON becomes LiveRef items wrapping a LiveRoom, through
 * parseLiveRef for one entry or appendLiveRefs for a whole response. configureLiveRef stamps those
 * items with a request id and a status, and createLiveFeedItem and bindLiveView render them.
 * Navigation goes through buildLiveRoomIntent for push links, showLiveToast for the toast event,
 * and openLiveProfile, whose result comes back asynchronously to RecordMessageHandler. The class
 * keeps no instance state, and every overridden method first checks for a Robust patch.
 */
package com.ss.android.essay.module_live.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.api.JsonParser;
import com.bytedance.ies.api.exceptions.local.JSONParseException;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.ItemStatus;
import com.ss.android.essay.basemodel.essay.model.FeedResponse;
import com.ss.android.essay.baseview.feed.cell.FeedCell;
import com.ss.android.essay.baseview.feed.widget.FeedHeaderWidget;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.DoubleLiveCell;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRefGroup;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.module_live.feed.model.SingleLiveCell;
import com.ss.android.essay.module_live.feed.view.LiveRecyclerFeedFragment;
import com.ss.android.essay.module_live.feed.view.banner.LiveCellViewHolder;
import com.ss.android.essay.module_live.feed.view.banner.LivingUsersHeader;
import com.ss.android.essay.module_live.route.LiveRouter;
import com.ss.android.essay.mi_live.LiveRoomCallback;
import com.ss.android.essay.mi_live.support.LiveEvent;
import com.ss.android.ies.live.sdk.app.ConnectionManager;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.LiveStarter;
import com.ss.android.ugc.live.core.ui.app.RoomEnterHelper;
import com.ss.android.ugc.live.core.ui.chatroom.model.RoomWrapper;
import com.ss.android.ugc.live.core.ui.profile.network.RoomLoader;
import com.ss.android.ugc.live.core.ui.record.LiveRecordFragment;
import com.ss.ugc.live.cocos2dx.SoLoader;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveServiceImpl2 implements LiveRoomCallback {

  public static ChangeQuickRedirect patchRedirect;

  public LiveServiceImpl2() {
  }

  /**
   * Appends every parsable room in jsonObject's "data" array to feedResponse.liveGroup and returns
   * that same feedResponse. A null jsonObject returns it unchanged.
   */
  @Override
  public FeedResponse appendLiveRefs(JSONObject jsonObject, FeedResponse feedResponse, String requestId) {
    // When a Robust patch is registered for this method, the call and its result go to the patch
    // and the body below is skipped. Each method here opens with the same check.
    if (PatchProxy.isSupport(new Object[]{
        jsonObject, feedResponse, requestId}, this, patchRedirect,
        false, 6053, new Class[]{
            JSONObject.class, FeedResponse.class,
            String.class}, FeedResponse.class)) {
      return ((FeedResponse) PatchProxy.accessDispatch(new Object[]{
          jsonObject, feedResponse, requestId}, this,
          patchRedirect, false, 6053, new Class[]{
              JSONObject.class, FeedResponse.class, String.class},
          FeedResponse.class));
    }
    if (jsonObject != null) {
      // The group is created only when absent, so refs from several calls build up in one
      // LiveRefGroup instead of replacing earlier ones.
      if (feedResponse.liveGroup == null) {
        feedResponse.liveGroup = new LiveRefGroup();
      }
      JSONArray jsonArray = jsonObject.optJSONArray("data");
      int i = jsonArray.length();
      int j = 0;
      while (j < i) {
        // Entries that are not JSON objects are skipped, and a parse failure on one entry drops
        // only that entry. With data [roomA, "x", badRoom], one ref is added and the loop still
        // visits all three.
        JSONObject localJSONObject = jsonArray.optJSONObject(j);
        if (localJSONObject != null) {
          LiveRoom liveRoom = null;

          try {
            liveRoom = JsonParser.parseObject(localJSONObject.toString(), LiveRoom.class);
          } catch (Exception exception) {
            liveRoom = null;
          }
          if (liveRoom != null) {
            // Every ref built here carries the requestId of the response it came from.
            liveRoom.setRequestId(requestId);
            LiveRef liveRef = new LiveRef();
            liveRef.setRoom(liveRoom);
            ((LiveRefGroup) feedResponse.liveGroup).addRef(liveRef);
          }
        }
        j++;
      }
    }
    return feedResponse;
  }

  /**
   * Prepares an already parsed LiveRef for display: its room gets requestId, the ref gets type 1
   * and part type MIX, and itemStatus is attached. The same object is returned, changed in place;
   * any item that is not a LiveRef yields null.
   */
  @Override
  public FeedItem configureLiveRef(FeedItem feedItem, String requestId, ItemStatus itemStatus) {
    if (PatchProxy.isSupport(new Object[]{
        feedItem, requestId, itemStatus}, this,
        patchRedirect, false, 6054, new Class[]{
            FeedItem.class, String.class,
            ItemStatus.class}, FeedItem.class)) {
      return ((FeedItem) PatchProxy.accessDispatch(new Object[]{
          feedItem, requestId, itemStatus},
          this, patchRedirect, false, 6054, new Class[]{
              FeedItem.class, String.class,
              ItemStatus.class},
          FeedItem.class));
    }
    if ((feedItem instanceof LiveRef)) {
      LiveRef liveRef = (LiveRef) feedItem;
      liveRef.getRoom().setRequestId(requestId);
      liveRef.setType(1);
      liveRef.setPartType(LiveRef.PartType.MIX);
      liveRef.itemStatus = itemStatus;
      return liveRef;
    }
    return null;
  }

  /**
   * Turns one feed JSON entry into a LiveRef, or returns null when the entry cannot be used.
   */
  @Override
  public FeedItem parseLiveRef(JSONObject jsonObject) {
    if (PatchProxy.isSupport(new Object[]{
        jsonObject}, this, patchRedirect, false, 6052,
        new Class[]{JSONObject.class},
        FeedItem.class)) {
      return ((FeedItem) PatchProxy.accessDispatch(new Object[]{
          jsonObject}, this, patchRedirect, false,
          6052, new Class[]{JSONObject.class},
          FeedItem.class));
    }
    // Live items are built only when both the media native library and the live plugin report
    // loaded. Otherwise the entry is dropped before parsing; buildLiveRoomIntent uses the same
    // gate.
    if ((jsonObject == null) || (!PluginUtils.isMediaLibSoLoaded()) || (!PluginUtils.isLivePluginLoaded())) {
      return null;
    }
    LiveRoom liveRoom = null;
    try {
      liveRoom = JsonParser.parseObject(jsonObject.toString(), LiveRoom.class);
    } catch (JSONParseException jsonParseException) {
      jsonParseException.printStackTrace();
      liveRoom = null;
    }
    if (liveRoom != null) {
      LiveRef liveRef = new LiveRef();
      liveRef.setRoom(liveRoom);
      // Besides the room, the feed-level fields of the same JSON entry are copied into the ref's
      // feedInfo.
      liveRef.feedInfo.extractFields(jsonObject);
      return liveRef;
    }
    return null;
  }

  /**
   * Chooses the cell class by cellType alone: 3 gives a DoubleLiveCell, and any other value, such
   * as 0 or 1, gives a SingleLiveCell with the same arguments.
   */
  @Override
  public FeedCell createLiveFeedItem(FeedItem feedItem, String tag, int position, AbsFragment absFragment, int cellType) {
    if (PatchProxy.isSupport(new Object[]{
        feedItem, tag, position, absFragment,
        cellType}, this, patchRedirect, false, 6056,
        new Class[]{FeedItem.class,
            String.class, Integer.TYPE,
            AbsFragment.class,
            Integer.TYPE}, FeedCell.class)) {
      return ((FeedCell) PatchProxy.accessDispatch(new Object[]{
          feedItem, tag, position,
          absFragment, cellType}, this,
          patchRedirect, false, 6056, new Class[]{
              FeedItem.class, String.class,
              Integer.TYPE,
              AbsFragment.class,
              Integer.TYPE}, FeedCell.class));
    }
    if (cellType == 3) {
      return new DoubleLiveCell(feedItem, tag,
          position, absFragment, cellType);
    }
    return new SingleLiveCell(feedItem, tag,
        position, absFragment, cellType);
  }

  /**
   * Binds a LiveRef into a view that can be recycled. Items that are not LiveRefs get the incoming
   * view back unchanged, which may be null.
   */
  @Override
  public View bindLiveView(Context context, View view, ViewGroup viewGroup, FeedItem feedItem, int paramInt, String paramString) {
    if (PatchProxy.isSupport(new Object[]{
        context, view, viewGroup,
        feedItem, Integer.valueOf(paramInt),
        paramString}, this, patchRedirect, false,
        6057, new Class[]{Context.class,
            View.class, ViewGroup.class,
            FeedItem.class,
            Integer.TYPE, String.class},
        View.class)) {
      return (View) PatchProxy.accessDispatch(new Object[]{
          context, view, viewGroup,
          feedItem, Integer.valueOf(paramInt),
          paramString}, this, patchRedirect, false,
          6057, new Class[]{Context.class,
              View.class, ViewGroup.class,
              FeedItem.class,
              Integer.TYPE, String.class},
          View.class);
    }
    if ((feedItem instanceof LiveRef)) {
      LiveRef liveRef = (LiveRef) feedItem;
      View localView = view;
      // A recycled view is reused only if its tag is a LiveCellViewHolder. A view from another
      // cell type is replaced by a newly inflated one rather than rebound.
      if ((localView == null) || (!(localView.getTag() instanceof LiveCellViewHolder))) {
        // Inflating with attachToRoot false leaves adding the view to the parent to the caller,
        // while viewGroup still supplies the layout params.
        localView = LayoutInflater.from(context).inflate(R.layout.item_part_live_cell_in_single,
            viewGroup, false);
        // The holder is created once per inflated view with paramInt, paramString and -1. A reused
        // view keeps the holder, and those values, from when it was inflated; later binds pass
        // only the new LiveRef.
        localView.setTag(new LiveCellViewHolder(context, localView, paramInt, paramString, -1));
      }
      ((LiveCellViewHolder) localView.getTag()).bind(liveRef, null);
      return localView;
    }
    return view;
  }

  @Override
  public FeedHeaderWidget createLiveCellView(LayoutInflater layoutInflater) {
    if (PatchProxy.isSupport(new Object[]{
        layoutInflater}, this, patchRedirect, false, 6059,
        new Class[]{LayoutInflater.class}, FeedHeaderWidget.class)) {
      return ((FeedHeaderWidget) PatchProxy.accessDispatch(new Object[]{
          layoutInflater}, this, patchRedirect, false,
          6059, new Class[]{LayoutInflater.class},
          FeedHeaderWidget.class));
    }
    return new LivingUsersHeader(layoutInflater);
  }

  @Override
  public AbsFragment createLiveFragment() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
        6058, new Class[0], AbsFragment.class)) {
      return ((AbsFragment) PatchProxy.accessDispatch(new Object[0],
          this, patchRedirect, false, 6058,
          new Class[0], AbsFragment.class));
    }
    return new LiveRecyclerFeedFragment();
  }

  @Override
  public AbsFragment createRecordFragment() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false,
        6064, new Class[0], AbsFragment.class)) {
      return ((AbsFragment) PatchProxy.accessDispatch(new Object[0],
          this, patchRedirect, false, 6064,
          new Class[0], AbsFragment.class));
    }
    return new LiveRecordFragment();
  }

  /**
   * Returns the room id of a LiveRef, and 0 for any other item.
   */
  @Override
  public long getLiveRefId(FeedItem feedItem) {
    if (PatchProxy.isSupport(new Object[]{
        feedItem}, this, patchRedirect, false, 6055,
        new Class[]{FeedItem.class},
        Long.TYPE)) {
      return ((Long) PatchProxy.accessDispatch(new Object[]{
          feedItem}, this, patchRedirect, false,
          6055, new Class[]{FeedItem.class},
          Long.TYPE)).longValue();
    }
    if ((feedItem instanceof LiveRef)) {
      return ((LiveRef) feedItem).getRoom().getId();
    }
    return 0L;
  }

  /**
   * Delegates entirely to LiveStarter.startLiveOrPrompt and returns its result.
   */
  @Override
  public boolean isLiveRunning(Activity activity) {
    if (PatchProxy.isSupport(new Object[]{
        activity}, this, patchRedirect, false,
        6065, new Class[]{Activity.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[]{
          activity}, this, patchRedirect, false,
          6065, new Class[]{Activity.class}, Boolean.TYPE));
    }
    return LiveStarter.startLiveOrPrompt(activity);
  }

  /**
   * Delegates to LiveStarter.startLiveBroadcast with the given activity.
   */
  @Override
  public void closeLiveRoom(Activity activity) {
    if (PatchProxy.isSupport(new Object[]{
        activity}, this, patchRedirect, false,
        6066, new Class[]{Activity.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          activity}, this, patchRedirect, false,
          6066, new Class[]{Activity.class}, Void.TYPE);
      return;
    }
    LiveStarter.startLiveBroadcast(activity);
  }

  /**
   * Builds the intent that opens a live room from a link whose query holds id and, optionally,
   * push_id and auto. Returns null when the plugins are not loaded, when a room is already
   * current, or when the id cannot be parsed.
   */
  @Override
  public Intent buildLiveRoomIntent(Activity activity, Uri uri, Intent intent) {
    if (PatchProxy.isSupport(new Object[]{
        activity, uri, intent}, this, patchRedirect,
        false, 6061, new Class[]{Activity.class,
            Uri.class, Intent.class},
        Intent.class)) {
      return ((Intent) PatchProxy.accessDispatch(new Object[]{
          activity, uri, intent}, this,
          patchRedirect, false, 6061, new Class[]{
              Activity.class, Uri.class, Intent.class},
          Intent.class));
    }
    if ((!PluginUtils.isMediaLibSoLoaded()) || (!PluginUtils.isLivePluginLoaded())) {
      return null;
    }
    Logger.d("plugin", "live_so_available");
    // The logging loader is installed and the engine is initialised on each call that passes the
    // plugin check. This happens before the current-room check, which can still return null.
    SoLoader.setLoader(new LoggingLiveLibraryLoader(this));
    LiveSDKContext.inst().initLiveEngine();
    Logger.d("plugin", "live_so_available");
    // Returns null while ConnectionManager reports a current room, so no intent for a second room
    // is built.
    if (ConnectionManager.getInstance().getCurrentRoom() != null) {
      return null;
    }
    long roomId = 0L;
    String pushId = null;
    try {
      // A missing or non-numeric id throws here and reaches the catch below before any event is
      // logged. For id=42&push_id=7&auto=1, a push event with 42 is logged, then open_push with
      // label room_auto and values 42 and 7; without auto=1 the label is room.
      roomId = Long.parseLong(uri.getQueryParameter("id"));
      pushId = uri.getQueryParameter("push_id");
      MobClickCombiner.onEvent(activity, "push", "live", roomId, 0L);
      // push_id is optional. A push_id that is not numeric, or is negative, skips only the
      // open_push event.
      if (!StringUtils.isEmpty(pushId)) {
        long push_id;
        try {
          push_id = Long.parseLong(pushId);
        } catch (NumberFormatException e) {
          push_id = -1L;
        }
        String auto = uri.getQueryParameter("auto");
        if (push_id >= 0L) {
          if ((!StringUtils.isEmpty(auto)) && (auto.equals("1"))) {
            MobClickCombiner.onEvent(activity, "open_push", "room_auto", roomId, push_id);
          } else {
            MobClickCombiner.onEvent(activity, "open_push", "room", roomId, push_id);
          }
        }
      }
      Room room = new Room();
      room.setId(roomId);
      RoomWrapper roomWrapper = new RoomWrapper(room);
      // The source is taken from the incoming intent's extra and defaults to 10 when the extra is
      // absent.
      roomWrapper.source = intent.getIntExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", 10);
      // The room holds only its id, and RoomEnterHelper builds the enter intent from that wrapper.
      return RoomEnterHelper.buildEnterIntent(activity, roomWrapper);
    } catch (Exception exception) {
      // Malformed link parameters: no intent is built
    }
    return null;
  }

  /**
   * Handles a shown live toast: it marks the given intent with source 12, posts a LiveEvent and
   * logs a show_live event for the room id found in the intent's data URI.
   */
  @Override
  public void showLiveToast(Context context, Intent intent) {
    if (PatchProxy.isSupport(new Object[]{
        context, intent}, this, patchRedirect, false,
        6062, new Class[]{Context.class,
            Intent.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          context, intent}, this, patchRedirect, false,
          6062, new Class[]{Context.class,
              Intent.class}, Void.TYPE);
      return;
    }
    // The extra is written into the caller's own intent. If that intent is later handed to
    // buildLiveRoomIntent, it carries source 12 instead of the default 10.
    intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", 12);
    // The toast event is posted before the id is parsed. If the data URI or its id is missing or
    // non-numeric, the event still goes out and nothing is reported.
    EventBus.getDefault().post(new LiveEvent());
    long l;
    try {
      l = Long.parseLong(intent.getData().getQueryParameter("id"));
    } catch (Exception e) {
      return;
    }
    // A JSONException while filling the extra JSON is only printed. The event is still logged with
    // whatever fields were put before the failure.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("uid", AccountManager.getInstance().getUserId());
      jsonObject.put("source", 12);
    } catch (JSONException jsonException) {
      jsonException.printStackTrace();
    }
    MobClickCombiner.onEvent(context, "show_live", "live_toast", l, 0L,
        jsonObject);
  }

  /**
   * Passes the scheme JSON to LiveRouter.handleScheme and returns its result.
   */
  @Override
  public boolean checkLiveOpen(Activity activity, JSONObject jsonObject) {
    if (PatchProxy.isSupport(new Object[]{
        activity, jsonObject}, this, patchRedirect, false,
        6063, new Class[]{Activity.class,
            JSONObject.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[]{
          activity, jsonObject}, this,
          patchRedirect, false, 6063, new Class[]{
              Activity.class, JSONObject.class},
          Boolean.TYPE));
    }
    return LiveRouter.handleScheme(activity, jsonObject);
  }

  /**
   * Starts an asynchronous lookup of the live room for userId. Nothing is returned here; the room
   * is entered later from RecordMessageHandler.
   */
  @Override
  public void openLiveProfile(Context context, long userId, int liveSource) {
    if (PatchProxy.isSupport(new Object[]{
        context, Long.valueOf(userId),
        Integer.valueOf(liveSource)}, this, patchRedirect, false,
        6060, new Class[]{Context.class,
            Long.TYPE, Integer.TYPE},
        Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          context, Long.valueOf(userId),
          Integer.valueOf(liveSource)}, this, patchRedirect, false,
          6060, new Class[]{Context.class,
              Long.TYPE, Integer.TYPE},
          Void.TYPE);
      return;
    }
    // The WeakHandler wraps a RecordMessageHandler that carries liveSource and context, so the
    // reply to the lookup can set the room's source and show the error toast.
    WeakHandler weakHandler = new WeakHandler(new RecordMessageHandler(this, liveSource, context));
    RoomLoader.getInstance().loadLiveRooms(weakHandler, userId);
  }

}
