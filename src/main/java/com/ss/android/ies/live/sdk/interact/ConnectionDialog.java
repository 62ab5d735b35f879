/*
 * Shows a bottom sheet where a guest previews the camera, tunes a beauty level and then applies to
 * link the mic. The LevelSelectView reports changes through onLevelChanged, which converts the
 * shown level to the stored one, saves it in BeautyConfig and refreshes the preview. A single
 * click listener handles apply, close and camera switching. The preview view and the
 * InteractDataHolder camera state are switched together, and previewView is assigned in onCreate,
 * the same method that attaches the listeners that use it.
 */
package com.ss.android.ies.live.sdk.interact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.beauty.BeautyConfig;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.toast.StatisticsHelper;
import com.ss.android.ies.live.sdk.widget.LevelSelectView;
import com.ss.android.ies.live.sdk.widget.PushStreamSurfaceView;

public class ConnectionDialog extends Dialog implements LevelSelectView.OnLevelChangedListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LinkMicPresenter callback;
    /**
     * Stored beauty level, which is one less than the level shown in the LevelSelectView; onCreate
     * replaces the initial 2 with the value from BeautyConfig.
     */
    private int level = 2;
    /**
     * Shared by the apply, close and camera_switch views, and it tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8895, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8895, new Class[]{View.class}, Void.TYPE);
                return;
            }
            int i = v.getId();
            // Records the statistics event and asks the presenter to apply with 1. It stores the
            // same 1 as the media type in InteractDataHolder before closing.
            if (R.id.apply == i) {
                StatisticsHelper.sendEvent("click_connection_button", "guest_connection", false);
                ConnectionDialog.this.callback.applyLinkMic(1);
                InteractDataHolder.inst().setMediaType(1);
                ConnectionDialog.this.dismiss();
            } else if (R.id.close == i) {
                ConnectionDialog.this.dismiss();
            } else if (R.id.camera_switch == i) {
                // The preview and the shared holder are switched in the same click, so the
                // holder's camera state follows what the preview shows.
                ConnectionDialog.this.previewView.switchCamera();
                InteractDataHolder.inst().switchCamera();
            }
        }
    };
    private PushStreamSurfaceView previewView;

    ConnectionDialog(Context context, LinkMicPresenter callback) {
        super(context, R.style.live_sticker_dialog);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a Robust hot patch covers this method, PatchProxy runs it instead and the rest is
        // skipped; onLevelChanged and the click listener carry the same guard.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8866, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8866, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_beauty_setting);
        if (getWindow() != null) {
            // The dialog spans the width at the foot of the screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // Tapping outside the sheet dismisses it, with the same effect as the close button.
        setCanceledOnTouchOutside(true);
        LevelSelectView levelSelectView = (LevelSelectView) findViewById(R.id.select_view);
        TextView applyView = (TextView) findViewById(R.id.apply);
        levelSelectView.setLevelChangedListener(this);
        applyView.setOnClickListener(this.clickListener);
        ImageView close = (ImageView) findViewById(R.id.close);
        ImageView cameraSwitch = (ImageView) findViewById(R.id.camera_switch);
        close.setOnClickListener(this.clickListener);
        cameraSwitch.setOnClickListener(this.clickListener);
        this.previewView = (PushStreamSurfaceView) findViewById(R.id.preview_view);
        // The select view counts one above the stored level, so a stored 2 is shown as level 3.
        this.level = BeautyConfig.getLiveBeautyLevel2();
        levelSelectView.setCurrentLevel(this.level + 1);
        // When the holder reports the back camera, switchCamera is called on it once as the dialog
        // is created.
        if (InteractDataHolder.inst().isUseBackCamera()) {
            InteractDataHolder.inst().switchCamera();
        }
    }

    @Override
    public void onLevelChanged(LevelSelectView selectView, int newLevel, int oldLevel) {
        if (PatchProxy.isSupport(new Object[]{selectView, new Integer(newLevel), new Integer(oldLevel)}, this, changeQuickRedirect, false, 8867, new Class[]{LevelSelectView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{selectView, new Integer(newLevel), new Integer(oldLevel)}, this, changeQuickRedirect, false, 8867, new Class[]{LevelSelectView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Reverses the +1 from onCreate, so choosing level 4 stores 3. The new value is saved to
        // BeautyConfig before the preview is told to update its face beauty.
        this.level = newLevel - 1;
        BeautyConfig.setLiveBeautyLevel2(this.level);
        this.previewView.updateFaceBeauty();
    }
}
