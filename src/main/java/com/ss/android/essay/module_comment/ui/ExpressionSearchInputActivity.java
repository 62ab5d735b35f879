/*
 * Collects one search keyword for expressions and returns it to the activity that started this
 * one. Pressing the keyboard's search action finishes with RESULT_OK and a copy of the launching
 * intent that carries the typed text under "keyword", with the exit animation turned off. The
 * cancel button finishes with RESULT_OK and the same copy but adds no keyword. The layout comes
 * from getLayoutId, the theme is set in onCreate, and the controls are wired in init.
 */
package com.ss.android.essay.module_comment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_comment.R;
import com.ss.android.sdk.activity.BaseActivity;

public class ExpressionSearchInputActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getLayoutId() {
        return R.layout.activity_expression_search_input;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState},this,changeQuickRedirect,false,6232,new Class[]{Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{savedInstanceState},this,changeQuickRedirect,false,6232,new Class[]{Bundle.class},Void.TYPE);
        }else {
            super.onCreate(savedInstanceState);
            setTheme(R.style.Theme_Input);
        }
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,6233,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,6233,new Class[0],Void.TYPE);
        }else {
            super.init();
            // Declared final so the editor listener can read the typed text when the action fires.
            final EditText searchInput = (EditText) findViewById(R.id.search_input);
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 6065, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 6065, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                    } else if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                        // only the IME search action submits the keyword
                        return false;
                    } else {
                        Intent intent;
                        if (ExpressionSearchInputActivity.this.getIntent() != null) {
                            // Copying the launching intent returns the caller's own extras
                            // alongside the keyword.
                            intent = new Intent(ExpressionSearchInputActivity.this.getIntent());
                        } else {
                            intent = new Intent();
                        }
                        // The text is sent as typed, with no trimming or empty check, so an empty
                        // field returns an empty keyword.
                        intent.putExtra("keyword", searchInput.getText().toString());
                        ExpressionSearchInputActivity.this.setResult(Activity.RESULT_OK, intent);
                        ExpressionSearchInputActivity.this.finish();
                        // Called right after finish so the activity closes with no exit animation.
                        ExpressionSearchInputActivity.this.overridePendingTransition(0, 0);
                        // Returning true marks the action as handled.
                        return true;
                    }
                }
            });
            findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6104, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6104, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Cancel also reports RESULT_OK, but without a "keyword" extra; the
                    // caller can tell cancel from search only by that missing extra.
                    Intent intent = ExpressionSearchInputActivity.this.getIntent() != null ? new Intent(ExpressionSearchInputActivity.this.getIntent()) : new Intent();
                    ExpressionSearchInputActivity.this.setResult(Activity.RESULT_OK, intent);
                    // Unlike the search path, this finish keeps the default exit transition.
                    ExpressionSearchInputActivity.this.finish();
                }
            });
        }
    }
}
