/*
 * Callbacks through which CommentExpressionPresenter shows expression pages, their load errors,
 * the selection count and the selection limit.
 */
package com.ss.android.essay.module_comment.ui;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_comment.model.ExpressionItem;

import java.util.List;

public interface CommentExpressionView extends BaseView {
    void showSelectedCount(int count);

    void showRefreshError(String message);

    void showRefreshed(List<ExpressionItem> items);

    void showLoadMoreError(String message);

    void showLoadMore(List<ExpressionItem> items);

    void showLimitReached();
}
