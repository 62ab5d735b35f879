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

/**
 * Answers feed, view and routing calls for the live module. Every method first hands off to an
 * installed patch, if there is one.
 */
public class LiveServiceImpl2 implements LiveRoomCallback {

  public static ChangeQuickRedirect patchRedirect;

  public LiveServiceImpl2() {
  }

  @Override
  public FeedResponse appendLiveRefs(JSONObject paramJSONObject, FeedResponse paramFeedResponse, String paramString) {
    if (PatchProxy.isSupport(new Object[]{
        paramJSONObject, paramFeedResponse, paramString}, this, patchRedirect,
        false, 6053, new Class[]{
            JSONObject.class, FeedResponse.class,
            String.class}, FeedResponse.class)) {
      return ((FeedResponse) PatchProxy.accessDispatch(new Object[]{
          paramJSONObject, paramFeedResponse, paramString}, this,
          patchRedirect, false, 6053, new Class[]{
              JSONObject.class, FeedResponse.class, String.class},
          FeedResponse.class));
    }
    // A null object returns the response unchanged. Otherwise the response must be non-null and
    // the object must hold a "data" array, because optJSONArray returns null when the key is
    // absent.
    if (paramJSONObject != null) {
      // The group is created only when missing, so repeated calls append to the same group.
      if (paramFeedResponse.liveGroup == null) {
        paramFeedResponse.liveGroup = new LiveRefGroup();
      }
      JSONArray localJSONArray = paramJSONObject.optJSONArray("data");
      int i = localJSONArray.length();
      int j = 0;
      while (j < i) {
        JSONObject localJSONObject = localJSONArray.optJSONObject(j);
        // Entries that are not JSON objects are skipped.
        if (localJSONObject != null) {
          LiveRoom localLiveRoom = null;

          // A parse failure drops only this entry; the remaining entries are still added.
          try {
            localLiveRoom = JsonParser.parseObject(localJSONObject.toString(), LiveRoom.class);
          } catch (Exception localException) {
            localLiveRoom = null;
          }
          if (localLiveRoom != null) {
            // Each room is tagged with the request id of the response it arrived in.
            localLiveRoom.setRequestId(paramString);
            LiveRef localLiveRef = new LiveRef();
            localLiveRef.setRoom(localLiveRoom);
            ((LiveRefGroup) paramFeedResponse.liveGroup).addRef(localLiveRef);
          }
        }
        j++;
      }
    }
    return paramFeedResponse;
  }

  @Override
  public FeedItem configureLiveRef(FeedItem paramFeedItem, String paramString, ItemStatus paramItemStatus) {
    if (PatchProxy.isSupport(new Object[]{
        paramFeedItem, paramString, paramItemStatus}, this,
        patchRedirect, false, 6054, new Class[]{
            FeedItem.class, String.class,
            ItemStatus.class}, FeedItem.class)) {
      return ((FeedItem) PatchProxy.accessDispatch(new Object[]{
          paramFeedItem, paramString, paramItemStatus},
          this, patchRedirect, false, 6054, new Class[]{
              FeedItem.class, String.class,
              ItemStatus.class},
          FeedItem.class));
    }
    // Items that are not live refs yield null, so callers must check for it. The live ref is
    // changed in place and returned, and its room must already be set.
    if ((paramFeedItem instanceof LiveRef)) {
      LiveRef localLiveRef = (LiveRef) paramFeedItem;
      localLiveRef.getRoom().setRequestId(paramString);
      localLiveRef.setType(1);
      localLiveRef.setPartType(LiveRef.PartType.MIX);
      localLiveRef.itemStatus = paramItemStatus;
      return localLiveRef;
    }
    return null;
  }

