package com.ss.android.ies.live.sdk.gift;

import android.app.Dialog;
import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The room's gift panel as the toolbar holds it: it shows the wallet's diamonds, refreshes the
 * balance, and lets go of its screen on release. {@link #releaseAll()} releases every panel still
 * alive (the room is closing).
 */
public abstract class BaseGiftDialog extends Dialog {
    private static final Map<BaseGiftDialog, Boolean> LIVE = Collections.synchronizedMap(new WeakHashMap<BaseGiftDialog, Boolean>());

    public BaseGiftDialog(Context context, int theme) {
        super(context, theme);
        LIVE.put(this, Boolean.TRUE);
    }

    public abstract void showDiamondCount(long diamond);

    public abstract void refreshBalance();

    /** Dismisses the panel if it shows and drops its screen. */
    public abstract void release();

    public void updateDiamondCount(long diamond) {
        showDiamondCount(diamond);
    }

    public void refresh() {
        refreshBalance();
    }

    public static void releaseAll() {
        BaseGiftDialog[] dialogs;
        synchronized (LIVE) {
            dialogs = LIVE.keySet().toArray(new BaseGiftDialog[0]);
            LIVE.clear();
        }
        for (BaseGiftDialog dialog : dialogs) {
            dialog.release();
        }
    }
}
