/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.widget.TextView;

import com.umeng.newxp.Promoter;

/** A promoter as an icon item: shows its title. */
public class IconPromoterView extends TextView {
    public Promoter promoter;

    public IconPromoterView(Context context, Promoter promoter) {
        super(context);
        this.promoter = promoter;
        setText(promoter != null ? promoter.title : null);
    }
}
