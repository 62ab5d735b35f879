/*
 * Shows a read-only summary of a group (avatar, master, name and a scrollable description) taken
 * from the intent extras written by start or startWithNoticeId. The complete view hands this
 * activity to ImManager's callback. Going back posts a sticky GroupIdentity event, but only when a
 * positive notice id was passed.
 */
package com.ss.android.essay.module_im.ui.group.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.module_im.manager.ImManager;
import com.ss.android.essay.module_im.ui.group.identity.GroupIdentity;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class GroupVerifyActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView masterAvatarView;
    private TextView descriptionView;
    private TextView groupNameView;
    private String groupAvatar;
    private String groupMaster;
    private String description;
    private String groupName;
    /**
     * Stays 0 when the activity is opened through start, and that value makes onBackPressed skip
     * the event.
     */
    private long noticeId;
    private View backView;
    private View completeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9728, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9728, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            Intent intent = this.getIntent();
            this.groupAvatar = intent.getStringExtra("group_avatar");
            this.groupMaster = intent.getStringExtra("group_master");
            this.description = intent.getStringExtra("description");
            this.groupName = intent.getStringExtra("group_name");
            // 0 is the default when the extra is absent.
            this.noticeId = intent.getLongExtra("notice_id", 0L);
            this.avatarView = (SimpleDraweeView)this.findViewById(R.id.iv_group_avatar);
            this.masterAvatarView = (SimpleDraweeView)this.findViewById(R.id.iv_group_master);
            this.descriptionView = (TextView)this.findViewById(R.id.tv_group_description);
            this.groupNameView = (TextView)this.findViewById(R.id.tv_group_name);
            this.backView = this.findViewById(R.id.iv_back);
            this.completeView = this.findViewById(R.id.tv_complete);
            this.backView.setOnClickListener(this);
            this.completeView.setOnClickListener(this);
            this.avatarView.setImageURI(this.groupAvatar);
            // groupMaster is passed to setImageURI as a string; GroupInfoActivity sends the
            // current user id string in this extra.
            this.masterAvatarView.setImageURI(this.groupMaster);
            this.descriptionView.setText(this.description);
            this.groupNameView.setText(this.groupName);
            // Lets a long description scroll inside its own TextView.
            this.descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_verify;
    }

    /**
     * Used for a group that came from a notice; the notice id it adds is what later makes
     * onBackPressed post the event.
     */
    public static void startWithNoticeId(Activity activity, String groupAvatar, String description, String groupMaster, String groupName, long noticeId) {
        if(PatchProxy.isSupport(new Object[]{activity, groupAvatar, description, groupMaster, groupName, new Long(noticeId)}, null, changeQuickRedirect, true, 9729, new Class[]{Activity.class, String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, groupAvatar, description, groupMaster, groupName, new Long(noticeId)}, null, changeQuickRedirect, true, 9729, new Class[]{Activity.class, String.class, String.class, String.class, String.class, Long.TYPE}, Void.TYPE);
        } else {
            Intent intent = new Intent(activity, GroupVerifyActivity.class);
            intent.putExtra("group_avatar", groupAvatar);
            intent.putExtra("group_master", groupMaster);
            intent.putExtra("description", description);
            intent.putExtra("group_name", groupName);
            intent.putExtra("notice_id", noticeId);
            activity.startActivity(intent);
        }
    }

    /**
     * Adds no notice_id, so noticeId reads as 0 in onCreate.
     */
    public static void start(Activity activity, String groupAvatar, String description, String groupMaster, String groupName) {
        if(PatchProxy.isSupport(new Object[]{activity, groupAvatar, description, groupMaster, groupName}, null, changeQuickRedirect, true, 9730, new Class[]{Activity.class, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, groupAvatar, description, groupMaster, groupName}, null, changeQuickRedirect, true, 9730, new Class[]{Activity.class, String.class, String.class, String.class, String.class}, Void.TYPE);
        } else {
            Intent intent = new Intent(activity, GroupVerifyActivity.class);
            intent.putExtra("group_avatar", groupAvatar);
            intent.putExtra("group_master", groupMaster);
            intent.putExtra("description", description);
            intent.putExtra("group_name", groupName);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 9731, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 9731, new Class[]{View.class}, Void.TYPE);
        } else {
            int id = v.getId();
            if(id == R.id.iv_back) {
                this.onBackPressed();
            } else if(id == R.id.tv_complete) {
                // Passes this activity to the callback registered with ImManager.
                ImManager.getInstance().getCallback().complete(this);
            }

        }
    }

    @Override
    public void onBackPressed() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9732, new Class[0], Void.TYPE);
        } else {
            // Only positive notice ids post a GroupIdentity carrying the id and 7. Because it is
            // sticky, subscribers that register after this point still receive it.
            if(this.noticeId > 0L) {
                EventBus.getDefault().postSticky(new GroupIdentity(this.noticeId, 7));
            }

            super.onBackPressed();
        }

    }
}
