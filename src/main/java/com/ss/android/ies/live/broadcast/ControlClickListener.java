/*
 * One click listener shared by the start-live screen's controls. It reads the clicked view's id
 * and calls the matching StartLiveFragment action: a share target, close, start, the beauty panel,
 * a cover change or audio mode.
 */
package com.ss.android.ies.live.broadcast;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ControlClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirect;

    final StartLiveFragment fragment;

    ControlClickListener(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6194, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6194, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // A click on a view whose id is not in this chain is ignored. A new control needs its own
        // branch here as well as this listener set on its view.
        int id = v.getId();
        if (id == R.id.weixin_share) {
            fragment.selectWeixin();
        } else if (id == R.id.weixin_circle_share) {
            fragment.selectWeixinMoments();
        } else if (id == R.id.qq_share) {
            fragment.selectQq();
        } else if (id == R.id.weibo_share) {
            fragment.selectWeibo();
        } else if (id == R.id.qzone_share) {
            fragment.selectQzone();
        } else if (id == R.id.close) {
            fragment.onCancel();
        } else if (id == R.id.start_live_broadcast) {
            fragment.startLive();
        } else if (id == R.id.beauty) {
            fragment.toggleBeautyPanel();
        } else if (id == R.id.rl_cover) {
            fragment.changeCover();
        } else if (id == R.id.rb_audio_live) {
            fragment.toggleAudioMode();
        }
    }
}
