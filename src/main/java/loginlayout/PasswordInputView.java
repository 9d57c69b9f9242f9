package loginlayout;

public class PasswordInputView {
}
