/*
 * Defines a two-method binder interface returning an identifier string and whether it is
 * supported, with Stub for the serving side and Proxy for callers. Both sides must agree on the
 * descriptor string and on transaction codes 1 and 2; Proxy writes the descriptor as interface
 * token and the server checks it with enforceInterface before replying.
 */
package com.misarel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdentifierService extends IInterface{

	public String getIdentifier() throws RemoteException;
	public boolean isSupported() throws RemoteException;

	abstract class Stub extends Binder implements IdentifierService {

		/**
		 * Returns null for a null binder, the local object when the binder holds one of this type,
		 * and otherwise a Proxy that marshals each call.
		 */
		public static IdentifierService asInterface (IBinder iBinder) {
			if (iBinder == null) return null;

			IInterface iInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
			if (iInterface != null && iInterface instanceof IdentifierService) {
				return (IdentifierService) iInterface;
			} else {
				return new Proxy(iBinder);
			}

		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					// Answers the framework's descriptor query with the same string the proxy
					// writes as its token.
					reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
					return true;
				}
				case 1: {
					data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
					String openId = getIdentifier();
					reply.writeNoException();
					reply.writeString(openId);
					return true;
				}
				case 2: {
					data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
					boolean isSupported = isSupported();
					reply.writeNoException();
					// The boolean travels as an int, 1 or 0, which Proxy.isSupported turns back
					// into true for any nonzero value.
					reply.writeInt((isSupported ? 1:0));
					return true;
				}
				default :
					break;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IdentifierService {

			private IBinder remote;

			Proxy(IBinder iBinder) {
				remote = iBinder;
			}

			@Override
			public String getIdentifier() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
					remote.transact(1, data, reply, 0);
					// readException rethrows an exception written by the remote side; the finally
					// block still recycles both pooled parcels.
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			@Override
			public boolean isSupported() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean isSupport = false;

				try {
					data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
					remote.transact(2, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					isSupport = (result != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}

				return isSupport;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

		}

	}


}
