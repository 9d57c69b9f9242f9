package lib.accounts.core.ui.widget;

public class PhoneInputView {
}
