/*
 * Defines a Binder interface for an account service, together with both ends of the connection. On
 * the calling side, Stub.asInterface hands back the local object when the binder lives in this
 * process, and otherwise a Proxy. Each Proxy method writes the interface token and its arguments
 * in a fixed order, sends them under a numeric code and reads back an exception header and any
 * result. On the serving side, Stub.onTransact matches the same codes, checks the token, reads the
 * arguments in the same order and calls the abstract method. Each call also carries an AmResponse
 * callback binder that the implementation may use.
 */
package accounts.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountManager extends IInterface {

    /**
     * Like the other account-bearing methods, this is sent with a presence flag so that a null
     * account can cross the process boundary.
     */
    boolean checkAccount(Account account, String password, AmResponse response) throws RemoteException;

    boolean isAvailable() throws RemoteException;

    Account[] getAccounts(String type, AmResponse response) throws RemoteException;

    void queryAccount(String query, AmResponse response) throws RemoteException;

    boolean verifyAccount(Account account, String password, AmResponse response) throws RemoteException;

    void updateAccount(Account account, String accountId, AmResponse response) throws RemoteException;

    String getAuthToken(Account account, String authTokenType, String notifyAuthFailure, AmResponse response) throws RemoteException;

    void sendAccountRequest(Account account, String type, String subaction, String extra, AmResponse response) throws RemoteException;

    void execute(Bundle arg, String method, AmResponse response) throws RemoteException;

    /**
     * A subclass supplies the nine service methods. The constructor registers this object under
     * the descriptor, so queryLocalInterface in the same process finds it and skips parceling.
     */
    abstract class Stub extends Binder implements AccountManager {
        public Stub() {
            this.attachInterface(this, "com.qihoo360.accounts.IQihooAccountManager");
        }

        /**
         * A null binder gives null. A binder whose local interface is an AccountManager is
         * returned as is, and any other binder is wrapped in a new Proxy that parcels every call.
         */
        public static AccountManager asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.qihoo360.accounts.IQihooAccountManager");
                return iin != null && iin instanceof AccountManager ? (AccountManager)iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns the static Proxy.sDefaultImpl, which is null unless something assigns it. The
         * proxies call it when transact returns false.
         */
        public static AccountManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Account account;
            switch(code) {
                case 1:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    String query = data.readString();
                    // A null binder from the caller becomes a null response here, so
                    // implementations must allow for a missing callback.
                    AmResponse queryResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    this.queryAccount(query, queryResponse);
                    // The no-exception header is written before any result, because the proxy
                    // calls readException before it reads the value.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    String accountType = data.readString();
                    AmResponse accountsResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    Account[] accounts = this.getAccounts(accountType, accountsResponse);
                    reply.writeNoException();
                    // A flags value of 1 is passed to each element's writeToParcel, and Account
                    // ignores it. The proxy rebuilds the array with createTypedArray.
                    reply.writeTypedArray(accounts, 1);
                    return true;
                case 3:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    Bundle args;
                    // A leading int says whether an object follows: 0 means null, and any other
                    // value means its parcel comes next. The proxy writes 1 or 0.
                    if(0 != data.readInt()) {
                        args = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        args = null;
                    }

                    String method = data.readString();
                    AmResponse executeResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    this.execute(args, method, executeResponse);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    // This uses the same presence flag as the Bundle in case 3. Without that flag,
                    // the Account parcel could not be told apart from a null account.
                    if(0 != data.readInt()) {
                        account = Account.CREATOR.createFromParcel(data);
                    } else {
                        account = null;
                    }

                    String verifyPassword = data.readString();
                    AmResponse verifyResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    boolean verified = this.verifyAccount(account, verifyPassword, verifyResponse);
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0, and the proxy reads any non-zero value as
                    // true.
                    reply.writeInt(verified?1:0);
                    return true;
                case 5:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    if(0 != data.readInt()) {
                        account = Account.CREATOR.createFromParcel(data);
                    } else {
                        account = null;
                    }

                    // The layout matches case 4; only the code decides whether checkAccount or
                    // verifyAccount runs.
                    String checkPassword = data.readString();
                    AmResponse checkResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    boolean checked = this.checkAccount(account, checkPassword, checkResponse);
                    reply.writeNoException();
                    reply.writeInt(checked?1:0);
                    return true;
                case 6:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    if(0 != data.readInt()) {
                        account = Account.CREATOR.createFromParcel(data);
                    } else {
                        account = null;
                    }

                    // This string is whatever the proxy's second updateAccount argument held.
                    String accountId = data.readString();
                    AmResponse updateResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    this.updateAccount(account, accountId, updateResponse);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    if(0 != data.readInt()) {
                        account = Account.CREATOR.createFromParcel(data);
                    } else {
                        account = null;
                    }

                    // The two strings are read in the order authTokenType, then notifyAuthFailure.
                    // Swapping the writes on the proxy side would swap them here.
                    String authTokenType = data.readString();
                    String notifyAuthFailure = data.readString();
                    AmResponse tokenResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    String authToken = this.getAuthToken(account, authTokenType, notifyAuthFailure, tokenResponse);
                    reply.writeNoException();
                    // The token is written as a possibly null string, and the proxy reads it back
                    // with readString.
                    reply.writeString(authToken);
                    return true;
                case 8:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    if(0 != data.readInt()) {
                        account = Account.CREATOR.createFromParcel(data);
                    } else {
                        account = null;
                    }

                    // The three strings arrive in the order type, subaction, extra, matching the
                    // proxy writes.
                    String requestType = data.readString();
                    String subaction = data.readString();
                    String extra = data.readString();
                    AmResponse requestResponse = AmResponse.Stub.asInterface(data.readStrongBinder());
                    this.sendAccountRequest(account, requestType, subaction, extra, requestResponse);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.qihoo360.accounts.IQihooAccountManager");
                    // This case carries no arguments beyond the token.
                    boolean available = this.isAvailable();
                    reply.writeNoException();
                    reply.writeInt(available?1:0);
                    return true;
                // Replies with nothing but the descriptor string: no token check and no exception
                // header. A caller using this code learns which interface the binder serves.
                case 1598968902:
                    reply.writeString("com.qihoo360.accounts.IQihooAccountManager");
                    return true;
                default:
                    // Any unknown code goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Forwards every call across the binder to a remote implementation. sDefaultImpl is
         * static, so one fallback is shared by all proxies.
         */
        public static class Proxy implements AccountManager {
            public static AccountManager sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean checkAccount(Account account, String password, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    if(account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(password);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    // Flags 0 make this a two-way call that waits for the reply. If transact
                    // returns false and a default implementation is set, the call is repeated on
                    // it and the reply parcel is never read.
                    boolean _status = this.remote.transact(5, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().checkAccount(account, password, response);
                        return _result;
                    }

                    // Rethrows any exception the remote side reported in the header, so it must
                    // come before reading the result.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // The finally block recycles both parcels on every exit, including the early
                    // return through the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean isAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    boolean _status = this.remote.transact(9, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().isAvailable();
                        return _result;
                    }

                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public Account[] getAccounts(String token, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Account[] _result;
                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    _data.writeString(token);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getAccounts(token, response);
                        return _result;
                    }

                    _reply.readException();
                    // Each element is rebuilt through Account.CREATOR, and so through the Parcel
                    // constructor.
                    _result = _reply.createTypedArray(Account.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void queryAccount(String query, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    _data.writeString(query);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryAccount(query, response);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean verifyAccount(Account account, String password, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    if(account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(password);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(4, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().verifyAccount(account, password, response);
                        return _result;
                    }

                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void updateAccount(Account account, String data, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    if(account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(data);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(6, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateAccount(account, data, response);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public String getAuthToken(Account account, String authTokenType, String notifyAuthFailure, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    if(account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(authTokenType);
                    _data.writeString(notifyAuthFailure);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(7, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        _result = Stub.getDefaultImpl().getAuthToken(account, authTokenType, notifyAuthFailure, response);
                        return _result;
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void sendAccountRequest(Account account, String type, String subaction, String extra, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    if(account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(type);
                    _data.writeString(subaction);
                    _data.writeString(extra);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(8, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendAccountRequest(account, type, subaction, extra, response);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void execute(Bundle args, String method, AmResponse response) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.qihoo360.accounts.IQihooAccountManager");
                    if(args != null) {
                        _data.writeInt(1);
                        args.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(method);
                    _data.writeStrongBinder(response != null?response.asBinder():null);
                    boolean _status = this.remote.transact(3, _data, _reply, 0);
                    if(!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().execute(args, method, response);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
