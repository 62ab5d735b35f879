/*
 * Shows the prize card dialog after a win, with buttons that close it, open the wallet page in the
 * host's web view, or share the result. onCreate wires every button to onClick and shows or hides
 * the share row based on a setting. show() slides the card up and fills the ticker with the amount
 * read from FantasyState. dismiss() slides the card down and only really closes the dialog when
 * that animation ends. onClick routes by view id: close, the wallet deep link, or the share
 * branch, which builds share content from FantasyState's bonus totals.
 */
package com.alvabex.feature.fantasy.feature.success;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.NumberFormatter;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.widget.ticker.TickerView;
import com.alvabex.feature.fantasy.widget.utils.AnimationEndListener;

import java.text.DecimalFormat;

public class SuccessCardDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * Path of the wallet page; buildWalletUrl puts it after the configured share domain.
     */
    private static final String EMBEDDED_ACTION = "/h/1/cli/page/wallet";

    /**
     * The constructor's context is kept because the share branch needs it to be an Activity and
     * the wallet branch passes it to openUri.
     */
    private Context context;
    private View    card;
    private TickerView tickerView;
    private TextView tvShare;
    private View shareContainer;
    private TextView bonusTagView;

    private ShareDialog shareDialog;

    /**
     * Reads the share domain on every call, so a changed setting applies on the next wallet tap.
     */
    private static String buildWalletUrl() {
        return "https://" + FantasySettings.getInstance().getShareDomain() + EMBEDDED_ACTION;
    }

    public SuccessCardDialog(Context context) {
        super(context, R.style.FantasyCardDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_dialog_card);

        card = findViewById(R.id.success_card);
        tickerView = (TickerView) findViewById(R.id.ticker_view);
        tickerView.setTypeface(FontLoader.getTypeface());
        bonusTagView = (TextView) findViewById(R.id.bonus_tag_view);

        tvShare = (TextView) findViewById(R.id.share);
        shareContainer = findViewById(R.id.share_container);

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.wallet).setOnClickListener(this);
        findViewById(R.id.moment).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
        tvShare.setOnClickListener(this);

        // The share row is shown only when cardShareEnable is positive; the share buttons still
        // have listeners when the row is hidden.
        if (FantasySettings.getInstance().cardShareEnable.isPositive()) {
            UIUtils.setViewVisibility(shareContainer, View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(shareContainer, View.GONE);
        }
    }

    @Override
    public void show() {
        // super.show() must run first: on the first show it triggers onCreate, which assigns card
        // and tickerView before they are used below.
        super.show();

        // Any failure while animating or filling the amount is swallowed, and the dialog stays
        // shown as it is.
        try {
            Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fantasy_card_slide_up_in);
            showAnim.setInterpolator(new DecelerateInterpolator());
            card.startAnimation(showAnim);

            // With no ceremony info, the ticker and tag keep their layout text.
            CeremonyInfo lotteryInfo = FantasyState.getInstance().getCeremonyInfo();
            if (lotteryInfo != null) {
                long moneyInCents = lotteryInfo.prizeInCents;
                // The value from getTaskTime is added only when team info exists and is valid; for
                // example, a prize of 500 plus 300 gives 800 cents, formatted by NumberFormatter.
                if (FantasyState.getInstance().getTeamInfo() != null && FantasyState.getInstance().getTeamInfo().isValid()) {
                    long moneyInCentsForTeam = FantasyState.getInstance().getTaskTime();
                    moneyInCents += moneyInCentsForTeam;
                }
                tickerView.setText(NumberFormatter.formatCount(moneyInCents));
                bonusTagView.setText(NumberFormatter.getWanSuffix(moneyInCents));
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void dismiss() {
        // The real dismissal is deferred to the end of the slide-down animation, so the card is
        // seen leaving before the window goes.
        try {
            Animation dismissAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fantasy_card_slide_down_out);
            dismissAnim.setInterpolator(new DecelerateInterpolator());
            dismissAnim.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The qualified super call is needed inside the anonymous listener; a plain
                    // dismiss() would re-enter this override and start the animation again.
                    SuccessCardDialog.super.dismiss();
                }
            });
            card.startAnimation(dismissAnim);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.wallet) {
            HostBridge bridge = FantasyHost.getHostBridge();
            HostDelegate delegate = FantasyHost.getHostDelegate();
            // Both host objects must be set, or the wallet tap does nothing.
            if (bridge != null && delegate != null) {
                Uri.Builder builder = new Uri.Builder();
                // The deep link's scheme is "snssdk" followed by the host app id, with authority
                // webview, and the wallet page goes in the url parameter. The other parameters are
                // flags for the host web view.
                builder.scheme("snssdk" + delegate.getAppId());
                builder.authority("webview");
                builder.appendQueryParameter("url", buildWalletUrl());
                builder.appendQueryParameter("add_common", "1");
                builder.appendQueryParameter("hide_bar", "1");
                builder.appendQueryParameter("hide_more", "1");
                builder.appendQueryParameter("status_bar_color", "f44336");
                builder.appendQueryParameter("hide_close_btn", "1");
                builder.appendQueryParameter("load_no_cache", "1");
                bridge.openUri(context, builder.build());
            }
        } else {
            // The share dialog is created once, on the first share tap, and only when the context
            // is an Activity; otherwise every share button does nothing.
            if (shareDialog == null && context instanceof Activity) {
                shareDialog = new ShareDialog((Activity) context);
            }
            if (shareDialog != null) {
                long prizeInCents = FantasyState.getInstance().getTotalBonus();
                DecimalFormat df = new DecimalFormat("0.0");
                String prizeInCentsStr = null;
                // The total bonus is turned into a short string with a unit suffix. For example,
                // 250000000 gives "2.5" plus the first suffix, and 15000 gives "1" plus the last
                // one. Values below 10000 are printed as they are.
                if (prizeInCents >= 100000000) {
                    prizeInCentsStr = df.format(prizeInCents / 100000000f) + "亿";
                } else if (prizeInCents >= 10000000) {
                    // Integer division truncates: 25000000 becomes "2" with this suffix, not 2.5.
                    prizeInCentsStr = prizeInCents / 10000000 + "千万";
                } else if (prizeInCents >= 1000000) {
                    prizeInCentsStr = prizeInCents / 1000000 + "百万";
                } else if (prizeInCents >= 10000) {
                    prizeInCentsStr = prizeInCents / 10000 + "万";
                } else {
                    prizeInCentsStr = prizeInCents + "";
                }

                // The amount shared is getTaskTime() plus the ceremony prize, or 0 for the prize
                // when there is no ceremony info. Unlike show(), it does not check the team info.
                long bonus = FantasyState.getInstance().getTaskTime() + (FantasyState.getInstance().getCeremonyInfo() != null ? FantasyState.getInstance().getCeremonyInfo().prizeInCents : 0);

                if (id == R.id.share) {
                    // Without ceremony info the dialog is still shown, but with whatever content
                    // it was given before.
                    if (FantasyState.getInstance().getCeremonyInfo() != null) {
                        FantasyShareContent content = FantasyShareContent.create(bonus, prizeInCentsStr);
                        content.setShareText(tvShare.getText().toString());
                        shareDialog.setShareContent(content);
                    }
                    shareDialog.show();
                } else if (id == R.id.moment) {
                    // The direct channel buttons need a host bridge and ceremony info. Each
                    // reports its own share code only when ShareHelper returns true for the send.
                    if (FantasyHost.getHostBridge() != null && FantasyState.getInstance().getCeremonyInfo() != null) {
                        FantasyShareContent content = FantasyShareContent.create(bonus, prizeInCentsStr);
                        content.setShareText(tvShare.getText().toString());
                        if (ShareHelper.shareToSession(content, null)) {
                            FantasyShareContent.reportShare(8, true);
                        }
                    }
                } else if (id == R.id.wechat) {
                    if (FantasyHost.getHostBridge() != null && FantasyState.getInstance().getCeremonyInfo() != null) {
                        FantasyShareContent content = FantasyShareContent.create(bonus, prizeInCentsStr);
                        content.setShareText(tvShare.getText().toString());
                        if (ShareHelper.shareToTimeline(content, null)) {
                            FantasyShareContent.reportShare(16, true);
                        }
                    }
                } else if (id == R.id.qq) {
                    if (FantasyHost.getHostBridge() != null && FantasyState.getInstance().getCeremonyInfo() != null) {
                        FantasyShareContent content = FantasyShareContent.create(bonus, prizeInCentsStr);
                        content.setShareText(tvShare.getText().toString());
                        if (ShareHelper.shareToDirectImage(content, null)) {
                            FantasyShareContent.reportShare(32, true);
                        }
                    }
                } else if (id == R.id.qzone) {
                    if (FantasyHost.getHostBridge() != null && FantasyState.getInstance().getCeremonyInfo() != null) {
                        FantasyShareContent content = FantasyShareContent.create(bonus, prizeInCentsStr);
                        content.setShareText(tvShare.getText().toString());
                        if (ShareHelper.shareToOther(content, null)) {
                            FantasyShareContent.reportShare(64, true);
                        }
                    }
                }
            }
        }
    }
}
