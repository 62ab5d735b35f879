/*
 * Bottom-sheet share dialog whose card slides in and out, and whose buttons pass the
 * FantasyShareContent to share helpers or, in command style, send its plain text instead.
 * showWithStyle is the one path to showing: it stores the style and sets the rule area, the
 * invite-code texts and the moment button before any click. onClick then branches on that stored
 * style. dismiss animates the card down and calls the real Dialog.dismiss only when the animation
 * ends, guarded by the dismissing flag. Showing, dismissing and the slide-in are all skipped once
 * the owning activity is finishing.
 */
package com.alvabex.feature.fantasy.feature.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.utils.ClipboardHelper;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.utils.SystemShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own show listener and click listener, registering itself for both in onCreate.
 */
public class ShareDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Plain show() uses ONLY_SHARE. WITH_INTRODUCE also shows the rule container and reports a
     * click event. COMMAND_SHARE hides the moment button and makes wechat, qq and qzone send the
     * plain content text.
     */
    public enum Style {
        ONLY_SHARE, WITH_INTRODUCE, COMMAND_SHARE
    }

    /**
     * Called only after a share helper reports success, and never on the command-style paths.
     */
    public interface ShareCallback {
        void onMomentShare();

        void onWechatShare();

        void onQqShare();

        void onQzoneShare();
    }

    private View wechatButton;
    private View momentButton;
    private View momentSpace;
    private View qqButton;
    private View qzoneButton;
    private View cardView;
    private View ruleContainer;
    private TextView momentText;
    private TextView inviteCodeView;
    private TextView inviteCodeTextView;

    private ShareCallback shareCallback;
    private FantasyShareContent shareContent;
    /**
     * Public flag read by markShareRecorded; when true, any share-button click also sets
     * FantasyState's shareRecorded.
     */
    public boolean shareRecorded = false;
    /**
     * True while the slide-out animation runs, so repeated dismiss calls do not start a second
     * animation.
     */
    private boolean dismissing;
    private Activity activity;


    /**
     * Null until showWithStyle first runs; onClick compares it with COMMAND_SHARE.
     */
    private Style style;

    public ShareDialog(Activity activity) {
        this(activity, R.style.FantasyShareDialog);
    }

    public ShareDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    /**
     * Guards show, dismiss and onShow so no window work is done for a finishing activity.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Runs on the first show: it lays the window out full-width at the bottom, closes on outside
     * touch, wires every button to onClick and fills in the invite code from FantasyState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        momentButton = findViewById(R.id.moment);
        wechatButton = findViewById(R.id.wechat);
        qqButton = findViewById(R.id.qq);
        qzoneButton = findViewById(R.id.qzone);
        ruleContainer = findViewById(R.id.rule_container);
        cardView = findViewById(R.id.card);
        inviteCodeView = (TextView) findViewById(R.id.invite_code);
        inviteCodeTextView = (TextView) findViewById(R.id.invite_code_text);
        momentSpace = findViewById(R.id.moment_space);
        momentText = (TextView) findViewById(R.id.moment_text);

        inviteCodeView.setOnClickListener(this);
        inviteCodeTextView.setOnClickListener(this);
        momentButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(this);
        try {
            inviteCodeView.setText(FantasyState.getInstance().getReliveText());
            SpannableString ss = new SpannableString(getContext().getResources().getString(R.string.fantasy_invite_code));
            // Characters 9 through 14 get the fantasy_red1 colour, because the end index 15 is
            // exclusive. A string shorter than 15 characters makes setSpan throw, and the empty
            // catch then leaves the explanation text unset.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.fantasy_red1)), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inviteCodeTextView.setText(ss);
        } catch (Throwable e) {
        }
        // The slide-in animation in onShow therefore runs each time the dialog appears.
        setOnShowListener(this);

        FantasyApi fantasyApi = new FantasyApi();
        fantasyApi.invite(null);

    }

    /**
     * Returns this for chaining. Set it before any share button is clicked, or the share branches
     * only dismiss and mark the share recorded.
     */
    public ShareDialog setShareContent(FantasyShareContent shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button except the two invite-code texts closes the dialog first, so the card
        // slides out while the share starts. The close button has no other branch.
        if (id != R.id.invite_code && id != R.id.invite_code_text) {
            dismiss();
        }
        if (id == R.id.moment) {
            // Both the content and the host bridge must be present; otherwise the click still
            // dismisses and marks the share recorded, but shares nothing.
            if (shareContent != null && FantasyHost.getHostBridge() != null) {
                if (ShareHelper.shareToSession(shareContent, null)) {
                    // After a successful share each button reports its own code: 8 here, 16 for
                    // wechat, 32 for qq and 64 for qzone.
                    FantasyShareContent.reportShareSimple(8);
                    if (shareCallback != null) {
                        shareCallback.onMomentShare();
                    }

                }
            }
            markShareRecorded(true);
        } else if (id == R.id.wechat) {
            if (shareContent != null && FantasyHost.getHostBridge() != null) {
                // In command style a host confirm dialog shows the content with hard-coded title
                // and labels. Its positive button copies the text to the clipboard and opens the
                // app through SystemShareHelper; no report or callback follows.
                if (style == Style.COMMAND_SHARE) {
                    FantasyHost.getHostDelegate().showConfirmDialog(activity, "\u60a8\u7684\u6218\u961f\u53e3\u4ee4\u5df2\u751f\u6210", shareContent.getContent(), "\u53bb\u7c98\u8d34", "\u4e0d\u5206\u4eab\u4e86", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardHelper.getInstance(activity).setText(shareContent.getContent());
                            SystemShareHelper.launchApp(activity, SystemShareHelper.PLATFORM.WeiXin);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, true);
                } else {
                    if (ShareHelper.shareToTimeline(shareContent, null)) {
                        FantasyShareContent.reportShareSimple(16);
                        if (shareCallback != null) {
                            shareCallback.onWechatShare();
                        }
                    }
                }
            }
            markShareRecorded(true);
        } else if (id == R.id.qq) {
            if (shareContent != null && FantasyHost.getHostBridge() != null) {
                // Command style sends the plain content to the PLATFORM.QQ target, with no report
                // or callback.
                if (style == Style.COMMAND_SHARE) {
                    SystemShareHelper.shareText(activity, shareContent.getContent(), SystemShareHelper.PLATFORM.QQ);
                } else {
                    if (ShareHelper.shareToDirectImage(shareContent, null)) {
                        FantasyShareContent.reportShareSimple(32);
                        if (shareCallback != null) {
                            shareCallback.onQqShare();
                        }
                    }
                }
            }
            markShareRecorded(true);
        } else if (id == R.id.qzone) {
            if (shareContent != null && FantasyHost.getHostBridge() != null) {
                if (style == Style.COMMAND_SHARE) {
                    // Same as the qq branch, but to the PLATFORM.QZone target.
                    SystemShareHelper.shareText(activity, shareContent.getContent(), SystemShareHelper.PLATFORM.QZone);
                } else {
                    if (ShareHelper.shareToOther(shareContent, null)) {
                        FantasyShareContent.reportShareSimple(64);
                        if (shareCallback != null) {
                            shareCallback.onQzoneShare();
                        }
                    }
                }
            }
            markShareRecorded(true);
        } else if (id == R.id.invite_code || id == R.id.invite_code_text) {
            // In command style both invite texts hold fixed prompt text, so tapping them does
            // nothing.
            if (style != Style.COMMAND_SHARE) {
                String reliveText = FantasyState.getInstance().getReliveText();
                if (!TextUtils.isEmpty(reliveText)) {
                    // The code is copied upper-cased, e.g. "ab12cd" becomes "AB12CD". The copy,
                    // toast and report happen only when the clipboard service is available.
                    ClipData clip = ClipData.newPlainText("fantasy", reliveText.toUpperCase());
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        FantasyToast.show(getContext(), getContext().getResources().getString(R.string.fantasy_already_copy));

                        FantasyShareContent.reportCopyInviteCode(true);
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the activity is finishing or the dialog is already showing, so calling again
     * on a visible dialog cannot change its style.
     */
    public void showWithStyle(Style style) {
        if (!isActivityAlive()) {
            return;
        }
        if (!isShowing()) {
            // super.show() must come first: it triggers onCreate on the first show, and the view
            // fields used below are null until then.
            super.show();
            this.style = style;
            if (style == Style.WITH_INTRODUCE) {
                UIUtils.setViewVisibility(ruleContainer, View.VISIBLE);
                reportReviveCardClick();
            } else {
                UIUtils.setViewVisibility(ruleContainer, View.GONE);
            }

            if (style == Style.COMMAND_SHARE) {
                // Fixed prompt texts replace the invite code, and the moment button, its spacer
                // and its label are hidden.
                inviteCodeView.setText("\u5206\u4eab\u53e3\u4ee4\u7ed9\u597d\u53cb");
                inviteCodeTextView.setText("\u597d\u53cb\u590d\u5236\u4e4b\u540e\u6253\u5f00\u767e\u4e07\u82f1\u96c4\u5373\u53ef\u52a0\u5165\u6218\u961f");
                UIUtils.setViewVisibility(momentButton, View.GONE);
                UIUtils.setViewVisibility(momentSpace, View.GONE);
                UIUtils.setViewVisibility(momentText, View.GONE);
            } else {
                UIUtils.setViewVisibility(momentButton, View.VISIBLE);
                UIUtils.setViewVisibility(momentSpace, View.VISIBLE);
                UIUtils.setViewVisibility(momentText, View.VISIBLE);
                // The real code is shown only when FantasyState has one and the host bridge is
                // absent or allows invite codes. Otherwise a share-to-friend text replaces it and
                // the explanation line is hidden.
                if (!TextUtils.isEmpty(FantasyState.getInstance().getReliveText()) && (FantasyHost.getHostBridge() == null || FantasyHost.getHostBridge().isInviteCodeEnabled())) {
                    inviteCodeView.setText(FantasyState.getInstance().getReliveText());
                    inviteCodeTextView.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeView.setText(getContext().getResources().getString(R.string.fantasy_share_to_friend));
                    inviteCodeTextView.setVisibility(View.GONE);
                }
            }

        }
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Routes plain show() through showWithStyle, so it also sets ONLY_SHARE and resets the views.
     */
    @Override
    public void show() {
        showWithStyle(Style.ONLY_SHARE);
    }

    @Override
    public void dismiss() {
        // For a finishing activity the call returns without dismissing or animating.
        if (!isActivityAlive()) {
            return;
        }
        if (!dismissing) {
            // Slide the card out before really dismissing the dialog
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationY", 0, cardView.getHeight() + UIUtils.dip2Px(getContext(), 30));
            // The card drops by its height plus 30 dp. For example, a 400 px card at density 2
            // moves 400 + 60 = 460 px, which takes it below the bottom-anchored window.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dismissing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only this real dismiss, reached after 200 ms, removes the window and fires
                    // any dismiss listener. The flag is cleared afterwards so a later dismiss
                    // animates again.
                    ShareDialog.super.dismiss();
                    dismissing = false;
                }
            });
            animator.setDuration(200).start();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (!isActivityAlive()) {
            return;
        }
        // The card starts below the window by its height plus 30 dp, the same distance dismiss
        // uses, and slides up to 0 over 200 ms.
        cardView.setTranslationY(cardView.getHeight() + UIUtils.dip2Px(getContext(), 30));
        cardView.animate()
                .translationY(0)
                .setDuration(200)
                .start();

    }

    /**
     * Sends click_revive_card with the oppo value; if building the JSON fails, the trace is
     * printed and no event is sent.
     */
    private void reportReviveCardClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oppo", MillionPoundStats.getOppo());
            EventReporter.reportEvent("click_revive_card", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the dialog's shareRecorded flag into FantasyState when it is true; a false flag
     * leaves FantasyState as it was.
     */
    private void markShareRecorded(boolean startShow) {
        if (shareRecorded) {
            FantasyState.getInstance().shareRecorded = true;
        }
    }
}
