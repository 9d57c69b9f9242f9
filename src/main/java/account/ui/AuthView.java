/*
 * Lets a view report a clicked authentication type together with the handler for it.
 */
package account.ui;

public interface AuthView {

    void setAuthClickListener(OnAuthClickListener callback);

    interface OnAuthClickListener {
        public void onAuthClick(String type, AuthHandler authHandler);
    }
}
