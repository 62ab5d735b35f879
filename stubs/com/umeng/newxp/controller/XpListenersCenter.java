/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.controller;

import android.view.View;

/** The SDK's listener types. */
public class XpListenersCenter {
    public interface EntryOnClickListener {
        void onClick(View v);
    }
}
