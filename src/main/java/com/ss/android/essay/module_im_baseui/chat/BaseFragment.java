/*
 * Base for fragments in this module whose layout holds a title bar. Once the activity is created
 * it caches the input method service and the view with id title_bar, then calls initViews and
 * after that initData, so subclasses can rely on both fields inside those hooks. hideSoftInput
 * closes the keyboard for whichever view currently holds focus.
 */
package com.ss.android.essay.module_im_baseui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.widget.BaseUITitleBar;

public abstract class BaseFragment extends AbsFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected InputMethodManager inputMethodManager;
    protected BaseUITitleBar titleBar;

    public BaseFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9914, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9914, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // getView() must already return the fragment's layout here; titleBar ends up null if the
        // layout has no title_bar view.
        this.inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        titleBar = (BaseUITitleBar) this.getView().findViewById(R.id.title_bar);
        // initViews runs before initData, so data setup can use views that are already bound.
        initViews();
        initData();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9917, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9917, new Class[0], Void.TYPE);
            return;
        }
        // Compares the whole softInputMode value to SOFT_INPUT_STATE_HIDDEN; when no view has
        // focus, nothing is hidden.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
