/*
 * Keeps the app-wide list of feed channels. A single instance reads cached categories when it is
 * built, fetches remote ones on request, and serves a built-in list of five when nothing has
 * arrived. CategoryFetchTask instances are given the handler, and their result messages reach
 * handleMsg, which updates the requesting, fetched and cacheLoaded flags and passes category lists
 * to updateCategories. That method rebuilds the shared list, drops channels whose game or plugins
 * are missing, picks the current category id and notifies listeners. Most methods first offer the
 * call to PatchProxy, which runs a registered patch instead of the body when one applies.
 */
package com.ss.android.essay.base.channel;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.channel.task.CategoryFetchTask;
import com.ss.android.essay.base.channel.listener.CategoryListener;
import com.ss.android.essay.base.channel.data.ChannelQuery;
import com.ss.android.essay.base.channel.data.ChannelResponse;
import com.ss.android.essay.module.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelManager implements com.bytedance.common.utility.collection.WeakHandler.IHandler {
    public static ChangeQuickRedirect patchRedirect;

    private static ChannelManager instance;

    public static ChannelManager getInstance(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, 525, new Class[]{Context.class}, ChannelManager.class)) {
            return (ChannelManager) PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, 525, new Class[]{Context.class}, ChannelManager.class);
        } else {
            if (instance == null) {
                synchronized (ChannelManager.class) {
                    // The second null check inside the lock means two threads that both passed the
                    // outer check still create only one instance. The application context is
                    // stored because the instance lives as long as the process.
                    if (instance == null)
                        instance = new ChannelManager(context.getApplicationContext());
                }
            }
            return instance;
        }

    }

    private com.bytedance.common.utility.collection.WeakHandler handler;
    /**
     * Set by the first message 100 that carries a ChannelResponse. From then on requestCategories
     * does nothing for the rest of the instance's life.
     */
    private boolean fetched;
    /**
     * True while a remote fetch runs. It is cleared by message 100 or 101.
     */
    private boolean requesting;
    private final List<ChannelQuery> categories;
    private com.bytedance.common.utility.collection.ListenerCollection<CategoryListener> listeners;
    private boolean cacheLoaded;
    private Context context;
    /**
     * Starts at -101, the id of the first default category. updateCategories sets it back to this
     * value when no entry is preloaded.
     */
    private int currentCategoryId;
    private final List<ChannelQuery> pendingCategories;

    private ChannelManager(Context context) {
        this.handler = new com.bytedance.common.utility.collection.WeakHandler(this);
        this.categories = new ArrayList();
        this.listeners = new com.bytedance.common.utility.collection.ListenerCollection();

        this.currentCategoryId = -101;
        this.pendingCategories = new ArrayList();
        this.context = context;
        // The cache read starts at construction. Until its message 99 arrives, getCategories
        // returns the defaults.
        loadFromLocal();
    }

    private List<ChannelQuery> buildDefaultCategories() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 526, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 526, new Class[0], List.class);
        } else {
            ArrayList categories = new ArrayList(6);
            categories.add(new ChannelQuery(1, this.context.getString(R.string.category_recommend), -101, "https://api.example/stream/mix/v1/", "recommend"));
            categories.add(new ChannelQuery(1, this.context.getString(R.string.category_video), -104, "https://api.example/stream/mix/v1/", "video"));
            categories.add(new ChannelQuery(1, this.context.getString(R.string.category_pic), -103, "https://api.example/stream/mix/v1/", "pic"));
            categories.add(new ChannelQuery(1, this.context.getString(R.string.category_essay), -102, "https://api.example/stream/mix/v1/", "essay"));
            categories.add(new ChannelQuery(4, this.context.getString(R.string.category_essence), 0, "https://api.example/page/essence/list/index.html", "essence"));
            return categories;
        }
    }

    public void requestCategories() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 527, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 527, new Class[0], Void.TYPE);
        } else if ((this.requesting) || (this.fetched))
        {
            // Returns here while a fetch is running or after one has finished, so only one remote
            // fetch ever happens.
            return;
        }else if (NetworkUtils.isNetworkAvailable(this.context)) {
            // The flag is set before the task starts, so repeated calls made while it runs return
            // early. With no network nothing happens and no flag is set, so a later call can try
            // again.
            this.requesting = true;
            ChannelResponse response = new ChannelResponse();
            // The stored category ETag goes to the task in nextCursor, and message 100 saves any
            // new value returned the same way.
            response.nextCursor = AppData.inst().getCategoryETag();
            new CategoryFetchTask(this.context, this.handler, response).start();
        }
    }

    private void loadFromLocal() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 528, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 528, new Class[0], Void.TYPE);
        } else if (!this.cacheLoaded) {
            ChannelResponse response = new ChannelResponse();
            response.hasMore = true;
            new CategoryFetchTask(this.context, this.handler, response).start();
        }
    }

    public List<ChannelQuery> getCategories() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 529, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 529, new Class[0], List.class);
        } else {
            // The defaults are added to the shared list itself and stay there until
            // updateCategories clears it. The returned list is the internal one, so any change a
            // caller makes affects the manager.
            if (this.categories.isEmpty()) {
                this.categories.addAll(buildDefaultCategories());
            }

            return this.categories;
        }
    }

    public boolean hasLiveCategory() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 530, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 530, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            // This scans the field directly rather than calling getCategories, so it returns false
            // before anything loads instead of filling in the defaults. It returns true once any
            // entry has categoryId 6.
            Iterator iterator = this.categories.iterator();
            ChannelQuery category;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                category = (ChannelQuery) iterator.next();
            } while (category.categoryId != 6);

            return true;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 531, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 531, new Class[]{Message.class}, Void.TYPE);
        } else {
            switch (msg.what) {
                case 100:
                    // A finished remote fetch clears the in-flight flag whether or not the message
                    // carries a response.
                    this.requesting = false;
                    if ((msg.obj instanceof ChannelResponse)) {
                        this.fetched = true;
                        ChannelResponse response = (ChannelResponse)msg.obj;
                        if (!response.success)
                        {
                            // The ETag is saved only when the response carries a non-empty one, so
                            // an empty value never overwrites the stored tag.
                            if (!StringUtils.isEmpty(response.nextCursor)) {
                                AppData.inst().saveCategoryEtag(response.nextCursor);
                            }
                            updateCategories(response.items);
                        }
                    }
                    break;
                // Only requesting is cleared here and fetched stays false, so a later
                // requestCategories call can start another fetch.
                case 101:
                    this.requesting = false;
                    break;
                case 99:
                    // The cache counts as loaded even when it holds no items. An empty cache
                    // leaves the current list, defaults or remote, unchanged.
                    this.cacheLoaded = true;
                    if ((msg.obj instanceof ChannelResponse)) {
                        ChannelResponse response = (ChannelResponse)msg.obj;
                        if ((response.items != null) && (response.items.size() != 0))
                            updateCategories(response.items);
                    }
                    break;
            }
        }
        return;
    }

    private void updateCategories(List<ChannelQuery> remoteCategories) {
        if (PatchProxy.isSupport(new Object[]{remoteCategories}, this, patchRedirect, false, 532, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{remoteCategories}, this, patchRedirect, false, 532, new Class[]{List.class}, Void.TYPE);
        } else {
            // A null or empty list returns before clearing, so the previous categories and current
            // id stay as they are.
            if ((remoteCategories == null) || (remoteCategories.isEmpty())) {
                return;
            }
            this.categories.clear();

            String gameTitle = AppData.inst().getGameTitle();
            String gameUrl = AppData.inst().getGameUrl();
            boolean shouldAddGameChannel = (!TextUtils.isEmpty(gameTitle)) && (!TextUtils.isEmpty(gameUrl));

            // The game channel needs a configured game; the live channel needs its plugins loaded.
            for (ChannelQuery category : remoteCategories) {
                // For example, remote [A with level -20003, B with id 6, C] with no game title
                // keeps only C, plus B if both plugin checks pass. Every other category is kept in
                // its remote order.
                if (category.categoryLevel == -20003 || category.categoryId == 6) {
                    if (category.categoryLevel == -20003) {
                        if (shouldAddGameChannel)
                            this.categories.add(category);
                    } else if ((PluginUtils.isMediaLibSoLoaded()) && (PluginUtils.isLivePluginLoaded()))
                        this.categories.add(category);
                }
                else {
                    this.categories.add(category);
                }
            }

            boolean shouldSwitch = false;
            for (ChannelQuery category : this.categories) {
                // The first preloaded entry wins, and its categoryLevel, not its categoryId,
                // becomes the current id.
                if (category.isPreload) {
                    this.currentCategoryId = category.categoryLevel;
                    shouldSwitch = true;
                    break;
                }
            }
            // No preloaded category: fall back to the default one.
            if (shouldSwitch == false)
                currentCategoryId = -101;
            // Listeners run synchronously here after the list and current id are both updated.
            notifyListeners();
        }
    }

    public void notifyListeners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 533, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 533, new Class[0], Void.TYPE);
        } else if ((this.listeners.size() > 0) && (this.categories.size() != 0))
        {
            // This runs only when there is at least one listener and the list is not empty. Null
            // entries are skipped.
            for (CategoryListener l : this.listeners)
                if (l != null)
                    l.onCategoriesChanged();
        }
    }

    /**
     * A null listener is ignored, and listeners are never removed in this class.
     */
    public void addListener(CategoryListener l) {
        if (PatchProxy.isSupport(new Object[]{l}, this, patchRedirect, false, 534, new Class[]{CategoryListener.class}, Void.TYPE))
            PatchProxy.accessDispatch(new Object[]{l}, this, patchRedirect, false, 534, new Class[]{CategoryListener.class}, Void.TYPE);
        else if (l != null)
            this.listeners.add(l);
    }

    public int getCurrentCategoryId() {
        return this.currentCategoryId;
    }
}
