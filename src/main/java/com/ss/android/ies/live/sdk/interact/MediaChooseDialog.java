/*
 * Bottom-anchored dialog where the viewer picks video or audio before applying to link up.
 * mediaType starts at 1, is set to 2 with the video row hidden when audioOnly, and afterwards
 * follows the radio group through MediaTypeCheckListener. On confirm, video needs camera and audio
 * permission and opens BeautySettingDialog, while audio needs only audio permission and reports
 * the choice directly. A missing permission shows a toast and leaves the dialog open.
 */
package com.ss.android.ies.live.sdk.interact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.helper.PermissionChecker2;
import com.ss.android.ies.live.sdk.helper.StringFormatter;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;

public class MediaChooseDialog extends Dialog {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * On the audio path it receives the chosen type; on the video path it is passed on to
     * BeautySettingDialog.
     */
    private InteractController callback;
    private boolean audioOnly;
    /**
     * Assigned in onCreate and read by MediaChooseClickListener, whose clicks can only come from
     * views wired up in onCreate.
     */
    RadioGroup mediaGroup;
    // 1: video, 2: audio
    int mediaType = 1;

    MediaChooseDialog(Context context, InteractController callback, boolean audioOnly) {
        super(context, R.style.live_media_choose_dialog);
        this.callback = callback;
        this.audioOnly = audioOnly;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 7752, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 7752, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_interact_meida_choose);
        // The window may be null, so the full-width, bottom-gravity layout is applied only when
        // one exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);

        findViewById(R.id.cancel).setOnClickListener(clickListener);
        findViewById(R.id.ok).setOnClickListener(clickListener);
        // In audio-only mode mediaType is set to 2 before the group is checked, and the video row
        // is hidden and given no click listener.
        if (audioOnly) {
            mediaType = 2;
            findViewById(R.id.video_item).setVisibility(View.GONE);
        } else {
            findViewById(R.id.video_item).setOnClickListener(clickListener);
        }
        findViewById(R.id.audio_item).setOnClickListener(clickListener);

        mediaGroup = (RadioGroup) findViewById(R.id.media_group);
        // check runs before setOnCheckedChangeListener, so this initial selection does not go
        // through MediaTypeCheckListener; mediaType was already set to match above.
        mediaGroup.check(audioOnly ? R.id.audio_item : R.id.video_item);
        mediaGroup.setOnCheckedChangeListener(checkListener);

        // update share percent
        ((TextView) findViewById(R.id.description)).setText(StringFormatter.format(
                R.string.live_interact_list_share_percent,
                InteractDataHolder.inst().getAnchorPercent()
        ));
    }

    /**
     * Field initializers run during construction, before onCreate, so both listeners exist by the
     * time onCreate attaches them.
     */
    private View.OnClickListener clickListener = new MediaChooseClickListener(this);

    private RadioGroup.OnCheckedChangeListener checkListener = new MediaTypeCheckListener(this);

    /**
     * mediaType 1 checks camera permission, then audio; any other value, including 0 from
     * MediaTypeCheckListener, takes the audio-only branch.
     */
    final void confirmChoice() {

        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7753, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7753, new Class[0], Void.TYPE);
            return;
        }

        if (1 == mediaType) {
            if (!PermissionChecker2.hasCameraPermission()) {
                ToastUtils.show(getContext(), R.string.live_interact_apply_camera);
            } else if (!PermissionChecker2.hasAudioPermission()) {
                ToastUtils.show(getContext(), R.string.live_interact_apply_audio);
            } else {
                // The video path neither stores mediaType nor calls the callback here; the
                // callback is handed on to BeautySettingDialog instead.
                showApplyDialog();
            }
        } else {
            if (!PermissionChecker2.hasAudioPermission()) {
                ToastUtils.show(getContext(), R.string.live_interact_apply_audio);
            } else {
                // The callback hears the choice before it is stored in InteractDataHolder, and the
                // dialog closes only after both steps.
                callback.onMediaTypeChosen(mediaType);
                InteractDataHolder.inst().setMediaType(mediaType);
                dismiss();
            }
        }
    }

    private void showApplyDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7754, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7754, new Class[0], Void.TYPE);
            return;
        }

        // The next dialog is shown before this one dismisses, so the two overlap briefly.
        new BeautySettingDialog(getContext(), callback).show();
        dismiss();
    }
}
