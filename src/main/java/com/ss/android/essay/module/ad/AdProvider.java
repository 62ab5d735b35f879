package com.ss.android.essay.module.ad;

/**
 * AD  数据对接
 *
 */
public interface AdProvider {

    /** 设置监听 */
    void setListener(AdListener listener);

    /** 获取 跳转处理类*/
    AdActionHandler getHandler();
}
