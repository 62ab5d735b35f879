/*
 * Handles an answer tap in the source dialog: it logs the answer, uploads it on a background
 * thread, plays a thank-you animation and removes the dialog afterwards. The close button and
 * every tab are disabled at once, so the dialog accepts only one answer.
 */
package com.ss.android.essay.base.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppLogProxy;

import java.util.Map;

public class SourceTabClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;
    final Context context;
    /**
     * Raw map entry for the tapped tab; SourceAnswerUploadThread reads its key as an Integer.
     */
    final Map.Entry entry;
    final int index;
    final RelativeLayout tabLayout;
    final RelativeLayout thanksLayout;
    final View dialogView;
    final ViewGroup group;
    final View closeView;
    final LinearLayout tabContainer;
    final PopupReminderManager owner;

    SourceTabClickListener(PopupReminderManager owner, Context context, Map.Entry entry, int index,
                           RelativeLayout sourceTab, RelativeLayout sourceThanks,
                           View dialogView, ViewGroup container, View closeView, LinearLayout tabContainer) {
        this.owner = owner;
        this.context = context;
        this.entry = entry;
        this.index = index;
        tabLayout = sourceTab;
        thanksLayout = sourceThanks;
        this.dialogView = dialogView;
        this.group = container;
        this.closeView = closeView;
        this.tabContainer = tabContainer;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 2900, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 2900, new Class[]{View.class}, Void.TYPE);
        } else {
            AppLogProxy.getInstance().onEvent(context, "new_user_source", "confirm");
            if (NetworkUtils.isNetworkAvailable(context))
                (new SourceAnswerUploadThread(this)).start();
            AnimatorSet anim = new AnimatorSet();
            AnimatorSet.Builder builder;
            ObjectAnimator animateTabOut = ObjectAnimator.ofFloat(tabLayout, "alpha", 1.0f, 0.0f).setDuration(250L);
            ObjectAnimator animThankOn = ObjectAnimator.ofFloat(thanksLayout, "alpha", 0.0f, 1.0f).setDuration(250L);
            ObjectAnimator animateDialogOut = ObjectAnimator.ofFloat(dialogView, "alpha", 1.0f, 0.0f).setDuration(250L);
            builder = anim.play(animateDialogOut);
            // Every after() call adds a prerequisite to the dialog fade. The tab fade and the
            // thanks fade run together from 0 to 250 ms, and the dialog fade waits for the 1500 ms
            // delay, so it runs from 1500 to 1750 ms.
            builder.after(1500).after(animThankOn).after(animateTabOut);
            anim.start();
            // Removal at 2250 ms comes 500 ms after the dialog fade ends.
            dialogView.postDelayed(new SourceTabRemoveTask(this), 2250);
            // Close and every tab are disabled, so no second answer or cancel can start during the
            // animation.
            closeView.setEnabled(false);
            for (int ix = 0; ix < tabContainer.getChildCount(); ++ix) {
                View view = tabContainer.getChildAt(ix);
                if (view != null)
                    view.setEnabled(false);
            }
        }
    }
}
