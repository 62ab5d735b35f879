/*
 * Extends ItemHolder with one essay's expression selection. The superclass is given a new Essay
 * built from essayId, while the checked flag, the selected id array and an optional ItemCallback
 * are kept in public fields.
 */
package com.ss.android.essay.module_comment.d;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.sdk.app.ItemCallback;
import com.ss.android.sdk.data.ItemHolder;

public class ExpressionHolder extends ItemHolder {
    public long essayId;
    public boolean checked;
    public long[] selectedIds;
    public ItemCallback callback;

    public ExpressionHolder(int categoryId, long essayId, boolean checked, long[] selectedId, int areahidden, int nighttheme) {
        super(categoryId, new Essay(essayId), -1, areahidden, nighttheme, 0L, 0L, false);
        this.checked = checked;
        this.essayId = essayId;
        this.selectedIds = selectedId;
    }
}
