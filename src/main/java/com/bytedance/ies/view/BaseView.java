package com.bytedance.ies.view;

/** A view of the MVP pattern (see com.bytedance.ies.mvp.BaseView). */
public interface BaseView extends com.bytedance.ies.mvp.BaseView {
}
