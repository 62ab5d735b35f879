package com.ss.android.essay.base.favorite;

import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.sdk.app.DiggBuryController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The user's favorites (repins) of this run: which posts are favored, by item id. Favoring or
 * unfavoring a post changes its flag and count at once and sends the repin/unrepin action.
 * Also named FavorManager by some callers.
 */
public class FavoriteManager {
    private static final int ACTION_REPIN = 4;
    private static final int ACTION_UNREPIN = 5;

    private static volatile FavoriteManager sInstance;

    private final Set<Long> favoredIds = Collections.synchronizedSet(new HashSet<Long>());
    private DiggBuryController actionSender;

    public static FavoriteManager getInstance() {
        if (sInstance == null) {
            synchronized (FavoriteManager.class) {
                if (sInstance == null) {
                    sInstance = new FavoriteManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isFavorite(long itemId) {
        return favoredIds.contains(itemId);
    }

    /** Whether the post is favored (its repin flag as this run knows it). */
    public boolean isRepin(long itemId) {
        return isFavorite(itemId);
    }

    public void setFavor(FeedItem item, boolean favor) {
        if (item == null || item.essay == null) {
            return;
        }
        Essay essay = item.essay;
        if (essay.mUserRepin != favor) {
            essay.mRepinCount = Math.max(0, essay.mRepinCount + (favor ? 1 : -1));
        }
        essay.mUserRepin = favor;
        if (favor) {
            favoredIds.add(essay.mItemId);
        } else {
            favoredIds.remove(essay.mItemId);
        }
        sender().sendItemAction(favor ? ACTION_REPIN : ACTION_UNREPIN, essay);
    }

    private synchronized DiggBuryController sender() {
        if (actionSender == null) {
            AppData data = AppData.inst();
            actionSender = new DiggBuryController(data.mContext, data);
        }
        return actionSender;
    }
}
