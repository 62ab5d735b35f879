/*
 * Defines the Binder contract a client uses to drive a channel service that may live in another
 * process: connect with a config and a callback binder, disconnect, send a heartbeat value and
 * send a message. Callers get an implementation from Stub.asInterface, which returns the local
 * object when one is registered in this process and otherwise wraps the binder in Proxy. Proxy
 * writes the interface token and then the arguments into a Parcel and transacts with codes 1 to 4.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * abstract method. All four calls are one-way, so the caller never reads a reply.
 */
package com.alvabex.fantasy.common.wschannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvabex.fantasy.common.wschannel.model.ChannelConfig;
import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;

public interface IChannelService extends IInterface {
    void connect(ChannelConfig channelConfig, IClientService iClientService) throws RemoteException;

    void disconnect() throws RemoteException;

    /**
     * The int is passed through unchanged; ChannelClient sends its handler message code, 1 or 2,
     * as this value.
     */
    void sendHeartbeat(int i) throws RemoteException;

    void sendMessage(FantasyChannelMsg fantasyChannelMsg) throws RemoteException;

    public static abstract class Stub extends Binder implements IChannelService {
        /**
         * Client-side wrapper around a remote binder; each method packs its arguments and returns
         * without waiting for the service to run the call.
         */
        private static class Proxy implements IChannelService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void connect(ChannelConfig channelConfig, IClientService iClientService) throws RemoteException {
                // Parcels come from a pool and must be recycled, which the finally block does even
                // when transact throws.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alvabex.fantasy.common.wschannel.IChannelService");
                    // A leading int of 1 or 0 says whether a ChannelConfig follows, so a null
                    // config survives the trip; onTransact reads the same flag before calling
                    // CREATOR.
                    if (channelConfig != null) {
                        obtain.writeInt(1);
                        channelConfig.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A null callback goes over as a null binder, and
                    // IClientService.Stub.asInterface on the other side turns it back into null.
                    obtain.writeStrongBinder(iClientService != null ? iClientService.asBinder() : null);
                    // Code 1 selects connect in onTransact; the reply parcel is null and flag 1
                    // makes the call one-way.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alvabex.fantasy.common.wschannel.IChannelService");
                    this.remote.transact(2, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void sendHeartbeat(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alvabex.fantasy.common.wschannel.IChannelService");
                    obtain.writeInt(i);
                    // Code 3 is sendHeartbeat; the int written above is the only payload after the
                    // token.
                    this.remote.transact(3, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void sendMessage(FantasyChannelMsg fantasyChannelMsg) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alvabex.fantasy.common.wschannel.IChannelService");
                    if (fantasyChannelMsg != null) {
                        obtain.writeInt(1);
                        fantasyChannelMsg.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 4 uses the same presence-flag layout as connect; the write order here
                    // must match case 4 in onTransact.
                    this.remote.transact(4, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so
            // same-process callers skip marshalling.
            attachInterface(this, "com.alvabex.fantasy.common.wschannel.IChannelService");
        }

        public static IChannelService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.alvabex.fantasy.common.wschannel.IChannelService");
            // A local object of the right type is returned as is; anything else, including a
            // binder from another process, is wrapped in a new Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IChannelService)) ? new Proxy(iBinder) : (IChannelService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Both start as null so that a zero presence flag leaves the argument null when the
            // method is called.
            ChannelConfig channelConfig = null;
            FantasyChannelMsg fantasyChannelMsg = null;
            switch (i) {
                case 1:
                    // Checks the token that Proxy writes first; a mismatch throws before any
                    // argument is read.
                    parcel.enforceInterface("com.alvabex.fantasy.common.wschannel.IChannelService");
                    if (parcel.readInt() != 0) {
                        channelConfig = ChannelConfig.CREATOR.createFromParcel(parcel);
                    }
                    connect(channelConfig, IClientService.Stub.asInterface(parcel.readStrongBinder()));
                    return true;
                case 2:
                    parcel.enforceInterface("com.alvabex.fantasy.common.wschannel.IChannelService");
                    disconnect();
                    return true;
                case 3:
                    parcel.enforceInterface("com.alvabex.fantasy.common.wschannel.IChannelService");
                    sendHeartbeat(parcel.readInt());
                    return true;
                case 4:
                    parcel.enforceInterface("com.alvabex.fantasy.common.wschannel.IChannelService");
                    if (parcel.readInt() != 0) {
                        fantasyChannelMsg = FantasyChannelMsg.CREATOR.createFromParcel(parcel);
                    }
                    sendMessage(fantasyChannelMsg);
                    return true;
                // This code is answered by writing the descriptor into the reply parcel instead of
                // calling a method.
                case 1598968902:
                    parcel2.writeString("com.alvabex.fantasy.common.wschannel.IChannelService");
                    return true;
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
