/*
 * Describes a query for one channel category, with a cache age and preload and sticky flags. The
 * shorter constructors fill in defaults and pass down to the eight-argument one, which alone
 * assigns the fields. Before comparing, equals hands off to a Robust patch when one is present.
 */
package com.ss.android.essay.base.channel.data;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChannelQuery {
    /**
     * Static, so it is shared by every instance; PatchProxy checks it before equals runs its own
     * logic.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public String categorySource;
    public String description;
    public int categoryLevel;
    public int categoryId;
    public long maxAgeSeconds;
    public String name;
    public boolean isPreload;
    public boolean isSticky;

    public ChannelQuery(int categoryId, String categorySource, int categoryLevel, String name, String description) {
        // The default age is 21600 seconds, which is six hours (21600 / 3600 = 6).
        this(categoryId, categorySource, categoryLevel, name, description, 21600L);
    }

    public ChannelQuery(int categoryId, String categorySource, int categoryLevel, String name, String description,
                        long maxAgeSeconds) {
        // Preload and sticky both default to false.
        this(categoryId, categorySource, categoryLevel, name, description, maxAgeSeconds, false, false);
    }

    public ChannelQuery(int categoryId, String categorySource, int categoryLevel, String name, String description,
                        long maxAgeSeconds, boolean isPreload, boolean isSticky) {
        this.categoryId = categoryId;
        this.categorySource = categorySource;
        this.categoryLevel = categoryLevel;
        this.name = name;
        this.description = description;
        this.maxAgeSeconds = maxAgeSeconds;
        this.isPreload = isPreload;
        this.isSticky = isSticky;
    }

    @Override
    public boolean equals(Object obj) {
        // When a patch handles method index 535, its result replaces the comparison below.
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 535, new Class[]{Object.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 535, new Class[]{Object.class}, Boolean.TYPE);
        }
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else {
            ChannelQuery other = (ChannelQuery) obj;
            // TextUtils.equals counts two null strings as equal. isPreload and isSticky are not
            // compared, so two queries that differ only in those flags are equal.
            return TextUtils.equals(categorySource, other.categorySource)
                    && categoryId == other.categoryId
                    && categoryLevel == other.categoryLevel
                    && TextUtils.equals(name, other.name)
                    && TextUtils.equals(description, other.description)
                    && maxAgeSeconds == other.maxAgeSeconds;
        }
    }
}
