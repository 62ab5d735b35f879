/*
 * Describes the essay_meta table to DbHelper's list query. Its columns come from
 * ChannelManager.COLUMNS, and its results are neither cached nor synced. Each cursor row is turned
 * into an Essay by ChannelManager.readEssay, whose returned pair carries the Essay as its first
 * element.
 */
package com.ss.android.essay.base.store;

import android.database.Cursor;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.newmedia.DbHelper;
import com.ss.android.sdk.SpipeItem;

public class EssayMetaProvider implements DbHelper.ListQuery {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * The owner that supplies the column list and the row reader. It is set once, by the
     * package-private constructor.
     */
    final ChannelManager helper;

    EssayMetaProvider(ChannelManager helper) {
        this.helper = helper;
    }

    @Override
    public String getTableName() {
        return "essay_meta";
    }

    @Override
    public String[] getColumns() {
        return ChannelManager.COLUMNS;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean isSyncable() {
        return false;
    }

    @Override
    public SpipeItem parseItem(Cursor cursor) {
        return toEssay(cursor);
    }

    public Essay toEssay(Cursor cursor) {
        if (PatchProxy.isSupport(new Object[]{cursor}, this, patchRedirect, false, 4531, new Class[]{Cursor.class}, Essay.class)) {
            return (Essay) PatchProxy.accessDispatch(new Object[]{cursor}, this, patchRedirect, false, 4531, new Class[]{Cursor.class}, Essay.class);
        } else {
            Pair pair = helper.readEssay(cursor);
            // A null pair yields null for that row. Otherwise the first element is cast to Essay,
            // so readEssay must place an Essay there.
            return null == pair ? null : (Essay) pair.first;
        }
    }

}
