/*
 * Keeps one shared map of discovery channels and a banner list, filled from a local ChannelManager
 * store and from the network, and handles subscribe and unsubscribe requests for single channels.
 * requestChannels starts a DiscoveryLoadThread that calls loadChannels. That method posts any
 * cached result and then the network result to a main-looper handler, where handleMsg drops
 * results whose seq is not the latest and merges the rest through applyResult, which posts
 * EventBus events. sendSubscribe runs SubscribeRunnable on a worker thread, and its message 102
 * comes back to handleMsg, which updates the item and notifies through notifySubscribeChanged.
 */
package com.ss.android.essay.base.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.newmedia.ApiErrorHelper;
import com.ss.android.newmedia.model.ChannelSubscription;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AccountRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryListManager implements WeakHandler.IHandler, AccountRefreshListener
{
  /**
   * When PatchProxy.isSupport reports a redirect through this field, most methods below forward
   * the call with accessDispatch and skip their own body; with no redirect the body runs as
   * written.
   */
  public static ChangeQuickRedirect quickRedirect;
  /**
   * Sent by loadChannels when the network fetch produced data; 11 is sent when it did not, and 101
   * carries the cached data. Handler code 102 is the subscribe result sent by SubscribeRunnable.
   */
  private static final int MSG_ON_LOAD_FINISHED = 10;
  private static final int MSG_ON_LOAD_NO_NETWORK = 11;
  private static final int MSG_ON_LOAD_LOCAL = 101;
  /**
   * Created lazily by the synchronized getInstance.
   */
  private static DiscoveryListManager instance = null;
  private OnChannelItemChangedListener listener;
  /**
   * User id recorded at registration or at the last account change; onAccountRefresh compares
   * against it.
   */
  private long lastAccountId;
  Context context;
  /**
   * WeakHandler bound to the main looper, so handleMsg and all merging into channelMap and banners
   * happen on the main thread while loading happens on worker threads.
   */
  final Handler handler;
  /**
   * Channels by id in insertion order; applyResult adds and updates entries but never removes
   * them.
   */
  public final LinkedHashMap<Integer, ChannelItem> channelMap;
  public final List<ChannelSubscription> banners;
  // Incremented per request; results carrying an older value are ignored.
  private int requestSeq = 0;
  /**
   * Set on the main thread when a cached result is applied and read on the loader thread in
   * loadChannels, hence volatile; refreshIfNeeded also uses it to skip offline refreshes once
   * cached data is shown.
   */
  private volatile boolean hasLocalData = false;
  /**
   * True from requestChannels until onLoadFinished, so overlapping loads are refused.
   */
  private boolean loading = false;
  /**
   * Millisecond timestamps of the last network success, the last accepted refreshIfNeeded call and
   * the last started request, used by the two throttles below.
   */
  private long lastSuccessTime = 0L;
  private long lastRefreshTime = 0L;
  private long lastRequestTime = 0L;

  /**
   * Stores the application context instead of the passed one, so the long-lived singleton does not
   * retain an Activity.
   */
  private DiscoveryListManager(Context dtx)
  {
    this.handler = new WeakHandler(Looper.getMainLooper(), this);

    this.channelMap = new LinkedHashMap();
    this.banners = new ArrayList();

    this.context = dtx.getApplicationContext();
  }

  /**
   * Only the first caller's context is used; contexts passed on later calls are ignored.
   */
  public static synchronized DiscoveryListManager getInstance(Context dtx)
  {
    if (PatchProxy.isSupport(new Object[] { dtx }, null, quickRedirect, true, 538, new Class[] { Context.class }, DiscoveryListManager.class))
    {
      return (DiscoveryListManager)PatchProxy.accessDispatch(new Object[] { dtx }, null, quickRedirect, true, 538, new Class[] { Context.class }, DiscoveryListManager.class);
    }
    if (instance == null)
      instance = new DiscoveryListManager(dtx);
    return instance;
  }

  /**
   * Records the current user id along with registering, so onAccountRefresh reloads only when the
   * id actually changes.
   */
  public void registerAccountListener()
  {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 539, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 539, new Class[0], Void.TYPE);
      return;
    }
    AccountManager localaccountManager = AccountManager.getInstance();
    localaccountManager.addAccountListener(this);
    this.lastAccountId = localaccountManager.getUserId();
  }

  /**
   * Id -1 yields a new ChannelItem with rule_id 15 on every call, never stored in the map; any
   * other id returns the map entry, or null if it has not been loaded.
   */
  public ChannelItem getChannelItem(int id)
  {
    if (PatchProxy.isSupport(new Object[] { new Integer(id) }, this, quickRedirect, false, 540, new Class[] { Integer.TYPE }, ChannelItem.class))
    {
      return (ChannelItem)PatchProxy.accessDispatch(new Object[] { new Integer(id) }, this, quickRedirect, false, 540, new Class[] { Integer.TYPE }, ChannelItem.class);
    }
    if (-1 == id)
    {
      ChannelItem item = new ChannelItem(id);
      item.rule_id = 15;
      return item;
    }
    ChannelItem item = this.channelMap.get(Integer.valueOf(id));
    return item;
  }

  /**
   * Message 102 goes to handleSubscribeResult without any seq check. Load messages must carry a
   * LoadResult whose seq equals requestSeq, so a reply tagged 3 that arrives after requestSeq
   * became 4 is dropped.
   */
  @Override
  public void handleMsg(Message message)
  {
    if (PatchProxy.isSupport(new Object[] { message }, this, quickRedirect, false, 541, new Class[] { Message.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { message }, this, quickRedirect, false, 541, new Class[] { Message.class }, Void.TYPE);
      return;
    }
    if (message.what == 102)
    {
      handleSubscribeResult(message);
      return;
    }
    Object result = null;
    if ((message.obj instanceof LoadResult))
      result = (LoadResult)message.obj;
    if (Logger.debug())
      Logger.d("DiscoveryListManager", "handleMsg caleed" + message.what);
    if ((result != null) && (((LoadResult)result).seq == this.requestSeq))
      switch (message.what)
      {
      case MSG_ON_LOAD_LOCAL:
        // Marked before merging so later loads skip reading the cache.
        this.hasLocalData = true;
        handleLocalData(message);
        return;
      case MSG_ON_LOAD_FINISHED:
        onLoadFinished(true, (LoadResult)result);
        return;
      case MSG_ON_LOAD_NO_NETWORK:
        // A failed fetch still goes through onLoadFinished, which clears loading and posts the
        // empty result.
        onLoadFinished(false, (LoadResult)result);
      }
  }

  /**
   * Cached data is merged with fromNetwork false, so cached ids that are new to the map never
   * raise ChannelListChangedEvent.
   */
  private void handleLocalData(Message message)
  {
    if (PatchProxy.isSupport(new Object[] { message }, this, quickRedirect, false, 542, new Class[] { Message.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { message }, this, quickRedirect, false, 542, new Class[] { Message.class }, Void.TYPE);
      return;
    }
    if (Logger.debug())
      Logger.d("DiscoveryListManager", "handleLocalData caleed");
    LoadResult loadResult = null;
    if ((message.obj instanceof LoadResult))
      loadResult = (LoadResult)message.obj;
    if (loadResult != null)
      applyResult(loadResult, false);
  }

  /**
   * Merges a result into channelMap. fromNetwork is true for network results. Ids missing from
   * the result are never removed. Existing ChannelItem objects are updated in place, so references
   * held elsewhere stay current.
   */
  private void applyResult(LoadResult loadResult, boolean fromNetwork)
  {
    if (PatchProxy.isSupport(new Object[] { loadResult, new Byte(fromNetwork ? (byte)1 : 0) }, this, quickRedirect, false, 543, new Class[] { LoadResult.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { loadResult, new Byte(fromNetwork ? (byte)1 : 0) }, this, quickRedirect, false, 543, new Class[] { LoadResult.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    if (loadResult.hasData)
    {
      // Becomes true when a network result adds a recommended id, or when any result turns an
      // existing item's isRecommend to true.
      boolean hasNew = false;
      for (Integer id : loadResult.channels.keySet())
      {
        ChannelItem channelItem = loadResult.channels.get(id);
        if (!this.channelMap.containsKey(id))
        {
          this.channelMap.put(id, channelItem);
          if ((fromNetwork) && (channelItem.isRecommend))
            hasNew = true;
        }
        else
        {
          ChannelItem existing = this.channelMap.get(id);
          if (existing.isRecommend != channelItem.isRecommend)
          {
            // Any change of isRecommend, in either direction, resets the stored entered flag. For
            // example, id 5 cached as not recommended and fetched as recommended is reset and also
            // raises ChannelListChangedEvent.
            ChannelManager.getInstance(this.context).setChannelEntered(existing.id, false);

            if (channelItem.isRecommend)
              hasNew = true;
          }
          existing.updateFields(channelItem);
        }
      }
      if (hasNew)
      {
        EventBus.getDefault().post(new ChannelListChangedEvent());
      }
      // Banners are replaced as a whole only when the result has data, so a failed fetch keeps the
      // previous list.
      this.banners.clear();
      this.banners.addAll(loadResult.banners);
    }
    // Posted even without data, so subscribers learn that a load ended.
    EventBus.getDefault().post(loadResult);
  }

  /**
   * Clears loading before its own seq check. lastSuccessTime is recorded only on success and feeds
   * the one-hour window in refreshIfNeeded.
   */
  private void onLoadFinished(boolean success, LoadResult loadResult)
  {
    if (PatchProxy.isSupport(new Object[] { new Byte(success ? (byte)1 : 0), loadResult }, this, quickRedirect, false, 544, new Class[] { Boolean.TYPE, LoadResult.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { new Byte(success ? (byte)1 : 0), loadResult }, this, quickRedirect, false, 544, new Class[] { Boolean.TYPE, LoadResult.class }, Void.TYPE);
      return;
    }
    this.loading = false;
    if ((loadResult == null) || (loadResult.seq != this.requestSeq))
      return;
    if (success)
      this.lastSuccessTime = System.currentTimeMillis();
    applyResult(loadResult, true);
  }

  /**
   * Skips the refresh within 120000 ms (2 minutes) of the last accepted call or 3600000 ms (1
   * hour) of a network success; with the last success 30 minutes ago, nothing is requested. It
   * also returns when offline with cached data shown, leaving lastRefreshTime unchanged so a later
   * call can try again.
   */
  public void refreshIfNeeded()
  {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 545, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 545, new Class[0], Void.TYPE);
      return;
    }
    if (this.loading)
      return;
    long l = System.currentTimeMillis();
    if ((l - this.lastRefreshTime < 120000L) || (l - this.lastSuccessTime < 3600000L))
      return;
    if ((!NetworkUtils.isNetworkAvailable(this.context)) && (this.hasLocalData))
      return;
    // Set before requestChannels, which can still decline because of its own 10-second throttle.
    this.lastRefreshTime = l;
    requestChannels();
  }

  /**
   * Ignored while loading or within 10000 ms of the previous start. Each start bumps requestSeq
   * and gives DiscoveryLoadThread a LoadResult tagged with it; that thread calls loadChannels off
   * the main thread.
   */
  public void requestChannels()
  {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 546, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 546, new Class[0], Void.TYPE);
      return;
    }
    if (this.loading)
      return;
    if (System.currentTimeMillis() - this.lastRequestTime < 10000L)
      return;
    this.requestSeq += 1;
    LoadResult loadResult = new LoadResult(this.requestSeq);
    this.loading = true;
    this.lastRequestTime = System.currentTimeMillis();
    new DiscoveryLoadThread(this, "AppConfig-Thread", loadResult).start();
  }

  /**
   * Runs on the loader thread. localResult takes requestSeq as read at this moment, so handleMsg
   * accepts it only if no newer request has started meanwhile.
   */
  void loadChannels(LoadResult loadResult)
  {
    if (PatchProxy.isSupport(new Object[] { loadResult }, this, quickRedirect, false, 547, new Class[] { LoadResult.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { loadResult }, this, quickRedirect, false, 547, new Class[] { LoadResult.class }, Void.TYPE);
      return;
    }
    Message localMessage;
    LoadResult localResult = new LoadResult(this.requestSeq);

    // Local cache is posted first, once, before the network result arrives.
    if (!this.hasLocalData)
    {
      try
      {
        ChannelManager channelManager = ChannelManager.getInstance(this.context);
        // A failure while reading the store is only logged, and whatever was filled before it
        // stays; if the map is still empty, nothing is posted.
        channelManager.loadChannels(localResult.channels);
        localResult.banners.addAll(channelManager.loadBanners());
      }
      catch (Exception exception)
      {
        Logger.w("DiscoveryListManager", "loadLocal CategoryRank exception: " + exception);
      }

      if (!localResult.channels.isEmpty())
      {
        localResult.hasData = true;

        localMessage = this.handler.obtainMessage(MSG_ON_LOAD_LOCAL);
        localMessage.obj = localResult;
        this.handler.sendMessage(localMessage);
      }
    }

    // The network result is always posted: code 10 when fetchFromNetwork returned true, 11
    // otherwise.
    loadResult.hasData = fetchFromNetwork(loadResult);

    Message message = this.handler.obtainMessage(loadResult.hasData ? MSG_ON_LOAD_FINISHED : MSG_ON_LOAD_NO_NETWORK);
    message.obj = loadResult;
    this.handler.sendMessage(message);
  }

  /**
   * Returns true only when the body is non-empty, JsonApiThread.isSuccess accepts the JSON, and
   * parsing and saving both complete; any Throwable is printed and gives false. The parsed
   * channels and banners are saved through the same ChannelManager that loadChannels reads its
   * cache from.
   */
  private boolean fetchFromNetwork(LoadResult loadResult)
  {
    if (PatchProxy.isSupport(new Object[] { loadResult }, this, quickRedirect, false, 548, new Class[] { LoadResult.class }, Boolean.TYPE))
    {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { loadResult }, this, quickRedirect, false, 548, new Class[] { LoadResult.class }, Boolean.TYPE)).booleanValue();
    }
    boolean flag = false;
    try
    {
      String str = NetworkUtils.executeGet(512000, "https://api.example/2/essay/discovery/v3/");
      if (!StringUtils.isEmpty(str))
      {
        JSONObject jsonObject = new JSONObject(str);
        if (JsonApiThread.isSuccess(jsonObject))
        {
          parseResponse(loadResult, jsonObject.getJSONObject("data"));
          ChannelManager.getInstance(this.context).saveChannels(loadResult.channels, loadResult.banners);
          flag = true;
        }
      }
    }
    catch (Throwable throwable)
    {
      throwable.printStackTrace();
    }
    return flag;
  }

  /**
   * Returns the live list, which applyResult clears and refills in place on the main thread.
   */
  public List<ChannelSubscription> getBanners()
  {
    return this.banners;
  }
  /**
   * Categories must fill the map before parseSubscribed runs, so that subscribed ids already
   * present are flagged rather than rebuilt; rotate_banner is optional.
   */
  private void parseResponse(LoadResult loadResult, JSONObject jsonObject) throws JSONException
  {
    if (PatchProxy.isSupport(new Object[] { loadResult, jsonObject }, this, quickRedirect, false, 549, new Class[] { LoadResult.class, JSONObject.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { loadResult, jsonObject }, this, quickRedirect, false, 549, new Class[] { LoadResult.class, JSONObject.class }, Void.TYPE);
      return;
    }
    JSONObject section = jsonObject.optJSONObject("categories");

    JSONArray jsonArray = section.optJSONArray("category_list");
    parseCategories(jsonArray, loadResult.channels);

    jsonArray = jsonObject.optJSONArray("my_category_list");
    parseSubscribed(jsonArray, loadResult.channels);

    section = jsonObject.optJSONObject("rotate_banner");
    if (section != null)
      parseBanners(section, loadResult.banners);
  }

  private void parseBanners(JSONObject jsonObject, List<ChannelSubscription> banners)
  {
    if (PatchProxy.isSupport(new Object[] { jsonObject, banners }, this, quickRedirect, false, 550, new Class[] { JSONObject.class, List.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { jsonObject, banners }, this, quickRedirect, false, 550, new Class[] { JSONObject.class, List.class }, Void.TYPE);
      return;
    }
    // Banners are read only when count is positive. The array length, not count, decides how many
    // are parsed, and a JSON error stops the loop but keeps the banners already added.
    int i = jsonObject.optInt("count", 0);
    if (i > 0)
      try
      {
        JSONArray jsonArray = jsonObject.getJSONArray("banners");
        if (jsonArray != null)
        {
          int j = jsonArray.length();
          for (int k = 0; k < j; k++)
          {
            JSONObject bannerJson = jsonArray.getJSONObject(k);
            ChannelSubscription channelSubscription = new ChannelSubscription();
            channelSubscription.extractFields(bannerJson);
            banners.add(channelSubscription);
          }
        }
      }
      catch (JSONException jsonException)
      {
        jsonException.printStackTrace();
      }
  }
  /**
   * Ids of 0 or less, including a missing id, are skipped. order is the position in the server
   * list, and a repeated id is merged into the existing entry through updateFields instead of
   * replacing it.
   */
  public void parseCategories(JSONArray jsonArray, HashMap<Integer, ChannelItem> hashMap) {
    if (PatchProxy.isSupport(new Object[] { jsonArray, hashMap }, this, quickRedirect, false, 551, new Class[] { JSONArray.class, HashMap.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { jsonArray, hashMap }, this, quickRedirect, false, 551, new Class[] { JSONArray.class, HashMap.class }, Void.TYPE);
      return;
    }
    if (jsonArray == null)
      return;

    int i = jsonArray.length();
    if (i <= 0)
      return;
    for (int j = 0; j < i; j++) {
      JSONObject jsonObject = jsonArray.optJSONObject(j);

      int k = jsonObject.optInt("id");
      if (k <= 0)
        continue;
      ChannelItem channelItem = new ChannelItem(k);
      channelItem.extractFileds(jsonObject);
      channelItem.order = j;
      if (hashMap.containsKey(Integer.valueOf(k)))
        hashMap.get(Integer.valueOf(k)).updateFields(channelItem);
      else
        hashMap.put(Integer.valueOf(k), channelItem);
    }
  }

  /**
   * Ids already in the map get is_subscribed set to true. Unknown ids are added as new items
   * filled by extractFileds from this list's JSON; with three entries, subscribe_time becomes 3, 2
   * and 1.
   */
  private void parseSubscribed(JSONArray jsonArray, LinkedHashMap<Integer, ChannelItem> linkedHashMap)
  {
    if (PatchProxy.isSupport(new Object[] { jsonArray, linkedHashMap }, this, quickRedirect, false, 552, new Class[] { JSONArray.class, LinkedHashMap.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { jsonArray, linkedHashMap }, this, quickRedirect, false, 552, new Class[] { JSONArray.class, LinkedHashMap.class }, Void.TYPE);
      return;
    }
    if (jsonArray == null)
      return;
    int i = jsonArray.length();
    for (int j = 0; j < i; j++) {
      JSONObject jsonObject = jsonArray.optJSONObject(j);
      int k = jsonObject.optInt("id");
      if (k <= 0)
        continue;
      Object channelItem = null;
      if (linkedHashMap.containsKey(Integer.valueOf(k))) {
        channelItem = linkedHashMap.get(Integer.valueOf(k));
        ((ChannelItem)channelItem).is_subscribed = true;
      } else {
        channelItem = new ChannelItem(k);
        ((ChannelItem)channelItem).extractFileds(jsonObject);
        linkedHashMap.put(Integer.valueOf(k), (ChannelItem)channelItem);
      }
      // Earlier entries in the list get a larger value.
      ((ChannelItem)channelItem).subscribe_time = (i - j);
    }
  }

  public boolean isLoading()
  {
    return this.loading;
  }

  @Override
  public void onAccountRefresh(boolean logined, int platformFlag)
  {
    if (PatchProxy.isSupport(new Object[] { new Byte(logined ? (byte)1 : 0), new Integer(platformFlag) }, this, quickRedirect, false, 553, new Class[] { Boolean.TYPE, Integer.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { new Byte(logined ? (byte)1 : 0), new Integer(platformFlag) }, this, quickRedirect, false, 553, new Class[] { Boolean.TYPE, Integer.TYPE }, Void.TYPE);
      return;
    }
    long l = AccountManager.getInstance().getUserId();
    // Compared with the last recorded user id.
    if (l != this.lastAccountId)
    {
      this.lastAccountId = l;
      // Goes through requestChannels, so the reload is still subject to the loading flag and the
      // 10-second throttle.
      requestChannels();
    }
  }

  /**
   * Marks the item isSubscribing at once; handleSubscribeResult clears the mark on the main thread
   * after the request finishes, whether it succeeded or failed.
   */
  public void sendSubscribe(ChannelItem channelItem, boolean subscribe)
  {
    if (PatchProxy.isSupport(new Object[] { channelItem, new Byte(subscribe ? (byte)1 : 0) }, this, quickRedirect, false, 554, new Class[] { ChannelItem.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { channelItem, new Byte(subscribe ? (byte)1 : 0) }, this, quickRedirect, false, 554, new Class[] { ChannelItem.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    if (Logger.debug())
      Logger.d("DiscoveryListManager", "sendSubscribeApi is called");
    channelItem.isSubscribing = true;
    new ThreadPlus(new SubscribeRunnable(this, channelItem, subscribe), "sendSubscribeApi thread", false).start();
  }

  /**
   * Runs on the SubscribeRunnable thread and sends category_id to the chosen endpoint. It returns
   * true only if the reply parses and JsonApiThread.isSuccess accepts it.
   */
  boolean requestSubscribe(int categoryId, boolean subscribe) {
    if (PatchProxy.isSupport(new Object[] { new Integer(categoryId), new Byte(subscribe ? (byte)1 : 0) }, this, quickRedirect, false, 555, new Class[] { Integer.TYPE, Boolean.TYPE }, Boolean.TYPE))
    {
      return ((Boolean)PatchProxy.accessDispatch(new Object[] { new Integer(categoryId), new Byte(subscribe ? (byte)1 : 0) }, this, quickRedirect, false, 555, new Class[] { Integer.TYPE, Boolean.TYPE }, Boolean.TYPE)).booleanValue();
    }
    String str;
    // subscribe true selects the subscribe endpoint, false selects unsubscribe.
    if (subscribe)
      str = "https://api.example/2/essay/zone/subscribe/";
    else {
      str = "https://api.example/2/essay/zone/unsubscribe/";
    }
    List localList = new ArrayList();
    localList.add(new BasicNameValuePair("category_id", String.valueOf(categoryId)));
    boolean flag = false;
    try {
      JSONObject jsonObject = new JSONObject(NetworkUtils.executePost(51200, str, localList));
      flag = JsonApiThread.isSuccess(jsonObject);
    } catch (Exception exception) {
      // Network and parse errors are classified (and logged) by ApiErrorHelper and count as failure.
      ApiErrorHelper.getErrorCode(this.context, exception);
    }
    return flag;
  }

  /**
   * item is the object passed to sendSubscribe and may be a different object from the map entry
   * with the same id, so each change is copied to that entry. On success is_subscribed is toggled,
   * so false becomes true after a subscribe.
   */
  private void handleSubscribeResult(Message message) {
    if (PatchProxy.isSupport(new Object[] { message }, this, quickRedirect, false, 556, new Class[] { Message.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { message }, this, quickRedirect, false, 556, new Class[] { Message.class }, Void.TYPE);
      return;
    }
    if ((message.obj == null) || (!(message.obj instanceof ChannelItem)))
      return;
    ChannelItem item = (ChannelItem)message.obj;
    ChannelItem cached = getChannelItem(item.id);
    item.isSubscribing = false;

    // arg2 == 1 means the request succeeded; mirror the new state onto the cached item.
    if (message.arg2 == 1)
    {
      item.is_subscribed = (!item.is_subscribed);
      if (cached != null)
      {
        if (item != cached)
        {
          cached.is_subscribed = item.is_subscribed;
        }
      }

      // A new subscription stores the current time in milliseconds, while unsubscribing sets 0 on
      // both objects.
      if (item.is_subscribed)
      {
        item.subscribe_time = System.currentTimeMillis();
        if (cached != null)
        {
          if (item != cached)
          {
            cached.subscribe_time = item.subscribe_time;
          }
        }

        // Subscribing to a recommended channel also marks it entered, both in memory and in
        // ChannelManager.
        if (item.isRecommend) {
          item.hasEnter = true;
          if (cached != null) {
            if (item != cached) {
              cached.hasEnter = true;
            }
          }
          ChannelManager.getInstance(this.context).setChannelEntered(item.id, true);
        }
      } else {
        item.subscribe_time = 0L;
        if (cached != null) {
          if (item != cached) {
            cached.subscribe_time = 0L;
          }
        }
      }
    }
    // Also called on failure with success false, so a SubscribeEvent reports that outcome too.
    notifySubscribeChanged(item, message.arg2 == 1);
  }

  /**
   * Holds a single listener; setting a new one replaces the previous one.
   */
  public void setListener(OnChannelItemChangedListener onChannelItemChangedListener)
  {
    this.listener = onChannelItemChangedListener;
  }

  /**
   * With a null item, only a success matters, and it triggers SubscribeListManager.fetchChannels.
   * Otherwise a success notifies AppData and posts SubscribeResultEvent, SubscribeEvent is posted
   * in every case, and the listener is called only on success.
   */
  public void notifySubscribeChanged(ChannelItem channelItem, boolean success)
  {
    if (PatchProxy.isSupport(new Object[] { channelItem, new Byte(success ? (byte)1 : 0) }, this, quickRedirect, false, 557, new Class[] { ChannelItem.class, Boolean.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { channelItem, new Byte(success ? (byte)1 : 0) }, this, quickRedirect, false, 557, new Class[] { ChannelItem.class, Boolean.TYPE }, Void.TYPE);
      return;
    }
    if (channelItem == null) {
      if (success) {
        SubscribeListManager.getInstance(this.context).fetchChannels();
      }
      return;
    }
    if (success) {
      AppData.inst().notifySubscribeStateChanged(channelItem.is_subscribed ? "user_action:subscribe" : "user_action:unsubscribe", channelItem.id);

      EventBus.getDefault().post(new SubscribeResultEvent(channelItem.id, channelItem.is_subscribed));
    }

    EventBus.getDefault().post(new SubscribeEvent(channelItem.id, success, channelItem.is_subscribed));
    if ((success) && (this.listener != null))
      this.listener.onChannelItemChanged(channelItem);
  }

  /**
   * Carries one load's output from the loader thread to the main thread. seq ties it to one
   * requestChannels call, and hasData stays false until loadChannels sets it.
   */
  public static class LoadResult
  {
    public boolean hasData;
    public final int seq;
    public List<ChannelSubscription> banners;
    public LinkedHashMap<Integer, ChannelItem> channels;

    public LoadResult(int seq)
    {
      this.seq = seq;

      this.banners = new ArrayList();
      this.channels = new LinkedHashMap();
    }
  }

  /**
   * Posted by applyResult when a recommended channel is added from the network or an existing one
   * becomes recommended.
   */
  public static class ChannelListChangedEvent
  {
  }

  /**
   * Called by notifySubscribeChanged after a successful subscribe or unsubscribe.
   */
  public static abstract interface OnChannelItemChangedListener
  {
    public abstract void onChannelItemChanged(ChannelItem channelItem);
  }

  public static class SubscribeEvent
  {
    public int id;
    /** Whether the subscribe or unsubscribe request succeeded (notifySubscribeChanged's flag). */
    public boolean success;
    public boolean isSubscribed;

    public SubscribeEvent(int id, boolean success, boolean isSubscribed)
    {
      this.id = id;
      this.success = success;
      this.isSubscribed = isSubscribed;
    }
  }

  /**
   * Posted only for successful changes, carrying the new subscription state.
   */
  public static class SubscribeResultEvent
  {
    public int id;
    public boolean isSubscribed;

    public SubscribeResultEvent(int id, boolean isSubscribed)
    {
      this.id = id;
      this.isSubscribed = isSubscribed;
    }
  }
}
