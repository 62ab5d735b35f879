/*
 * Shows a search page with a suggest-enabled editor and hands the chosen keyword back to the page
 * that opened it. SuggestEditController calls onEditorActionGo with the typed text. The fragment
 * stores it as the "keyword" extra with RESULT_OK, closes the soft keyboard and pops itself.
 * Ewall2MiddleViewFragment reads the keyword in onFragmentResult.
 */
package com.taobao.munion.ewall2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.munion.common.SuggestEditController;
import com.taobao.munion.common.fragment.BaseFragment;
import com.taobao.munion.common.fragment.FragmentPageManager;
import com.taobao.munion.common.fragment.FragmentViewBase;
import com.umeng.common.ufp.c_2;

/**
 *         搜索框，支持suggest，并返回关键字给上一个fragment
 */
public class Ewall2SearchFragment extends BaseFragment {

    private SuggestEditController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView =
                (FragmentViewBase) inflater.inflate(
                        c_2.a(getActivity()).g("munion_search_suggest_fragment"), null);
        controller =
                new SuggestEditController(this, getActivity(), mMainView,
                        new SuggestEditController.OnEditorActionGoListener() {
                            @Override
                            public void onEditorActionGo(String text) {
                                Intent intent = new Intent();
                                intent.putExtra("keyword", text);
                                // setResult runs before popToBack, so the keyword is recorded
                                // before the page leaves the stack.
                                setResult(Activity.RESULT_OK, intent);
                                controller.closeSoftInput();
                                FragmentPageManager.getInstance().popToBack();
                            }
                        });
        return mMainView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Editor focus is requested on every resume, not only on first display. controller is
        // created in onCreateView, which runs before onResume.
        controller.requestEditorFocus();
    }

}
