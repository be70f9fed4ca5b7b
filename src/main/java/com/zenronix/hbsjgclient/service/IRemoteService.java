/*
 * Binder plumbing for one remote call, syncDB(url, optionsStr). asInterface gives callers either
 * the local object or a Proxy. The Proxy writes the interface token and the two strings into a
 * Parcel and transacts. On the service side, Stub.onTransact checks the token, reads the strings
 * in the same order and calls the implementing syncDB.
 */
package com.zenronix.hbsjgclient.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

	static abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.zenronix.hbsjgclient.service.IRemoteService";

		public Stub() {
			attachInterface(this, "com.zenronix.hbsjgclient.service.IRemoteService");
		}

		/**
		 * Cast an IBinder object into an IRemoteService interface, generating
		 * a proxy if needed.
		 */
		public static IRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface("com.zenronix.hbsjgclient.service.IRemoteService");
			// queryLocalInterface returns non-null only when the binder lives in this process, so
			// in-process callers get direct calls instead of a Proxy.
			if (((iin != null) && (iin instanceof IRemoteService))) {
				return ((IRemoteService) iin);
			}
			return new Proxy(obj);

		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// This answers a descriptor query from the framework by writing the interface name.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.zenronix.hbsjgclient.service.IRemoteService");
				return true;
			}
			case TRANSACTION_syncDB: {
				// enforceInterface checks the token the Proxy writes first and throws if it does
				// not match.
				data.enforceInterface("com.zenronix.hbsjgclient.service.IRemoteService");
				java.lang.String _arg0;
				// The read order must match the Proxy's write order: url first, then optionsStr.
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				this.syncDB(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}

			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return "com.zenronix.hbsjgclient.service.IRemoteService";
			}

			@Override
			public void syncDB(java.lang.String url, java.lang.String optionsStr) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.zenronix.hbsjgclient.service.IRemoteService");
					_data.writeString(url);
					_data.writeString(optionsStr);
					// Flags of 0 make the call synchronous, so the caller blocks until the
					// service's syncDB returns.
					mRemote.transact(Stub.TRANSACTION_syncDB, _data, _reply, 0);
					// readException rethrows on the caller's side any exception that the service
					// wrote into the reply.
					_reply.readException();
				} finally {
					// The parcels are recycled in finally so they are released even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * The transaction code is shared by the Proxy when sending and by onTransact when
		 * dispatching.
		 */
		static final int TRANSACTION_syncDB = (IBinder.FIRST_CALL_TRANSACTION + 0);

	}

	public void syncDB(java.lang.String url, java.lang.String optionsStr) throws android.os.RemoteException;
}
