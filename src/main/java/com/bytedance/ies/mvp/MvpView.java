package com.bytedance.ies.mvp;

/** A view of the MVP pattern, under another name (see BaseView). */
public interface MvpView extends BaseView {
}
