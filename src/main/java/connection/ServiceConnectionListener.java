package connection;

/** Tells a client of the account service how its connection goes. */
public interface ServiceConnectionListener {
    void onServiceConnected();

    void onServiceFailed();

    void onServiceDisconnected(int cause);
}
