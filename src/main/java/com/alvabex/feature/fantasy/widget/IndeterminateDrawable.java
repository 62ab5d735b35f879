package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The spinning loading ring drawn for a progress view before API 21 (from 21 on, the platform's
 * drawable is used): the support library's CircularProgressDrawable, started as soon as the
 * progress view that shows it is attached.
 */
public class IndeterminateDrawable extends CircularProgressDrawable {
    public IndeterminateDrawable(Context context, View progressView) {
        super(context);
        progressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stop();
            }
        });
    }
}
