/*
 * Screen where the user writes a reason and asks to join a group, started with the group id as an
 * extra. init reads the id, closes at once if it is empty, wires the back and submit buttons, and
 * attaches a GroupJoinPresenter. Submitting sends the id and reason to joinGroup, and the
 * presenter answers through setDividerVisible, which shows a success or failure toast. Submitting
 * and leaving each log an apply_to_group event through the ImManager callback.
 */
package com.ss.android.essay.module_im.ui.group.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.sdk.activity.BaseActivity;

/**
 * description: 申请加入的页面
 */

public class ApplyJoinActivity extends BaseActivity implements GroupJoinView{

    public static ChangeQuickRedirect patchRedirect;

    private View backButton;
    private View submitButton;
    private EditText reasonInput;

    private String groupId;

    private GroupJoinPresenter presenter;

    /**
     * The id travels as the "group_id" extra that init reads back.
     */
    public static void start(Context context, String groupId) {
        if (PatchProxy.isSupport(new Object[]{context, groupId}, null, patchRedirect, true, 9429, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, groupId}, null, patchRedirect, true, 9429, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, ApplyJoinActivity.class);
            intent.putExtra("group_id", groupId);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_join;
    }

    @Override
    public int getRootViewId() {
        return R.id.root;
    }

    @Override
    public void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9430, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9430, new Class[0], Void.TYPE);
            return;
        }
        super.init();
        groupId = getIntent().getStringExtra("group_id");
        // Without a group id there is nothing to apply to, so the screen closes before any view is
        // looked up or the presenter is created.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.btn_complete);
        reasonInput = (EditText) findViewById(R.id.apply_reason);

        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        // Places the cursor after any text already in the field.
        if (!TextUtils.isEmpty(reasonInput.getText())) {
            reasonInput.setSelection(reasonInput.getText().length());
        }
        // Touching the right-hand drawable clears the input
        reasonInput.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, event}, this, patchRedirect, false, 9434, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{v, event}, this, patchRedirect, false, 9434, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                }
                // Only the press starts a clear. Index 2 of the compound drawables is the right
                // one, and a press counts as on it when its raw x is at least the view's right
                // edge minus the drawable bounds' right value. For example, with a right edge of
                // 1000 and a bounds right of 48, presses at x ≥ 952 clear the field.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    int rawX = (int) event.getRawX();
                    Rect rect = reasonInput.getCompoundDrawables()[2].getBounds();
                    int rightX = rect.right;
                    if(rawX >= v.getRight() - rightX) {

                        reasonInput.setText("");
                        // Returning true consumes the press, so the EditText's own touch handling
                        // doesn't run for it; other touches return false and behave normally.
                        return true;
                    }
                }

                return false;
            }
        });

        presenter = new GroupJoinPresenter();
        // The activity itself is the GroupJoinView the presenter reports to.
        presenter.attachView(this);
    }

    /**
     * Created as a field initializer, so it already exists when init registers it on both buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect patchRedirect;
        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, 9417, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, 9417, new Class[]{View.class}, Void.TYPE);
                return;
            }
            int id = view.getId();
            if (id == R.id.iv_back) {
                onBackPressed();
            } else if (id == R.id.btn_complete) {
                // The reason is sent as typed, possibly empty, and the finish event is logged
                // before the request goes out, whatever its result.
                String reason = reasonInput.getText().toString();
                submitApply("apply_to_group", "finish");
                presenter.joinGroup(groupId, reason, ApplyJoinActivity.this);
            }
        }
    };

    @Override
    public void setDividerVisible(boolean noPrivilege) {
        if (PatchProxy.isSupport(new Object[]{new Byte(noPrivilege ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9431, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(noPrivilege ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 9431, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // True shows the success toast and clears the reason; false shows the failure toast and
        // keeps the text for another try.
        if (noPrivilege) {
            ToastHelper.showSuccessToast(this, R.string.group_apply_success);
            reasonInput.setText("");
        } else {
            ToastHelper.showFailToast(this, R.string.group_apply_fail);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9432, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9432, new Class[0], Void.TYPE);
            return;
        }
        // The default back handling runs first and the quit event is logged after it; the iv_back
        // button also comes here, so it logs quit too.
        super.onBackPressed();
        submitApply("apply_to_group", "quit");
    }

    private void submitApply(String type, String status) {
        if (PatchProxy.isSupport(new Object[]{type, status}, this, patchRedirect, false, 9433, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, status}, this, patchRedirect, false, 9433, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            // The first character of groupId is dropped and the rest is parsed as a long for the
            // event; any exception, including a parse failure, is printed and the event is
            // skipped.
            long aid = Long.parseLong(groupId.substring(1));
            ImManager.getInstance().getCallback().onEvent(ApplyJoinActivity.this, type, status, aid, 0L, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
