/*
 * Defines a Binder interface with nine calls, together with both of its sides. Stub runs in the
 * receiving process: onTransact checks the interface token, reads the arguments from the incoming
 * Parcel, calls the matching abstract method on itself and writes the result into the reply. Proxy
 * runs in the calling process: each method writes the token and its arguments in the same order,
 * sends them under that method's transaction code, then rethrows any remote exception and reads
 * the result. asInterface picks between the two sides and hands back the local object when the
 * binder lives in the same process.
 */
package com.cyrino.play.data_;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	/**
	 * Services extend Stub and implement the interface methods, and incoming calls reach those
	 * methods through onTransact.
	 */
	public static abstract class Stub extends Binder implements IRemoteService{
		/**
		 * Proxy writes this interface token and Stub checks it, so both sides must use the same
		 * string or enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "com.cyrino.play.data_.IRemoteService";
		/**
		 * Each code selects one method both in onTransact and in Proxy, so the two sides must stay
		 * in step. The codes begin at 1, which is the value of IBinder.FIRST_CALL_TRANSACTION.
		 */
		static final int TRANSACTION_mp_id_db = 1;
		static final int TRANSACTION_playing_mp = 2;
		static final int TRANSACTION_Back_Prosses = 3;
		static final int TRANSACTION_getSeekBarTime = 4;
		static final int TRANSACTION_setSeekBarTime = 5;
		static final int TRANSACTION_nextMusic = 6;
		static final int TRANSACTION_previouMusic = 7;
		static final int TRANSACTION_Stop_StartMusic = 8;
		static final int TRANSACTION_OpenEQ = 9;
		public Stub(){
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it when caller and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * A null binder gives null. A binder whose local interface is an IRemoteService is
		 * returned as it is, so same-process calls skip parcelling. Any other binder is wrapped in
		 * a Proxy.
		 */
		public static IRemoteService asInterface(android.os.IBinder obj){ 
			if ((obj==null)) { 
				return null; 
			} 
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR); 
			if (((iin!=null)&&(iin instanceof IRemoteService))) { 
				return ((IRemoteService)iin); 
			} 
			return new Stub.Proxy(obj); 
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this; 
		}
		
		/**
		 * Runs in the service process for each incoming call. Every method case enforces the
		 * token, reads arguments in the order Proxy wrote them, and writes the no-exception marker
		 * before any result so that Proxy's readException passes.
		 */
		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			switch (code) 
			{ 
			// Answers a descriptor query from the framework, which carries no token to enforce.
			case INTERFACE_TRANSACTION: 
			{ 
				reply.writeString(DESCRIPTOR); 
				return true; 
			} 
			case TRANSACTION_mp_id_db: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				// Java evaluates arguments left to right, so the first string read becomes mp and
				// the second becomes name, matching Proxy's write order.
				this.mp_id_db(data.readString(), data.readString()); 
				reply.writeNoException(); 
				return true; 
			}
			case TRANSACTION_playing_mp:
			{ 
				data.enforceInterface(DESCRIPTOR); 
				boolean result = this.playing_mp(); 
				reply.writeNoException(); 
				// The boolean travels as 1 or 0, and Proxy treats any nonzero int as true.
				reply.writeInt(((result)?(1):(0))); 
				return true; 
			} 
			case TRANSACTION_Back_Prosses:
			{ 
				data.enforceInterface(DESCRIPTOR); 
				this.Back_Prosses(); 
				reply.writeNoException(); 
				return true; 
			} 
			case TRANSACTION_getSeekBarTime: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				int[] _result = this.getSeekBarTime(); 
				reply.writeNoException(); 
				// writeIntArray writes a length of -1 for a null array, and createIntArray on the
				// Proxy side turns that back into null.
				reply.writeIntArray(_result); 
				return true; 
			}
			case TRANSACTION_setSeekBarTime: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				this.setSeekBarTime(data.readInt()); 
				reply.writeNoException(); 
				return true; 
			} 
			case TRANSACTION_nextMusic: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				this.nextMusic(); 
				reply.writeNoException(); 
				return true; 
			} 
			case TRANSACTION_previouMusic: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				this.previouMusic(); 
				reply.writeNoException(); 
				return true; 
			} 
			case TRANSACTION_Stop_StartMusic: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				this.Stop_StartMusic(); 
				reply.writeNoException(); 
				return true; 
			} 
			case TRANSACTION_OpenEQ: 
			{ 
				data.enforceInterface(DESCRIPTOR); 
				this.OpenEQ(); 
				reply.writeNoException(); 
				return true; 
			} 
			}
				// Codes not listed above go to Binder's default handling, which returns false for
				// codes it does not know.
				return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Client side used when the service lives in another process; it holds only the remote
		 * binder.
		 */
		private static class Proxy implements IRemoteService {
			private android.os.IBinder mRemote; 
			Proxy(android.os.IBinder remote) { 
				mRemote = remote; 
			}
			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote; 
			}
			
			public java.lang.String getInterfaceDescriptor() { 
				return DESCRIPTOR; 
			} 

			@Override
			public void mp_id_db(String mp, String name) throws RemoteException
			{
				// Both parcels come from the shared pool and are recycled in the finally block
				// even when transact or readException throws. Every method below repeats this
				// pattern.
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR); 
			        _data.writeString(mp); 
			        _data.writeString(name); 
			        // Flag 0 makes the call synchronous, so it blocks until the service's
			        // onTransact returns.
			        mRemote.transact(Stub.TRANSACTION_mp_id_db, _data, _reply, 0); 
			        // Rethrows, in this process, an exception that the service reported in its
			        // reply.
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }
				
			}

			@Override
			public boolean playing_mp() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    boolean _result;
			try { 
			    _data.writeInterfaceToken(DESCRIPTOR); 
			    mRemote.transact(Stub.TRANSACTION_playing_mp, _data, _reply, 0); 
			    _reply.readException(); 
			    _result = (0!=_reply.readInt()); 
			} finally { 
			    _reply.recycle(); 
			    _data.recycle(); 
			       } 
			    return _result; 
			}

			@Override
			public void Back_Prosses() throws RemoteException 
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR); 
			        mRemote.transact(Stub.TRANSACTION_Back_Prosses, _data, _reply, 0); 
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }
			}

			@Override
			public int[] getSeekBarTime() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    int[] _result;
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR); 
			        mRemote.transact(Stub.TRANSACTION_getSeekBarTime, _data, _reply, 0); 
			        _reply.readException(); 
			        // Gives null when the service returned a null array.
			        _result = _reply.createIntArray(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }
				return _result; 
			}

			@Override
			public void setSeekBarTime(int time) throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR); 
			        // The int follows the token, which is the position Stub reads it from.
			        _data.writeInt(time);
			        mRemote.transact(Stub.TRANSACTION_setSeekBarTime, _data, _reply, 0); 
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }
				
			}

			@Override
			public void nextMusic() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR);
			        mRemote.transact(Stub.TRANSACTION_nextMusic, _data, _reply, 0); 
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }	
			}

			@Override
			public void previouMusic() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR);
			        mRemote.transact(Stub.TRANSACTION_previouMusic, _data, _reply, 0); 
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }
			}
			
			@Override
			public void Stop_StartMusic() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR); 
			        mRemote.transact(Stub.TRANSACTION_Stop_StartMusic, _data, _reply, 0); 
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }	
			}
			@Override
			public void OpenEQ() throws RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain(); 
			    android.os.Parcel _reply = android.os.Parcel.obtain(); 
			    try { 
			        _data.writeInterfaceToken(DESCRIPTOR); 
			        mRemote.transact(Stub.TRANSACTION_OpenEQ, _data, _reply, 0); 
			        _reply.readException(); 
			    } 
			    finally { 
			        _reply.recycle(); 
			        _data.recycle(); 
			    }	
				
			}
		}
	}				  
	/**
	 * Each method is served by the onTransact case with the matching code. Adding a method needs a
	 * new code, a new case and a new Proxy method that uses the same argument order.
	 */
	public void mp_id_db(String mp ,String name)throws RemoteException;
	public boolean playing_mp() throws RemoteException;
	public void Back_Prosses() throws RemoteException;
	public int[] getSeekBarTime() throws RemoteException;
	public void setSeekBarTime(int time) throws RemoteException;
	public void nextMusic() throws RemoteException;
	public void previouMusic() throws RemoteException ;
	public void Stop_StartMusic() throws RemoteException ;
	public void OpenEQ() throws RemoteException ;
}
