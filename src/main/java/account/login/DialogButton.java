package account.login;

/** What closed an account dialog: its close button, its cancel button or its main button. */
public final class DialogButton {
    public static final int DIALOG_CLOSE = 0;
    public static final int BUTTON_CLOSE = DIALOG_CLOSE;
    public static final int CLOSE = DIALOG_CLOSE;
    public static final int dialogClose = DIALOG_CLOSE;
    public static final int DIALOG_CANCEL = 1;
    public static final int BUTTON_CANCEL = DIALOG_CANCEL;
    public static final int CANCEL = DIALOG_CANCEL;
    public static final int dialogCancel = DIALOG_CANCEL;
    /** The main button: change the password, go on with the login. */
    public static final int DIALOG_CONFIRM = 2;
    public static final int CHANGE_PASSWORD = DIALOG_CONFIRM;
    public static final int dialogLogin = DIALOG_CONFIRM;

    private DialogButton() {
    }
}
