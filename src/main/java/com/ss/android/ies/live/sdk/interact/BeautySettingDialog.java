/*
 * A full-width dialog anchored to the bottom of the screen where the user picks a beauty level
 * while watching a live preview. When it is created, it reads the stored level, shows it on the
 * selector and switches the camera to the front if the back camera is in use. Each change on the
 * selector is written back to BeautySettings, and the preview is then refreshed. The apply, close
 * and camera-switch buttons share one InteractDialogClickListener, which is built with this
 * dialog.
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

import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.interact.data.InteractDataHolder;
import com.ss.android.ies.live.sdk.setting.beauty.BeautySettings;
import com.ss.android.ies.live.sdk.widget.LevelSelectView;
import com.ss.android.ies.live.sdk.widget.PushStreamSurfaceView;

public class BeautySettingDialog extends Dialog implements LevelSelectView.OnLevelChangedListener {
    /**
     * Holds the 0-based stored level; the starting value is replaced from BeautySettings in
     * onCreate.
     */
    private int level = 2;
    PushStreamSurfaceView previewView;
    /**
     * This listener is created during field initialisation with this dialog, and the same instance
     * handles all three buttons.
     */
    private View.OnClickListener clickListener = new InteractDialogClickListener(this);
    InteractController controller;

    BeautySettingDialog(Context context, InteractController controller) {
        super(context, R.style.live_sticker_dialog);
        this.controller = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_beauty_setting);

        // The window may be null before the dialog is attached, so the width, height and gravity
        // are only set when a window exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        LevelSelectView select = (LevelSelectView)findViewById(R.id.select_view);
        TextView apply = (TextView) findViewById(R.id.apply);
        select.setLevelChangedListener(this);
        apply.setOnClickListener(clickListener);

        ImageView close = (ImageView) findViewById(R.id.close);
        ImageView switch_camera = (ImageView) findViewById(R.id.camera_switch);
        close.setOnClickListener(clickListener);
        switch_camera.setOnClickListener(clickListener);
        // previewView is assigned before setCurrentLevel runs, so onLevelChanged finds the preview
        // if the selector reports that change.
        previewView = (PushStreamSurfaceView)findViewById(R.id.preview_view);

        // the selector is 1-based, the stored level 0-based
        level = BeautySettings.getLevel();
        select.setCurrentLevel(level + 1);

        // the preview runs on the front camera
        if(InteractDataHolder.inst().isUseBackCamera()){
            InteractDataHolder.inst().switchCamera();
        }
    }

    @Override
    public void onLevelChanged(LevelSelectView selectView, int newLevel, int oldLevel) {
        // Converts the 1-based selector value back to the stored scale, so selector level 3 is
        // saved as 2 before the preview picks it up.
        level = newLevel - 1;
        BeautySettings.setLevel(level);
        previewView.updateBeautyLevel();
    }
}
