package lib.accounts.core.ui.base.view;

public interface SmsPhoneVerifyView {
}
