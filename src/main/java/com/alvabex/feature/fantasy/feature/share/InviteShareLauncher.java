/*
 * Shows one shared invite dialog, built from a JSON request. When the object is non-null, it
 * reuses or creates the static ShareDialog and fills it with person-home share content and the
 * invite-friend text. It then shows the dialog in the introduce style when "style" is 1, or in
 * ONLY_SHARE through the overridden show() otherwise. The static field is cleared on cancel or
 * dismiss, so the next call builds a fresh dialog.
 */
package com.alvabex.feature.fantasy.feature.share;

import android.app.Activity;
import android.content.DialogInterface;

import com.alvabex.feature.fantasy.R;

import org.json.JSONObject;

public class InviteShareLauncher {

    private static ShareDialog sharedDialog;

    public static void showInviteDialog(Activity activity, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (sharedDialog == null) {
                    sharedDialog = new ShareDialog(activity);
                }
                FantasyShareContent shareContent = FantasyShareContent.create(FantasyShareContent.ShareStyle.PERSON_HOME);
                shareContent.setShareText(activity.getResources().getString(R.string.fantasy_invite_friend));
                sharedDialog.setShareContent(shareContent);
                sharedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sharedDialog = null;
                    }
                });
                sharedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sharedDialog = null;
                    }
                });
                // getInt throws when "style" is missing or not a number; the catch then drops the
                // dialog because it is not yet showing.
                int style = jsonObject.getInt("style");
                if (style == 1) {
                    sharedDialog.showWithStyle(ShareDialog.Style.WITH_INTRODUCE);
                } else {
                    sharedDialog.show();
                }
            }
        } catch (Throwable e) {
            if (sharedDialog != null && !sharedDialog.isShowing()) {
                sharedDialog = null;
            }
        }
    }
}
