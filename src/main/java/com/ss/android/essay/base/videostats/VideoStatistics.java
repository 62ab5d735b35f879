/*
 * Builds one JSON record per video playback and passes it to PlayStatisticsTask, which adds
 * network details and sends it through AppLog.recordMiscLog as "video_playq". The record holds
 * timestamps, network type, error codes and a buffering count. A typical sequence is to construct
 * the object, call setVideoUrl and recordPlayTime, feed player callbacks into onInfo,
 * onRenderStart and recordErrorCode, then end with recordStart, onComplete or restart, each of
 * which calls flush. After flush the record field is null, so most put calls do nothing until
 * initStatistics or restart builds a new one. The static clientIp and localDnsIp are shared by all
 * instances; DnsIpFetcher fills them after connectivity changes, and PlayStatisticsTask fills them
 * when they are empty.
 */
package com.ss.android.essay.base.videostats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance tracks one playback at a time in statsJson. flush hands that object to a
 * PlayStatisticsTask and clears the field, so the same instance is reused across videos through
 * restart.
 */
public class VideoStatistics
{
    /**
     * Read by every PatchProxy.isSupport check in this class. When a patch is reported for a
     * method's number, accessDispatch runs in its place and the method body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /** 视频播放统计 */
    private static final String TAG = "VideoStatistics";
    /** 客户端ip地址 */
    private static String clientIp;
    
    /** 本地DNS ip地址 */
    private static String localDnsIp;

    /**
     * Singleton settings captured once per instance. Its getVideoStatisticsFlag value is read as a
     * bit mask: 1 enables the connectivity receiver and the DNS lookup, 2 enables the server IP
     * lookup, and 4 selects the HEAD path in fetchServerIp.
     */
    private BaseAppData config = BaseAppData.inst();
    /** context, 建议用application context */
    private Context appContext;
    /** 缓冲次数 */
    private int bufferCount = 0;
    /** 连接性监听器 */
    private ConnectivityReceiver connectivityReceiver;
    /** 视频播放时统计数据 */
    private JSONObject statsJson;
    /** 系统版本是否支持渲染开始的info回调 */
    private boolean sdkSupportsEvents = false;
    /** 网络连接是否超时 */
    private boolean networkTimedOut = false;
    /** connectivity receiver 通知标志*/
    private boolean receiverNotified = false;
    /** 视频url */
    private String videoUrl;

