/*
 * Plain holder for one category's id, title, level, source, tag, cache duration and two display
 * flags. The shorter constructors chain into the full one, filling in a default duration and false
 * flags.
 */
package com.ss.android.essay.base.channel.data;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Category info
 * category信息
 */
public class CategoryInfo {
    /**
     * Static redirect that PatchProxy consults at the start of equals.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The id of the category
     * category的id
     */
    public int categoryId;
    /**
     * The title of the category
     * category的title
     */
    public String title;
    /**
     * The level of the category
     * category的级别
     */
    public int  level;

    /**
     * The source of the category
     * category的来源
     */
    public String source;
    /**
     * The tag of the category
     * category的tag
     */
    public String tag;

    public long cacheDuration;

    public boolean showRanklist;


    public boolean topicMode;

    /**
     * Construct with default cache time
     * 以默认的缓存时间构造
     */
    public CategoryInfo(int categoryId, String title, int level,
            String source, String tag) {
        // Passes 21600 as cacheDuration; the next constructor then adds false for both
        // showRanklist and topicMode.
        this(categoryId, title, level, source, tag, 21600L);
    }


    /**
     * Construct with specified cache time
     */
    public CategoryInfo(int categoryId, String title, int level,
            String source, String tag, long cacheDuration) {
        this(categoryId, title, level, source, tag, cacheDuration, false, false);
    }

    public CategoryInfo(int categoryId, String title, int level,
            String source, String tag, long cacheDuration, boolean showRanklist, boolean topicMode) {
        this.categoryId = categoryId;
        this.title = title;
        this.level = level;
        this.source = source;
        this.tag = tag;
        this.cacheDuration = cacheDuration;
        this.showRanklist = showRanklist;
        this.topicMode = topicMode;
    }

    @Override
    public boolean equals(Object obj) {
        // When PatchProxy reports a replacement registered for equals, that replacement's Boolean
        // result is returned and the comparison below is skipped.
        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 2389, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 2389, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        } else if (obj == this) {
            return true;
        } else {
            if (obj == null) {
                return false;
            }
            CategoryInfo categoryInfo = (CategoryInfo) obj;
            // Equality covers title, id, level, source, tag and cacheDuration, and
            // TextUtils.equals treats two null strings as equal. showRanklist and topicMode are
            // not compared, so two instances that differ only in those flags are equal.
            if (TextUtils.equals(title, categoryInfo.title) && categoryId == categoryInfo.categoryId
                    && level == categoryInfo.level && TextUtils.equals(source, categoryInfo.source)
                    && TextUtils.equals(tag, categoryInfo.tag) && cacheDuration == categoryInfo.cacheDuration) {
                return true;
            }
            return false;
        }
    }
}
