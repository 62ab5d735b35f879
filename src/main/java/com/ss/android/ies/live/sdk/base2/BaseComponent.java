package com.ss.android.ies.live.sdk.base2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashSet;
import java.util.Set;

/**
 * add sub component for Fragment
 *
 * @see Fragment
 *
 */
public abstract class BaseComponent {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set by attach and nulled by detach. Do not use view or context while attached is false.
     */
    protected View view;
    protected Context context;
    protected boolean attached;

    /**
     * Dialogs registered here are dismissed on detach. The contains check keeps each dialog in the
     * set only once.
     */
    private Set<Dialog> dialogs = new HashSet<>();

    /**
     * Attach view and context to component
     *
     * @param context the context for component
     * @param view the root view for component
     * @param args the args passed by start component
     */
    public void attach(Context context, View view, Bundle args) {
        this.context = context;
        this.view = view;
        this.attached = true;
    }

    /**
     * Called when the fragment has been started.
     * You should start the component if there is background work to be done
     * (e.g. loading data such as a list of messages).
     */
    public void onStart() {

    }

    /**
     * Called when the fragment has been resumed.
     * You should reset the component if resources acquired in
     * {@link #onPause()} were released.
     */
    public void onResume() {

    }

    /**
     * Called when the fragment has been paused.
     * You should pause the component in order to allow other resource-intensive parts of
     * the application to execute.
     */
    public void onPause() {

    }

    /**
     * Called when the fragment has been stopped.
     * You should stop the component if it is running.
     */
    public void onStop() {

    }

    /**
     * Called when the fragment was destroyed.
     * You should clean up any un-recycled resources.
     */
    public void detach() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7874, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7874, new Class[0],void.class);
            return;
        }
        // Fields are cleared before dialogs are dismissed, so dismiss callbacks already see the
        // component as detached.
        attached = false;
        context = null;
        view = null;
        for(Dialog dialog : dialogs) {
            if(dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /**
     * Add a dialog to close when component was destroyed.
     *
     * @param dialog
     */
    public void addDialog(Dialog dialog) {
        if(PatchProxy.isSupport(new Object[]{dialog},this,patchRedirect,false,7875, new Class[]{Dialog.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{dialog},this,patchRedirect,false,7875, new Class[]{Dialog.class},void.class);
            return;
        }
        // Null and already-registered dialogs are ignored.
        if(dialog !=null&& !dialogs.contains(dialog)){
            dialogs.add(dialog);
        }
    }

    /**
     * Remove a dialog which added by {@link #addDialog(Dialog)} to close when component was destroyed.
     *
     * @param dialog
     */
    public void removeDialog(Dialog dialog) {
        if(PatchProxy.isSupport(new Object[]{dialog},this,patchRedirect,false,7876, new Class[]{Dialog.class},void.class)){
            PatchProxy.accessDispatch(new Object[]{dialog},this,patchRedirect,false,7876, new Class[]{Dialog.class},void.class);
            return;
        }
        // Dismisses a showing dialog even if it was never registered. Null is ignored.
        if(dialog!=null) {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialogs.remove(dialog);
        }
    }

    /**
     * Gets the key to use for this component in the component host.
     *
     * @return the key to use
     */
    public String getKey(){
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7877, new Class[0],String.class)){
            return (String) PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7877, new Class[0],String.class);
        }
        // Components of the same class share one key, so the host keeps only the latest one.
        // Anonymous and local classes have a null canonical name, so they all share the null key.
        return getClass().getCanonicalName();
    }
}
