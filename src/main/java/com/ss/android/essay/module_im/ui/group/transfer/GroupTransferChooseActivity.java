/*
 * Screen for picking a group member to become the group's owner. onCreate reads the group id and
 * owner id from the launch intent, attaches a GroupTransferPresenter and wires a
 * GroupMemberAdapter into the list; members the presenter loads arrive through showGroupUsers.
 * Typing in the search box runs the adapter's filter and switches between the list and a lazily
 * inflated empty view. Tapping a member opens a confirmation dialog. Its confirm button shows the
 * loading view and asks the presenter to transfer ownership. showTransferResult then hides the
 * loading view and shows a toast; on success it also sets result code 200 and finishes. The
 * presenter is released in onDestroy.
 */
package com.ss.android.essay.module_im.ui.group.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Toast;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im_baseui.bean.BaseUIUser;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class GroupTransferChooseActivity extends BaseActivity implements GroupMemberAdapter.OnMemberClickListener, GroupTransferView {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String groupId;

    private long ownerId;

    private EditText searchEdit;

    private View searchHint;

    private RecyclerView memberList;

    private GroupMemberAdapter adapter;

    private View loadingView;

    private GroupTransferPresenter presenter;

    protected InputMethodManager inputMethodManager;

    private ViewStub emptyStub;

    private View emptyView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_transfer_choose;
    }

    /**
     * Launches this screen for a result. The "group_id" and "owner_id" extra keys must match the
     * ones onCreate reads. A successful transfer returns result code 200 for this requestCode.
     */
    public static void start(Activity activity, String groupId, long ownerId, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, groupId, new Long(ownerId), new Integer(requestCode)}, null, changeQuickRedirect, true, 9574, new Class[]{Activity.class, String.class, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, groupId, new Long(ownerId), new Integer(requestCode)}, null, changeQuickRedirect, true, 9574, new Class[]{Activity.class, String.class, Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, GroupTransferChooseActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("owner_id", ownerId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9576, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9576, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.memberList = (RecyclerView) findViewById(R.id.member_list);
        this.searchEdit = (EditText) findViewById(R.id.edit_group_transfer_search);
        this.searchHint = findViewById(R.id.hint_group_transfer_search);
        this.loadingView = findViewById(R.id.layout_loading);
        this.emptyStub = (ViewStub) findViewById(R.id.layout_search_empty);

        Intent intent = getIntent();
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.groupId = intent.getStringExtra("group_id");
        // A missing owner extra defaults to 0.
        this.ownerId = intent.getLongExtra("owner_id", 0);

        // The presenter below fetches members only when this extra is absent.
        ArrayList<BaseUIUser> list = intent.getParcelableArrayListExtra("group_list");

        presenter = new GroupTransferPresenter(groupId);
        // Attached before any load is started, so results have a view to be delivered to.
        presenter.attachView(this);

        // The owner flag is true only when the owner id from the intent equals the signed-in
        // user's id.
        adapter = new GroupMemberAdapter(this, ownerId == AccountManager.getInstance().getUserId(), groupId);
        adapter.setListener(this);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setAdapter(adapter);

        mTitleView.setText(R.string.transfer_group_title);
        // Touching the list dismisses the keyboard. Returning false leaves the touch to the list,
        // so scrolling and row clicks still work.
        memberList.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PatchProxy.isSupport(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 9590, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 9590, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                }
                GroupTransferChooseActivity.this.hideKeyboard();
                return false;
            }
        });
        // The title bar's back button acts like the system back key. No result is set, so the
        // caller gets the default canceled result.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9586, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9586, new Class[]{View.class}, Void.TYPE);
                } else {
                    GroupTransferChooseActivity.this.onBackPressed();
                }
            }
        });

        if (list == null) {
            presenter.loadGroupUsers(ownerId);
        }

        // Only onTextChanged does anything. Every text change re-runs the filter over the full
        // member list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (PatchProxy.isSupport(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 9595, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{charSequence, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 9595, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // The hint overlay shows only while the box is empty, so it comes back when the
                // query is cleared.
                if (!TextUtils.isEmpty(charSequence)) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                }

                if (adapter != null) {
                    // Filtering is asynchronous. The listener runs on the main thread with the
                    // match count, after the adapter's publishResults.
                    adapter.getFilter().filter(charSequence, new Filter.FilterListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onFilterComplete(int count) {
                            if (PatchProxy.isSupport(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 9546, new Class[]{Integer.TYPE}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 9546, new Class[]{Integer.TYPE}, Void.TYPE);
                                return;
                            }
                            // Zero matches inflate the empty view on first use and hide the list.
                            // The adapter leaves its rows unchanged in that case.
                            if (count == 0) {
                                getEmptyView().setVisibility(View.VISIBLE);
                                memberList.setVisibility(View.GONE);
                            } else {
                                // If the empty view was never inflated, the list was never hidden,
                                // so there is nothing to restore.
                                if (emptyView != null) {
                                    emptyView.setVisibility(View.GONE);
                                    memberList.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * ViewStub.inflate can be called only once, so the inflated view is cached and later calls
     * return it.
     */
    private View getEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9577, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9577, new Class[0], View.class);
        }
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        return emptyView;
    }

    @Override
    public void showGroupUsers(List<BaseUIUser> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 9578, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 9578, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A list of one entry or none is ignored and the adapter keeps what it had, but the
        // loading view is hidden in every case.
        if (list != null && list.size() > 1) {
            // filter owner
            if (String.valueOf(ownerId).equals(list.get(0).getUserId())) {
                // The owner is removed only when it is the first entry and its id string equals
                // ownerId written in decimal; an owner anywhere else stays in the list. This
                // changes the caller's list before the adapter copies it.
                list.remove(0);
            }
            adapter.setMembers(list);
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 9579, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 9579, new Class[]{String.class}, Void.TYPE);
        } else {
            // The error text is shown as a toast; the loading view is left as it is.
            UIUtils.displayToast(this, error);
        }
    }

    @Override
    public void showTransferResult(boolean success) {
        if (PatchProxy.isSupport(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9580, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9580, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Hidden on both outcomes, so after a failure the screen stays open and usable for another
        // choice.
        loadingView.setVisibility(View.GONE);
        if (success) {
            Toast.makeText(this, R.string.group_transfer_success, Toast.LENGTH_SHORT).show();
            // 200 is the result code the launching activity receives for the requestCode passed to
            // start.
            setResult(200);
            this.finish();
        } else {
            UIUtils.displayToast(this, R.string.group_transfer_fail);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9581, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9581, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.release();
    }

    @Override
    public void onMemberClick(View v, BaseUIUser user) {
        if (PatchProxy.isSupport(new Object[]{v, user}, this, changeQuickRedirect, false, 9582, new Class[]{View.class, BaseUIUser.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, user}, this, changeQuickRedirect, false, 9582, new Class[]{View.class, BaseUIUser.class}, Void.TYPE);
            return;
        }
        hideKeyboard();
        // No dialog is built for a null user or while the activity is finishing. The transfer
        // itself happens only from the dialog's confirm button.
        if (user != null && !isFinishing()) {
            // 弹框，用户确认才转移
            String message = getString(R.string.transfer_group_dialog_tip, user.getUserName());
            ThemeConfig.getThemedAlertDlgBuilder(this)
                    .setTitle(R.string.transfer_group_title)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 9603, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 9603, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                            } else {
                                // Cancel only records an analytics event; the dialog dismisses
                                // itself.
                                GroupTransferChooseActivity.this.trackEvent("transfer_group", "cancel");
                            }
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 9588, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, 9588, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                                return;
                            }
                            GroupTransferChooseActivity.this.trackEvent("transfer_group", "submit");
                            // The loading view stays up until showTransferResult hides it. The
                            // current owner is sent as the signed-in user's id, not ownerId from
                            // the intent, and the chosen member's id names the new owner.
                            loadingView.setVisibility(View.VISIBLE);
                            presenter.transferOwner(groupId, String.valueOf(AccountManager.getInstance().getUserId()), user.getUserId());
                        }
                    }).show();
        }
    }

    /**
     * Reports an event with the given name and type through the IM callback, passing the group id
     * as a number, e.g. a one-character prefix followed by 123 gives 123. A null groupId or a
     * non-numeric remainder throws inside the try, so the event is skipped and only a stack trace
     * is printed.
     */
    private void trackEvent(String groupOwnerTransferEnterAll, String type) {
        if (PatchProxy.isSupport(new Object[]{groupOwnerTransferEnterAll, type}, this, changeQuickRedirect, false, 9583, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groupOwnerTransferEnterAll, type}, this, changeQuickRedirect, false, 9583, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            // group id carries a one-character prefix before the numeric part
            long groupIdValue = Long.parseLong(groupId.substring(1));
            ImManager.getInstance().getCallback().onEvent(this, groupOwnerTransferEnterAll, type, groupIdValue, 0L, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9584, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9584, new Class[0], Void.TYPE);
        } else if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
