/*
 * Copies the engine's user list into rtc.onlineUsers, pairing each uid with the account at the
 * same index, then passes the account array to every non-null remote listener. Null arrays or
 * arrays of unequal length are logged and dropped, and neither the map nor the listeners are
 * touched. RemoteVideoDecodedTask later reads this map to find the account for a decoded uid.
 */
package com.ss.android.ies.live.sdk.interact;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;

public class ChannelUserListTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;

    final InteractRtcConnection rtc;
    final String[] accounts;
    final int[] uids;

    ChannelUserListTask(InteractRtcConnection rtc, String[] accounts, int[] uids) {
        this.rtc = rtc;
        this.accounts = accounts;
        this.uids = uids;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7758, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7758, new Class[0], Void.TYPE);
            return;
        }

        // Both arrays are required because accounts and uids are matched purely by position.
        if (null == accounts || null == uids) {
            Logger.w("interact", "onChannelUserList: accounts or uids is null.");
            return;
        }

        // A length mismatch makes the pairing unreliable, so nothing is stored; for example, three
        // accounts and two uids only logs "3 not equals to uids size 2".
        if (accounts.length != uids.length) {
            Logger.w("interact", "onChannelUserList: accounts size " +
                    accounts.length + " not equals to uids size " + uids.length);
        } else {
            for (int i = 0; i < uids.length; i++) {
                int uid = uids[i];
                String account = accounts[i];
                // This task only adds entries and removes none, so users from earlier lists stay
                // in the map.
                rtc.onlineUsers.put(uid, account);
            }

            for (InteractCallbacks.RemoteVideoListener listener : rtc.remoteListeners) {
                if (listener != null) {
                    // Listeners receive the whole account array as sent by the engine, not a
                    // difference from the previous list.
                    listener.onUserListChanged(accounts);
                }
            }

            Logger.d("interact", "onChannelUserList: accounts=" + Arrays.toString(accounts));
        }
    }
}
