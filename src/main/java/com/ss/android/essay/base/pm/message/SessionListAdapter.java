/*
 * Shows the list of conversations in a ListView. Placeholder conversations get a
 * SystemSessionHolder and all others a SessionItemHolder, both inflated from the same row layout.
 * One ImageLoader, built in the constructor, is shared by every holder. The recycler and lifecycle
 * callbacks drive that loader: scrapped rows unbind their avatar, onPause and onResume pause and
 * resume loading, and onDestroy tears the loader down and clears its cache.
 */
package com.ss.android.essay.base.pm.message;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bytedance.ies.uikit.base.LifecycleListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.ImageCache;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.pm.model.Conversation;
import com.ss.android.essay.base.pm.model.PlaceholderConversation;
import com.ss.android.image.ImageLoader;

import java.util.List;

public class SessionListAdapter extends BaseAdapter implements AbsListView.RecyclerListener, LifecycleListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<Conversation> sessions;
    private ImageLoader imageLoader;
    /**
     * Cache passed to the loader and emptied in onDestroy.
     */
    private ImageCache utility;

    private Context context;

    public SessionListAdapter(Context context) {
        this.context = context;
        utility = new ImageCache();
        ImageCacheManager imageManager = new ImageCacheManager(this.context);
        Resources resource = this.context.getResources();
        // The avatar size and corner radius come from dimension resources in pixels. They go to
        // the loader together with the default round head drawable and the cache.
        int imageSize = resource.getDimensionPixelOffset(R.dimen.pm_session_avatar_size);
        int radius = resource.getDimensionPixelOffset(R.dimen.pm_session_avatar_radius);
        imageLoader = new ImageLoader(R.drawable.default_round_head, utility, imageManager, imageSize, false, radius, true);
    }

    /**
     * Keeps the caller's list object and does not notify the ListView.
     */
    public void setSessions(List<Conversation> sessions) {
        this.sessions = sessions;
    }

    @Override
    public int getCount() {
        // With a hot patch registered in changeQuickRedirect, each guarded method runs the patched
        // body instead of its own code.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 337, new Class[0], int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 337, new Class[0], int.class);
        }
        // A null list gives zero rows.
        return sessions != null ? sessions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 338, new Class[]{int.class},
                Object.class)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 338,
                    new Class[]{int.class}, Object.class);
        }
        return sessions != null ? sessions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycle pools: 0 for ordinary conversations and 1 for placeholders. This must cover
        // every value getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 339, new Class[]{int.class}, int.class)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 339,
                    new Class[]{int.class}, int.class);
        }
        Conversation session = sessions.get(position);
        // Placeholders get type 1 and therefore a SystemSessionHolder in getView.
        if (session instanceof PlaceholderConversation) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 340,
                new Class[]{int.class, View.class, ViewGroup.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 340,
                    new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        }
        int type = getItemViewType(position);
        Conversation session = sessions.get(position);
        SessionItemHolder holder;
        View view = convertView;
        // The holder class is chosen only when a row is inflated. A reused row comes from the same
        // type's pool, so its tag already holds the right holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pm_session_list_item, parent, false);
            if (type == 1) {
                holder = new SystemSessionHolder(context, imageLoader);
            } else {
                holder = new SessionItemHolder(context, imageLoader);
            }
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            // Reused rows keep the holder built when they were inflated.
            holder = (SessionItemHolder) view.getTag();
        }
        // Runs for new and reused rows alike, replacing the previous conversation's texts, avatar
        // and badge.
        holder.bindSession(session);
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 344, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 344, new Class[]{View.class}, void.class);
            return;
        }
        Object tag = view.getTag();
        // Frees the avatar binding of a row that left the screen.
        if (tag instanceof SessionItemHolder) {
            ((SessionItemHolder) tag).recycle();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 341, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 341, new Class[0], void.class);
            return;
        }
        // Restarts image loading that onPause stopped.
        imageLoader.resume();
    }

    /**
     * Nothing to do on start, because loading resumes in onResume.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 342, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 342, new Class[0], void.class);
            return;
        }
        imageLoader.pause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 343, new Class[0], void.class)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 343, new Class[0], void.class);
            return;
        }
        // Tears down the shared loader and then empties the cache it used.
        imageLoader.destroy();
        utility.clear();
    }
}
