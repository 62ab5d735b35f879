package com.ss.android.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.newmedia.R;
import com.ss.android.sdk.app.AccountManager;

/**
 * The repost screen's base: reads what the screen's start helpers put in the intent (the platform,
 * the item or content id, the prefilled text, whether the post has an image, the utm fields), shows
 * the text box, and sends on the title bar's button through doRepost, which the screen writes. The
 * repost tasks answer on handler: 1005 sent (the screen closes), 1006 failed (obj: the server's
 * reason or null; the screen stays for another try).
 */
public abstract class BaseRepostActivity extends BaseActivity implements WeakHandler.IHandler {
    protected String platform;
    protected long itemId;
    /** -1 when the intent names no content; the screen then shares by URL. */
    protected long contentId = -1;
    protected String repostContent;
    protected boolean hasImage;
    protected String utmSource;
    protected String utmMedium;
    protected String utmCampaign;
    protected int type;
    protected AccountManager accountManager;
    protected View progressView;
    protected EditText contentEdit;
    protected final WeakHandler handler = new WeakHandler(this);

    /** Starts the screen cls for an item (or a content id) to repost to platform. */
    public static void startRepost(Class<? extends Activity> cls, Context context, String platform, long itemId,
                                   long contentId, String repostContent, boolean hasImage, String utmSource,
                                   String utmMedium, String utmCampaign, int type) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("platform", platform);
        intent.putExtra("item_id", itemId);
        intent.putExtra("content_id", contentId);
        intent.putExtra("repost_content", repostContent);
        intent.putExtra("has_image", hasImage);
        intent.putExtra("utm_source", utmSource);
        intent.putExtra("utm_medium", utmMedium);
        intent.putExtra("utm_campaign", utmCampaign);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.repost_activity;
    }

    @Override
    protected void init() {
        super.init();
        accountManager = AccountManager.getInstance();
        if (!parseIntent()) {
            finish();
            return;
        }
        contentEdit = (EditText) findViewById(R.id.repost_content);
        progressView = findViewById(R.id.repost_progress);
        if (!StringUtils.isEmpty(repostContent)) {
            contentEdit.setText(repostContent);
            contentEdit.setSelection(0);
        }
        mTitleView.setText(getString(R.string.ss_repost_title, platformName()));
        mRightBtn.setText(R.string.ss_repost_send);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRepost();
            }
        });
    }

    /**
     * Reads the intent's extras; false when it names neither an item nor a content id (the screen
     * may then read a URL share of its own).
     */
    protected boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        platform = intent.getStringExtra("platform");
        itemId = intent.getLongExtra("item_id", 0L);
        contentId = intent.getLongExtra("content_id", -1L);
        repostContent = intent.getStringExtra("repost_content");
        hasImage = intent.getBooleanExtra("has_image", false);
        utmSource = intent.getStringExtra("utm_source");
        utmMedium = intent.getStringExtra("utm_medium");
        utmCampaign = intent.getStringExtra("utm_campaign");
        type = intent.getIntExtra("type", 0);
        return !StringUtils.isEmpty(platform) && (itemId > 0 || contentId >= 0);
    }

    /** Sends the repost, or asks for what it lacks (network, sign-in, the platform). */
    protected abstract void doRepost();

    /** A repost to platform is on its way: the send button waits for the answer. */
    protected void onRepostStart(String platform) {
        mRightBtn.setEnabled(false);
    }

    private String platformName() {
        if ("sina_weibo".equals(platform)) {
            return getString(R.string.ss_repost_platform_weibo);
        } else if ("qzone_sns".equals(platform)) {
            return getString(R.string.ss_repost_platform_qzone);
        } else if ("qq_weibo".equals(platform)) {
            return getString(R.string.ss_repost_platform_tencent);
        }
        return platform != null ? platform : "";
    }

    @Override
    public void handleMsg(Message msg) {
        if (isFinishing()) {
            return;
        }
        if (msg.what == 1005) {
            progressView.setVisibility(View.GONE);
            UIUtils.displayToast(this, R.string.ss_repost_success, Gravity.CENTER);
            finish();
        } else if (msg.what == 1006) {
            progressView.setVisibility(View.GONE);
            mRightBtn.setEnabled(true);
            String reason = msg.obj instanceof String ? (String) msg.obj : null;
            if (StringUtils.isEmpty(reason)) {
                UIUtils.displayToast(this, R.string.ss_repost_fail, Gravity.CENTER);
            } else {
                UIUtils.displayToast(this, reason, Gravity.CENTER);
            }
        }
    }
}