  @Override
  public FeedItem parseLiveRef(JSONObject paramJSONObject) {
    if (PatchProxy.isSupport(new Object[]{
        paramJSONObject}, this, patchRedirect, false, 6052,
        new Class[]{JSONObject.class},
        FeedItem.class)) {
      return ((FeedItem) PatchProxy.accessDispatch(new Object[]{
          paramJSONObject}, this, patchRedirect, false,
          6052, new Class[]{JSONObject.class},
          FeedItem.class));
    }
    // Live items are built only when both the media library and the live plugin are loaded.
    // Otherwise they drop out of the feed as null.
    if ((paramJSONObject == null) || (!PluginUtils.isMediaLibSoLoaded()) || (!PluginUtils.isLivePluginLoaded())) {
      return null;
    }
    LiveRoom localLiveRoom = null;
    try {
      localLiveRoom = JsonParser.parseObject(paramJSONObject.toString(), LiveRoom.class);
    } catch (JSONParseException localJSONParseException) {
      localJSONParseException.printStackTrace();
      localLiveRoom = null;
    }
    if (localLiveRoom != null) {
      LiveRef localLiveRef = new LiveRef();
      localLiveRef.setRoom(localLiveRoom);
      // The feed fields come from the same raw object the room was parsed from.
      localLiveRef.feedInfo.extractFields(paramJSONObject);
      return localLiveRef;
    }
    return null;
  }

  @Override
  public FeedCell createLiveFeedItem(FeedItem paramFeedItem, String paramString, int paramPosition, AbsFragment paramAbsFragment, int paramCellType) {
    if (PatchProxy.isSupport(new Object[]{
        paramFeedItem, paramString, paramPosition, paramAbsFragment,
        paramCellType}, this, patchRedirect, false, 6056,
        new Class[]{FeedItem.class,
            String.class, Integer.TYPE,
            AbsFragment.class,
            Integer.TYPE}, FeedCell.class)) {
      return ((FeedCell) PatchProxy.accessDispatch(new Object[]{
          paramFeedItem, paramString, paramPosition,
          paramAbsFragment, paramCellType}, this,
          patchRedirect, false, 6056, new Class[]{
              FeedItem.class, String.class,
              Integer.TYPE,
              AbsFragment.class,
              Integer.TYPE}, FeedCell.class));
    }
    // Cell type 3 gets a double cell. Every other value, including unknown ones, gets a single
    // cell.
    if (paramCellType == 3) {
      return new DoubleLiveCell(paramFeedItem, paramString,
          paramPosition, paramAbsFragment, paramCellType);
    }
    return new SingleLiveCell(paramFeedItem, paramString,
        paramPosition, paramAbsFragment, paramCellType);
  }

  @Override
  public View bindLiveView(Context paramContext, View paramView, ViewGroup paramViewGroup, FeedItem paramFeedItem, int paramInt, String paramString) {
    if (PatchProxy.isSupport(new Object[]{
        paramContext, paramView, paramViewGroup,
        paramFeedItem, Integer.valueOf(paramInt),
        paramString}, this, patchRedirect, false,
        6057, new Class[]{Context.class,
            View.class, ViewGroup.class,
            FeedItem.class,
            Integer.TYPE, String.class},
        View.class)) {
      return (View) PatchProxy.accessDispatch(new Object[]{
          paramContext, paramView, paramViewGroup,
          paramFeedItem, Integer.valueOf(paramInt),
          paramString}, this, patchRedirect, false,
          6057, new Class[]{Context.class,
              View.class, ViewGroup.class,
              FeedItem.class,
              Integer.TYPE, String.class},
          View.class);
    }
    if ((paramFeedItem instanceof LiveRef)) {
      LiveRef localLiveRef = (LiveRef) paramFeedItem;
      View localView = paramView;
      // A recycled view is reused only if its tag is a LiveCellViewHolder. Views left by other
      // cell types are replaced by a fresh inflation that is not attached to the parent.
      if ((localView == null) || (!(localView.getTag() instanceof LiveCellViewHolder))) {
        localView = LayoutInflater.from(paramContext).inflate(R.layout.item_part_live_cell_in_single,
            paramViewGroup, false);
        localView.setTag(new LiveCellViewHolder(paramContext, localView, paramInt, paramString, -1));
      }
      ((LiveCellViewHolder) localView.getTag()).bind(localLiveRef, null);
      return localView;
    }
    // For items that are not live refs, the given view is returned untouched, even when it is
    // null.
    return paramView;
  }

