/*
 * Holds app-wide essay state on top of BaseAppData: the id of the feed currently visible, and a
 * per-category cache of FeedListData keyed by the category number as a string. The shared instance
 * is reached through inst(), which works only after the base class holds an EssayAppData in
 * mInstance. Most methods first offer the call to a Robust patch through PatchProxy and run their
 * own body only when no patch applies. getWXAPI also registers the app id with the WeChat API
 * before handing it out.
 */
package com.ss.android.essay.basemodel.essay.api;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.AppContext;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.newmedia.BaseAppData;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

/**
 * 用于记录一些app全局的状态
 *
 */
public abstract class EssayAppData extends BaseAppData {
    public static ChangeQuickRedirect changeQuickRedirect;

    private int mCurrentVisibleFeedId;

    /**
     * List state per category. setListData writes it and getListData reads it, both through
     * buildDataKey, so category 5 lives under the key "5".
     */
    protected HashMap<String, FeedListData> mListDataMap = new HashMap<String, FeedListData>();

    public EssayAppData(AppContext mAppContext, String mUpdateVersionCode, String mAppName) {
        super(mAppContext, mUpdateVersionCode, mAppName);
    }

    public static EssayAppData inst() {
        // When a Robust patch is installed for this method, PatchProxy runs it and its result
        // replaces the code below.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 11168, new Class[0], EssayAppData.class)) {
            return (EssayAppData) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 11168, new Class[0], EssayAppData.class);
        }
        // Throws rather than returning null when mInstance is unset or of another type, so callers
        // need no null check.
        if (mInstance instanceof EssayAppData) {
            return (EssayAppData) mInstance;
        }
        throw new IllegalStateException("EssayAppData not init or invalid");
    }


    public void setCurrentVisibleFeedId(int id) {
        mCurrentVisibleFeedId = id;
    }

    public int getCurrentVisibleFeedId() {
        return mCurrentVisibleFeedId;
    }

    public static String buildDataKey(int category) {
        // Without a patch this is the decimal string of the category, e.g. 12 gives "12", so the
        // callers' null-key checks only matter when a patch returns null.
        return PatchProxy.isSupport(new Object[]{new Integer(category)}, null, changeQuickRedirect, true, 11169, new Class[]{Integer.TYPE}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{new Integer(category)}, null, changeQuickRedirect, true, 11169, new Class[]{Integer.TYPE}, String.class) : String.valueOf(category);
    }

    public void setListData(int category, FeedListData data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(category), data}, this, changeQuickRedirect, false, 11170, new Class[]{Integer.TYPE, FeedListData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(category), data}, this, changeQuickRedirect, false, 11170, new Class[]{Integer.TYPE, FeedListData.class}, Void.TYPE);
            return;
        }
        // Category 0 is never stored in the cache.
        if (category == 0) {
            return;
        }
        String key = buildDataKey(category);
        if (key == null) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("lastpos", "save list id " + category + "postion is " + data.position);
        }
        mListDataMap.put(key, data);
    }

    public FeedListData getListData(int category) {
        if (PatchProxy.isSupport(new Object[]{new Integer(category)}, this, changeQuickRedirect, false, 11171, new Class[]{Integer.TYPE}, FeedListData.class)) {
            return (FeedListData) PatchProxy.accessDispatch(new Object[]{new Integer(category)}, this, changeQuickRedirect, false, 11171, new Class[]{Integer.TYPE}, FeedListData.class);
        }
        String key = buildDataKey(category);
        if (key == null) {
            return null;
        }
        FeedListData data = this.mListDataMap.get(key);
        // A missing entry yields a new FeedListData that is not put into the map, so callers
        // always get an object, but changes to it are kept only if passed back through
        // setListData.
        if (data == null) {
            data = new FeedListData();
        }
        Logger.d("lastpos", "get list id " + category + "postion is " + data.position);
        return data;
    }

    public List<FeedItem> getCleanList(List<FeedItem> src, List<FeedItem> appended) {
        return PatchProxy.isSupport(new Object[]{src, appended}, this, changeQuickRedirect, false, 11172, new Class[]{List.class, List.class}, List.class) ? (List) PatchProxy.accessDispatch(new Object[]{src, appended}, this, changeQuickRedirect, false, 11172, new Class[]{List.class, List.class}, List.class) : com.ss.android.essay.basemodel.essay.utils.FeedUtils.cleanList(src, appended);
    }

    @Override
    public IWXAPI getWXAPI(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 11173, new Class[]{Context.class}, IWXAPI.class)) {
            return (IWXAPI) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 11173, new Class[]{Context.class}, IWXAPI.class);
        }
        // The WeChat app id is registered on every call, provided the base class returned an API
        // object.
        IWXAPI iwxapi = super.getWXAPI(context);
        if (iwxapi != null) {
            iwxapi.registerApp(getWxAppId());
        }
        return iwxapi;
    }
}
