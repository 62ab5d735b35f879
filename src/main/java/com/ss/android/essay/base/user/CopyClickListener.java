/*
 * Copies the current essay id to the clipboard and confirms with a toast. Nothing happens when the
 * fragment is detached, when the clipboard service is missing, or when there is no id.
 */
package com.ss.android.essay.base.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.profile.manager.ProfileManager;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;

/** The copy button beside the essay id: puts the id on the clipboard. */
public class CopyClickListener implements View.OnClickListener {
    final AccountSettingFragment fragment;

    CopyClickListener(AccountSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A fragment that is not attached has no activity, so the click is ignored.
        Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        // The id comes from the ProfileManager singleton, not from the fragment's views.
        String id = ProfileManager.getInstance().getEssayId();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // No id or no clipboard means nothing is copied and no toast is shown.
        if (clipboard == null || id == null) {
            return;
        }
        // "essay_id" is only the clip's label; the clip's text is the id itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("essay_id", id));
        ToastHelper.showToast(context, R.string.toast_copy);
    }
}
