/*
 * Lets the user choose whether private messages come from everyone or only from followed users.
 * The radio group starts from AppData's stored receive type. A change submits an UpdateSettingTask
 * for "block_type" and shows a progress dialog. The task replies through messageHandler to
 * handleMsg, which stores the new choice on success or restores the old selection on failure.
 */
package com.ss.android.essay.base.activity;

import android.os.Message;
import android.widget.RadioGroup;

import com.ss.android.common.util.DensityUtils;
import com.ss.android.common.util.MessageCallback;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.settings.api.UpdateSettingTask;
import com.ss.android.essay.baseview.feed.widget.LoadingDialog;
import com.ss.android.sdk.activity.BaseDiscoveryActivity;

public class PMBlockActivity extends BaseDiscoveryActivity implements MessageCallback {
    private RadioGroup blockRadioGroup;
    private AppData settings;
    /**
     * Passed to each UpdateSettingTask, so task results come back to this activity's handleMsg.
     */
    protected MessageHandler messageHandler = new MessageHandler(this);
    protected LoadingDialog progressDialog = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.pm_block_layout;
    }

    @Override
    protected void initContent() {
        super.initContent();
        this.titleView.setText(R.string.pm_block);
        this.settings = AppData.inst();
        this.blockRadioGroup = (RadioGroup) findViewById(R.id.block);
        // Stored type 0 selects "all"; any other value selects "following".
        this.blockRadioGroup.check(this.settings.getPMReceiveType() == 0 ? R.id.checkbox_all : R.id.checkbox_following);
        this.blockRadioGroup.setOnCheckedChangeListener(new BlockCheckedListener(this));
    }

    /**
     * The value is sent as its decimal string under the key "block_type". The progress dialog
     * stays up until handleMsg hides it.
     */
    void submitBlockType(int i) {
        new UpdateSettingTask("block_type", String.valueOf(i), null, this.messageHandler).start();
        showProgress();
    }

    private void showProgress() {
        // The dialog is created once and reused for later submissions.
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this);
            this.progressDialog.setMessage(getString(R.string.handle_seting));
        }
        this.progressDialog.show();
    }

    @Override
    public void handleMsg(Message message) {
        // 7004: the setting was saved, 7005: saving failed
        boolean z;
        switch (message.what) {
            case 7004:
                z = true;
                break;
            case 7005:
                z = false;
                break;
            default:
                return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.hide();
        }
        // The dialog hides for any 7004 or 7005 reply, but only replies whose obj equals
        // "block_type" change state.
        String str = (String) message.obj;
        if ("block_type".equals(str)) {
            if (z) {
                // On success the stored value is read back from the radio group: "all" gives 0,
                // anything else gives 1.
                this.settings.setPMReceiveType(this.blockRadioGroup.getCheckedRadioButtonId() == R.id.checkbox_all ? 0 : 1);
            } else {
                // On failure the radio group is reset to the stored type, undoing the user's
                // change, and an error toast is shown.
                this.blockRadioGroup.check(this.settings.getPMReceiveType() == 0 ? R.id.checkbox_all : R.id.checkbox_following);
                DensityUtils.showToast(this, R.string.handle_falid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
