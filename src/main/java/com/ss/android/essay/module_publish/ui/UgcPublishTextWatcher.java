/*
 * Watches the publish text field and, on each change, works out how many of 300 characters are
 * left. It passes that count to the activity and shows a toast at or past the limit. When no media
 * is attached it also refreshes the bar from the content. A registered Robust patch replaces
 * onTextChanged.
 */
package com.ss.android.essay.module_publish.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.bytedance.common.utility.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.module_publish.R;

public class UgcPublishTextWatcher implements TextWatcher {

   public static ChangeQuickRedirect changeQuickRedirect;

   final UgcPublishEssayActivity activity;

   UgcPublishTextWatcher(UgcPublishEssayActivity activity) {
      this.activity = activity;
   }

    /**
     * The before and after callbacks stay empty; all the work is in onTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 5749, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 5749, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            // Returning here keeps the default body from running after the patch.
            return;
        }
        // Counts the whole field, not just the changed range; 310 characters gives -10, and that
        // negative value is passed on unchanged.
        int textLeftCount = 300 - activity.contentEdit.getText().toString().length();
        activity.setLimitText(textLeftCount);
        // This check runs on every change, so each edit made at or past the limit shows the toast
        // again.
        if (textLeftCount <= 0) {
            ToastHelper.show(activity, 3, R.string.publish_text_limit_notice);
        }
        // The bar is updated only when CollectionUtils.isEmpty returns true for mediaItems.
        if (CollectionUtils.isEmpty(activity.mediaItems)) {
            activity.updateBarByContent();
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
