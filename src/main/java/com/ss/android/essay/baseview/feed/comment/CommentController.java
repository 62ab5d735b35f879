package com.ss.android.essay.baseview.feed.comment;

import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.sdk.app.DiggBuryController;

/**
 * 评论弹窗实现类的接口
 *
 */
public interface CommentController  {

    /**
     * 得到账户信息
     * @return the digg/bury controller of the account
     */
    DiggBuryController getAccount();

    /**
     * 设置需要处理的feedItem
     * @param item
     * @param mPosition
     */
    void onItemChanged(FeedItem item, int mPosition);

    /**
     * 设置当前位置
     * @param postion
     */
    void setPosition(int postion);

    /**
     * 设置监听
     * @param callback
     */
    void setCallback(CommentResultListener callback);

    /**
     * Registered through setCallback. onResult hands a FeedItem back to the caller.
     */
    interface CommentResultListener {
        void onResult(FeedItem feed);
    }
}
