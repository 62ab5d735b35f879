/*
 * Holds the app-wide list of content categories and the id of the selected one. Building the
 * singleton starts a TabListLoader that reads the cached list, and requestCategories starts a
 * network fetch that carries the saved ETag. Both loaders post their results to the WeakHandler,
 * so they arrive in handleMsg, which passes usable lists to applyCategories. That method filters
 * the entries, picks the selected id and notifies listeners. Until a list has been applied,
 * getCategories falls back to a built-in default list.
 */
package com.ss.android.essay.base.channel;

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
import com.ss.android.essay.base.channel.listener.CategoryListener;
import com.ss.android.essay.base.channel.data.CategoryInfo;
import com.ss.android.essay.base.channel.data.CategoryResponse;
import com.ss.android.essay.module.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryManager implements WeakHandler.IHandler {
    public static ChangeQuickRedirect redirect;
    private static CategoryManager instance;
    /**
     * Set when the cache result (message 99) arrives, whether or not it held any categories.
     */
    private boolean cacheLoaded;
    /**
     * Starts at -101, the same value applyCategories falls back to and the one passed for the
     * first default entry.
     */
    private int selectedCategoryId = -101;
    /**
     * Set by the first network response of either kind, after which requestCategories does nothing
     * for the life of this instance.
     */
    private boolean fetched;
    /**
     * Callers receive this list itself, so a later clear-and-refill in applyCategories changes
     * what they hold.
     */
    private final List<CategoryInfo> categories = new ArrayList();
    private Context appContext;
    private ListenerCollection<CategoryListener> listeners = new ListenerCollection();
    private final List<CategoryInfo> pendingCategories = new ArrayList();
    /**
     * Blocks a second fetch while one is in flight, and is cleared by both the success message
     * (100) and the failure message (101).
     */
    private boolean requesting;
    /**
     * Loaders post their results through this handler, which routes them to handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);

    private CategoryManager(Context context) {
        this.appContext = context;
        loadCachedCategories();
    }

    /**
     * Stores the application context so the long-lived singleton does not keep the caller's
     * context alive.
     */
    public static CategoryManager getInstance(Context context) {
        // When a Robust patch is registered for this method, the call is dispatched to it and the
        // body is skipped; the same guard opens the other methods.
        if (PatchProxy.isSupport(new Object[]{context}, null, redirect, true, 2329, new Class[]{Context.class}, CategoryManager.class)) {
            return (CategoryManager) PatchProxy.accessDispatch(new Object[]{context}, null, redirect, true, 2329, new Class[]{Context.class}, CategoryManager.class);
        }
        if (instance == null) {
            synchronized (CategoryManager.class) {
                if (instance == null) {
                    instance = new CategoryManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Produces five entries. The first four share one stream URL, and the last takes a page URL
     * with 4 as its first argument.
     */
    private List<CategoryInfo> buildDefaultCategories() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 2330, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2330, new Class[0], List.class);
        }
        List res = new ArrayList(6);
        res.add(new CategoryInfo(1, this.appContext.getString(R.string.category_recommend), -101, "https://content.example/stream/mix/v1/", "recommend"));
        res.add(new CategoryInfo(1, this.appContext.getString(R.string.category_video), -104, "https://content.example/stream/mix/v1/", "video"));
        res.add(new CategoryInfo(1, this.appContext.getString(R.string.category_pic), -103, "https://content.example/stream/mix/v1/", "pic"));
        res.add(new CategoryInfo(1, this.appContext.getString(R.string.category_essay), -102, "https://content.example/stream/mix/v1/", "essay"));
        res.add(new CategoryInfo(4, this.appContext.getString(R.string.category_essence), 0, "https://content.example/page/essence/list/index.html", "essence"));
        return res;
    }

    /**
     * Does nothing when a fetch is already running, a response has already arrived, or the network
     * is unavailable.
     */
    public void requestCategories() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 2331, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2331, new Class[0], Void.TYPE);
        } else if (!this.requesting && !this.fetched && NetworkUtils.isNetworkAvailable(this.appContext)) {
            this.requesting = true;
            CategoryResponse response = new CategoryResponse();
            // Sending the stored ETag lets the loader report notModified, in which case the
            // current list is kept.
            response.eTag = AppData.inst().getCategoryETag();
            new TabListLoader(this.appContext, this.handler, response).start();
        }
    }

    private void loadCachedCategories() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 2332, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2332, new Class[0], Void.TYPE);
        } else if (!this.cacheLoaded) {
            CategoryResponse response = new CategoryResponse();
            response.loadFromCache = true;
            new TabListLoader(this.appContext, this.handler, response).start();
        }
    }

    /**
     * Fills the defaults only when the list is empty, which covers both "nothing applied yet" and
     * "everything was filtered out".
     */
    public List<CategoryInfo> getCategories() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 2333, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2333, new Class[0], List.class);
        }
        if (this.categories.isEmpty()) {
            this.categories.addAll(buildDefaultCategories());
        }
        return this.categories;
    }

    /**
     * Scans the current list without the default fallback. Because applyCategories keeps id 6 only
     * when both plugin checks pass, true means the entry survived that filter.
     */
    public boolean hasPluginCategory() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 2334, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2334, new Class[0], Boolean.TYPE)).booleanValue();
        }
        for (CategoryInfo category : this.categories) {
            if (category.categoryId == 6) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, 2335, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, 2335, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            // result of loading the cached categories
            case 99:
                this.cacheLoaded = true;
                if ((msg.obj instanceof CategoryResponse)) {
                    CategoryResponse resp = (CategoryResponse) msg.obj;
                    // An empty or missing cached list is ignored, so the current or default list
                    // stays.
                    if (resp.categories != null && resp.categories.size() != 0) {
                        applyCategories(resp.categories);
                        return;
                    }
                    return;
                }
                return;
            // result of the network request
            case 100:
                this.requesting = false;
                if ((msg.obj instanceof CategoryResponse)) {
                    // Set even for a notModified reply, so an unchanged list is never fetched
                    // again.
                    this.fetched = true;
                    CategoryResponse resp2 = (CategoryResponse) msg.obj;
                    if (!resp2.notModified) {
                        // The new ETag is stored only for a modified reply that carries one, and
                        // before the categories are applied.
                        if (!StringUtils.isEmpty(resp2.eTag)) {
                            AppData.inst().saveCategoryEtag(resp2.eTag);
                        }
                        // A null or empty list here is ignored by applyCategories and still counts
                        // as fetched.
                        applyCategories(resp2.categories);
                        return;
                    }
                    return;
                }
                return;
            // network request failed
            case 101:
                this.requesting = false;
                return;
            default:
                return;
        }
    }

    /**
     * Ignores null or empty input, so the previous list and selected id survive a bad response.
     */
    private void applyCategories(List<CategoryInfo> categories) {
        if (PatchProxy.isSupport(new Object[]{categories}, this, redirect, false, 2336, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{categories}, this, redirect, false, 2336, new Class[]{List.class}, Void.TYPE);
        } else if (categories != null && !categories.isEmpty()) {
            // Clears before filtering. If every entry is filtered out, the list stays empty and no
            // listener is notified, and getCategories later refills it with defaults.
            this.categories.clear();
            String gameTitle = AppData.inst().getGameTitle();
            String gameUrl = AppData.inst().getGameUrl();
            boolean canShowGame = false;
            // Game entries are allowed only when both the game title and the game URL are
            // non-empty.
            if (!(TextUtils.isEmpty(gameTitle) || TextUtils.isEmpty(gameUrl))) {
                canShowGame = true;
            }
            for (CategoryInfo category : categories) {
                // For example, an entry with level -20003 is dropped when either game setting is
                // empty; all other entries are copied in their original order.
                if (category.level == -20003 || category.categoryId == 6) {
                    // the game category needs a configured game entry, type 6 needs the live plugin
                    if (category.level == -20003) {
                        if (canShowGame) {
                            this.categories.add(category);
                        }
                    } else if (PluginUtils.isMediaLibSoLoaded() && PluginUtils.isLivePluginLoaded()) {
                        this.categories.add(category);
                    }
                } else {
                    this.categories.add(category);
                }
            }
            boolean selectedCheck = true;
            // Takes the level of the first kept entry whose showRanklist is set. For kept entries
            // [A without showRanklist, B with level -104 and showRanklist], the selected id
            // becomes -104.
            for (CategoryInfo category2 : this.categories) {
                if (category2.showRanklist) {
                    this.selectedCategoryId = category2.level;
                    selectedCheck = false;
                    break;
                }
            }
            // With no showRanklist entry, the selection resets to -101. This overrides any value
            // from setSelectedCategoryId.
            if (selectedCheck) {
                this.selectedCategoryId = -101;
            }
            notifyListeners();
        }
    }

    /**
     * Skipped when there are no listeners or the list is empty. Null entries from the collection
     * are passed over.
     */
    public void notifyListeners() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, 2337, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2337, new Class[0], Void.TYPE);
        } else if (this.listeners.size() > 0 && this.categories.size() != 0) {
            Iterator<CategoryListener> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                CategoryListener l = iterator.next();
                if (l != null) {
                    l.onCategoriesChanged();
                }
            }
        }
    }

    /**
     * Null listeners are dropped so notifyListeners never has to deal with them.
     */
    public void addListener(CategoryListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, redirect, false, 2338, new Class[]{CategoryListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, redirect, false, 2338, new Class[]{CategoryListener.class}, Void.TYPE);
        } else if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public int getSelectedCategoryId() {
        return this.selectedCategoryId;
    }

    /**
     * Not checked against the current list, and replaced the next time applyCategories runs.
     */
    public void setSelectedCategoryId(int selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }
}
