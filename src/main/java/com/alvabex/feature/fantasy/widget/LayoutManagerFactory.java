/*
 * Hands out RecyclerView layout managers through one shared instance and lets the host override
 * how they are built. Each create method reads the host delegate from FantasyHost, asks it for a
 * LayoutManagerProvider through getDialogBuilder, and lets that provider construct the manager.
 * When either the delegate or the provider is null, it builds a stock LinearLayoutManager or
 * GridLayoutManager with the same arguments.
 */
package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;

import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;

public class LayoutManagerFactory {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final LayoutManagerFactory instance = new LayoutManagerFactory();

    public static LayoutManagerFactory getInstance() {
        return instance;
    }

    public LinearLayoutManager createLinearLayoutManager(
            Context context, int orientation, boolean reverseLayout) {
        LinearLayoutManager layoutManager;

        HostDelegate delegate = FantasyHost.getHostDelegate();
        if (delegate != null) {
            // The delegate and provider are looked up on every call, so a provider installed later
            // applies to all managers created after that.
            LayoutManagerProvider provider = delegate.getDialogBuilder();
            if (provider == null) {
                layoutManager = new LinearLayoutManager(context, orientation, reverseLayout);
            } else {
                layoutManager = provider.createLinearLayoutManager(context, orientation, reverseLayout);
            }
        } else {
            layoutManager = new LinearLayoutManager(context, orientation, reverseLayout);
        }
        return layoutManager;
    }

    public GridLayoutManager createGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        GridLayoutManager layoutManager;

        HostDelegate delegate = FantasyHost.getHostDelegate();
        if (delegate != null) {
            LayoutManagerProvider provider = delegate.getDialogBuilder();
            if (provider == null) {
                layoutManager = new GridLayoutManager(context, spanCount, orientation, reverseLayout);
            } else {
                layoutManager = provider.createGridLayoutManager(context, spanCount, orientation, reverseLayout);
            }
        } else {
            layoutManager = new GridLayoutManager(context, spanCount, orientation, reverseLayout);
        }
        return layoutManager;
    }

    /**
     * Implemented by the host to supply its own managers; whatever it returns goes to the caller
     * unchecked, including null.
     */
    public interface LayoutManagerProvider {
        LinearLayoutManager createLinearLayoutManager(Context context, int orientation, boolean reverseLayout);
        GridLayoutManager createGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout);
    }
}
