/*
 * Declares one factory method that builds a MediaPlayer for a context and one of the four player
 * kinds listed in PlayerType.
 */
package com.ss.android.essay.base.video2.player;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.ss.ttm.player.MediaPlayer;

public interface IMediaPlayerFactory {
    public enum PlayerType {
        VIDEO_PLAYER, GIF_PLAYER, TT_PLAYER, SYSTEM_PLAYER;
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    MediaPlayer createPlayer(Context context, PlayerType playerType);
}
