/*
 * Orders RankedItem objects by getRank(), from lowest to highest. The raw Comparator casts both of
 * its arguments before comparing.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.model.RankedItem;

import java.util.Comparator;

public class ItemComparator implements Comparator {
    public static ChangeQuickRedirect patchRedirect;
    /* package */ final AlertManager target;

    /* package */ ItemComparator(AlertManager target) {
        this.target = target;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An argument that is not a RankedItem throws ClassCastException here.
        return compareItems((RankedItem) o1, (RankedItem) o2);
    }

    public int compareItems(RankedItem item1, RankedItem item2) {
        if (PatchProxy.isSupport(new Object[]{item1, item2}, this, patchRedirect, false, 256, new Class[]{RankedItem.class, RankedItem.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{item1, item2}, this, patchRedirect, false, 256, new Class[]{RankedItem.class, RankedItem.class}, Integer.TYPE)).intValue();
        }
        int rank1 = item1.getRank();
        int rank2 = item2.getRank();
        if (rank1 == rank2) {
            return 0;
        }
        // Comparing instead of subtracting means extreme ranks such as Integer.MIN_VALUE against
        // Integer.MAX_VALUE cannot overflow and flip the sign. Example: ranks 3 and 7 give -1, so
        // the item with rank 3 sorts first.
        return rank1 < rank2 ? -1 : 1;
    }
}
