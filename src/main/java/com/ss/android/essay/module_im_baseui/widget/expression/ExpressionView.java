/*
 * Screen contract that ExpressionPresenter drives from its handler: a list or error after
 * sendExpressionList, a rebuilt list or empty state after a sync, and the selected count.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_im_baseui.bean.SelectableImage;

import java.util.List;

/**
 * 表情View面板的公共接口
 */
public interface ExpressionView extends BaseView {


    void showList(List<SelectableImage> itemBeenList);

    void showError(String errorInfo);

    void appendList(List<SelectableImage> itemBeenList);

    void showEmpty();

    void showCount(int count);

}
