/*
 * Shows a bottom-anchored dialog that loads a task page in a FantasyWebView and reacts to four
 * bridge calls from that page. initViews wires the views, registers one shared JsHandler for each
 * call name and loads a URL built from the section, entry source, team support, task id and host
 * device data. The handler acts only while the loaded page has the task URL's scheme and host. It
 * then submits an invite code, opens sharing, opens a team dialog or reports an event, and the
 * first three also close the dialog. An optional TaskDialogListener hears about shares, invite
 * codes and dismissal, and detaching from the window reports a close event.
 */
package com.alvabex.feature.fantasy.feature.mission;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.mission.jsbridge.JsHandler;
import com.alvabex.feature.fantasy.feature.mission.jsbridge.JsMessage;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.feature.team.CreateJoinTeamDialog;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;

import org.json.JSONObject;

public class LifeTaskDialog extends AppCompatDialog implements View.OnClickListener {
    private FantasyWebView webView;
    private ImageView closeButton;
    private ProgressBar progressBar;
    private ShareDialog shareDialog;
    private TaskDialogListener listener;
    /**
     * Built once per dialog from the share domain when the dialog is constructed. isTaskPage
     * compares only its scheme and host with the loaded page, and buildUrl appends the query.
     */
    private String taskUrl = "https://" + FantasySettings.getInstance().getShareDomain() + "/h/1/treasure/page/task";
    private JsHandler jsHandler = new JsHandler() {

        @Override
        public boolean handle(JsMessage message, JSONObject params) {
            if (message != null && isTaskPage()) {
                String func = message.func;
                if (StringUtils.equal(func, "inputInviteCode")) {
                    submitInviteCode(message.params);
                } else if (StringUtils.equal(func, "shareToFriends")) {
                    shareAndReport(message.params);
                } else if (StringUtils.equal(func, "createTeamFight")) {
                    // The team dialog opens only when the current section is count_down_page; in
                    // any other section the call is ignored.
                    if ("count_down_page".equals(section)) {
                        openTeamFight();
                    }
                } else if (StringUtils.equal(func, "sendEventWithParams")) {
                    sendEvent(message.params);
                }
            }

            // Returning false tells JsBridge not to send a success callback, so the page gets no
            // reply to any of these calls.
            return false;
        }
    };

    /**
     * The path is not compared, so any page on the same scheme and host passes. The host match
     * ignores case, the scheme match does not, and a null view or empty URL fails.
     */
    private boolean isTaskPage() {
        if (webView == null) {
            return false;
        }
        String currentUrl = webView.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        Uri current = Uri.parse(currentUrl);
        Uri expected = Uri.parse(taskUrl);
        String expectedHost = expected.getHost();
        return expectedHost != null
                && expectedHost.equalsIgnoreCase(current.getHost())
                && StringUtils.equal(expected.getScheme(), current.getScheme());
    }

    /**
     * Hides the progress bar once the web view reports the page finished; until then the bar stays
     * visible.
     */
    private LoadFinishListener loadFinishHandler = new LoadFinishListener() {
        @Override
        public void onLoadFinished() {
            UIUtils.setViewVisibility(progressBar, View.GONE);
        }
    };

    private String section;

