package com.ss.ttm.player;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback a player process calls back through: player notifications and log lines. Stub is
 * the local side (the in-process binder).
 */
public interface ITTNotifyer extends IInterface {

    void handleNotify(long playerId, int notifyType, int ext, int msg) throws RemoteException;

    void onLogInfo(long playerId, int logType, int ext, String info) throws RemoteException;

    abstract class Stub extends Binder implements ITTNotifyer {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
