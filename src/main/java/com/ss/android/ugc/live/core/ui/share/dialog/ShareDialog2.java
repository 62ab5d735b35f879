/*
 * Bottom-sheet share dialog for one room. It inflates the share layout, wires every button to one
 * ShareClickListener, and hides the Weibo and IM entries when app settings turn them off. The
 * listener shares through the room's ShareController and the dialog's WeakHandler, and messages
 * reaching that handler land in handleMsg, which sends a room event to ChatRoomManager.
 */
package com.ss.android.ugc.live.core.ui.share.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.ies.live.sdk.chatroom.business.ChatRoomManager;
import com.ss.android.ies.live.sdk.chatroom.model.Room;
import com.ss.android.ies.live.sdk.dialog.ThemedDialog;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.share.ShareController;

public class ShareDialog2 extends ThemedDialog implements WeakHandler.HandlerCallback {
  /**
   * Passed to every share call. Messages it receives are delivered to handleMsg.
   */
  WeakHandler handler = new WeakHandler(this);
  final Activity activity;
  private View cancelButton;
  private View weixinButton;
  private View weixinCircleButton;
  private View qqButton;
  private View qzoneButton;
  private View weiboButton;
  private View copyUrlButton;
  private View weiboDivider;
  private View imShareButton;
  private View imShareDivider;
  /**
   * One listener serves all buttons and tells them apart by view id.
   */
  private View.OnClickListener clickListener = new ShareClickListener(this);
  final Room room;

  final ShareController shareHelper;

  public ShareDialog2(Activity activity, Room room) {
    super(activity, R.style.gift_dialog);
    this.activity = activity;
    this.room = room;
    // Bound to this room and activity for the life of the dialog.
    this.shareHelper = new ShareController(room, activity);
  }

  private void initViews() {
    this.cancelButton = findViewById(R.id.cancel_btn_share);
    this.weixinButton = findViewById(R.id.weixin_share);
    this.weixinCircleButton = findViewById(R.id.weixin_circle_share);
    this.qqButton = findViewById(R.id.qq_share);
    this.qzoneButton = findViewById(R.id.qzone_share);
    this.weiboButton = findViewById(R.id.weibo_share);
    this.copyUrlButton = findViewById(R.id.copy_url);
    this.weiboDivider = findViewById(R.id.weibo_divider);
    this.imShareButton = findViewById(R.id.im_share);
    this.imShareDivider = findViewById(R.id.im_share_divide);

    this.cancelButton.setOnClickListener(this.clickListener);
    this.weixinButton.setOnClickListener(this.clickListener);
    this.weixinCircleButton.setOnClickListener(this.clickListener);
    this.qqButton.setOnClickListener(this.clickListener);
    this.qzoneButton.setOnClickListener(this.clickListener);
    this.weiboButton.setOnClickListener(this.clickListener);
    this.copyUrlButton.setOnClickListener(this.clickListener);
    this.imShareButton.setOnClickListener(this.clickListener);

    // The divider is hidden together with its button so no stray separator remains.
    if (!BaseAppData.inst().getEnableWeiboEntrance()) {
      this.weiboDivider.setVisibility(View.GONE);
      this.weiboButton.setVisibility(View.GONE);
    }

    if (!BaseAppData.inst().getEnableImGroup()) {
      this.imShareDivider.setVisibility(View.GONE);
      this.imShareButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before initViews, since its lookups search this layout and would return null
    // otherwise.
    setContentView(R.layout.dialog_share);
    initViews();

    // The sheet spans the full width, is as tall as
    // its content and sits at the bottom.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);
  }

  @Override
  public void handleMsg(Message msg) {
    if (msg == null) {
      return;
    }

    // Only message 1 is handled. Its obj must be a Long room id, since the unboxing cast fails on
    // any other type or null, and arg1 carries the user id. Other codes are dropped.
    switch (msg.what) {
    case 1:
      long roomId = (Long) msg.obj;
      int userId = msg.arg1;
      ChatRoomManager.getInstance().sendRoomEvent(null, roomId, userId);
      return;
    }
  }
}
