package com.bytedance.ies.mvp;

/** A view of the MVP pattern: what a presenter drives. */
public interface BaseView {
}
