package server;

/** What an app's account service answered. */
public class ServerResponse {
    /** One answer, with the uid of the app that gave it. */
    public static class Envelope<T> {
        public int uid;
        public T data;

        public Envelope(int uid, T data) {
            this.uid = uid;
            this.data = data;
        }
    }
}
