/*
 * A LinearLayout base that stores an OnInputRelationListener, through which subclasses report the
 * chosen ImageContent; setPlaceholder does nothing at this level.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ss.android.essay.module_im_baseui.bean.ImageContent;

public class InputRelationLayout extends LinearLayout {
    /**
     * Protected so subclasses can report selections; it stays null until
     * setOnInputRelationListener is called.
     */
    protected OnInputRelationListener inputRelationListener;

    public InputRelationLayout(Context context) {
        super(context);
    }

    @SuppressLint({"NewApi"})
    public InputRelationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputRelationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputRelationListener(OnInputRelationListener listener) {
        inputRelationListener = listener;
    }

    public void setPlaceholder(String placeholder) {
    }

    public interface OnInputRelationListener {
        void onRelationSelected(ImageContent imageContent);
    }
}