    /**
     * 构造函数
     *
     * @param context 必传的context参数
     * @param v       sdk版本
     * @param newPlayer    true = 1.0版本， false = 3.0版本
     */
    public VideoStatistics(Context context, String v, boolean newPlayer)
    {
        // Must be set before initStatistics, because NetworkUtils and receiver registration both
        // read appContext. Using the application context means the object keeps no reference to a
        // shorter-lived caller context.
        appContext = context.getApplicationContext();
        initStatistics(v, newPlayer);
        // MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START exists from API 17 (JELLY_BEAN_MR1). This
        // flag decides whether onInfo or onRenderStart calls markVideoStart.
        sdkSupportsEvents = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 初始化统计数据
     * 
     * @param v
     * @param newPlayer
     */
    public void initStatistics(String v, boolean newPlayer)
    {
        if (PatchProxy.isSupport(new Object[]{v, new Byte(newPlayer ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 531, new Class[]{String.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v, new Byte(newPlayer ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 531, new Class[]{String.class, boolean.class}, void.class);
            return;
        }
        // Starts a fresh record and discards any earlier one. putString and putLong do nothing
        // while statsJson is null, so this must come before the puts below.
        statsJson = new JSONObject();
        // A true newPlayer writes "1.0" and a false one writes "3.0" under "sv".
        putString("sv", newPlayer ? "1.0" : "3.0");
        putString("v", v);
        // putString drops null values, so when NetworkUtils returns null the "n" or "m" key is
        // simply absent.
        putString("n", NetworkUtils.getNetworkAccessType(appContext));
        putString("m", NetworkUtils.getNetworkOperatorCode(appContext));
        // putValue writes inside the nested "ex" object rather than at the top level, giving for
        // example {"ex":{"enable_ttplayer":true,"enable_ttplayer_ip":false}}.
        putValue("enable_ttplayer", AppData.inst().isEnableTTplayer());
        putValue("enable_ttplayer_ip", AppData.inst().isEnableTTplayerIP());
        // Paired with unregisterConnectivityReceiver in flush, so the receiver is registered only
        // while a record is open.
        registerConnectivityReceiver();
    }

    /**
     * 记录播放时间
     */
    public void recordPlayTime()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 532, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 532, new Class[0], void.class);
            return;
        }
        // Stores the current time in milliseconds under "pt". restart later reads it back as
        // retry_pt.
        recordCurrentTime("pt");
    }

    /**
     * 记录加载或结束时间并发送统计数据
     *
     * @param playerStarted 播放器是否启动
     */
    public void recordStart(boolean playerStarted)
    {
        if (PatchProxy.isSupport(new Object[]{new Byte(playerStarted ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 534, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(playerStarted ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 534, new Class[]{boolean.class}, void.class);
            return;
        }
        // Only a player that did not start gets a closing timestamp. If "vt" is present the video
        // had started, so "et" is written; otherwise "lt" is written unless it is already there,
        // which keeps the earliest value.
        if (!playerStarted)
        {
            if (hasKey("vt"))
                recordCurrentTime("et");
            else if (!hasKey("lt"))
                recordCurrentTime("lt");
        }
        // Sends whatever has been collected even when playerStarted is true; in that case no
        // timestamp is added first.
        flush();
    }

    /**
     * 重新初始化
     *
     * @param v    SDK版本号
     * @param vu   videoUrl
     * @param newPlayer true = 1.0版本， false = 3.0版本
     */
    public void restart(String v, String vu, boolean newPlayer)
    {
        if (PatchProxy.isSupport(new Object[]{v, vu, new Byte(newPlayer ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 535, new Class[]{String.class, String.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v, vu, new Byte(newPlayer ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 535, new Class[]{String.class, String.class, boolean.class}, void.class);
            return;
        }
        // Read before flush, because flush sets statsJson to null. A missing record or missing
        // "pt" gives 0, which suppresses retry_pt below.
        long lastInitTime = statsJson == null ? 0 : statsJson.optLong("pt");
        // Closes the previous record with "et" or "lt" and sends it. After this, statsJson is null
        // and bufferCount is 0.
        recordLoadTime();
        flush();
        // Starts at -1, so the first BUFFERING_START of the new playback brings it to 0. That
        // first stall is therefore not counted, since "bc" is written only when the count is above
        // 0.
        bufferCount = -1;
        statsJson = null;
        // Clears the flag so the first broadcast after the re-registration in initStatistics only
        // sets it, and does not start a DNS refetch.
        receiverNotified = false;
        initStatistics(v, newPlayer);
        // Must follow initStatistics, because setVideoUrl does nothing while statsJson is null.
        setVideoUrl(vu);
        recordPlayTime();
        // Links the retry to the earlier attempt. For example, an old "pt" of 1500 yields
        // "ex":{"retry_pt":1500} in the new record, next to its own "pt".
        if (statsJson != null && lastInitTime > 0)
            putEx(statsJson, "retry_pt", lastInitTime);
    }

    /**
     * 记录load时间
     */
    public void recordLoadTime()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 536, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 536, new Class[0], void.class);
            return;
        }
        // "vt" marks that rendering started. With it the time counts as an end ("et"); without it
        // the time counts as loading ("lt"). Unlike recordStart, this overwrites an existing "lt".
        if (!hasKey("vt"))
            recordCurrentTime("lt");
        else
            recordCurrentTime("et");
    }

    /**
     * 当网络连接超时时被调用
     */
    public void onNetworkTimeout()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 539, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 539, new Class[0], void.class);
            return;
        }
        // flush passes this flag to PlayStatisticsTask as diagnosisRequested, which triggers the
        // CDN check there. setVideoUrl and flush clear it again.
        networkTimedOut = true;
        putEx(statsJson, "network_error", "timeout");
    }

    /**
     * completion时调用
     *
     * @param playCompleted 播放是否完成
     */
    public void onComplete(boolean playCompleted)
    {
        if (PatchProxy.isSupport(new Object[]{new Byte(playCompleted ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 540, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(playCompleted ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 540, new Class[]{boolean.class}, void.class);
            return;
        }
        // When rendering never started, recordLoadTime writes "lt", because "vt" is absent.
        if (hasKey("vt"))
            recordCurrentTime("et");
        else
            recordLoadTime();
        // "bc" is written only for a playback that started and ended with at least one counted
        // stall. putLong would also reject a negative count.
        if (hasKey("vt") && hasKey("et") && bufferCount > 0)
            putLong("bc", bufferCount);
        // Sends the record, and the instance stays empty until restart or initStatistics.
        flush();
    }

    /**
     * 记录错误信息
     * 
     * @param name
     * @param value
     */
    public void recordError(String name, Object value)
    {
        if (PatchProxy.isSupport(new Object[]{name, value}, this, changeQuickRedirect, false, 541, new Class[]{String.class, Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{name, value}, this, changeQuickRedirect, false, 541, new Class[]{String.class, Object.class}, void.class);
            return;
        }
        try
        {
            // Produces ex.error.<name> = value, the same path that PlayStatisticsTask.hasError
            // looks for to decide on diagnosis.
            putExNested(statsJson, "error", name, value);
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * 保存错误码
     * 
     * @param errCode
     */
    public void recordErrorCode(int errCode)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(errCode)}, this, changeQuickRedirect, false, 545, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(errCode)}, this, changeQuickRedirect, false, 545, new Class[]{int.class}, void.class);
            return;
        }
        int type;
        // Maps a player error code to a report type, with 1000 for any code not listed. For
        // example, -110 becomes 2006 and 48 becomes 2011.
        switch (errCode)
        {
        case -1004:
            type = 2003;
            break;

        case -1011:
            type = 2004;
            break;

        case -1007:
            type = 2012;
            break;

        case -101:
            type = 2005;
            break;

        case -110:
            type = 2006;
            break;

        case -38:
            type = 2001;
            break;

        case -1:
            type = 2010;
            break;

        case 48:
            type = 2011;
            break;

        case -1106:
            type = 2008;
            break;

        case -1008:
            type = 2009;
            break;

        case -3648:
            type = 2007;
            break;

        case -19:
            type = 2002;
            break;
            
        default:
            type = 1000;
            break;
        }
        
        if (statsJson != null)
        {
            try
            {
                // Errors after rendering started ("vt" present) get 5000 added and "br" set to 1.
                // For example, -110 then becomes 7006, and an unlisted code becomes 6000.
                if (hasKey("vt"))
                {
                    type += 5000; // brk error
                    statsJson.put("br", 1);
                }
                // Overwrites any earlier "errt". PlayStatisticsTask may overwrite it again when it
                // runs its diagnosis.
                statsJson.put("errt", type);
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    /**
     * 向json列表中添加自定义字段
     *
     * @param json 要添加字段的json对象
     * @param eventName  事件名
     * @param errNo      子项目名称
     * @param value      事件值
     */
    public static void putExNested(JSONObject json, String eventName, String errNo, Object value)
    {
        if (PatchProxy.isSupport(new Object[]{json, eventName, errNo, value}, null, changeQuickRedirect, true, 546, new Class[]{JSONObject.class, String.class, String.class, Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{json, eventName, errNo, value}, null, changeQuickRedirect, true, 546, new Class[]{JSONObject.class, String.class, String.class, Object.class}, void.class);
            return;
        }
        // A null object or an empty eventName or errNo makes the call a no-op.
        if (json == null || StringUtils.isEmpty(eventName) || StringUtils.isEmpty(errNo))
            return;
        try
        {
            JSONObject extraJson = null;
            // Reuses an existing "ex" object so that earlier extra fields survive. If "ex" holds
            // something that is not an object, getJSONObject throws, and the JSONException is
            // caught below with nothing written.
            if (json.has("ex"))
                extraJson = json.getJSONObject("ex");
            if (extraJson == null)
            {
                extraJson = new JSONObject();
                json.put("ex", extraJson);
            }

            JSONObject errNoJson = null;
            // Reuses the per-event object in the same way. For example, two recordError calls with
            // names "a" and "b" give ex.error = {"a":...,"b":...}.
            if (extraJson.has(eventName))
                errNoJson = extraJson.getJSONObject(eventName);
            if (errNoJson == null)
            {
                errNoJson = new JSONObject();
                extraJson.put(eventName, errNoJson);
            }

            // A repeated errNo under the same event replaces the earlier value.
            errNoJson.put(errNo, value);
                
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 记录字段
     * 
     * @param errNo
     * @param value
     */
    public void putValue(String errNo, Object value)
    {
        if (PatchProxy.isSupport(new Object[]{errNo, value}, this, changeQuickRedirect, false, 547, new Class[]{String.class, Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{errNo, value}, this, changeQuickRedirect, false, 547, new Class[]{String.class, Object.class}, void.class);
            return;
        }
        // Unlike putString and putLong, this recreates the record when it is null. A call after
        // flush therefore starts a new record that holds only "ex".
        if (statsJson == null)
            statsJson = new JSONObject();
        JSONObject json = statsJson;
        putEx(json, errNo, value);
    }

    /**
     * 向json中添加自定义字段
     *
     * @param json    要添加的json对象
     * @param errNo      字段名
     * @param value      字段值
     */
    public static void putEx(JSONObject json, String errNo, Object value)
    {
        if (PatchProxy.isSupport(new Object[]{json, errNo, value}, null, changeQuickRedirect, true, 548, new Class[]{JSONObject.class, String.class, Object.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{json, errNo, value}, null, changeQuickRedirect, true, 548, new Class[]{JSONObject.class, String.class, Object.class}, void.class);
            return;
        }
        // A null object or an empty errNo makes the call a no-op.
        if (json == null || StringUtils.isEmpty(errNo))
            return;
        try
        {
            JSONObject extraJson = null;
            if (json.has("ex"))
                extraJson = json.getJSONObject("ex");
            if (extraJson == null)
            {
                extraJson = new JSONObject();
                json.put("ex", extraJson);
            }

            // Stores the value at ex.<errNo>, replacing any previous value under that name.
            extraJson.put(errNo, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * MediaPlayer.OnInfoListener的回调函数
     *
     * @param type  info类型
     * @param extra 附加的整数参数数据
     */
    public void onInfo(int type, int extra)
    {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), new Integer(extra)}, this, changeQuickRedirect, false, 549, new Class[]{int.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), new Integer(extra)}, this, changeQuickRedirect, false, 549, new Class[]{int.class, int.class}, void.class);
            return;
        }
        // Counts every buffering start, including one before the video first renders.
        if (type == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            bufferCount++;
        else if (type == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            // On API 17 and later, each buffering end calls markVideoStart, so "vt" is rewritten
            // with the time of the latest buffering end.
            if (sdkSupportsEvents)
                markVideoStart();
        }
        else
        {
            // Rendering start is reported through onInfo only on API 17 and later. Below that,
            // onRenderStart handles it.
            if (sdkSupportsEvents && type == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                markVideoStart();
        }
    }

    /**
     * 视频开始播放回调
     */
    public void onRenderStart()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 550, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 550, new Class[0], void.class);
            return;
        }
        // Acts only below API 17, so that on newer systems the onInfo path and this one do not
        // both mark the start.
        if (!sdkSupportsEvents)
            markVideoStart();
    }

    public void markVideoStart()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 552, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 552, new Class[0], void.class);
            return;
        }
        // Removing "lt" means a record never carries both "lt" and "vt" after the start is marked.
        // PlayStatisticsTask's "lt" check then only sees playbacks that never rendered.
        if (hasKey("lt"))
            removeKey("lt");
        // Overwrites any earlier "vt" with the current time in milliseconds.
        recordCurrentTime("vt");
    }

    /**
     * 移除字段
     *
     * @param key 字段名
     */
    private void removeKey(String key)
    {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 553, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 553, new Class[]{String.class}, void.class);
            return;
        }
        // An empty key or a missing record makes the call a no-op.
        if (StringUtils.isEmpty(key) || statsJson == null)
            return;
        try
        {
            statsJson.remove(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 记录字段的当前时间
     *
     * @param key 字段名
     */
    public void recordCurrentTime(String key)
    {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 554, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 554, new Class[]{String.class}, void.class);
            return;
        }
        // System.currentTimeMillis is never negative, so putLong's negative check never drops
        // these timestamps.
        putLong(key, System.currentTimeMillis());
    }

    /**
     * 向json中记录字符串数据
     *
     * @param key   字段名
     * @param value 字符串值
     */
    public void putString(String key, String value)
    {
        if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, false, 555, new Class[]{String.class, String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, false, 555, new Class[]{String.class, String.class}, void.class);
            return;
        }
        // Silently ignores null values and calls made after flush, when statsJson is null.
        if (StringUtils.isEmpty(key) || value == null || statsJson == null)
            return;
        try
        {
            statsJson.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 向json中记录长整型数据
     *
     * @param key   字段名
     * @param value 长整形值
     */
    public void putLong(String key, long value)
    {
        if (PatchProxy.isSupport(new Object[]{key, new Long(value)}, this, changeQuickRedirect, false, 556, new Class[]{String.class, long.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{key, new Long(value)}, this, changeQuickRedirect, false, 556, new Class[]{String.class, long.class}, void.class);
            return;
        }
        // Negative values are dropped. This is why a bufferCount of -1 never reaches the record.
        if (StringUtils.isEmpty(key) || value < 0 || statsJson == null)
            return;
        try
        {
            statsJson.put(key, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 验证是否已经有key
     *
     * @param key 字段名
     * @return 如果已经有指定字段返回true, 否则false
     */
    public boolean hasKey(String key)
    {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 557, new Class[]{String.class}, boolean.class)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 557, new Class[]{String.class}, boolean.class)).booleanValue();
        }
        // Returns false when there is no record, so after flush every "vt" and "lt" branch treats
        // the playback as not started.
        return statsJson != null && !StringUtils.isEmpty(key) && statsJson.has(key);
    }

    /**
     * 设置视频url
     *
     * @param url 统计视频的url
     */
    public void setVideoUrl(String url)
    {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 558, new Class[]{String.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 558, new Class[]{String.class}, void.class);
            return;
        }
        // Only http(s) URLs, as judged by AppDownloadUtils.isHttpUrl, are recorded, and only while
        // a record exists. Otherwise videoUrl keeps its previous value.
        if (!AppDownloadUtils.isHttpUrl(url) || statsJson == null)
            return;
        // Clears any timeout left from the previous URL, so that diagnosis applies only to this
        // video.
        networkTimedOut = false;
        videoUrl = url;
        putString("vu", url);
    }

    /**
     * log统计数据
     *
     * @param json LOG统计数据
     */
    private static void logStatistics(JSONObject json)
    {
        if (PatchProxy.isSupport(new Object[]{json}, null, changeQuickRedirect, true, 559, new Class[]{JSONObject.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{json}, null, changeQuickRedirect, true, 559, new Class[]{JSONObject.class}, void.class);
            return;
        }
        // Logs every key of the record as key:value lines at debug level.
        if (json == null)
            return;
        // Iterates only the top-level keys, so the nested "ex" object is printed through its
        // String.valueOf form.
        Iterator iterator = json.keys();
        StringBuffer result = null;
        StringBuffer buffer = new StringBuffer();
        try
        {
            while (iterator.hasNext())
            {
                final String key = (String)iterator.next();
                if (key != null)
                    buffer.append(key).append(':').append(String.valueOf(json.get(key))).append("\n");
            }
            // 只有全部字段读取成功才输出
            result = buffer;
        }
        catch (Exception e)
        {
            // ignore
        }
        // result stays null if any json.get throws partway through the loop, so nothing is logged
        // rather than a partial list.
        if (result != null)
            Logger.d(TAG, "video statistics: \n" + result.toString());
    }

    /**
     * 开始发送统计数据
     */
    public void flush()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 560, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 560, new Class[0], void.class);
            return;
        }
        // Runs before the null check, so the receiver is removed even when there is nothing to
        // send.
        unregisterConnectivityReceiver();
        if (statsJson == null)
            return;

        // The task takes the record object itself. The fields are reset right after, so later
        // calls on this instance cannot change what the task sends.
        new PlayStatisticsTask(appContext, statsJson, videoUrl, bufferCount, networkTimedOut).start();
        // Resetting networkTimedOut, bufferCount and videoUrl here prevents the next record from
        // inheriting values from this one.
        networkTimedOut = false;
        statsJson = null;
        bufferCount = 0;
        videoUrl = null;
    }

    /**
     * 注册连接性监听器
     */
    private void registerConnectivityReceiver()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 561, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 561, new Class[0], void.class);
            return;
        }
        Logger.d(TAG, "registerConnectivityReceiver");
        // Tests bit 1 of the flag. For example, flag 3 enables the receiver, and flag 2 leaves it
        // off.
        boolean isEnabled = (config.getVideoStatisticsFlag() & 1) > 0;
        if (isEnabled)
        {
            // Reuses a receiver that is still set, so registering twice without a flush stays on
            // one receiver object.
            if (connectivityReceiver == null)
                connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Only the connectivity change action is listened for, through the application
            // context.
            connectivityReceiver.registerReceiver(appContext, intentFilter);
        }
    }

