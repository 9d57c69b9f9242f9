package authstore;

import android.os.Bundle;
import android.os.RemoteException;

import clientauth.PermissionInfo;

/** The answer of the caller check of the account service. */
public interface ResultCallback {
    void onError(int errorType, int errorCode, String message) throws RemoteException;

    void onResult(Bundle result) throws RemoteException;

    void onVerified(PermissionInfo info) throws RemoteException;
}
