/*
 * Connects the feed and scheme layers to the live module. Feed JSON becomes LiveRef items through
 * parseLiveRef and fillLiveList, bindLiveRef stamps them with a request id and listener, and the
 * cells, views, headers and fragments built here render them. Other methods open live rooms from
 * push URIs or a user's record, log analytics through MobClickCombiner, and launch the broadcast
 * and verification screens. Each method first asks PatchProxy whether changeQuickRedirect takes
 * the call; if so, it returns the dispatched result and skips the local body. The class holds no
 * instance state and reaches rooms and the engine through singletons such as RoomHolder,
 * RoomLoader and LiveSDKContext.
 */
package com.ss.android.essay.module_live.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.plugin.core.PluginManager;
import com.bytedance.ies.api.JsonConverter;
import com.bytedance.ies.api.exceptions.local.JSONParseException;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.data.FeedCallback;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.cell.BaseFeedCell;
import com.ss.android.essay.baseview.feed.widget.BaseEssayView;
import com.ss.android.essay.mi_live.LiveFeedBridge;
import com.ss.android.essay.mi_live.support.LiveEvent;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.essay.module_live.R;
import com.ss.android.essay.module_live.feed.model.LiveCellItem2;
import com.ss.android.essay.module_live.feed.model.LiveCellItem;
import com.ss.android.essay.module_live.feed.model.LiveRef;
import com.ss.android.essay.module_live.feed.model.LiveRefList;
import com.ss.android.essay.module_live.feed.model.LiveRoom;
import com.ss.android.essay.module_live.feed.view.LiveFeedFragment;
import com.ss.android.essay.module_live.feed.view.banner.LiveTitleViewHolder;
import com.ss.android.essay.module_live.feed.view.banner.LivingUsersHeader;
import com.ss.android.essay.module_live.scheme.SchemeHandler;
import com.ss.android.ies.live.broadcast.verify.ui.VerifyNavigator;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.RoomHolder;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.sdk.RequestIdUtil;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.ugc.live.core.ui.app.ChatRoomEntry;
import com.ss.android.ugc.live.core.ui.app.LiveEntry;
import com.ss.android.ugc.live.core.ui.chatroom.event.ChatRoomEnterEvent;
import com.ss.android.ugc.live.core.ui.profile.network.RoomLoader;
import com.ss.android.ugc.live.core.ui.profile.model.Record;
import com.ss.android.ugc.live.core.ui.record.LiveRecordFragment;
import com.ss.ugc.live.cocos2dx.ILoader;
import com.ss.ugc.live.cocos2dx.SoLoader;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless implementation of LiveFeedBridge, so any number of instances behave the same and none
 * needs setup before its methods are called.
 */