    /**
     * 解除注册连接性监听器
     */
    private void unregisterConnectivityReceiver()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 562, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 562, new Class[0], void.class);
            return;
        }
        Logger.d(TAG, "unregisterConnectivityReceiver");
        // Dropping the reference after unregistering makes the next register call create a new
        // receiver.
        if (connectivityReceiver != null)
        {
            connectivityReceiver.unregisterReceiver(appContext);
            connectivityReceiver = null;
        }
    }

    /**
     * 获取客户端ip和本地DNS ip地址
     * @param dnsIp
     */
    private static void fetchLocalDns(String[] dnsIp)
    {
        if (PatchProxy.isSupport(new Object[]{dnsIp}, null, changeQuickRedirect, true, 563, new Class[]{String[].class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dnsIp}, null, changeQuickRedirect, true, 563, new Class[]{String[].class}, void.class);
            return;
        }
        // Writes into slots 0 and 1, so an array shorter than 2 is ignored.
        if (dnsIp == null || dnsIp.length < 2)
            return;
        try
        {
            final String url = "http://trace-ldns.ksyun.com/getlocaldns";
            final String data = NetworkUtils.executeGet(200 * 1024, url, false, false);
            if (!TextUtils.isEmpty(data))
            {
                // optString gives "" for a missing ClientIP or LocalDnsIP, which the caller treats
                // as empty and answers with the fallback below. Any exception leaves the slots
                // unchanged.
                JSONObject json = new JSONObject(data);
                if (json != null)
                {
                    dnsIp[0] = json.optString("ClientIP");
                    dnsIp[1] = json.optString("LocalDnsIP");
                }
            }
        }
        catch (Exception e)
        {
            // ignore
        }
    }
    
    /**
     * 获取ip地址
     * 
     * @param dnsIp 包括客户端ip和本地DNS ip
     */
    public static void fetchDnsIp(String[] dnsIp)
    {
        if (PatchProxy.isSupport(new Object[]{dnsIp}, null, changeQuickRedirect, true, 564, new Class[]{String[].class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dnsIp}, null, changeQuickRedirect, true, 564, new Class[]{String[].class}, void.class);
            return;
        }
        // Slot 2 receives an "ERR:" string, so the array needs at least three slots: client IP,
        // local DNS IP and error.
        if (dnsIp == null || dnsIp.length < 3)
            return;
        // The fallback scrape below runs only when the first lookup leaves either IP empty.
        fetchLocalDns(dnsIp);
        // 如果有一个字段为空则再尝试一次
        if (!TextUtils.isEmpty(dnsIp[0]) && !TextUtils.isEmpty(dnsIp[1]))
            return;
        try
        {
            final String baseUrl = "http://tools.fastweb.com.cn/Index/Diag";
            final String data1 = NetworkUtils.executeGet(200 * 1024, baseUrl, false, false);
            if (!StringUtils.isEmpty(data1))
            {
                // Each page is expected to embed the next URL as the first quoted value after
                // "<iframe". For example, <iframe src="A"> yields A, because start points just
                // past the first quote and end is the next quote.
                final String keyword = "<iframe";
                int start = data1.indexOf('"', data1.indexOf(keyword)) + 1;
                int end = data1.indexOf('"', start);
                final String url2 = data1.substring(start, end);
                if (AppDownloadUtils.isHttpUrl(url2))
                {
                    // The second page is parsed the same way, so two levels of embedded pages are
                    // followed before IPs are read.
                    final String data2 = NetworkUtils.executeGet(200 * 1024, url2, false, false);
                    if (!StringUtils.isEmpty(data2))
                    {
                        start = data2.indexOf('"', data2.indexOf(keyword)) + 1;
                        end = data2.indexOf('"', start);
                        final String url3 = data2.substring(start, end);
                        if (AppDownloadUtils.isHttpUrl(url3))
                        {
                            final String data3 = NetworkUtils.executeGet(200 * 1024, url3, false, false);
                            if (!StringUtils.isEmpty(data3))
                            {
                                // Takes the first IPv4 match on the final page as the client IP
                                // and the second as the DNS IP, so a page with only one address
                                // fills slot 0 only.
                                final Matcher matcher = findIpMatcher(data3);
                                if (matcher != null)
                                {
                                    if (matcher.find())
                                        dnsIp[0] = matcher.group();
                                    if (matcher.find())
                                        dnsIp[1] = matcher.group();
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e(TAG, "error fetch DNSIP : " + e.toString());
            // Only positive codes from AppLog.getErrorCode are reported. PlayStatisticsTask stores
            // the text as ex.error.DNS_ERR.
            int errCode = AppLog.getErrorCode(e, null);
            if (errCode > 0)
                dnsIp[2] = "ERR:" + errCode;
        }
    }
    
    /**
     * 获取视频服务器ip
     * 
     * @param url    视频url
     * @param result 服务器ip、视频url、错误信息
     */
    private static void fetchServerIp(String url, String[] result)
    {
        if (PatchProxy.isSupport(new Object[]{url, result}, null, changeQuickRedirect, true, 565, new Class[]{String.class, String[].class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{url, result}, null, changeQuickRedirect, true, 565, new Class[]{String.class, String[].class}, void.class);
            return;
        }
        // Non-HTTP URLs, including null, return early and leave result untouched. Otherwise result
        // must have three slots: server IP, final URL and error.
        if (!AppDownloadUtils.isHttpUrl(url))
            return;
        // 0 means no error has been recorded yet. It becomes -1 after success, and only a positive
        // value writes result[2].
        int errCode = 0;
        String location = url;
        String serverIp = "";
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Not following redirects keeps the redirect response, so its Location header can be
            // read instead of the target content.
            connection.setInstanceFollowRedirects(false); // 不跟随redirect
            // Limits only the connect phase, to 5000 ms. No read timeout is set here.
            connection.setConnectTimeout(5000); // 5秒超时
            // The HEAD path needs flag bit 4 and a URL containing the listed host. Every other URL
            // uses GET and reads the redirect target.
            boolean findSIPByHead = (BaseAppData.inst().getVideoStatisticsFlag() & 4) > 0 && url.contains("v2.pstatp.com");
            if (findSIPByHead)
                Logger.d(TAG, "Get SI by HEAD");
            else
                Logger.d(TAG, "Get SI by GET");
            connection.setRequestMethod(findSIPByHead ? "HEAD" : "GET");
            connection.connect();
            
            if (findSIPByHead)
            {
                // On the HEAD path the URL itself is reported as the final location. The server IP
                // comes from the first IPv4 address in the Fw-Via header, with the header name
                // matched without regard to case.
                location = url;
                final String keyword = "Fw-Via"; // 不区分大小写
                final String viaBlocks = connection.getHeaderField(keyword);
                if (!StringUtils.isEmpty(viaBlocks))
                {
                    final Matcher matcher = findIpMatcher(viaBlocks);
                    if (matcher != null && matcher.find())
                        serverIp = matcher.group();
                }
            }
            else
            {
                // On the GET path the redirect target replaces the location and is scanned for an
                // IPv4 address. A response without a Location header gives null, and findIpMatcher
                // returns null for it.
                location = connection.getHeaderField("location");
                final Matcher matcher = findIpMatcher(location);
                if (matcher != null && matcher.find())
                    serverIp = matcher.group();
            }
            
            // Marks success with a non-positive code, so no error string is set.
            errCode = -1;
            
            connection.disconnect();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            errCode = AppLog.getErrorCode(e, null);
        }
        catch (ProtocolException e)
        {
            e.printStackTrace();
            errCode = AppLog.getErrorCode(e, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errCode = AppLog.getErrorCode(e, null);
        }
        
        // Written even after an exception. serverIp is then "" and location is the last value
        // assigned, usually the original URL.
        result[0] = serverIp;
        result[1] = location;
        if (errCode > 0)
            result[2] = "ERR:" + errCode;
    }
    
    /**
     * 获取ip地址正则匹配
     * 
     * @param data
     */
    private static Matcher findIpMatcher(final String data)
    {
        if (PatchProxy.isSupport(new Object[]{data}, null, changeQuickRedirect, true, 566, new Class[]{String.class}, Matcher.class)) {
            return (Matcher) PatchProxy.accessDispatch(new Object[]{data}, null, changeQuickRedirect, true, 566, new Class[]{String.class}, Matcher.class);
        }
        // Returns null for null or empty input, and callers check for that before calling find.
        if (StringUtils.isEmpty(data))
            return null;
        final String ipRegex = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
        Pattern pattern = Pattern.compile(ipRegex);
        // Returns a matcher that has not run yet, so each find call moves to the next address in
        // the text.
        return pattern != null ? pattern.matcher(data) : null;
    }
    
    /**
     * 获取dns ip的异步任务
     * 
     *
     */
    public static class DnsIpFetcher extends JsonCommonParams
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run()
        {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 527, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 527, new Class[0], void.class);
                return;
            }
            // Started from ConnectivityReceiver after a network switch, and replaces the shared
            // static IPs for all instances.
            Logger.d(TAG, "parse new DNSIP");
            String[] ips = new String[3];
            fetchDnsIp(ips);
            // Copies the results even when they are null or "", so a failed lookup clears the
            // cached values and the next PlayStatisticsTask fetches again.
            clientIp = ips[0];
            localDnsIp = ips[1];
        }
    }

    /**
     * 视频信息统计异步任务
     * 
     *
     */
    public static class PlayStatisticsTask extends JsonCommonParams
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        /** context, 建议使用applicationContext */
        private Context context;
        /** 统计的数据 */
        private JSONObject statsJson;
        /** 视频url */
        private String videoUrl;
        /** 缓冲统计 */
        private int bufferCount;
        /** 是否要求视频诊断 */
        private boolean diagnosisRequested = false;

        /**
         * 构造器
         * 
         * @param context context对象，传递进来用applicationContext，以避免内存泄露。
         * @param statsJson 统计数据
         * @param videoUrl 视频url
         * @param bufferCount 缓冲次数
         * @param diagnosisRequested 是否要求视频诊断
         */
        public PlayStatisticsTask(Context context, JSONObject statsJson, String videoUrl, int bufferCount,
                boolean diagnosisRequested)
        {
            // diagnosisRequested receives VideoStatistics.networkTimedOut from flush, so a
            // timed-out playback forces the CDN check below.
            this.context = context;
            this.statsJson = statsJson;
            this.videoUrl = videoUrl;
            this.bufferCount = bufferCount;
            this.diagnosisRequested = diagnosisRequested;
        }

        @Override
        public void run()
        {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 528, new Class[0], void.class)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 528, new Class[0], void.class);
                return;
            }
            // 获取本地DNS IP
            final boolean fetchDnsip = (BaseAppData.inst().getVideoStatisticsFlag() & 1) > 0
                    && (bufferCount > 0 || hasKey("lt"));
            // Layout matches fetchDnsIp: client IP, DNS IP, error.
            String[] ips = new String[3];
            // Runs only with flag bit 1, a playback that stalled or never rendered, and no cached
            // DNS IP. Normal playbacks reuse the static values.
            if (fetchDnsip && TextUtils.isEmpty(localDnsIp))
            {
                Logger.d(TAG, "fetchDNSIP");
                fetchDnsIp(ips);
                clientIp = ips[0];
                localDnsIp = ips[1];
                try
                {
                    // A lookup failure becomes ex.error.DNS_ERR, which also makes hasError true
                    // and so enables diagnosis below.
                    if (statsJson != null && !StringUtils.isEmpty(ips[2]))
                        putExNested(statsJson, "error", "DNS_ERR", ips[2]);
                }
                catch (Exception e)
                {
                    Logger.e(TAG, "error when fetch DNSIP : " + e.toString());
                }
            }
            try
            {
                // The shared IPs are attached whether they were fetched just now or cached earlier
                // by this or another instance.
                if (statsJson != null && !StringUtils.isEmpty(clientIp))
                    statsJson.put("ip", clientIp);
                if (statsJson != null && !StringUtils.isEmpty(localDnsIp))
                    statsJson.put("dns", localDnsIp);
            }
            catch (Exception e)
            {
                // ignore
            }
            // 获取视频服务器IP
            String[] serverIps = new String[3];
            try
            {
                // Uses the same stall-or-not-rendered condition as the DNS lookup, but with flag
                // bit 2.
                final boolean fetchServerIp = (BaseAppData.inst().getVideoStatisticsFlag() & 2) > 0
                        && (bufferCount > 0 || hasKey("lt"));
                if (fetchServerIp)
                {
                    Logger.d(TAG, "fetch ServerIP");
                    // "si" gets the first IP found, and "vu" is overwritten with the redirect
                    // target. serverIps[1] is also the URL that the diagnosis below checks.
                    fetchServerIp(videoUrl, serverIps);
                    if (statsJson != null && !StringUtils.isEmpty(serverIps[0]))
                        statsJson.put("si", serverIps[0]);
                    if (statsJson != null && !StringUtils.isEmpty(serverIps[1]))
                        statsJson.put("vu", serverIps[1]);
                    if (statsJson != null && !StringUtils.isEmpty(serverIps[2]))
                        putExNested(statsJson, "error", "SIP_ERR", serverIps[2]);
                }
            }
            catch (Exception e)
            {
                // ignore
            }
            // 视频质量分析
            if (diagnosisRequested || hasError())
            {
                // With diagnosis off in settings, any "errt" from recordErrorCode is kept
                // unchanged.
                if (BaseAppData.inst().isVideoDiagnosisEnable())
                {
                    // 1000 means the check passed. 1 marks a host resolution failure and 2 marks a
                    // failed HEAD request.
                    int errCode = 1000;
                    try
                    {
                        String host = "";
                        Uri vURI = null;
                        // serverIps[1] is set only when the server lookup ran. Without it host
                        // stays "", no check happens, and errt ends up 1000.
                        if (!TextUtils.isEmpty(serverIps[1]))
                            vURI = Uri.parse(serverIps[1]);
                        if (vURI != null)
                            host = vURI.getHost();
                        if (!StringUtils.isEmpty(host))
                        {
                            if (statsJson != null && !TextUtils.isEmpty(host))
                                putExNested(statsJson, "cdn_info", "cdn_host", host);
                            // Records the CDN host and its resolved address under ex.cdn_info. An
                            // exception from the lookup sets errCode to 1.
                            final InetAddress address = InetAddress.getByName(host);
                            if (address != null)
                            {
                                String ip = address.getHostAddress();
                                if (statsJson != null && !TextUtils.isEmpty(ip))
                                    putExNested(statsJson, "cdn_info", "cdn_address", ip);
                            }
                            else
                            {
                                errCode = 1;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        errCode = 1;
                    }

                    // 访问CDN，HEAD请求出错时记录错误
                    if (errCode != 1)
                    {
                        // The HEAD probe runs only when the host step did not fail, checking that
                        // the final URL answers with HTTP 200.
                        HttpURLConnection connection = null;
                        try
                        {
                            if (!TextUtils.isEmpty(serverIps[1]))
                            {
                                connection = (HttpURLConnection) new URL(serverIps[1]).openConnection();
                                connection.setRequestMethod("HEAD");
                                connection.connect();
                                // Any status other than 200, including a redirect, counts as error
                                // 2, as does any exception.
                                int responseCode = connection.getResponseCode();
                                if (responseCode != HttpURLConnection.HTTP_OK)
                                    errCode = 2;
                            }
                        }
                        catch (Exception e)
                        {
                            errCode = 2;
                        }
                        finally
                        {
                            // The connection is always released, whether the probe succeeds or
                            // throws.
                            if (connection != null)
                                connection.disconnect();
                        }
                    }
                    try
                    {
                        // Replaces any "errt" written earlier by recordErrorCode with the
                        // diagnosis result.
                        statsJson.put("errt", errCode);
                    }
                    catch (JSONException e1)
                    {
                        // ignore
                    }
                }
            }

            // Logs before sending, and the record is submitted only when present.
            logStatistics(statsJson);
            if (statsJson != null)
                AppLog.recordMiscLog(context, "video_playq", statsJson);
        }
        
        /**
         * 验证是否已经有key
         *
         * @param key 字段名
         * @return 如果已经有指定字段返回true, 否则false
         */
        private boolean hasKey(String key)
        {
            if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 529, new Class[]{String.class}, boolean.class)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 529, new Class[]{String.class}, boolean.class)).booleanValue();
            }
            // Reads the task's own copy of the record, not the outer instance's field, which flush
            // has already cleared.
            return statsJson != null && !StringUtils.isEmpty(key) && statsJson.has(key);
        }
        
        /**
         * 检查是否有错误记录
         */
        private boolean hasError()
        {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 530, new Class[0], boolean.class)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 530, new Class[0], boolean.class)).booleanValue();
            }
            // ex.error
            if (hasKey("ex"))
                return statsJson.optJSONObject("ex") != null && statsJson.optJSONObject("ex").has("error");
            // True only when an "ex" object with an "error" entry exists, as written by
            // recordError, DNS_ERR or SIP_ERR.
            return false;
        }
        
    }

    /**
     * 连接性监听器，网络变化时重新获取DNS ip
     * 
     *
     */
    private class ConnectivityReceiver extends BroadcastReceiver
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        /** 是否已经注册连接性监听器 */
        public boolean isRegistered = false;

        /**
         * 注册监听器
         *
         * @param context       用来注册监听器的Context
         * @param intentFilter intent过滤器
         * @return 粘性intent
         */
        public Intent registerReceiver(Context context, IntentFilter intentFilter)
        {
            if (PatchProxy.isSupport(new Object[]{context, intentFilter}, this, changeQuickRedirect, false, 524, new Class[]{Context.class, IntentFilter.class}, Intent.class)) {
                return (Intent) PatchProxy.accessDispatch(new Object[]{context, intentFilter}, this, changeQuickRedirect, false, 524, new Class[]{Context.class, IntentFilter.class}, Intent.class);
            }
            // Returns whatever Context.registerReceiver returns for this filter. The flag allows
            // unregisterReceiver to skip receivers that are not registered.
            Intent intent = context.registerReceiver(this, intentFilter);
            isRegistered = true;
            return intent;
        }

        /**
         * 解除注册监听器
         *
         * @param context 用来解除注册的Context
         * @return true 成功
         */
        public boolean unregisterReceiver(Context context)
        {
            if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 525, new Class[]{Context.class}, boolean.class)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 525, new Class[]{Context.class}, boolean.class)).booleanValue();
            }
            // Unregistering a receiver that is not registered would make
            // Context.unregisterReceiver throw, so the flag guards the call and a Throwable is
            // caught as well.
            if (isRegistered)
            {
                try
                {
                    context.unregisterReceiver(this);
                }
                catch (Throwable e)
                {
                    // ignore
                }
                // Cleared even when the unregister call threw, so a second call returns false
                // without trying again.
                isRegistered = false;
                return true;
            }
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 526, new Class[]{Context.class, Intent.class}, void.class)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 526, new Class[]{Context.class, Intent.class}, void.class);
                return;
            }
            // Updates the outer instance's receiverNotified, since this is an inner class.
            final String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
            {
                // The first broadcast after registration only sets the flag. Later ones refresh
                // the shared DNS IPs through DnsIpFetcher.
                if (receiverNotified)
                {
                    // 网络切换
                    new DnsIpFetcher().start();
                }
            }
            // Set for every received intent, whatever its action, so from here on each
            // connectivity change starts a refetch.
            receiverNotified = true;
        }
    }

}
