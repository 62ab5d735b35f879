/*
 * Hides the soft keyboard whenever the fragment's message list is touched, using pmListView's
 * window token.
 */
package com.ss.android.essay.base.pm.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 隐藏键盘
 * 
 */
public class HideKeyboardTouchListener implements View.OnTouchListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    final PMSessionFragment fragment;

    HideKeyboardTouchListener(PMSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 309, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 309, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // The fragment must be attached when a touch arrives, since getActivity() is used directly
        // to reach the input method service.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.pmListView.getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles row
        // clicks after the keyboard is hidden.
        return false;
    }

}
