/*
 * Process-wide enum singleton that remembers one video view holder, the essay it was registered
 * with, and a replay listener. setHolder records the holder and essay together. showEnd and
 * hideEnd forward to the holder only while it is still reachable and still returns that same essay
 * instance by identity, so a holder rebound to another essay is left alone. setListener and
 * onListReplay form a separate path that relays replay events. Holder and listener are held weakly
 * and may be collected, while the essay is held strongly.
 */
package com.ss.android.essay.base.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.feed.adapter.multipart.MultipartViewHolder;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;

import java.lang.ref.WeakReference;

public enum PlayingVideoHolder {
    INSTANCE;

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept strongly and compared with == rather than equals in showEnd and hideEnd.
     */
    private Essay mEssayRef;
    private WeakReference<MultipartViewHolder> mWeakRef;
    private WeakReference<Listener> mListenerRef;

    public void setHolder(MultipartViewHolder viewHolder, Essay essay) {
        // When PatchProxy reports a patch for this method, the call goes there and the body is
        // skipped; every method here starts this way.
        if(PatchProxy.isSupport(new Object[]{viewHolder,essay}, this, changeQuickRedirect, false, 4696, new Class[]{MultipartViewHolder.class,Essay.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{viewHolder,essay}, this, changeQuickRedirect, false, 4696, new Class[]{MultipartViewHolder.class,Essay.class}, void.class);
            return;
        }
        // Overwrites any earlier registration; until this runs, showEnd and hideEnd do nothing.
        mWeakRef = new WeakReference<MultipartViewHolder>(viewHolder);
        mEssayRef = essay;
    }

    public void showEnd() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4697, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4697, new Class[0], void.class);
            return;
        }
        // Only act if the holder is still bound to the essay it was registered with
        if (mWeakRef != null && mWeakRef.get() != null && mWeakRef.get().getEssay() == mEssayRef) {
            mWeakRef.get().onShowEnd();
        }
    }

     public void hideEnd() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4698, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4698, new Class[0], void.class);
            return;
        }
        // Example: registered with essay A, the holder later rebound to essay B makes getEssay()
        // return B, B != A, so onHideEnd is not called.
        if (mWeakRef != null && mWeakRef.get() != null && mWeakRef.get().getEssay() == mEssayRef) {
            mWeakRef.get().onHideEnd();
        }
    }

    public void setListener(Listener listener){
        if(PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 4699, new Class[]{Listener.class}, void.class)){
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 4699, new Class[]{Listener.class}, void.class);
            return;
        }
        // Passing null still creates a reference, but its get() is null, so onListReplay then does
        // nothing.
        mListenerRef = new WeakReference<Listener>(listener);
    }

    public void onListReplay() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4700, new Class[0], void.class)){
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4700, new Class[0], void.class);
            return;
        }
        // Skips silently when no listener was set or it has been collected.
        if (mListenerRef != null && mListenerRef.get() != null) {
            mListenerRef.get().onReplay();
        }
    }

    public interface Listener {
        void onReplay();
    }
}
