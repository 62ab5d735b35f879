/*
 * Turns a fantasy invite text on the clipboard into a prompt to join an upcoming game.
 * handleClipboard is called by ActivityTracker on a first foreground start. It reads the
 * clipboard, parses it with parseFantasyCode and clears it once a code is found. If the game
 * starts within the configured countdown window, it stores the code in FantasyState and starts the
 * host bridge's chooser around a countdown intent for FantasyLiveActivity. FantasyLiveActivity
 * also calls parseFantasyCode to read invites on its own.
 */
package com.alvabex.feature.fantasy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.team.CreateTeamActivity;
import com.alvabex.feature.fantasy.host.HostBridge;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.utils.ClipboardHelper;

public class FantasyClipboardHandler {
    private static final String TAG = FantasyClipboardHandler.class.getSimpleName();

    private FantasyClipboardHandler() {
    }

    public static void handleClipboard(Context context) {
        // Inside the live or team screens the clipboard is left as it is; FantasyLiveActivity
        // reads it itself on resume.
        boolean inLiveRoom = context instanceof FantasyLiveActivity ||
                context instanceof CreateTeamActivity;
        if (inLiveRoom) {
            return;
        }
        CharSequence text = ClipboardHelper.getInstance(context).getText();
        Logger.i(TAG, "Clipboard text: " + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HostBridge hostBridge = FantasyHost.getHostBridge();
        if (hostBridge == null) {
            Logger.w(TAG, "IFantasyBusinessDepend null");
            return;
        }

        ParsedCode parsedCode = parseFantasyCode(text);
        if (parsedCode == null) {
            Logger.w(TAG, "not fantasy code: " + text);
            return;
        }
        // Cleared as soon as a valid code is found, before the game checks, so the same text is
        // not handled again even when no prompt follows.
        ClipboardHelper.getInstance(context).clear();

        if (!FantasyState.getInstance().hasUpcomingGame()) {
            return;
        }
        // Stops when the start time is unknown (zero or less) or is still at least
        // getCountDownTime seconds away; e.g. with 300 and a start 200000 ms ahead, 200000 <
        // 300000, so it goes on.
        if (FantasyState.getInstance().getStartTimeMs() <= 0 || FantasyState.getInstance().getStartTimeMs() - System.currentTimeMillis() >= FantasySettings.getInstance().getCountDownTime() * 1000L) {
            return;
        }
        // Whole seconds left, rounded toward zero; a start time already passed gives a negative
        // value, which is clamped to 0.
        int countDown = (int) ((FantasyState.getInstance().getStartTimeMs() - System.currentTimeMillis()) / 1000);
        if (countDown < 0) {
            countDown = 0;
        }
        Intent intent = FantasyLiveActivity.createCountdownIntent(context, countDown);

        // Only the code string is stored; the token and title are not.
        FantasyState.getInstance().setInviteCode(parsedCode.code);

        // A null chooser from the host means nothing is started.
        Intent chooserIntent = hostBridge.createChooserIntent(text, intent);
        if (chooserIntent != null) {
            context.startActivity(chooserIntent);
        }
    }

    /**
     * Result of parseFantasyCode; code is always non-null, while token and title may be null.
     */
    public static class ParsedCode {
        public final String code;
        public final String token;
        public final String title;

        public ParsedCode(String code, String token, String title) {
            this.code = code;
            this.token = token;
            this.title = title;
        }
    }

    // The code sits between fullwidth dollar signs, the token between '%' and the title between '&'
    public static ParsedCode parseFantasyCode(CharSequence text) {
        ParsedCode result = null;
        String str = String.valueOf(text);
        // Text without this marker string returns null without being scanned.
        if (str.contains("百万英雄")) {
            String code = null;
            String token = null;
            String title = null;
            int length = str.length();
            int codeStart = -1;
            int codeEnd = -1;
            int tokenStart = -1;
            int tokenEnd = -1;
            int titleStart = -1;
            int titleEnd = -1;
            for (int i = 0; i < length; i++) {
                char c = str.charAt(i);
                if (c == '\uff04') {
                    if (codeStart == -1) {
                        codeStart = i;
                    } else if (i > codeStart + 1) {
                        codeEnd = i;
                        code = str.substring(codeStart + 1, codeEnd);
                    } else {
                        // Two signs side by side would give an empty code, so the second one
                        // becomes the new opening sign instead.
                        codeStart = i;
                    }
                } else if (c == '%') {
                    if (tokenStart == -1) {
                        tokenStart = i;
                    } else {
                        tokenEnd = i;
                    }
                } else if (c == '&') {
                    if (titleStart == -1) {
                        titleStart = i;
                    } else {
                        titleEnd = i;
                    }
                }
            }
            // Token and title are taken only when a code was found and each has an opening and a
            // later closing delimiter; otherwise they stay null.
            if (code != null) {
                if (tokenStart >= 0 && tokenEnd > tokenStart) {
                    token = str.substring(tokenStart + 1, tokenEnd);
                }
                if (titleStart >= 0 && titleEnd > titleStart) {
                    title = str.substring(titleStart + 1, titleEnd);
                }
                result = new ParsedCode(code, token, title);
            }
        }
        return result;
    }
}
