package com.ss.android.essay.module_im.ui.group.notice;

import com.bytedance.ies.mvp.IView;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;

import java.util.List;

/**
 * Callbacks made from NoticePresenter.handleMsg. onNoticeDealt comes only after a successful
 * single deal that returned a notice.
 */
public interface NoticeView extends IView {

    /**
     * 加载通知成功
     * @param notices 通知列表
     */
    void onNoticesLoaded(List<GroupNotice> notices);

    /**
     * 加载失败
     * @param message 信息
     */
    void onLoadFailed(String message);

    /**
     * 加载更多通知成功
     * @param notices 通知列表
     */
    void onMoreNoticesLoaded(List<GroupNotice> notices);

    /**
     * 加载更多通知失败
     * @param message 信息
     */
    void onLoadMoreFailed(String message);

    /**
     * 通知被处理成功
     * @param noticeId 通知id
     * @param status 状态
     */
    void onNoticeDealt(long noticeId, int status);

    /**
     * 通知处理失败
     * @param message 信息
     */
    void onDealFailed(String message);
}
