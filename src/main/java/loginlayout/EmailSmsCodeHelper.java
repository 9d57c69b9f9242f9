package loginlayout;

import android.view.View;

import account.login.BaseFragment2;

/** The email-code row of a page: the same row as the SMS code, its code going to an email. */
public class EmailSmsCodeHelper extends SmsCodeInputView {

    public EmailSmsCodeHelper(BaseFragment2 activity, View occupant, BaseLoginCell captchaCell) {
        super(activity, occupant, captchaCell);
    }
}
