/*
 * Shows the help screen, a menu whose rows open fixed pages on the share domain in
 * HelpWebActivity, pass feedback to the host bridge, share a life card, or copy the player's
 * invite text. onCreate wires every row to the single onClick dispatcher. It uses FantasyState's
 * feedback flag to choose between the feedback and app-law rows and the legal-notice row. Page
 * rows go through openWebPage, whose two extra keys are what HelpWebActivity reads back. A share
 * is reported only when the host bridge exists and the share call returns true.
 */
package com.alvabex.feature.fantasy.feature.help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.base.AbsFantasyActivity;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.ShareHelper;

public class HelpActivity extends AbsFantasyActivity implements View.OnClickListener {
    private TextView inviteCodeView;
    private TextView tempInviteCodeView;

    private static String getQuestionUrl() {
        return "https://" + FantasySettings.getInstance().getShareDomain() + "/h/1/cli/page/question-and-answer";
    }

    private static String getDisclaimerUrl() {
        return "https://" + FantasySettings.getInstance().getShareDomain() + "/h/1/cli/page/disclaimer";
    }

    private static String getHelpUrl() {
        return "https://" + FantasySettings.getInstance().getShareDomain() + "/h/1/cli/page/help";
    }

    private static String getAppLawUrl() {
        return "https://" + FantasySettings.getInstance().getShareDomain() + "/h/1/cli/page/app-law";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the value is already in place while the base activity's
        // onCreate runs.
        immersiveEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_activity_help);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.play_introduce).setOnClickListener(this);
        findViewById(R.id.question).setOnClickListener(this);
        findViewById(R.id.legal_notice).setOnClickListener(this);
        View feedBackView = findViewById(R.id.feed_back);
        View appLawView = findViewById(R.id.app_law);
        // With feedback enabled, the legal-notice row is hidden and the feedback and app-law rows
        // take clicks. Otherwise those two rows are hidden and legal notice stays, so only one of
        // the two sets is ever visible.
        if (FantasyState.getInstance().isFeedbackEnabled()) {
            findViewById(R.id.legal_notice).setVisibility(View.GONE);
            feedBackView.setOnClickListener(this);
            appLawView.setOnClickListener(this);
        } else {
            feedBackView.setVisibility(View.GONE);
            appLawView.setVisibility(View.GONE);
        }

        findViewById(R.id.moment).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);

        inviteCodeView = (TextView) findViewById(R.id.invite_code);
        tempInviteCodeView = (TextView) findViewById(R.id.temp_invite_code_text);
        inviteCodeView.setOnClickListener(this);
        tempInviteCodeView.setOnClickListener(this);
        // Both invite views share this try block. If any step throws, for example setSpan on a
        // string shorter than 15 characters, the remaining steps are skipped and the screen still
        // opens.
        try {
            inviteCodeView.setText(FantasyState.getInstance().getReliveText());
            SpannableString spannableString = new SpannableString(
                    getResources().getString(R.string.fantasy_invite_code));
            // Colors characters 9 through 14 of the invite-code string with the red resource; the
            // end index 15 is exclusive.
            spannableString.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(this, R.color.fantasy_red1)), 9, 15,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tempInviteCodeView.setText(spannableString);
        } catch (Throwable t) {

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            this.onBackPressed();
        } else if (id == R.id.play_introduce) {
            openWebPage(getResources().getString(R.string.fantasy_play_introduce), getHelpUrl());
        } else if (id == R.id.question) {
            openWebPage(getResources().getString(R.string.fantasy_help_question), getQuestionUrl());
        } else if (id == R.id.feed_back) {
            if (FantasyHost.getHostBridge() != null) {
                FantasyHost.getHostBridge().openFeedback(this);
            }
        } else if (id == R.id.app_law) {
            openWebPage(getResources().getString(R.string.fantasy_app_law), getAppLawUrl());
        } else if (id == R.id.legal_notice) {
            openWebPage(getResources().getString(R.string.fantasy_legal_notice), getDisclaimerUrl());
        } else {
            // Every click that is not a menu row builds a help-life-card share content, including
            // clicks on the invite-code views, which never use it.
            FantasyShareContent shareContent = FantasyShareContent
                    .create(FantasyShareContent.ShareStyle.HELP_LIFE_CARD);
            if (id == R.id.moment) {
                // Each share button reports only when the host bridge is present and the helper
                // call returns true; each button passes its own number to reportShare.
                if (FantasyHost.getHostBridge() != null &&
                        ShareHelper.shareToSession(shareContent, null)) {
                    FantasyShareContent.reportShare(8, true);
                }
            } else if (id == R.id.wechat) {
                if (FantasyHost.getHostBridge() != null &&
                        ShareHelper.shareToTimeline(shareContent, null)) {
                    FantasyShareContent.reportShare(16, true);
                }
            } else if (id == R.id.qq) {
                if (FantasyHost.getHostBridge() != null &&
                        ShareHelper.shareToDirectImage(shareContent, null)) {
                    FantasyShareContent.reportShare(32, true);
                }
            } else if (id == R.id.qzone) {
                if (FantasyHost.getHostBridge() != null &&
                        ShareHelper.shareToOther(shareContent, null)) {
                    FantasyShareContent.reportShare(64, true);
                }
            } else if (id == R.id.invite_code || id == R.id.temp_invite_code_text) {
                String play_id = FantasyState.getInstance().getReliveText();
                // An empty or null relive text copies nothing and shows no toast. Otherwise the
                // upper-cased text is put on the clipboard under the label fantasy, and the toast
                // and copy report follow only if a clipboard service was returned.
                if (!TextUtils.isEmpty(play_id)) {
                    ClipData clipData = ClipData.newPlainText("fantasy", play_id.toUpperCase());
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        FantasyToast.show(this, getResources().getString(R.string.fantasy_already_copy));
                        FantasyShareContent.reportCopyInviteCode(false);
                    }
                }
            }
        }
    }

    /**
     * Launches HelpWebActivity with the row's title and URL under web_title and web_url, the keys
     * HelpWebActivity reads.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, HelpWebActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }
}
