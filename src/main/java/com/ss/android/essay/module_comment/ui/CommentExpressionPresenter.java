/*
 * Presenter for a searchable, paged expression picker that keeps a capped selection of expressions
 * keyed by thumbnail URL. refresh and loadMore each fetch one page of 32 on a ThreadPlus
 * background thread: the hot list when the keyword is empty, a search otherwise. The result
 * becomes ExpressionItems marked by the current selection and goes to handler as message 1 or 2,
 * and handleMsg routes it to the CommentExpressionView. addSelection and removeSelection edit the
 * selection map, which refresh first resets to the constructor's entries.
 */
package com.ss.android.essay.module_comment.ui;

import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_comment.d.CommentExpressionModel;
import com.ss.android.essay.mi_comment.dialog.ExpressionResult;
import com.ss.android.essay.module_comment.model.ExpressionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommentExpressionPresenter extends BasePresenter<CommentExpressionView> implements WeakHandler.HandlerCallback{
    public static ChangeQuickRedirect patchRedirect;

    private CommentExpressionModel commentModel = new CommentExpressionModel();
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Selected expressions, mapped from thumbnail URL to original URL in the order they were
     * added. Its size is what maxCount caps and what showSelectedCount reports.
     */
    private final Map<String,String> selectedMap = new LinkedHashMap<>();
    /**
     * Snapshot of the constructor's entries, never changed afterwards, and read only by
     * resetSelection.
     */
    private final Map<String,String> initialMap = new LinkedHashMap<>();
    /**
     * Upper bound checked by addSelection before each insert; the constructor's entries are not
     * capped by it.
     */
    private final int maxCount;

    /**
     * Pairs keys and values by index up to the shorter list, so 3 keys and 2 values give 2
     * entries. A repeated key keeps its first position with the later value. Both lists must be
     * non-null.
     */
    public CommentExpressionPresenter(int maxCount,List<String> initialKeys,List<String> initialValues){
        this.maxCount = maxCount;
        for(int i=0;i<initialKeys.size() && i<initialValues.size();i++){
            selectedMap.put(initialKeys.get(i),initialValues.get(i));
        }
        initialMap.putAll(selectedMap);
    }

    /**
     * Drops every selection made since construction and restores the initial entries.
     */
    private void resetSelection() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6211, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6211, new Class[0], Void.TYPE);
        } else {
            selectedMap.clear();
            selectedMap.putAll(initialMap);
        }
    }


    @Override
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6212, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6212, new Class[0], Void.TYPE);
        } else {
            super.release();
        }
    }

    /**
     * Fetches the page of 32 starting at offset and replies with what 2, which handleMsg sends to
     * showLoadMore or showLoadMoreError. The selection is not reset, so items already picked stay
     * marked.
     */
    public void loadMore(final String keyword,final int offset) {
        if (PatchProxy.isSupport(new Object[]{keyword, new Integer(offset)}, this, patchRedirect, false, 6213, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{keyword, new Integer(offset)}, this, patchRedirect, false, 6213, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
        } else {
            new ThreadPlus(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6164, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6164, new Class[0], Void.TYPE);
                        return;
                    }
                    // A null or empty keyword loads the hot list; any other keyword searches.
                    ExpressionResult<List<com.ss.android.essay.mi_comment.dialog.ExpressionItem>> response = TextUtils.isEmpty(keyword) ? commentModel.fetchHot(offset, 32) : commentModel.searchExpressions(keyword, offset, 32);
                    // Runs on the worker thread and reads selectedMap to mark the items.
                    List<ExpressionItem> items = buildItems(response.getData());
                    Message message = Message.obtain();
                    message.what = 2;
                    // The reply carries the model's success flag and message.
                    message.obj = new ExpressionResult<>(response.isSuccess(), response.getMessage(), items);
                    handler.sendMessage(message);
                }
            }, "load_comment_expression", true).start();
        }
    }

    /**
     * Loads the first page (offset 0) for keyword and replies with what 1. Resetting first means
     * the new list is marked against the initial entries, not against picks made since.
     */
    public void refresh(final String keyword) {
        if (PatchProxy.isSupport(new Object[]{keyword}, this, patchRedirect, false, 6214, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{keyword}, this, patchRedirect, false, 6214, new Class[]{String.class}, Void.TYPE);
            return;
        }
        resetSelection(); //刷新数据时恢复初始选中的表情
        new ThreadPlus(new Runnable() {
            public static ChangeQuickRedirect patchRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6070, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6070, new Class[0], Void.TYPE);
                    return;
                }
                ExpressionResult<List<com.ss.android.essay.mi_comment.dialog.ExpressionItem>> response = TextUtils.isEmpty(keyword) ? commentModel.fetchHot(0, 32) : commentModel.searchExpressions(keyword, 0, 32);
                List<ExpressionItem> items = buildItems(response.getData());
                Message message = Message.obtain();
                message.what = 1;
                message.obj = new ExpressionResult<>(response.isSuccess(), response.getMessage(), items);
                handler.sendMessage(message);
            }
        }, "load_comment_expression", true).start();
    }

    /**
     * Wraps each source item as unselected, then marks it selected when its thumbnail URL is a key
     * of selectedMap; items with no thumbnail URL stay unselected. A null or empty source yields
     * an empty list, never null.
     */
    private List<ExpressionItem> buildItems(List<com.ss.android.essay.mi_comment.dialog.ExpressionItem> srcItems) {
        if (PatchProxy.isSupport(new Object[]{srcItems}, this, patchRedirect, false, 6215, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{srcItems}, this, patchRedirect, false, 6215, new Class[]{List.class}, List.class);
        }
        List<ExpressionItem> items = new ArrayList<>();
        if (srcItems != null && srcItems.size() > 0) {
            for (com.ss.android.essay.mi_comment.dialog.ExpressionItem srcItem : srcItems) {
                ExpressionItem item = new ExpressionItem(srcItem, false);
                if (item.getThumbUrl() != null) {
                    item.setSelected(this.selectedMap.containsKey(item.getThumbUrl()));
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Replies are dropped once the view is detached or when obj is not an ExpressionResult. Unknown
     * what codes are ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 6216, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 6216, new Class[]{Message.class}, Void.TYPE);
        } else if (getView() != null && (msg.obj instanceof ExpressionResult)) {
            // what 1 is a refresh reply and what 2 a load-more reply. Each goes either to its
            // success method with the item list or to its error method with the model's message.
            switch (msg.what) {
                case 1:
                    if (((ExpressionResult<List<ExpressionItem>>) (ExpressionResult<?>) msg.obj).isSuccess()) {
                        List<ExpressionItem> items = (List<ExpressionItem>)((ExpressionResult<?>) msg.obj).getData();
                        getView().showRefreshed(items);
                        return;
                    }
                    getView().showRefreshError(((ExpressionResult<?>) msg.obj).getMessage());
                    return;
                case 2:
                    if (((ExpressionResult<List<ExpressionItem>>) (ExpressionResult<?>) msg.obj).isSuccess()) {
                        getView().showLoadMore((List<ExpressionItem>)((ExpressionResult<?>) msg.obj).getData());
                        return;
                    }
                    getView().showLoadMoreError(((ExpressionResult<?>) msg.obj).getMessage());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The cap is checked before the item, so with maxCount 9 and 9 selected even a null item
     * triggers showLimitReached. Below the cap, an item with a thumbnail URL is marked and stored
     * as thumbnail to original URL; re-adding a key already present replaces its value and leaves
     * the count unchanged.
     */
    public void addSelection(ExpressionItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 6218, new Class[]{ExpressionItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 6218, new Class[]{ExpressionItem.class}, Void.TYPE);
        } else if (this.selectedMap.size() < this.maxCount) {
            if (item != null && item.getThumbUrl() != null) {
                item.setSelected(true);
                this.selectedMap.put(item.getThumbUrl(), item.getOriginUrl());
                getView().showSelectedCount(this.selectedMap.size());
            }
        } else {
            getView().showLimitReached();
        }
    }

    /**
     * Unmarks the item and drops its thumbnail key; the count is reported even when the key was
     * not selected.
     */
    public void removeSelection(ExpressionItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 6219, new Class[]{ExpressionItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 6219, new Class[]{ExpressionItem.class}, Void.TYPE);
        } else if (item != null && item.getThumbUrl() != null) {
            item.setSelected(false);
            this.selectedMap.remove(item.getThumbUrl());
            getView().showSelectedCount(this.selectedMap.size());
        }
    }

    /**
     * Returns the map's live key view, so it reflects later changes. Iteration follows insertion
     * order, and the i-th key matches the i-th element of getSelectedValues.
     */
    public Collection<String> getSelectedKeys() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6220, new Class[0], Collection.class)) {
            return (Collection) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6220, new Class[0], Collection.class);
        }
        return this.selectedMap.keySet();
    }

    /**
     * Live view of the original URLs, in the same order as getSelectedKeys.
     */
    public Collection<String> getSelectedValues() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6221, new Class[0], Collection.class)) {
            return (Collection) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6221, new Class[0], Collection.class);
        }
        return this.selectedMap.values();
    }
}
