/*
 * Defines the binder contract between the player service and its clients, with twelve calls for
 * playback state, the queue, seeking and remote-control sizes. The service subclasses Stub and
 * implements the methods, and onTransact unpacks each incoming call by its transaction code.
 * Clients pass the IBinder from bindService to asInterface. Inside the service's own process they
 * get the Stub object itself; otherwise they get a Proxy that fills a parcel and blocks on
 * transact. Every request starts with the descriptor token followed by the arguments in declared
 * order. Every reply starts with the exception marker followed by the result, so both sides must
 * read and write in the same sequence.
 */
package com.cyrino.rplay.data_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the player service, written by hand as play's is. Stub and Proxy agree on the
 * transaction codes and on the order in which values are written to the parcel.
 */
public interface IRemoteService extends IInterface {
	/**
	 * Service-side base class; the service supplies the method bodies and the binder plumbing here
	 * routes calls to them.
	 */
	public static abstract class Stub extends Binder implements IRemoteService {
		/**
		 * Written first into every request by Proxy and checked by enforceInterface; both sides
		 * must use this exact string.
		 */
		private static final String DESCRIPTOR = "com.cyrino.rplay.data_.IRemoteService";
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, and Stub and Proxy share these constants. A
		 * client and a service built with different numbering would run the wrong method.
		 */
		static final int TRANSACTION_playing_mp = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_playing_mp_position = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_mp_id_db = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setSeekBarTime = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getSeekBarTime = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_Back_Prosses = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_Remote_Control_Size = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_Remote_Control_Title_Size = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_Remote_Control_All_Size = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_Remote_Control_Get_All_Size = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_Remote_Control_Get_Play_Size = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_Remote_Control_Get_Title_Size = IBinder.FIRST_CALL_TRANSACTION + 11;

		/**
		 * Registering this object under DESCRIPTOR is what lets queryLocalInterface return it to
		 * callers in the same process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object inside the same process, a Proxy over the binder otherwise; null for a
		 * null binder.
		 */
		public static IRemoteService asInterface(IBinder obj) {
			// A null binder yields null rather than a Proxy.
			if (obj == null) {
				return null;
			}
			// Non-null only when the binder lives in this process and was attached under
			// DESCRIPTOR, so such calls skip parcelling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IRemoteService) {
				return (IRemoteService) iin;
			}
			// A cross-process binder gets a new Proxy on every call; the Proxy holds no state
			// beyond the binder.
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder object.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// The framework's interface query is answered with the descriptor and never reaches
			// the service methods.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_playing_mp: {
				// Reads the token the Proxy wrote first; a different descriptor makes this throw
				// instead of calling the method.
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.playing_mp();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false, and the Proxy reads any
				// nonzero value as true.
				reply.writeInt(((result)?(1):(0)));
				return true;
			}
			case TRANSACTION_playing_mp_position: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.playing_mp_position();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_mp_id_db: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first readString gets ids and the
				// second gets titles, matching the Proxy's write order.
				this.mp_id_db(data.readString(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setSeekBarTime: {
				data.enforceInterface(DESCRIPTOR);
				this.setSeekBarTime(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getSeekBarTime: {
				data.enforceInterface(DESCRIPTOR);
				int[] result = this.getSeekBarTime();
				reply.writeNoException();
				// writeIntArray writes the length and then the elements, and a null array is
				// written as length -1. createIntArray on the client turns that back into null.
				reply.writeIntArray(result);
				return true;
			}
			case TRANSACTION_Back_Prosses: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.Back_Prosses();
				reply.writeNoException();
				reply.writeInt(((result)?(1):(0)));
				return true;
			}
			case TRANSACTION_Remote_Control_Size: {
				data.enforceInterface(DESCRIPTOR);
				// The remote-control size setters only write the exception marker back and carry
				// no result.
				this.Remote_Control_Size(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_Remote_Control_Title_Size: {
				data.enforceInterface(DESCRIPTOR);
				this.Remote_Control_Title_Size(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_Remote_Control_All_Size: {
				data.enforceInterface(DESCRIPTOR);
				// Left-to-right evaluation reads width before height, the order in which the Proxy
				// wrote them.
				this.Remote_Control_All_Size(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_Remote_Control_Get_All_Size: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.Remote_Control_Get_All_Size();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_Remote_Control_Get_Play_Size: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.Remote_Control_Get_Play_Size();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_Remote_Control_Get_Title_Size: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.Remote_Control_Get_Title_Size();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			}
			// Unmatched codes, including the framework's own, go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side: each call packs a parcel, blocks in transact, then rethrows any remote
		 * exception through readException.
		 */
		private static class Proxy implements IRemoteService {
			/**
			 * The remote binder that every call is sent through; asBinder returns it.
			 */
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
			public boolean playing_mp() throws RemoteException {
				// Parcels come from a shared pool, and the finally block recycles both even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					// The token must come before any arguments, because the Stub reads it first.
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call synchronous, so the thread waits here until the
					// service has filled the reply.
					mRemote.transact(Stub.TRANSACTION_playing_mp, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply, before any result is
					// read.
					_reply.readException();
					// Decodes the 1/0 int that the Stub writes for a boolean.
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int playing_mp_position() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_playing_mp_position, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void mp_id_db(String ids, String titles) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The write order ids then titles must match the two readString calls in the
					// Stub.
					_data.writeString(ids);
					_data.writeString(titles);
					mRemote.transact(Stub.TRANSACTION_mp_id_db, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setSeekBarTime(int time) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(time);
					mRemote.transact(Stub.TRANSACTION_setSeekBarTime, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int[] getSeekBarTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSeekBarTime, _data, _reply, 0);
					_reply.readException();
					// Returns null when the service wrote a null array.
					_result = _reply.createIntArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean Back_Prosses() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Back_Prosses, _data, _reply, 0);
					_reply.readException();
					_result = (0!=_reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void Remote_Control_Size(int Size) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The size goes to the service as written here; the Setting screen sends the
					// bar progress plus its minimum.
					_data.writeInt(Size);
					mRemote.transact(Stub.TRANSACTION_Remote_Control_Size, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void Remote_Control_Title_Size(int Size) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(Size);
					mRemote.transact(Stub.TRANSACTION_Remote_Control_Title_Size, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void Remote_Control_All_Size(int width, int height) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Width must be written before height to match the Stub's two readInt calls.
					_data.writeInt(width);
					_data.writeInt(height);
					mRemote.transact(Stub.TRANSACTION_Remote_Control_All_Size, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int Remote_Control_Get_All_Size() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Remote_Control_Get_All_Size, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int Remote_Control_Get_Play_Size() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Remote_Control_Get_Play_Size, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int Remote_Control_Get_Title_Size() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Remote_Control_Get_Title_Size, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	/**
	 * Each method throws RemoteException because a call may cross processes and the service may
	 * die mid-call.
	 */
	public boolean playing_mp() throws RemoteException;
	public int playing_mp_position() throws RemoteException;
	public void mp_id_db(String ids, String titles) throws RemoteException;
	public void setSeekBarTime(int time) throws RemoteException;
	public int[] getSeekBarTime() throws RemoteException;
	public boolean Back_Prosses() throws RemoteException;
	public void Remote_Control_Size(int Size) throws RemoteException;
	public void Remote_Control_Title_Size(int Size) throws RemoteException;
	public void Remote_Control_All_Size(int width, int height) throws RemoteException;
	public int Remote_Control_Get_All_Size() throws RemoteException;
	public int Remote_Control_Get_Play_Size() throws RemoteException;
	public int Remote_Control_Get_Title_Size() throws RemoteException;
}
