/*
 * Defines a Binder interface with two calls, testColorFormats and stopTest, for running
 * color-format tests in a service. Stub is the service side: asInterface gives in-process callers
 * the local object and gives remote callers a Proxy, and onTransact dispatches each call by its
 * transaction code. Proxy marshals calls into Parcels that onTransact reads in the same order, so
 * the descriptor, the codes and the argument order must stay identical on both sides.
 */
package com.ss.aivsp.mc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MCServiceImpl extends IInterface{
	public abstract static class Stub extends Binder implements MCServiceImpl{
		private static final String DESCRIPTOR = "com.ss.aivsp.mc.MCServiceImpl";
		/**
		 * These codes identify calls across the process boundary, and Proxy and onTransact must
		 * agree on each value.
		 */
		static final int TRANSACTION_testColorFormats = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopTest = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		public Stub(){
			attachInterface(this, DESCRIPTOR);
		}
		
		public static MCServiceImpl asInterface(IBinder obj){
			if(obj == null)
				return null;
			else{
				// A non-null result means the binder lives in this process, so calls skip Parcel
				// marshalling.
				IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
				if ((iface != null) && (iface instanceof MCServiceImpl))
					return (MCServiceImpl) iface;
				else
					return new Proxy(obj);
			}			
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION : {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_testColorFormats : {
				// Rejects a Parcel whose interface token differs from the DESCRIPTOR token that
				// Proxy writes.
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read as int then String, matching the write order in
				// Proxy.testColorFormats.
				int ret = testColorFormats(data.readInt(), data.readString());
				// writeNoException must come before the result, because Proxy calls readException
				// before readInt.
				reply.writeNoException();
				reply.writeInt(ret);
				return true;
			}
			case TRANSACTION_stopTest:{
				data.enforceInterface(DESCRIPTOR);
				stopTest();
				reply.writeNoException();
				return true;
			}
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements MCServiceImpl{
			private IBinder mRemote;
			
			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
			
			@Override
			public int testColorFormats(int format, String mime)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(format);
					data.writeString(mime);
					mRemote.transact(TRANSACTION_testColorFormats, data, reply, 0);
					// Rethrows an exception reported by the service before the int is read.
					reply.readException();
					return reply.readInt();
				} finally {
					// Both Parcels are recycled even when transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void stopTest() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stopTest, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
	public int testColorFormats(int format,String mime) throws RemoteException;
	public abstract void stopTest() throws RemoteException;
}
