/*
 * Defines a Binder interface for four callbacks that carry a command header, a key string, an SPP
 * status and a profile connection failure across processes. Proxy writes the interface token and
 * the arguments into a Parcel and calls transact with flags 0, so each call blocks until the reply
 * arrives. Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * local implementation and writes the exception status and any result into the reply. asInterface
 * decides whether callers get the local object directly or a Proxy.
 */
package com.samsung.accessory.beans.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBTRemoteServiceCallBack extends IInterface {

	public void handleServiceCommand(int srcId, int type, int payloadLen)
			throws RemoteException;

	public String getKeyString() throws RemoteException;

	public void sppStatusChange(int status) throws RemoteException;

	public void profileConnectionFail() throws android.os.RemoteException;

	/**
	 * Implementations extend Stub. The constructor registers the object under DESCRIPTOR so that
	 * queryLocalInterface can find it in the same process.
	 */
	public static abstract class Stub extends Binder implements
			IBTRemoteServiceCallBack {

		private static final String DESCRIPTOR = "com.samsung.accessory.beans.service.IBTRemoteServiceCallBack";

		/**
		 * These codes tie each Proxy method to its onTransact case, so both sides must keep the
		 * same numbering.
		 */
		static final int TRANSACTION_handleServiceCommand = 1;
		static final int TRANSACTION_getKeyString = 2;
		static final int TRANSACTION_sppStatusChange = 3;
		static final int TRANSACTION_profileConnectionFail = 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder and the local object when it lives in this process. Only
		 * a binder from another process is wrapped in a Proxy.
		 */
		public static com.samsung.accessory.beans.service.IBTRemoteServiceCallBack asInterface(
				IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IBTRemoteServiceCallBack) {
				return (com.samsung.accessory.beans.service.IBTRemoteServiceCallBack) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case TRANSACTION_handleServiceCommand: {
				// enforceInterface throws when the caller's token does not match DESCRIPTOR, so a
				// mismatched interface never reaches the implementation.
				data.enforceInterface(DESCRIPTOR);
				int srcId;
				int type;
				int payloadLen;
				// The ints are read as srcId, type, then payloadLen, the same order in which the
				// Proxy writes them.
				srcId = data.readInt();
				type = data.readInt();
				payloadLen = data.readInt();
				this.handleServiceCommand(srcId, type, payloadLen);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getKeyString: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getKeyString();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_sppStatusChange: {
				data.enforceInterface(DESCRIPTOR);
				int state;
				state = data.readInt();
				this.sppStatusChange(state);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_profileConnectionFail: {
				data.enforceInterface(DESCRIPTOR);
				this.profileConnectionFail();
				reply.writeNoException();
				return true;
			}
			// Answers the framework's descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements
				com.samsung.accessory.beans.service.IBTRemoteServiceCallBack {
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
			public void handleServiceCommand(int srcId, int type, int payloadLen)
					throws RemoteException {
				// Parcels come from a pool, and the finally block returns both even when transact
				// or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(srcId);
					_data.writeInt(type);
					_data.writeInt(payloadLen);
					mRemote.transact(TRANSACTION_handleServiceCommand, _data,
							_reply, 0);
					// readException rethrows any exception the remote side recorded with
					// writeNoException's counterpart, and otherwise does nothing.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getKeyString() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getKeyString, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void sppStatusChange(int state) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(state);
					mRemote.transact(TRANSACTION_sppStatusChange, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void profileConnectionFail() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_profileConnectionFail, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