public class LiveServiceImpl implements LiveFeedBridge {
    /**
     * Static hook read by every PatchProxy check in this class. The anonymous handler and loader
     * classes below declare their own field with the same name, so their checks do not read this
     * one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public LiveServiceImpl() {
    }

    /**
     * Turns one room JSON object into a LiveRef. It returns null when the input is null, when
     * either PluginUtils load check is false, or when parsing yields no LiveRoom.
     */
    @Override
    public FeedItem parseLiveRef(JSONObject data) {
        LiveRef result = null;
        LiveRoom liveBean = null;

        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 6783, new Class[]{JSONObject.class}, FeedItem.class)) {
            return (FeedItem) PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 6783, new Class[]{JSONObject.class}, FeedItem.class);
        } else if (data == null || !PluginUtils.isMediaLibSoLoaded() || !PluginUtils.isLivePluginLoaded()) {
            return null;
        } else {

            // A JSONParseException is only printed and leaves liveBean null, which the null check
            // below turns into a null result.
            try {
                // parse room data
                liveBean = JsonConverter.parseObject(data.toString(), LiveRoom.class);
            } catch (JSONParseException jse) {
                jse.printStackTrace();
            }

            // no data
            if (liveBean == null) return null;

            // wrap live ref with bean
            result = new LiveRef();
            // The room is set first, then itemData pulls the remaining shared feed fields from the
            // same raw JSON object.
            result.setRoom(liveBean);
            // extract fields
            result.itemData.extractFields(data);
        }
        return result;
    }


    /**
     * Appends every parsable room in data's "data" array to request.liveList and returns the same
     * request object. A null data returns the request untouched.
     */
    @Override
    public FeedRequest fillLiveList(JSONObject data, FeedRequest request, String requestId) {
        if (PatchProxy.isSupport(new Object[]{data, request, requestId}, this, changeQuickRedirect, false, 6784, new Class[]{JSONObject.class, FeedRequest.class, String.class}, FeedRequest.class)) {
            return (FeedRequest) PatchProxy.accessDispatch(new Object[]{data, request, requestId}, this, changeQuickRedirect, false, 6784, new Class[]{JSONObject.class, FeedRequest.class, String.class}, FeedRequest.class);
        } else if (data == null) {
            return request;
        } else {
            // The list is created lazily. An existing liveList must already be a LiveRefList,
            // because it is cast to one when refs are added.
            if (request.liveList == null) {
                request.liveList = new LiveRefList();
            }
            // optJSONArray returns null when "data" is missing or not an array, and the call to
            // length() below needs a real array.
            JSONArray liveArr = data.optJSONArray("data");
            int live_count = liveArr.length();
            // Entries that are not objects, or whose parse throws any exception, are skipped
            // quietly. For example, [room, "x", room] adds two refs.
            for (int i = 0; i < live_count; i++) {
                JSONObject d = liveArr.optJSONObject(i);
                if (d != null) {
                    LiveRoom liveBean = null;
                    try {
                        liveBean = JsonConverter.parseObject(d.toString(), LiveRoom.class);
                    } catch (Exception e) {
                    }
                    // Each kept room carries the caller's requestId, so every item from one
                    // response shares the same id.
                    if (liveBean != null) {
                        liveBean.setRequestId(requestId);
                        LiveRef liveRef = new LiveRef();
                        liveRef.setRoom(liveBean);
                        ((LiveRefList) request.liveList).addRef(liveRef);
                    }
                }
            }
        }
        return request;
    }

    /**
     * Marks a parsed LiveRef for display in a mixed feed. The same object is changed and returned,
     * and null comes back for any other FeedItem type.
     */
    @Override
    public FeedItem bindLiveRef(FeedItem feed, String requestId, FeedCallback feedListener) {
        if (PatchProxy.isSupport(new Object[]{feed, requestId, feedListener}, this, changeQuickRedirect, false, 6785, new Class[]{FeedItem.class, String.class, FeedCallback.class}, FeedItem.class)) {
            return (FeedItem) PatchProxy.accessDispatch(new Object[]{feed, requestId, feedListener}, this, changeQuickRedirect, false, 6785, new Class[]{FeedItem.class, String.class, FeedCallback.class}, FeedItem.class);
        } else if (!(feed instanceof LiveRef)) {
            return null;
        }
        LiveRef liveBeanRef = (LiveRef) feed;
        // bind feed data
        liveBeanRef.getRoom().setRequestId(requestId);
        // Type 1 and PartType.MIX are the values this bridge gives every bound live item.
        // getRoom() must be non-null here, as it is for refs built by parseLiveRef.
        liveBeanRef.setType(1);
        liveBeanRef.setPartType(LiveRef.PartType.MIX);
        // The listener is kept on the item as itemStatus, replacing any earlier one.
        liveBeanRef.itemStatus = feedListener;
        return liveBeanRef;
    }

    /**
     * Uses the room id as the item id for live refs. Every other FeedItem yields 0, so non-live
     * items all share that id.
     */
    @Override
    public long getItemId(FeedItem feed) {
        return PatchProxy.isSupport(new Object[]{feed}, this, changeQuickRedirect, false, 6786, new Class[]{FeedItem.class}, Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[]{feed}, this, changeQuickRedirect, false, 6786, new Class[]{FeedItem.class}, Long.TYPE)).longValue() : feed instanceof LiveRef ? ((LiveRef) feed).getRoom().getId() : 0;
    }

    @Override
    public BaseFeedCell createCellItem(FeedItem feed, String requestId, int position, AbsFragment fragment, int feedType) {
        // Feed type 3 gets LiveCellItem; every other type falls back to LiveCellItem2.
        return PatchProxy.isSupport(new Object[]{feed, requestId, Integer.valueOf(position), fragment, Integer.valueOf(feedType)}, this, changeQuickRedirect, false, 6787, new Class[]{FeedItem.class, String.class, Integer.TYPE, AbsFragment.class, Integer.TYPE}, BaseFeedCell.class) ? (BaseFeedCell) PatchProxy.accessDispatch(new Object[]{feed, requestId, Integer.valueOf(position), fragment, Integer.valueOf(feedType)}, this, changeQuickRedirect, false, 6787, new Class[]{FeedItem.class, String.class, Integer.TYPE, AbsFragment.class, Integer.TYPE}, BaseFeedCell.class) : feedType == 3 ? new LiveCellItem(feed, requestId, position, fragment, feedType) : new LiveCellItem2(feed, requestId, position, fragment, feedType);
    }


    /**
     * Renders a LiveRef into a single-row live cell, reusing convertView when its tag already
     * holds a LiveTitleViewHolder. Non-live items get convertView back unchanged, which may be
     * null.
     */
    @Override
    public View bindCellView(Context context, View convertView, ViewGroup parent, FeedItem feed, int position, String category) {
        if (PatchProxy.isSupport(new Object[]{context, convertView, parent, feed, Integer.valueOf(position), category}, this, changeQuickRedirect, false, 6788, new Class[]{Context.class, View.class, ViewGroup.class, FeedItem.class, Integer.TYPE, String.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{context, convertView, parent, feed, Integer.valueOf(position), category}, this, changeQuickRedirect, false, 6788, new Class[]{Context.class, View.class, ViewGroup.class, FeedItem.class, Integer.TYPE, String.class}, View.class);
        } else if (feed instanceof LiveRef) {
            LiveRef currentFeedItem = (LiveRef) feed;
            LiveTitleViewHolder viewHolder;
            // On reuse, only the item is rebound. The holder keeps the position and category it
            // was built with, so a recycled row still carries its first values.
            if (convertView != null && (convertView.getTag() instanceof LiveTitleViewHolder)) {
                viewHolder = (LiveTitleViewHolder) convertView.getTag();
                viewHolder.bind(currentFeedItem, null);
                return convertView;
            } else {
                // Inflating with attachToRoot false uses parent only for layout params and leaves
                // attaching to the list.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_part_live_cell_in_single, parent, false);
                // The tag links the view to its holder, which is what lets the reuse branch above
                // recognise the view next time.
                viewHolder = new LiveTitleViewHolder(context, convertView, position, category, -1);
                convertView.setTag(viewHolder);
                viewHolder.bind(currentFeedItem, null);
                return convertView;
            }
        } else {
            return convertView;
        }
    }

    /**
     * Returns a new LiveFeedFragment on each call. Nothing is cached, so callers own the instance
     * they get.
     */
    @Override
    public AbsFragment createFragment() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6789, new Class[0], AbsFragment.class) ? (AbsFragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6789, new Class[0], AbsFragment.class) : new LiveFeedFragment();
    }

    /**
     * Builds the header view that lists users who are live, inflated through the given inflater.
     */
    @Override
    public BaseEssayView createCellHolder(LayoutInflater inflater) {
        return PatchProxy.isSupport(new Object[]{inflater}, this, changeQuickRedirect, false, 6790, new Class[]{LayoutInflater.class}, BaseEssayView.class) ? (BaseEssayView) PatchProxy.accessDispatch(new Object[]{inflater}, this, changeQuickRedirect, false, 6790, new Class[]{LayoutInflater.class}, BaseEssayView.class) : new LivingUsersHeader(inflater);
    }

    /**
     * Loads the live rooms of userId and, once the loader replies, enters that user's room. The
     * context and source are captured by the handler callback, which is why they are final.
     */
    @Override
    public void requestLiveStatus(final Context context, long userId, final int source) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(userId), new Integer(source)}, this, changeQuickRedirect, false, 6791, new Class[]{Context.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(userId), new Integer(source)}, this, changeQuickRedirect, false, 6791, new Class[]{Context.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // A new WeakHandler is made per request and handed to RoomLoader. Only messages whose
            // what is 301 are acted on, and all others are ignored.
            WeakHandler handler = new WeakHandler(new WeakHandler.HandlerCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMsg(Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6846, new Class[]{Message.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6846, new Class[]{Message.class}, Void.TYPE);
                    } else {
                        // The obj of a 301 message is cast to Record. A message with a different
                        // obj type throws inside the try and shows the stop toast.
                        switch (msg.what) {
                            // live record of the user has been loaded
                            case 301:
                                try {
                                    Record r = (Record) msg.obj;
                                    // A missing record or room ends silently, with no analytics
                                    // event and no toast.
                                    if (r == null || r.getData() == null) {
                                        return;
                                    }
                                    // Source 3, for example, is logged under the label
                                    // "live_source_3".
                                    MobClickCombiner.onEvent(context, "live_status_click", "live_source_" + source);
                                    Room room = r.getData();
                                    // The room's request id is formatted from the loader's last
                                    // liveRoomResponse, so it reflects whichever response
                                    // RoomLoader holds at the time the message is handled.
                                    room.setRequestId(RequestIdUtil.formatRequestId(RoomLoader.getInstance().liveRoomResponse));
                                    ChatRoomEnterEvent chatRoomEnterEvent = new ChatRoomEnterEvent(room);
                                    chatRoomEnterEvent.source = source;
                                    ChatRoomEntry.enterRoom(chatRoomEnterEvent);
                                } catch (Exception e) {
                                    // Any failure while preparing or entering the room is shown to
                                    // the user as the live_stop_tips message, not thrown.
                                    UIUtils.displayToast(context, R.string.live_stop_tips);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            // The request starts only after the handler is built. Results are delivered to the
            // handler, not returned from this method.
            RoomLoader.getInstance().loadLiveRooms(handler, userId);
        }
    }

    /**
     * Builds the intent that opens a live room from a push URI carrying an "id" query parameter.
     * It returns null when the plugins are missing, when a room is already held, or on any parse
     * or build failure.
     */
    @Override
    public Intent buildIntent(Activity activity, Uri data, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{activity, data, intent}, this, changeQuickRedirect, false, 6792, new Class[]{Activity.class, Uri.class, Intent.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{activity, data, intent}, this, changeQuickRedirect, false, 6792, new Class[]{Activity.class, Uri.class, Intent.class}, Intent.class);
        } else if (!PluginUtils.isMediaLibSoLoaded() || !PluginUtils.isLivePluginLoaded()) {
            return null;
        } else {
            Logger.d("plugin", "live_so_available");
            // The loader is installed before initLiveEngine is called. Its loadLibrary loads
            // "cocos2dlua" from the "com.ss.android.essay.live_so" plugin through PluginManager
            // and reports whether that succeeded.
            SoLoader.setLoader(new ILoader() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean loadLibrary() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6844, new Class[0], Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6844, new Class[0], Boolean.TYPE)).booleanValue();
                    } else {
                        boolean load = PluginManager.loadLibrary("com.ss.android.essay.live_so", "cocos2dlua");
                        Logger.d("plugin", "live_so_load: load = " + load);
                        return load;
                    }
                }
            });
            // The engine is started on every successful pass through the gate, including calls
            // that then return null because a room is already held.
            LiveSDKContext.inst().initLiveEngine();
            Logger.d("plugin", "live_so_available");
            // already inside a room
            if (RoomHolder.getInstance().getRoom() != null) {
                return null;
            }
            try {
                // A missing or non-numeric id makes parseLong throw. The outer catch then returns
                // null, after the engine has started but before any push event is logged.
                String id = data.getQueryParameter("id");
                long room_id = Long.parseLong(id);
                // The "push" event is logged for every valid id. The push_id rules below only
                // decide the extra open_push event.
                String pushTypeString = data.getQueryParameter("push_id");
                MobClickCombiner.onEvent(activity, "push", "live", room_id, 0L);
                // Open events are reported only when push_id is present, a number and
                // non-negative. auto equal to "1" is reported as room_auto, any other value as room.
                if (!StringUtils.isEmpty(pushTypeString)) {
                    long pushTypeLong;
                    try {
                        // A push_id of "abc" becomes -1, which fails the >= 0 test, so no
                        // open_push event is logged.
                        pushTypeLong = Long.parseLong(pushTypeString);
                    } catch (NumberFormatException e) {
                        pushTypeLong = -1L;
                    }
                    String auto = data.getQueryParameter("auto");
                    if (pushTypeLong >= 0) {
                        if (!StringUtils.isEmpty(auto) && auto.equals("1")) {
                            MobClickCombiner.onEvent(activity, "open_push", "room_auto", room_id, pushTypeLong);
                        } else {
                            MobClickCombiner.onEvent(activity, "open_push", "room", room_id, pushTypeLong);
                        }
                    }
                }
                // Only the id is set on this Room. The room entry is expected to load the rest, so
                // nothing here reads other room fields.
                Room room2 = new Room();
                room2.setId(room_id);
                ChatRoomEnterEvent chatRoomEnterEvent = new ChatRoomEnterEvent(room2);
                // The entry source comes from the caller's intent, with 10 as the default. A null
                // intent throws and leads to a null return.
                int pushType = intent.getIntExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", 10);
                chatRoomEnterEvent.source = pushType;
                return ChatRoomEntry.createRoomIntent(activity, chatRoomEnterEvent);
            } catch (Exception ex) {
                return null;
            }
        }
    }


    /**
     * Handles a live toast shown from an intent. It marks the intent with source 12, announces a
     * LiveEvent, then logs show_live for the room id in the intent's data URI.
     */
    @Override
    public void showLiveToast(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 6793, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 6793, new Class[]{Context.class, Intent.class}, Void.TYPE);
        } else {
            // The source extra is written into the caller's intent first, so it is set even when
            // the id parse below fails.
            intent.putExtra("com.ss.android.ugc.live.intent.extra.LIVE_SOURCE", 12);
            LiveEvent liveEvent = new LiveEvent();
            // The LiveEvent is posted to the default EventBus before the id is checked, so
            // subscribers are notified even when no show_live event follows.
            EventBus.getDefault().post(liveEvent);
            long live_id;
            try {
                // A null data URI, a missing id or a non-numeric id all land in the catch and end
                // the method without logging.
                live_id = Long.parseLong(intent.getData().getQueryParameter("id"));
            } catch (Exception e) {
                return;
            }
            JSONObject obj = new JSONObject();
            try {
                // The extra JSON pairs the current account's user id with source 12, matching the
                // extra written above.
                obj.put("uid", AccountManager.getInstance().getUserId());
                obj.put("source", 12);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The room id goes in the value slot and 0 in the ext slot, with the JSON object
            // attached as extra data.
            MobClickCombiner.onEvent(context, "show_live", "live_toast", live_id, 0L, obj);

        }
    }

    /**
     * Hands the scheme JSON to SchemeHandler and returns its answer unchanged as the result.
     */
    @Override
    public boolean tryOpenLive(Activity activity, JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{activity, jsonObject}, this, changeQuickRedirect, false, 6794, new Class[]{Activity.class, JSONObject.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, jsonObject}, this, changeQuickRedirect, false, 6794, new Class[]{Activity.class, JSONObject.class}, Boolean.TYPE)).booleanValue();
        } else {
            return SchemeHandler.handleScheme(activity, jsonObject);
        }
    }

    /**
     * Returns a new LiveRecordFragment on each call, separate from the feed fragment made by
     * createFragment.
     */
    @Override
    public AbsFragment getFragment() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6795, new Class[0], AbsFragment.class) ? (AbsFragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6795, new Class[0], AbsFragment.class) : new LiveRecordFragment();
    }

    /**
     * Returns whatever LiveEntry.enterLive reports for this activity, so any entry side effects
     * happen as part of the check.
     */
    @Override
    public boolean isLiveRoomAvailable(Activity activity) {
        return PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 6796, new Class[]{Activity.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 6796, new Class[]{Activity.class}, Boolean.TYPE)).booleanValue() : LiveEntry.enterLive(activity);
    }

    /**
     * Calls LiveEntry.startLiveBroadcast with the given activity. Nothing else is done here.
     */
    @Override
    public void finishActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 6797, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 6797, new Class[]{Activity.class}, Void.TYPE);
        } else {
            LiveEntry.startLiveBroadcast(activity);
        }
    }

    /**
     * Opens the verification screen for a result. A from of 2 is passed as 2, and any other value,
     * such as 0 or 3, is passed as 1. A null activity does nothing, and the tag sent is always
     * "from_wallet".
     */
    @Override
    public void openVerifyPage(Activity activity, int from, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, Integer.valueOf(from), Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 6798, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, Integer.valueOf(from), Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 6798, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (activity != null)
            VerifyNavigator.startVerifyActivityForResult(activity, from == 1 ? 1 : (from == 2 ? 2 : 1), requestCode, "from_wallet");
    }

    /**
     * Fragment version of openVerifyPage with the same from mapping and tag. The result is
     * delivered to the fragment, and a null fragment does nothing.
     */
    @Override
    public void openVerifyPageFromFragment(Fragment fragment, int from, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{fragment, Integer.valueOf(from), Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 6799, new Class[]{Fragment.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fragment, Integer.valueOf(from), Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 6799, new Class[]{Fragment.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (fragment != null)
            VerifyNavigator.startVerifyFragmentForResult(fragment, from == 1 ? 1 : (from == 2 ? 2 : 1), requestCode, "from_wallet");
    }
}
