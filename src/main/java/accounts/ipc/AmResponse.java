/*
 * Defines the callback interface that lets an account service report back, either with a result
 * Bundle or with an error code, an int and a string. Both Proxy calls are one-way, so the sender
 * does not wait and Stub.onTransact writes no reply. The stub reads the same fields in the same
 * order the proxy writes them and passes them to the implementation.
 */
package accounts.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AmResponse extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onError(int errorCode, int dataLen, String data) throws RemoteException;

    abstract class Stub extends Binder implements AmResponse {
        /**
         * Registers this object under the descriptor, so a callback created in the same process is
         * returned directly by asInterface.
         */
        public Stub() {
            this.attachInterface(this, "com.qihoo360.accounts.IQihooAmResponse");
        }

        /**
         * A null binder gives null. A local AmResponse is used directly, and any other binder is
         * wrapped in a Proxy.
         */
        public static AmResponse asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.qihoo360.accounts.IQihooAmResponse");
                return iin != null && iin instanceof AmResponse ? (AmResponse)iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static AmResponse getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAmResponse");
                    Bundle result;
                    // 0 means the result was null, and any other value means a Bundle parcel
                    // follows.
                    if(0 != data.readInt()) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }

                    this.onResult(result);
                    return true;
                case 2:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAmResponse");
                    // The fields are read as errorCode, then dataLen, then the string, which is
                    // the order onError writes them.
                    int errorCode = data.readInt();
                    int dataLen = data.readInt();
                    String message = data.readString();
                    this.onError(errorCode, dataLen, message);
                    return true;
                // Replies with only the descriptor string, without a token check.
                case 1598968902:
                    reply.writeString("com.qihoo360.accounts.IQihooAmResponse");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements AmResponse {
            /**
             * This is static and shared by all proxies. It serves as a fallback when transact
             * returns false.
             */
            public static AmResponse sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAmResponse");
                    if(result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is Binder's one-way flag, so no reply parcel is used and the call
                    // returns without waiting for the receiver.
                    boolean _status = this.remote.transact(1, _data, null, 1);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(result);
                        return;
                    }
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public void onError(int errCode, int dataLen, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAmResponse");
                    _data.writeInt(errCode);
                    _data.writeInt(dataLen);
                    _data.writeString(data);
                    // Sent one-way like onResult. The three values must stay in this order to
                    // match the reads in case 2.
                    boolean _status = this.remote.transact(2, _data, null, 1);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errCode, dataLen, data);
                        return;
                    }
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
