/*
 * Defines the binder interface a client uses to queue a transcoding job, cancel one job, or cancel
 * all jobs in another process. The nested Stub is the receiving side. onTransact matches the
 * incoming transaction code and checks the interface token. It then reads the arguments from the
 * Parcel in the order the sender wrote them and calls the abstract method that a subclass
 * implements. Each handled call writes an empty success reply once the method returns, and unknown
 * codes fall through to Binder's default handling.
 */
package com.linecorp.multimedia.transcoding;

public interface IVideoTranscodingService extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.linecorp.multimedia.transcoding.IVideoTranscodingService {
        /**
         * This must match the token the caller writes, because enforceInterface rejects a Parcel
         * whose token differs.
         */
        private static final java.lang.String DESCRIPTOR = "com.linecorp.multimedia.transcoding.IVideoTranscodingService";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION and the caller must use the
         * same numbering, so reordering these changes which method a code reaches.
         */
        static final int TRANSACTION_addTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_cancelTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancelAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering itself under DESCRIPTOR lets queryLocalInterface on this binder return
            // the object directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return (this);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface this binder serves, so the reply
                // carries only the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addTask: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback _arg2;
                    // The callback arrives as a raw binder and is wrapped by the callback Stub's
                    // asInterface, so a null binder gives a null callback.
                    _arg2 = com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback.Stub.asInterface(data.readStrongBinder());
                    com.linecorp.multimedia.transcoding.SurfaceContainer _arg3;
                    // A leading int says whether a SurfaceContainer follows: 0 means null, and any
                    // other value means its contents are read through CREATOR.
                    if ((0 != data.readInt())) {
                        _arg3 = com.linecorp.multimedia.transcoding.SurfaceContainer.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    this.addTask(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.cancelTask(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelAll: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelAll();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void addTask(java.lang.String originalFilePath, java.lang.String targetFilePath, com.linecorp.multimedia.transcoding.IVideoTranscodingServiceCallback callback, com.linecorp.multimedia.transcoding.SurfaceContainer surfaceContainer) throws android.os.RemoteException;

    void cancelTask(java.lang.String originalFilePath, java.lang.String targetFilePath) throws android.os.RemoteException;

    void cancelAll() throws android.os.RemoteException;
}
