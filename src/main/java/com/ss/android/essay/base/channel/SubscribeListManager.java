/*
 * Loads the subscribable channel list from the server and keeps the latest good copy in
 * channelItems. fetchChannels starts a FetchThread. On that worker thread, notifyResult fetches
 * the JSON and parses it into the request's own map, then posts the request to a WeakHandler on
 * the main looper. handleMsg and onFetchFinished accept the result only while its id still equals
 * requestSeq; applyResult then swaps channelItems on success and informs the Listener either way.
 * Account changes reach onAccountRefresh only after registerAccountListener has run, and a changed
 * user id starts a new fetch.
 */
package com.ss.android.essay.base.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.newmedia.model.ChannelSubscription;
import com.ss.android.sdk.app.AccountRefreshListener;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeListManager
    implements com.bytedance.common.utility.collection.WeakHandler.IHandler, AccountRefreshListener
{
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Process-wide instance created lazily by getInstance; it keeps only the application context,
     * so an Activity passed in is not retained.
     */
    private static SubscribeListManager instance;
    /**
     * Built on the main looper with this as the IHandler, so handleMsg, onFetchFinished,
     * applyResult and the Listener callback run on the main thread even though the fetch runs on a
     * worker.
     */
    private final Handler handler;
    /**
     * Set by fetchChannels and cleared by onFetchFinished; a second fetchChannels call made while
     * it is set starts nothing.
     */
    private boolean loading;
    private Listener listener;
    private long lastAccountId;
    private Context context;
    /**
     * Current channels keyed by id, replaced wholesale from a successful request; iteration order
     * follows the order in which ids first appeared in the server's data array.
     */
    public final LinkedHashMap<Integer, ChannelItem> channelItems = new LinkedHashMap<>();
    /**
     * Incremented for each fetch started; a result whose FetchRequest.id differs from it is
     * treated as stale and dropped.
     */
    private int requestSeq;
    private long lastSuccessTime;
    private long lastAttemptTime;
    private long lastRequestTime;

    private SubscribeListManager(Context context)
    {
        this.handler = new com.bytedance.common.utility.collection.WeakHandler(Looper.getMainLooper(), this);
        this.requestSeq = 0;
        this.loading = false;
        this.lastSuccessTime = 0L;
        this.lastAttemptTime = 0L;
        this.lastRequestTime = 0L;
        this.context = context.getApplicationContext();
    }

    public static synchronized SubscribeListManager getInstance(Context context)
    {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeRedirect, true, 559, new Class[]{Context.class}, SubscribeListManager.class))
            return (SubscribeListManager)PatchProxy.accessDispatch(new Object[]{context}, null, changeRedirect, true, 559, new Class[]{Context.class}, SubscribeListManager.class);
        if (instance == null)
            instance = new SubscribeListManager(context);
        return instance;
    }

    public void registerAccountListener()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 560, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 560, new Class[0], Void.TYPE);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.addAccountListener(this);
        // Capturing the current id here means onAccountRefresh refetches only if the user actually
        // changed after registration.
        this.lastAccountId = accountManager.getUserId();
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void handleMsg(Message message)
    {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeRedirect, false, 562, new Class[]{Message.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeRedirect, false, 562, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        FetchRequest fetchRequest = null;
        if ((message.obj instanceof FetchRequest))
            fetchRequest = (FetchRequest)message.obj;
        if (Logger.debug())
            Logger.d("SubscribeListManager", "handleMsg caleed" + message.what);
        // Only the response to the latest request is acted on; what 10 and 11 mean is set by
        // notifyResult.
        if ((fetchRequest == null) || (fetchRequest.id != this.requestSeq))
            return;
        switch (message.what)
        {
        case 10:
            onFetchFinished(true, fetchRequest);
            break;
        case 11:
            onFetchFinished(false, fetchRequest);
            break;
        default:
            return;
        }
    }

    private void applyResult(FetchRequest fetchRequest, boolean paramBoolean)
    {
        if (PatchProxy.isSupport(new Object[]{fetchRequest, new Byte(paramBoolean ? (byte)1 : (byte)0)}, this, changeRedirect, false, 563, new Class[]{FetchRequest.class, Boolean.TYPE}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{fetchRequest, new Byte(paramBoolean ? (byte)1 : (byte)0)}, this, changeRedirect, false, 563, new Class[]{FetchRequest.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // replace is true only when the network fetch succeeded, so after a failure channelItems
        // keeps its previous contents while the listener is still called with replace false.
        if (fetchRequest.replace)
        {
            // Clearing before putAll drops channels the server no longer returns and makes the
            // map's order match the new request's order.
            this.channelItems.clear();
            this.channelItems.putAll(fetchRequest.channels);
        }
        if (this.listener != null)
            this.listener.onResult(fetchRequest);
    }

    private void onFetchFinished(boolean success, FetchRequest fetchRequest)
    {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte)1 : (byte)0), fetchRequest}, this, changeRedirect, false, 564, new Class[]{Boolean.TYPE, FetchRequest.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte)1 : (byte)0), fetchRequest}, this, changeRedirect, false, 564, new Class[]{Boolean.TYPE, FetchRequest.class}, Void.TYPE);
            return;
        }
        // loading is cleared before the staleness check, so even a result rejected here lets the
        // next fetchChannels proceed.
        this.loading = false;
        if ((fetchRequest == null) || (fetchRequest.id != this.requestSeq))
            return;
        if (success)
            this.lastSuccessTime = System.currentTimeMillis();
        applyResult(fetchRequest, true);
    }

    public void fetchChannels()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 566, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 566, new Class[0], Void.TYPE);
            return;
        }
        if (this.loading)
            return;
        // With lastRequestTime at 50,000 ms, a call at 59,999 returns and one at 60,000 proceeds,
        // since 10,000 is not less than 10,000.
        if (System.currentTimeMillis() - this.lastRequestTime < 10000L)
            return;
        this.requestSeq += 1;
        FetchRequest fetchRequest = new FetchRequest(this.requestSeq);
        this.loading = true;
        this.lastRequestTime = System.currentTimeMillis();
        new FetchThread(this, "AppConfig-Thread", fetchRequest).start();
    }

    // Runs on the worker thread; posts 10 on success and 11 on failure to the main thread.
    void notifyResult(FetchRequest fetchRequest)
    {
        if (PatchProxy.isSupport(new Object[]{fetchRequest}, this, changeRedirect, false, 567, new Class[]{FetchRequest.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{fetchRequest}, this, changeRedirect, false, 567, new Class[]{FetchRequest.class}, Void.TYPE);
            return;
        }
        // replace doubles as the success flag: applyResult swaps channelItems only when it is
        // true.
        fetchRequest.replace = fetchFromNetwork(fetchRequest);
        Message message = this.handler.obtainMessage(fetchRequest.replace ? 10 : 11);
        message.obj = fetchRequest;
        this.handler.sendMessage(message);
    }

    private boolean fetchFromNetwork(FetchRequest fetchRequest)
    {
        if (PatchProxy.isSupport(new Object[]{fetchRequest}, this, changeRedirect, false, 568, new Class[]{FetchRequest.class}, Boolean.TYPE))
            return ((Boolean)PatchProxy.accessDispatch(new Object[]{fetchRequest}, this, changeRedirect, false, 568, new Class[]{FetchRequest.class}, Boolean.TYPE)).booleanValue();
        try
        {
            // Blocking GET; an empty body, a response rejected by JsonApiThread.isSuccess, or any
            // Throwable from the request or the parsing makes this return false.
            String str = NetworkUtils.executeGet(512000, "https://api.example/api/2/essay/zone/subscribe_categories/");
            if (!StringUtils.isEmpty(str))
            {
                JSONObject jsonObject = new JSONObject(str);
                if (JsonApiThread.isSuccess(jsonObject))
                {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Parsing fills fetchRequest.channels. A JSONException, or a null from
                    // optJSONObject for a non-object element, escapes to the catch below and turns
                    // the whole fetch into a failure.
                    parseChannels(fetchRequest, jsonArray);
                    return true;
                }
            }
        } catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return false;
    }

    private void parseChannels(FetchRequest fetchRequest, JSONArray jsonArray)
            throws JSONException
    {
        if (PatchProxy.isSupport(new Object[]{fetchRequest, jsonArray}, this, changeRedirect, false, 569, new Class[]{FetchRequest.class, JSONArray.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{fetchRequest, jsonArray}, this, changeRedirect, false, 569, new Class[]{FetchRequest.class, JSONArray.class}, Void.TYPE);
            return;
        }
        HashMap<Integer, ChannelItem> hashMap = fetchRequest.channels;
        if (jsonArray == null)
            return;
        int i = jsonArray.length();
        if (i <= 0)
            return;
        for (int j = 0; j < i; ++j)
        {
            JSONObject jsonObject = jsonArray.optJSONObject(j);
            // optInt yields 0 for a missing or non-numeric id, so such entries fail the k > 0 test
            // and are skipped.
            int k = jsonObject.optInt("id");
            if (k > 0)
            {
                ChannelItem channelItem = new ChannelItem(k);
                channelItem.extractFileds(jsonObject);
                // order is the array index, counting skipped entries: for data
                // [{id:3},{id:0},{id:5}], channel 3 gets order 0 and channel 5 gets order 2.
                channelItem.order = j;
                // A repeated id updates the first stored item from the later one instead of adding
                // a second entry, so that channel keeps its first position in the map.
                if (hashMap.containsKey(Integer.valueOf(k)))
                    hashMap.get(Integer.valueOf(k)).updateFields(channelItem);
                else
                    hashMap.put(Integer.valueOf(k), channelItem);
            }
        }
    }

    public boolean isLoading()
    {
        return this.loading;
    }

    @Override
    public void onAccountRefresh(boolean logined, int platformFlag)
    {
        if (PatchProxy.isSupport(new Object[]{new Byte(logined ? (byte)1 : (byte)0), new Integer(platformFlag)}, this, changeRedirect, false, 570, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{new Byte(logined ? (byte)1 : (byte)0), new Integer(platformFlag)}, this, changeRedirect, false, 570, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        // lastAccountId is updated even when fetchChannels then declines because a fetch is
        // loading or ran within 10 seconds, so that change will not trigger another attempt.
        if (accountManager.getUserId() != this.lastAccountId)
        {
            this.lastAccountId = accountManager.getUserId();
            fetchChannels();
        }
    }

    /**
     * Carries one fetch from the worker back to the main thread: id ties it to requestSeq, replace
     * records success, and channels holds the parsed items in order.
     */
    public static class FetchRequest
    {
        public final int id;
        public boolean replace;
        public List<ChannelSubscription> subscriptions;
        public LinkedHashMap<Integer, ChannelItem> channels;

        public FetchRequest(int paramInt)
        {
            this.id = paramInt;
            this.subscriptions = new ArrayList<>();
            this.channels = new LinkedHashMap<>();
        }
    }

    /**
     * Receives every accepted result on the main thread, successful or not; FetchRequest.replace
     * tells them apart.
     */
    public static abstract interface Listener
    {
        public abstract void onResult(SubscribeListManager.FetchRequest fetchRequest);
    }
}
