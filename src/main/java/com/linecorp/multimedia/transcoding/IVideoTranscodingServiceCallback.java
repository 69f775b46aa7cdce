/*
 * Defines the callback channel the transcoding side uses to report back to the client and to query
 * it for settings. Proxy turns each call into a Parcel sent over the remote binder, and Stub in
 * the receiving process decodes it in onTransact and calls the implementation. onProgress and
 * onResult are sent one-way with no reply Parcel, so they return without waiting and get no
 * exception back. getStatus and getExtras are two-way: they send, wait for the reply, rethrow any
 * remote exception through readException, then read the result.
 */
package com.linecorp.multimedia.transcoding;

public interface IVideoTranscodingServiceCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback {
        /**
         * Proxy writes this token and Stub checks it, and a mismatch makes enforceInterface throw.
         */
        private static final java.lang.String DESCRIPTOR = "com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback";
        static final int TRANSACTION_onProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Cast an IBinder object into an com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback interface,
         * generating a proxy if needed.
         */
        public static com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null callback, and TranscodingQueue tests the task callback
            // for null before each use.
            if ((obj == null)) {
                return null;
            }
            // When the callback lives in this process, queryLocalInterface returns the Stub itself
            // and calls go straight to it; otherwise a Proxy marshals each call across processes.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback))) {
                return ((com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // One-way calls carry no reply, so this case and onResult write nothing back, not
                // even writeNoException.
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onProgress(_arg0);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onResult(_arg0, _arg1);
                    return true;
                }
                // Two-way calls write the exception header first and the value second, which is
                // the order Proxy reads them back in.
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getExtras: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.Map _result = this.getExtras();
                    reply.writeNoException();
                    // writeMap writes each key and value as a generic Parcel value, so every entry
                    // must be of a type Parcel can write.
                    reply.writeMap(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a remote binder. Each method takes Parcels from the pool and recycles them in
         * finally, so they are returned even when transact throws.
         */
        private static class Proxy implements com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(int percent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(percent);
                    // FLAG_ONEWAY makes transact return without waiting for the other side, and a
                    // null reply Parcel is passed because nothing comes back.
                    remote.transact(Stub.TRANSACTION_onProgress, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onResult(int state, java.lang.String result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeString(result);
                    remote.transact(Stub.TRANSACTION_onResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public int getStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    // readException rethrows an exception the other side wrote into the reply,
                    // before any int is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.Map getExtras() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.Map _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getExtras, _data, _reply, 0);
                    _reply.readException();
                    // The Proxy's own class loader resolves any Parcelable values inside the map,
                    // and readHashMap returns a HashMap.
                    java.lang.ClassLoader cl = (java.lang.ClassLoader) this.getClass().getClassLoader();
                    _result = _reply.readHashMap(cl);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    void onProgress(int percent) throws android.os.RemoteException;

    void onResult(int state, java.lang.String result) throws android.os.RemoteException;

    int getStatus() throws android.os.RemoteException;

    java.util.Map getExtras() throws android.os.RemoteException;
}
