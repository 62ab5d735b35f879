package com.ss.android.essay.baseview.feed.comment;

import android.content.DialogInterface;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.share.ShareDataSource;
import com.ss.android.sdk.data.CommentItem;

/**
 * 处理前端的分开dialog相关
 *
 */
public interface CommentDialogView {

    /**
     * 设置数据
     *
     * @param essay
     */
    void bindEssay(Essay essay);

    /**
     * The meaning of sCount is set by the implementation.
     */
    void setCount(int sCount);
    /**
     * 设置分享所需数据到前端
     *
     * @param dataSource
     */
    void bindCommentData(ShareDataSource dataSource);

    /**
     * 展现弹窗
     */
    void show();

    /**
     * 设置刷新状态
     *
     * @param isUpdate true 表示是刷新状态
     */
    void setLoading(boolean isUpdate);

    /**
     * 设置弹窗选项文字
     *
     * @param isDeleted 是否屏蔽该帖
     * @param isReported 是否举报该帖
     * @param blockVisible
     * @param detailVisibility
     * @param actionListener
     */
    void setOptions(boolean isDeleted, boolean isReported, boolean blockVisible,
                    int detailVisibility, ActionListener actionListener);

    /**
     * 设置flag标记，是否可见
     *
     * @param flagVisible
     * @param flagHot
     * @param flagImportant
     * @param flagOriginator
     */
    void setFlags(boolean flagVisible, boolean flagHot, boolean flagImportant, boolean
            flagOriginator);

    /**
     * 设置弹窗是否可以取消
     *
     * @param cancelable
     */
    void setCancelable(boolean cancelable);

    /**
     * 设置dismiss监听
     * @param listener
     */
    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    /**
     * Takes the same ActionListener type that setOptions receives. This sets the listener without
     * passing any option flags.
     */
    void setActionListener(ActionListener actionListener);

    /**
     * Binds a single CommentItem. Essay data goes through bindEssay instead.
     */
    void bindComment(CommentItem commentItem);

    /**
     * Whether the comment shown is a first-level one (true) or a reply; a failed share of a reply
     * is logged as "share_comment_second".
     */
    void setSecondShare(boolean secondShare);

    /**
     * Receives the dialog that raised the action and an int id for it. The implementation defines
     * the id values.
     */
    public static interface ActionListener {
        public void onAction(DialogInterface dialog, int id);
    }

}
