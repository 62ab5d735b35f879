/*
 * Tracks which collected emoticons are selected, keyed by image id, and pushes lists and counts to
 * the attached ExpressionView. sendExpressionList builds the list at once and posts it through the
 * WeakHandler. loadExpressionsAsync runs EmoticonFetcher.syncEmoticons as a task tied to the model
 * token. Both results land in handleMsg, which shows the list rebuilt from
 * CollectExpressionManager with the current selection marked. detachView hands the token to
 * cancel3.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.bean.SelectableImage;
import com.ss.android.essay.module_im_baseui.bean.LoadResult;
import com.ss.android.essay.module_im_baseui.bubble.AsyncTaskCanceller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 表情控制器，表情View和表情集合的这个对应关联
 */
public class ExpressionPresenter extends BasePresenter<ExpressionView> implements WeakHandler.HandlerCallback {

    private EmoticonFetcher emoticonFetcher = new EmoticonFetcher();

    //弱引用Handler，消息回调到handleMsg
    private WeakHandler handler;


    /**
     * This map is the source of truth for the selection: its size is the count shown and its keys
     * are the ids sent to sync. select, deselect, selectAll and clearSelection keep each item's
     * selected flag in line with it.
     */
    private Map<String, SelectableImage> selectedMap;

    /**
     * Every submit uses this one token, and detachView passes the same token to cancel3.
     */
    private AsyncTaskCanceller.TaskExecutor model;

    /**
     * 构造函数，在构造函数中对弱应用Handler、任务执行模型Modle、选中的表情集合Map集合进行初始化
     */
    public ExpressionPresenter() {
        //新建一个弱应用类对象
        handler = new WeakHandler(this);
        //创建选择表情Map集合
        selectedMap = new HashMap<>();
        //从TaskExecutor获取任务模型
        model = AsyncTaskCanceller.getInstance().createToken();
    }

    @Override
    public void detachView() {
        super.detachView();
        //资源释放发
        AsyncTaskCanceller.getInstance().cancel3(model);
    }

    /**
     * 发送表情集合
     */
    public void sendExpressionList() {
        //组装一个适配器类所需要的数据[表情+选择标记]
        List<SelectableImage> emoticonBeanList = buildExpressionList();
        //创建Message数据
        Message message = Message.obtain();
        //ACTION_SHOW_LIST = 1，标识请求成功，且获取表情列表成功
        message.what = ACTION_SHOW_LIST;
        //创建一个ResultBean，封装表情列表
        message.obj = new LoadResult<>(true, "", emoticonBeanList);
        //发送到handler处理
        handler.sendMessage(message);

    }


    /**
     * 根据收藏的表情生成一个表情对象集合，带有选择标记
     *
     * @return List<SelectableImage>：表情集合
     */
    private List<SelectableImage> buildExpressionList() {
        //SelectableImage：表情，是否选中标记，该类主要在选择器适配器当中使用，为是否选中做标记与控制
        List<SelectableImage> expressionList;
        // A null collection gives an empty list. A null entry is still added, unselected.
        List<ImageContent> emoticonBeanList = CollectExpressionManager.getInstance().getExpressionBeanList();
        expressionList = new ArrayList<>();
        if (emoticonBeanList != null) {
            for (ImageContent emoticonBean : emoticonBeanList) {
                // Items whose id is in selectedMap start selected.
                boolean selected = emoticonBean != null && selectedMap.containsKey(emoticonBean.getId());
                expressionList.add(new SelectableImage(emoticonBean, selected));
            }
        }
        return expressionList;
    }

    /**
     * 异步处理选中的表情集合
     */
    public void loadExpressionsAsync() {
        // The ids are copied so the background call works on a snapshot. Selections changed after
        // submit do not alter the ids it deletes.
        Set<String> ids = new HashSet<>();
        ids.addAll(selectedMap.keySet());
        // ACTION_REQUEST_SYNC is the code that handleMsg switches on for this result.
        AsyncTaskCanceller.getInstance().submit(model, handler, new Callable() {
            @Override
            public Object call() throws Exception {
                return emoticonFetcher.syncEmoticons(ids);
            }
        }, ACTION_REQUEST_SYNC);

    }

    /**
     * These message codes are shared by the sendMessage and submit paths and read in handleMsg.
     */
    private static final int ACTION_SHOW_LIST = 1;
    private static final int ACTION_REQUEST_SYNC = 2;

    @Override
    public void handleMsg(Message message) {
        //视图存在且消息体为结果对象时，根据消息标志进行处理
        if (getView() != null && message.obj instanceof LoadResult) {
            // Messages are dropped when no view is attached or the payload is not a LoadResult.
            switch (message.what) {
                case ACTION_SHOW_LIST:
                    if (((LoadResult) message.obj).isSuccess()) {
                        List<SelectableImage> expressionList = (List<SelectableImage>) ((LoadResult) message.obj).getData();
                        getView().showList(expressionList);
                    } else {
                        getView().showError(((LoadResult) message.obj).getMessage());
                    }
                    break;
                // syncEmoticons reports failure for an empty id set, so calling
                // loadExpressionsAsync with nothing selected ends in showEmpty.
                case ACTION_REQUEST_SYNC:
                    if (((LoadResult) message.obj).isSuccess()) {
                        // After a sync the list is rebuilt from the collection, keeping the
                        // selection held in selectedMap.
                        List<SelectableImage> expressionList = buildExpressionList();
                        getView().appendList(expressionList);
                    } else {
                        getView().showEmpty();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unchecks only the given items but empties the whole map. Unlike the other selection methods,
     * it does not call showCount.
     */
    public void clearSelection(List<SelectableImage> itemBeenList) {
        if (itemBeenList != null && itemBeenList.size() > 0) {
            for (SelectableImage item : itemBeenList) {
                item.setSelected(false);
            }
        }
        selectedMap.clear();
    }

    /**
     * Null items or images are skipped. Items that share an id count once: three items where two
     * have id x give a count of 2. A null or empty list leaves the count unannounced.
     */
    public void selectAll(List<SelectableImage> itemBeenList) {
        if (itemBeenList != null && itemBeenList.size() > 0) {
            for (SelectableImage item : itemBeenList) {
                if (item == null || item.getImage() == null) {
                    continue;
                }
                item.setSelected(true);
                selectedMap.put(item.getImage().getId(), item);
            }
            notifyCount();
        }
    }

    /**
     * Does nothing while no view is attached.
     */
    private void notifyCount() {
        if (getView() != null) {
            getView().showCount(selectedMap.size());
        }
    }

    /**
     * Selecting an id already in the map replaces its entry without changing the count.
     */
    public void select(SelectableImage item) {
        if (item == null || item.getImage() == null) {
            return;
        }
        item.setSelected(true);
        selectedMap.put(item.getImage().getId(), item);
        notifyCount();
    }

    /**
     * Removal is by id, so any item with that id clears the selection entry.
     */
    public void deselect(SelectableImage item) {
        if (item == null || item.getImage() == null) {
            return;
        }
        item.setSelected(false);
        selectedMap.remove(item.getImage().getId());
        notifyCount();
    }

    public int getSelectedCount() {
        return selectedMap.size();
    }
}
