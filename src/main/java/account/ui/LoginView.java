package account.ui;

import accounts.ipc.Account;

/**
 * Interface for login screen UI
 * <p>
 * Defines UI display logic for the login flow:
 * <ul>
 * <li>Account/password input field setup</li>
 * <li>Saved accounts list display</li>
 * <li>Success notification</li>
 * </ul>
 */
public interface LoginView extends LoginFormView {

    /**
     * Set account display text
     *
     * @param account Account identifier
     */
    void setAccount(String account);

    /**
     * Set password display text
     *
     * @param password Password text
     */
    void setPassword(String password);

    /**
     * Update saved accounts list display
     *
     * @param accounts Array of saved accounts
     */
    void updateSavedAccounts(Account[] accounts);

    /**
     * Takes only a show flag and no account text, so which account appears is left to the
     * implementation, unlike setAccount.
     */
    void showLastLoggedAccount(boolean show);

    /**
     * Notify login success
     */
    void onLoginSuccess();

    /**
     * Move focus to password input field
     */
    void focusPasswordView();
}
