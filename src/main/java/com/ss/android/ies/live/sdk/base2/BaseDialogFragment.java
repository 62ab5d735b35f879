/*
 * DialogFragment base that records resumed, viewCreated and destroyed flags for subclasses. It
 * forwards onResume, onPause, onStop and onDestroy to a collection of LifecycleListener callbacks.
 * Flags are reset in onCreate and updated as the matching lifecycle calls run, and listeners hear
 * of each step after the superclass has handled it. After onDestroy notifies them, the collection
 * is emptied, so a listener hears at most one onDestroy. Cancelling the dialog also dismisses the
 * fragment, with a fallback when a normal dismiss is refused.
 */
package com.ss.android.ies.live.sdk.base2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.ies.uikit.base.LifecycleListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

/**
 * An extended DialogFragment for Live SDK.
 *
 *
 */
public class BaseDialogFragment extends DialogFragment {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Null entries are skipped in every notification loop below.
     */
    private ListenerCollection<LifecycleListener> callbacks = new ListenerCollection<LifecycleListener>();
    protected boolean resumed;
    protected boolean viewCreated;
    protected boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When patchRedirect supplies a replacement for this method, the call goes there and the
        // rest of the body is skipped; the other lifecycle methods here open with the same guard.
        if(PatchProxy.isSupport(new Object[]{savedInstanceState},this,patchRedirect,false,7880, new Class[]{Bundle.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},this,patchRedirect,false,7880, new Class[]{Bundle.class},void.class);
            return;
        }
        super.onCreate(savedInstanceState);
        // All three flags start false on each onCreate, before any view exists or the fragment is
        // resumed.
        this.resumed = false;
        this.viewCreated = false;
        this.destroyed = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        if(PatchProxy.isSupport(new Object[]{view, savedInstanceState},this,patchRedirect,false,7881, new Class[]{View.class, Bundle.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState},this,patchRedirect,false,7881, new Class[]{View.class, Bundle.class},void.class);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(PatchProxy.isSupport(new Object[]{outState},this,patchRedirect,false,7882, new Class[]{Bundle.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{outState},this,patchRedirect,false,7882, new Class[]{Bundle.class},void.class);
            return;
        }
        // The flag is written only when a Bundle is given, and before the superclass adds its own
        // state to the same Bundle.
        if(outState != null)
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7883, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7883, new Class[0],void.class);
            return;
        }
        super.onResume();
        // The flag is set before listeners run, so subclass state already reads resumed while they
        // are notified.
        this.resumed = true;

        if (!this.callbacks.isEmpty()) {
            Iterator it = this.callbacks.iterator();

            while (it.hasNext()) {
                LifecycleListener callback = (LifecycleListener) it.next();
                if (callback != null) {
                    callback.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7884, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7884, new Class[0],void.class);
            return;
        }
        // resumed is left unchanged here and cleared only in onStop, so it stays true while the
        // fragment is paused but still started.
        super.onPause();

        if (!this.callbacks.isEmpty()) {
            Iterator it = this.callbacks.iterator();

            while (it.hasNext()) {
                LifecycleListener callback = (LifecycleListener) it.next();
                if (callback != null) {
                    callback.onPause();
                }
            }
        }
    }

    @Override
    public void onStop() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7885, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7885, new Class[0],void.class);
            return;
        }
        super.onStop();
        this.resumed = false;

        if (!this.callbacks.isEmpty()) {
            Iterator it = this.callbacks.iterator();

            while (it.hasNext()) {
                LifecycleListener callback = (LifecycleListener) it.next();
                if (callback != null) {
                    callback.onStop();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7886, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7886, new Class[0],void.class);
            return;
        }
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7887, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7887, new Class[0],void.class);
            return;
        }
        // super.onDestroy and the flag updates run first, so listeners are notified with destroyed
        // already true.
        super.onDestroy();
        viewCreated = false;
        destroyed = true;
        //Call callback after destroy of this Fragment
        if (!this.callbacks.isEmpty()) {
            Iterator it = this.callbacks.iterator();

            while (it.hasNext()) {
                LifecycleListener callback = (LifecycleListener) it.next();
                if (callback != null) {
                    callback.onDestroy();
                }
            }
            // Dropping all listeners after notification means none of them is called again by this
            // fragment.
            this.callbacks.clear();
        }
    }

    /**
     * True between onViewCreated and the next onDestroyView or onDestroy.
     */
    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public void onCancel(DialogInterface dialog){
        if(PatchProxy.isSupport(new Object[]{dialog},this,patchRedirect,false,7888, new Class[]{DialogInterface.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{dialog},this,patchRedirect,false,7888, new Class[]{DialogInterface.class},void.class);
            return;
        }
        // super.onCancel runs first. dismiss throws IllegalStateException once the fragment's
        // state has been saved, and the fallback then dismisses without keeping that saved state
        // consistent.
        super.onCancel(dialog);
        try{
            dismiss();
        }catch(IllegalStateException e){
            //Allow state loss if dismissing fails.
            dismissAllowingStateLoss();
        }
    }
}
