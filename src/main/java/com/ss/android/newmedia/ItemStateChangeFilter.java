/*
 * Event filter that accepts only item-state-changed events carrying a positive item id and a
 * non-null state, then leaves the final decision to the EventCenter.EventType base.
 */
package com.ss.android.newmedia;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.event.EventCenter;
import com.ss.android.sdk.SpipeItem;

public final class ItemStateChangeFilter extends EventCenter.EventType {
    public static ChangeQuickRedirect changeRedirect = null;

    ItemStateChangeFilter(int value) {
        super(value);
    }

    @Override
    public boolean accept(Object... objs) {
        if (PatchProxy.isSupport(new Object[]{objs}, this, changeRedirect, false, 11782, new Class[]{Object[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{objs}, this, changeRedirect, false, 11782, new Class[]{Object[].class}, Boolean.TYPE)).booleanValue();
        }
        try {
            // Expects objs as [event type, Long item id, ItemState]; a short array, wrong types or
            // a null id throw, are reported through Logger.throwException and reject the event.
            EventCenter.EventType type = (EventCenter.EventType) objs[0];
            Long itemId = (Long) objs[1];
            SpipeItem.ItemState state = (SpipeItem.ItemState) objs[2];
            if (type != BaseAppData.TYPE_SPIPE_ITEM_STATE_CHANGED || itemId.longValue() <= 0 || state == null) {
                return false;
            }
        } catch (Exception e) {
            Logger.throwException(e);
            return false;
        }
        return super.accept(objs);
    }
}
