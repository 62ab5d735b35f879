/*
 * Shows the first step of creating a group. On create it binds the back and create buttons, reads
 * an optional GroupNotice from the intent, and starts a background request asking the server
 * whether the user may create a group. The reply is parsed off the main thread, and its result is
 * posted back with runOnUiThread. That result either enables the button with a count in its label
 * or toasts the server's reason. Tapping create opens GroupInfoActivity and forwards the notice
 * when one was supplied; going back also calls ChatNavigator.openChat.
 */
package com.ss.android.essay.module_im.ui.group.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.ui.group.bean.GroupNotice;
import com.ss.android.essay.module_im.ui.group.util.ChatNavigator;
import com.ss.android.sdk.activity.BaseActivity;

import org.json.JSONObject;

/**
 * 建群--第一步
 */
public class CreateGroupActivity extends BaseActivity {
    /**
     * Each method first asks PatchProxy whether a redirect is installed for it; if so, the call is
     * dispatched there and the method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Built once at class load; only the background thread in onCreate queries it.
     */
    private static final String canCreateGroupUrl = UrlBuilder.api("/neihan/message/can_create_group/");

    private View backButton;
    private TextView createButton;
    /**
     * Null when the activity was started without the "group_notice" extra, which makes the create
     * click take the plain-intent branch.
     */
    private GroupNotice notice;

    /**
     * Puts the notice under the same "group_notice" key that onCreate reads back with
     * getParcelableExtra, so the two key strings must stay equal.
     */
    public static void start(Activity activity, GroupNotice notice) {
        if (PatchProxy.isSupport(new Object[]{activity, notice}, null, quickRedirect, true, 9725, new Class[]{Activity.class, GroupNotice.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, notice}, null, quickRedirect, true, 9725, new Class[]{Activity.class, GroupNotice.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra("group_notice", notice);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_group;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 9726, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 9726, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        backButton = findViewById(R.id.iv_back);
        createButton = (TextView) findViewById(R.id.tv_create_group);
        notice = (GroupNotice) getIntent().getParcelableExtra("group_notice");

        // The label starts with a count of 0 until a successful server reply fills in the real
        // count.
        createButton.setText(String.format(getString(R.string.create_group_button), 0));
        //返回响应函数
        backButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 9714, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 9714, new Class[]{View.class}, Void.TYPE);
                } else {
                    // Goes through the overridden onBackPressed, so the on-screen back button also
                    // triggers the chat navigation.
                    onBackPressed();
                }
            }
        });
        //请求创建群条件
        new ThreadPlus() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9724, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9724, new Class[0], Void.TYPE);
                    return;
                }
                try {
                    // Blocking GET on the worker thread; any network or JSON failure jumps to the
                    // catch below and leaves the button as it was set above.
                    final JSONObject object = new JSONObject(NetworkUtils.executeGet(1024, canCreateGroupUrl));
                    String message = object.optString("message");
                    // Creation is allowed only when message is exactly "success" and data is true;
                    // a missing data field reads as false, so a reply such as
                    // {"message":"success"} takes the refusal branch.
                    if ("success".equals(message) && object.optBoolean("data")) {
                        // A missing count yields 0 from optInt, so the label would then look the
                        // same as its initial text.
                        final int count = object.optInt("count");
                        //可以创建群
                        runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9697, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9697, new Class[0], Void.TYPE);
                                    return;
                                }
                                createButton.setEnabled(true);
                                createButton.setText(String.format(getString(R.string.create_group_button), count));
                            }
                        });
                    } else {
                        //不能创建群
                        runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect quickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9693, new Class[0], Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9693, new Class[0], Void.TYPE);
                                    return;
                                }
                                // A toast appears only when the server sent a non-empty reason;
                                // otherwise the refusal shows nothing.
                                if (!StringUtils.isEmpty(object.optString("reason")))
                                    UIUtils.displayToast(CreateGroupActivity.this, object.optString("reason"));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only printed; the screen gives the user no feedback.
                    e.printStackTrace();
                }
            }
        }.start();
        //直接进入选择建群，跳转页面
        createButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 9720, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 9720, new Class[]{View.class}, Void.TYPE);
                } else if (notice == null) {
                    startActivity(new Intent(CreateGroupActivity.this, GroupInfoActivity.class));
                } else {
                    GroupInfoActivity.start(CreateGroupActivity.this, notice);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9727, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9727, new Class[0], Void.TYPE);
            return;
        }
        // super runs first to finish this screen, then the chat screen is opened with
        // "create_group" and "quit".
        super.onBackPressed();
        ChatNavigator.openChat(this, "create_group", "quit");
    }
}