  @Override
  public FeedHeaderWidget createLiveCellView(LayoutInflater paramLayoutInflater) {
    if (PatchProxy.isSupport(new Object[]{
        paramLayoutInflater}, this, patchRedirect, false, 6059,
        new Class[]{LayoutInflater.class}, FeedHeaderWidget.class)) {
      return ((FeedHeaderWidget) PatchProxy.accessDispatch(new Object[]{
          paramLayoutInflater}, this, patchRedirect, false,
          6059, new Class[]{LayoutInflater.class},
          FeedHeaderWidget.class));
    }
    return new LivingUsersHeader(paramLayoutInflater);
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

  @Override
  public long getLiveRefId(FeedItem paramFeedItem) {
    if (PatchProxy.isSupport(new Object[]{
        paramFeedItem}, this, patchRedirect, false, 6055,
        new Class[]{FeedItem.class},
        Long.TYPE)) {
      return ((Long) PatchProxy.accessDispatch(new Object[]{
          paramFeedItem}, this, patchRedirect, false,
          6055, new Class[]{FeedItem.class},
          Long.TYPE)).longValue();
    }
    if ((paramFeedItem instanceof LiveRef)) {
      return ((LiveRef) paramFeedItem).getRoom().getId();
    }
    // 0 stands for "not a live item".
    return 0L;
  }

  @Override
  public boolean isLiveRunning(Activity paramActivity) {
    if (PatchProxy.isSupport(new Object[]{
        paramActivity}, this, patchRedirect, false,
        6065, new Class[]{Activity.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[]{
          paramActivity}, this, patchRedirect, false,
          6065, new Class[]{Activity.class}, Boolean.TYPE));
    }
    return LiveStarter.startLiveOrPrompt(paramActivity);
  }

  @Override
  public void closeLiveRoom(Activity paramActivity) {
    if (PatchProxy.isSupport(new Object[]{
        paramActivity}, this, patchRedirect, false,
        6066, new Class[]{Activity.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          paramActivity}, this, patchRedirect, false,
          6066, new Class[]{Activity.class}, Void.TYPE);
      return;
    }
    LiveStarter.startLiveBroadcast(paramActivity);
  }

  @Override
  public Intent buildLiveRoomIntent(Activity paramActivity, Uri paramUri, Intent paramIntent) {
    if (PatchProxy.isSupport(new Object[]{
        paramActivity, paramUri, paramIntent}, this, patchRedirect,
        false, 6061, new Class[]{Activity.class,
            Uri.class, Intent.class},
        Intent.class)) {
      return ((Intent) PatchProxy.accessDispatch(new Object[]{
          paramActivity, paramUri, paramIntent}, this,
          patchRedirect, false, 6061, new Class[]{
              Activity.class, Uri.class, Intent.class},
          Intent.class));
    }
    // Returns null until both native parts are loaded, so no room can be entered before then.
    if ((!PluginUtils.isMediaLibSoLoaded()) || (!PluginUtils.isLivePluginLoaded())) {
      return null;
    }
    Logger.d("plugin", "live_so_available");
    // The loader is registered before the engine is initialised, so the outcome of any library
    // load by the engine is logged.
    SoLoader.setLoader(new LoggingLiveLibraryLoader(this));
    LiveSDKContext.inst().initLiveEngine();
    Logger.d("plugin", "live_so_available");
    // If a room is already current, no new entry intent is built.
    if (ConnectionManager.getInstance().getCurrentRoom() != null) {
      return null;
    }
    long roomId = 0L;
    String pushId = null;
    try {
      // A missing or non-numeric id throws. The exception is caught below and the method returns
      // null.
      roomId = Long.parseLong(paramUri.getQueryParameter("id"));
      pushId = paramUri.getQueryParameter("push_id");
      MobClickCombiner.onEvent(paramActivity, "push", "live", roomId, 0L);
      // push_id is optional. A push_id that is not numeric, or is negative, skips only the
      // open_push event.
      if (!StringUtils.isEmpty(pushId)) {
        long push_id;
        try {
          push_id = Long.parseLong(pushId);
        } catch (NumberFormatException e) {
          push_id = -1L;
        }
        String auto = paramUri.getQueryParameter("auto");
        if (push_id >= 0L) {
          // For example, auto=1 with push_id=5 logs "room_auto" with 5, while any other auto value
          // logs "room".
          if ((!StringUtils.isEmpty(auto)) && (auto.equals("1"))) {
            MobClickCombiner.onEvent(paramActivity, "open_push", "room_auto", roomId, push_id);
          } else {
            MobClickCombiner.onEvent(paramActivity, "open_push", "room", roomId, push_id);
          }
        }
      }
      Room localRoom = new Room();
      localRoom.setId(roomId);
      RoomWrapper localRoomWrapper = new RoomWrapper(localRoom);
      // The source defaults to 10 when the incoming intent lacks the extra. A null intent also
      // ends in the catch block, with a null result.
      localRoomWrapper.source = paramIntent.getIntExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", 10);
      return RoomEnterHelper.buildEnterIntent(paramActivity, localRoomWrapper);
    } catch (Exception localException) {
      // Malformed link parameters: no intent is built
    }
    return null;
  }

  @Override
  public void showLiveToast(Context paramContext, Intent paramIntent) {
    if (PatchProxy.isSupport(new Object[]{
        paramContext, paramIntent}, this, patchRedirect, false,
        6062, new Class[]{Context.class,
            Intent.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          paramContext, paramIntent}, this, patchRedirect, false,
          6062, new Class[]{Context.class,
              Intent.class}, Void.TYPE);
      return;
    }
    // Source 12 is written into the caller's own intent, so anything that later reads that intent
    // sees it too.
    paramIntent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", 12);
    // The toast event is posted before the id is parsed. If the data URI or its id is missing or
    // non-numeric, the event still goes out and nothing is reported.
    EventBus.getDefault().post(new LiveEvent());
    long l;
    try {
      l = Long.parseLong(paramIntent.getData().getQueryParameter("id"));
    } catch (Exception e) {
      return;
    }
    JSONObject localJSONObject = new JSONObject();
    try {
      localJSONObject.put("uid", AccountManager.getInstance().getUserId());
      localJSONObject.put("source", 12);
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    MobClickCombiner.onEvent(paramContext, "show_live", "live_toast", l, 0L,
        localJSONObject);
  }

  @Override
  public boolean checkLiveOpen(Activity paramActivity, JSONObject paramJSONObject) {
    if (PatchProxy.isSupport(new Object[]{
        paramActivity, paramJSONObject}, this, patchRedirect, false,
        6063, new Class[]{Activity.class,
            JSONObject.class}, Boolean.TYPE)) {
      return ((Boolean) PatchProxy.accessDispatch(new Object[]{
          paramActivity, paramJSONObject}, this,
          patchRedirect, false, 6063, new Class[]{
              Activity.class, JSONObject.class},
          Boolean.TYPE));
    }
    return LiveRouter.handleScheme(paramActivity, paramJSONObject);
  }

  @Override
  public void openLiveProfile(Context paramContext, long paramLong, int paramInt) {
    if (PatchProxy.isSupport(new Object[]{
        paramContext, Long.valueOf(paramLong),
        Integer.valueOf(paramInt)}, this, patchRedirect, false,
        6060, new Class[]{Context.class,
            Long.TYPE, Integer.TYPE},
        Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{
          paramContext, Long.valueOf(paramLong),
          Integer.valueOf(paramInt)}, this, patchRedirect, false,
          6060, new Class[]{Context.class,
              Long.TYPE, Integer.TYPE},
          Void.TYPE);
      return;
    }
    // The loaded room is handled in RecordMessageHandler, which enters it using the given source
    // and context.
    WeakHandler localWeakHandler = new WeakHandler(new RecordMessageHandler(this, paramInt, paramContext));
    RoomLoader.getInstance().loadLiveRooms(localWeakHandler, paramLong);
  }

}
