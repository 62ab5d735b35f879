/*
 * Screen contract the presenter drives: full loads replace the list or show an error, and paged
 * loads append or report a paging error.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import com.bytedance.ies.mvp.BaseView;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;

import java.util.List;

public interface EmoticonView extends BaseView {

    void showEmoticons(List<ImageContent> emoticons);

    void appendEmoticons(List<ImageContent> emoticons);

    void showError(String message);

    void showMoreError(String message);
}
