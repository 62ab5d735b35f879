/*
 * Placeholder feed entry that reports itself phony and carries a fixed feed id, -1 when built from
 * the row id alone.
 */
package com.ss.android.essay.base.feed.data;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.meituan.robust.ChangeQuickRedirect;

public class EssayPhony extends Essay {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final int mFeedId;

    public EssayPhony(long rowId) {
        super(rowId);
        this.mFeedId = -1;
    }

    public EssayPhony(long rowId, int feedId) {
        super(rowId);
        this.mFeedId = feedId;
    }

    public boolean isPhony() {
        return true;
    }
}
