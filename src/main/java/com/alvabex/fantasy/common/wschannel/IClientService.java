/*
 * Defines the callback contract a channel service uses to report back to its client: connection
 * state as a string and incoming messages. It mirrors IChannelService: Stub.asInterface returns a
 * local object when one is registered and otherwise wraps the binder in Proxy. Proxy marshals each
 * call as a one-way transaction under code 1 or 2, and Stub.onTransact unpacks the Parcel in the
 * same order before calling the abstract method. ChannelClient hands its own Stub to
 * IChannelService.connect, and that is how these calls reach it.
 */
package com.alvabex.fantasy.common.wschannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvabex.fantasy.common.wschannel.model.FantasyChannelMsg;

public interface IClientService extends IInterface {
    /**
     * ChannelClient parses this string as JSON with an integer state field and ignores empty
     * strings.
     */
    void onConnectionState(String str) throws RemoteException;

    void onMessage(FantasyChannelMsg fantasyChannelMsg) throws RemoteException;

    public static abstract class Stub extends Binder implements IClientService {
        private static class Proxy implements IClientService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onConnectionState(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alvabex.fantasy.common.wschannel.IClientService");
                    // writeString accepts null and readString in onTransact gives it back, so a
                    // null state reaches onConnectionState as null.
                    obtain.writeString(str);
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onMessage(FantasyChannelMsg fantasyChannelMsg) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.alvabex.fantasy.common.wschannel.IClientService");
                    // A 1 or 0 flag says whether a message body follows, letting a null message
                    // cross the boundary.
                    if (fantasyChannelMsg != null) {
                        obtain.writeInt(1);
                        fantasyChannelMsg.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 2 with the one-way flag, so the service does not wait for the client to
                    // handle the message.
                    this.remote.transact(2, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.alvabex.fantasy.common.wschannel.IClientService");
        }

        public static IClientService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.alvabex.fantasy.common.wschannel.IClientService");
            // The local object is returned only if it implements IClientService; otherwise calls
            // go through a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IClientService)) ? new Proxy(iBinder) : (IClientService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.alvabex.fantasy.common.wschannel.IClientService");
                    onConnectionState(parcel.readString());
                    return true;
                case 2:
                    parcel.enforceInterface("com.alvabex.fantasy.common.wschannel.IClientService");
                    // A nonzero flag means a message body follows; zero yields a null argument.
                    onMessage(parcel.readInt() != 0 ? FantasyChannelMsg.CREATOR.createFromParcel(parcel) : null);
                    return true;
                case 1598968902:
                    // Replies with the descriptor instead of dispatching to a callback.
                    parcel2.writeString("com.alvabex.fantasy.common.wschannel.IClientService");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
