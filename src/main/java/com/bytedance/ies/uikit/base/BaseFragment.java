package com.bytedance.ies.uikit.base;

/** A fragment base under the name some screens use (see AbsFragment). */
public class BaseFragment extends AbsFragment {
}
