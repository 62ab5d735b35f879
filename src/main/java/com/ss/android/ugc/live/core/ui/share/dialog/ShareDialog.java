/*
 * Bottom-anchored, full-width dialog listing share targets for a room; every button, including
 * cancel, goes to one ShareClickListener that receives this dialog. Views are looked up and wired
 * in onCreate after the layout is set, and the weibo button and its divider are hidden when app
 * settings disable that entrance. Messages with code 1 report a share of a room to
 * RoomChatManager, reading the room id from msg.obj and the share origin from msg.arg1.
 */
package com.ss.android.ugc.live.core.ui.share.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ies.live.sdk.chatroom.logic.RoomChatManager;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.dialog.ThemedDialog;
import com.ss.android.newmedia.AppSettings;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.share.ShareManager;

public class ShareDialog extends ThemedDialog implements WeakHandler.Callback{
  final Activity activity;
  final Room room;
  final ShareManager shareHelper;
  /**
   * Routes messages posted to it into handleMsg on this dialog.
   */
  WeakHandler handler = new WeakHandler(this);

  private View qzoneButton;
  private View weixinCircleButton;
  private View weixinButton;
  private View qqButton;
  private View cancelButton;
  private View weiboButton;
  private View copyUrlButton;
  private View weiboDivider;
  private View.OnClickListener clickListener = new ShareClickListener(this);

  public ShareDialog(Activity activity, Room room) {
    super(activity, R.style.gift_dialog);
    this.activity = activity;
    this.room = room;
    // Built once per dialog from the same room and activity.
    shareHelper = new ShareManager(room, activity);
  }

  private void initViews() {
    cancelButton = findViewById(R.id.cancel_btn_share);
    weixinButton = findViewById(R.id.weixin_share);
    weixinCircleButton = findViewById(R.id.weixin_circle_share);
    qqButton = findViewById(R.id.qq_share);
    qzoneButton = findViewById(R.id.qzone_share);
    weiboButton = findViewById(R.id.weibo_share);
    copyUrlButton = findViewById(R.id.copy_url);
    weiboDivider = findViewById(R.id.weibo_divider);

    cancelButton.setOnClickListener(clickListener);
    weixinButton.setOnClickListener(clickListener);
    weixinCircleButton.setOnClickListener(clickListener);
    qqButton.setOnClickListener(clickListener);
    qzoneButton.setOnClickListener(clickListener);
    weiboButton.setOnClickListener(clickListener);
    copyUrlButton.setOnClickListener(clickListener);
    // Weibo visibility is decided once, when the views are created.
    if(!AppSettings.inst().getEnableWeiboEntrance()){
      weiboDivider.setVisibility(View.GONE);
      weiboButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_share);
    // initViews must follow setContentView, since findViewById returns null before the layout is
    // inflated.
    initViews();
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);
  }

  @Override
  public void handleMsg(Message msg) {
    if (msg == null) {
      return;
    }

    switch (msg.what) {
      case 1:
        // Unboxing throws if obj is null or is not a Long.
        long roomId = (Long) msg.obj;
        int from = msg.arg1;

        RoomChatManager.inst().reportShare(null, roomId, from);
        break;
    }
  }
}
