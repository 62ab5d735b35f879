/*
 * Keeps one shared list of feed categories and tells registered CategoryListeners when it changes.
 * getInstance builds the single instance, and its constructor asks a TabListLoader for the cached
 * list. refresh asks for the network list, sending the saved ETag. Both loaders report back
 * through the WeakHandler to handleMsg, which passes usable lists to applyCategories.
 * applyCategories replaces the stored list, picks selectedCategoryId and calls notifyListeners.
 * Until a list arrives, getCategories fills in two built-in defaults.
 */
package com.ss.android.essay.base.category;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.tab.loader.TabListLoader;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.channel.data.CategoryResponse;
import com.ss.android.essay.base.channel.listener.CategoryListener;
import com.ss.android.essay.module.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryManager implements WeakHandler.HandlerCallback {
    /**
     * When this is set and supports a method's index, that method hands its call to
     * PatchProxy.accessDispatch and skips its own body; every method here except the constructor
     * checks it first.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static CategoryManager instance;
    /**
     * Final and only cleared and refilled in place, by applyCategories or by the defaults in
     * getCategories, so callers holding the returned reference see later changes.
     */
    private final List<CategoryInfo> categories;
    /**
     * Set on any cache reply, even an empty one, so loadCache never asks the cache twice.
     */
    private boolean cacheLoaded;
    private Context context;
    /**
     * Blocks overlapping network requests in refresh; both the success message and the failure
     * message clear it.
     */
    private boolean fetching;
    private WeakHandler handler;
    private ListenerCollection<CategoryListener> listeners;
    /**
     * Set once a network reply carrying a CategoryResponse arrives; from then on refresh does
     * nothing.
     */
    private boolean networkLoaded;
    /**
     * Starts at -301, the same id as the first default category, and falls back to it when no
     * category has showRanklist.
     */
    private int selectedCategoryId;

    public static CategoryManager getInstance(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1519, new Class[]{Context.class}, CategoryManager.class)) {
            return (CategoryManager) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 1519, new Class[]{Context.class}, CategoryManager.class);
        }
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from building two
        // instances. The application context keeps the long-lived singleton from holding the
        // caller's Activity.
        if (instance == null) {
            synchronized (CategoryManager.class) {
                if (instance == null) {
                    instance = new CategoryManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CategoryManager(Context context) {
        this.handler = new WeakHandler(this);
        this.listeners = new ListenerCollection<>();
        this.selectedCategoryId = -301;
        this.categories = new ArrayList<>();
        this.context = context;
        // The cache load starts as soon as the singleton exists; its result arrives later through
        // handleMsg, not before the constructor returns.
        loadCache();
    }

    private List<CategoryInfo> buildDefaultCategories() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1520, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1520, new Class[0], List.class);
        }
        // Both defaults share the same feed URL and differ only in label, id (-301 and -302) and
        // tag.
        ArrayList<CategoryInfo> list = new ArrayList<>(2);
        list.add(new CategoryInfo(1, this.context.getString(R.string.essayshow_category_chosen), -301, "https://feed.example/stream/mix/v1/", "personal_show_recommend"));
        list.add(new CategoryInfo(1, this.context.getString(R.string.category_same_city), -302, "https://feed.example/stream/mix/v1/", "personal_show_local"));
        return list;
    }

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1521, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1521, new Class[0], Void.TYPE);
        } else if (!this.fetching && !this.networkLoaded && NetworkUtils.isNetworkAvailable(this.context)) {
            this.fetching = true;
            CategoryResponse response = new CategoryResponse();
            // With the saved ETag the server can answer not-modified, and handleMsg then keeps the
            // current list.
            response.eTag = AppData.inst().getEssayShowCategoryETag();
            new TabListLoader(this.context, this.handler, response).start();
        }
    }

    private void loadCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1522, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1522, new Class[0], Void.TYPE);
        } else if (!this.cacheLoaded) {
            CategoryResponse response = new CategoryResponse();
            // Marks this request as a cache read; its reply comes back as message 99.
            response.loadFromCache = true;
            new TabListLoader(this.context, this.handler, response).start();
        }
    }

    public List<CategoryInfo> getCategories() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1523, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1523, new Class[0], List.class);
        } else if (this.categories.isEmpty()) {
            this.categories.addAll(buildDefaultCategories());
            // Without the live plugin, a fresh copy without entries whose categoryId is 6 is
            // returned, and the stored list keeps them. Example: stored [A(id 6), B(id 3)] returns
            // [B].
            if (PluginUtils.isLiveAvaiable()) {
                return this.categories;
            }
            ArrayList<CategoryInfo> arrayList = new ArrayList<>();
            for (CategoryInfo categoryInfo : this.categories) {
                if (categoryInfo.categoryId != 6) {
                    arrayList.add(categoryInfo);
                }
            }
            return arrayList;
        } else if (PluginUtils.isLiveAvaiable()) {
            return this.categories;
        } else {
            ArrayList<CategoryInfo> arrayList2 = new ArrayList<>();
            for (CategoryInfo categoryInfo2 : this.categories) {
                if (categoryInfo2.categoryId != 6) {
                    arrayList2.add(categoryInfo2);
                }
            }
            return arrayList2;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 1525, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 1525, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            // cached list loaded
            case 99:
                this.cacheLoaded = true;
                if (msg.obj instanceof CategoryResponse) {
                    CategoryResponse categoryResponse = (CategoryResponse) msg.obj;
                    // A null or empty cached list leaves the current list and sends no
                    // notification.
                    if (categoryResponse.categories != null && categoryResponse.categories.size() != 0) {
                        applyCategories(categoryResponse.categories);
                        return;
                    }
                    return;
                }
                return;
            // network list loaded
            case 100:
                this.fetching = false;
                if (msg.obj instanceof CategoryResponse) {
                    // Set even for a not-modified reply, so refresh will not ask the network
                    // again.
                    this.networkLoaded = true;
                    CategoryResponse categoryResponse2 = (CategoryResponse) msg.obj;
                    if (!categoryResponse2.notModified) {
                        // An empty ETag is not saved, so the previous one stays in use for the
                        // next request.
                        if (!StringUtils.isEmpty(categoryResponse2.eTag)) {
                            AppData.inst().saveEssayShowCategoryEtag(categoryResponse2.eTag);
                        }
                        // Null or empty network lists are ignored inside applyCategories.
                        applyCategories(categoryResponse2.categories);
                        return;
                    }
                    return;
                }
                return;
            // network request failed
            case 101:
                // Only the in-flight flag is cleared, so a later refresh may try again.
                this.fetching = false;
                return;
            default:
                return;
        }
    }

    private void applyCategories(List<CategoryInfo> categories) {
        boolean noset = false;
        if (PatchProxy.isSupport(new Object[]{categories}, this, changeQuickRedirect, false, 1526, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{categories}, this, changeQuickRedirect, false, 1526, new Class[]{List.class}, Void.TYPE);
        } else if (categories != null && !categories.isEmpty()) {
            this.categories.clear();
            String game_title = AppData.inst().getGameTitle();
            String game_url = AppData.inst().getGameUrl();
            // The game category counts as configured only when both the title and the URL are
            // non-empty.
            if (TextUtils.isEmpty(game_title) || TextUtils.isEmpty(game_url)) {
                noset = true;
            }
            // Without a configured game, the game category is left out.
            if (noset) {
                for (CategoryInfo c_info : categories) {
                    if (c_info.level != -20003) {
                        this.categories.add(c_info);
                    }
                }
            } else {
                this.categories.addAll(categories);
            }
            boolean notSel = true;
            // Selection walks getCategories(), which may leave out categoryId 6 entries, and takes
            // the level of the first entry with showRanklist. Example: [X(showRanklist false),
            // Y(showRanklist true, level 5)] sets 5.
            Iterator<CategoryInfo> it = getCategories().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                CategoryInfo info = it.next();
                if (info.showRanklist) {
                    this.selectedCategoryId = info.level;
                    notSel = false;
                    break;
                }
            }
            if (notSel) {
                this.selectedCategoryId = -301;
            }
            notifyListeners();
        }
    }

    public void notifyListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1527, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1527, new Class[0], Void.TYPE);
        } else if (this.listeners.size() > 0 && this.categories.size() != 0) {
            Iterator<CategoryListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                CategoryListener l = it.next();
                if (l != null) {
                    l.onCategoriesChanged();
                }
            }
        }
    }
}