    public LifeTaskDialog(Context context, String section) {
        super(context);

        // shareAndReport reads the owner activity to build its ShareDialog; when getOwnerActivity
        // returns null, no share dialog is created.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.section = section;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fantasy_life_task_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Must run after setContentView, because the views come from the dialog layout. Handlers are
     * registered before loadUrl so that bridge calls from the first page load find them.
     */
    private void initViews() {
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        webView.registerJsHandler("inputInviteCode", jsHandler);
        webView.registerJsHandler("shareToFriends", jsHandler);
        webView.registerJsHandler("createTeamFight", jsHandler);
        webView.registerJsHandler("sendEventWithParams", jsHandler);
        webView.setLoadFinishListener(loadFinishHandler);
        webView.loadUrl(buildUrl(taskUrl));
    }

    /**
     * Does nothing while already showing or without a window. Width and height are written into
     * the window's layout attributes after show(), giving full screen width and content height.
     */
    public void showPanel() {
        if (!isShowing()) {
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.FantasyLifeTaskDialog);
                show();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawableResource(R.color.fantasy_transparent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    /**
     * The listener is notified before cancel; cancel leads to dismiss, so the listener next
     * receives onDismissed.
     */
    private void submitInviteCode(JSONObject params) {
        if (listener != null) {
            listener.onInviteCodeSubmitted(params);
        }

        cancel();
    }

    /**
     * Does nothing when params is null. The share dialog is created once and reused. The listener
     * gets the task_log object from params, or null if it is absent. The lifeCardShown flag in
     * FantasyState is cleared before the dialog cancels.
     */
    private void shareAndReport(JSONObject params) {
        if (params != null) {
            Activity activity = getOwnerActivity();
            if (activity != null && shareDialog == null) {
                shareDialog = new ShareDialog(activity);
            }

            FantasyShareContent shareContent = FantasyShareContent.create(FantasyShareContent.ShareStyle.LIFE_CARD_TASK);
            shareContent.setShareText(getContext().getString(R.string.fantasy_live_card_to_get_with_extra));

            if (shareDialog != null) {
                shareDialog.setShareContent(shareContent);
                shareDialog.shareRecorded = true;
                shareDialog.show();
            }

            if (listener != null) {
                JSONObject obj = null;
                try {
                    obj = params.optJSONObject("task_log");
                } catch (Exception e) {
                    //ignore
                }
                listener.onShared(obj);
            }

            FantasyState.getInstance().lifeCardShown = false;

            cancel();
        }
    }

    private void openTeamFight() {
        new CreateJoinTeamDialog(getContext()).show();
        cancel();
    }

    /**
     * Reports an event named by the tag field, passing its extra object; a missing or empty tag
     * sends nothing.
     */
    private void sendEvent(JSONObject params) {
        if (params != null) {
            String tag = params.optString("tag");
            if (!TextUtils.isEmpty(tag)) {
                EventReporter.reportEvent(tag, params.optJSONObject("extra"));
            }
        }
    }

    /**
     * Cancel paths also end here, so onDismissed follows onShared or onInviteCodeSubmitted.
     */
    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismissed();
        }
        super.dismiss();
    }

    public void setListener(TaskDialogListener listener) {
        this.listener = listener;
    }

    private String buildUrl(String baseUrl) {
        // The query opens with "?" and every parameter is prefixed with "&". For example, section
        // "count_down_page", no enter_from, team supported, task id 7 and no delegate give
        // "...task?&section=count_down_page&team_support=1&million_pound_id=7".
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("?");
        if (!StringUtils.isEmpty(section)) {
            builder.append("&section=").append(section);
        }

        if (!StringUtils.isEmpty(MillionPoundStats.getEnterFrom())) {
            builder.append("&enter_from=").append(MillionPoundStats.getEnterFrom());
        }

        boolean isTeamSupported = FantasyState.getInstance().isTeamSupported();
        builder.append("&team_support=").append(isTeamSupported ? "1" : "0");

        // Appending an empty string turns the task id into text for the query.
        builder.append("&million_pound_id=").append(FantasyState.getInstance().getTaskId() + "");

        // device_id and aid are added only when a host delegate is registered.
        HostDelegate delegate = FantasyHost.getHostDelegate();
        if (delegate != null) {
            builder.append("&device_id=").append(delegate.getDeviceId());
            builder.append("&aid=").append(delegate.getAppId());
        }

        return builder.toString();
    }

    /**
     * Changing the section after onCreate does not reload the page, because buildUrl runs only in
     * initViews. It still affects the team-dialog check and the close event.
     */
    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Reporting on detach covers every way the window leaves the screen, whether through dismiss
     * or cancel.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reportClose();
    }

    /**
     * Section and task id are read at close time, so they can differ from the values in the loaded
     * URL if setSection was called.
     */
    private void reportClose() {
        EventReporter.reportEvent("close_lifecard_task_panel",
                "enter_from", MillionPoundStats.getEnterFrom(), "section", section,
                "million_pound_id", FantasyState.getInstance().getTaskId() + "");
    }

    public interface TaskDialogListener {
        void onShared(JSONObject taskLog);

        void onInviteCodeSubmitted(JSONObject params);

        void onDismissed();
    }
}
