package loginlayout;

public class SmsCodeInputView {
}
