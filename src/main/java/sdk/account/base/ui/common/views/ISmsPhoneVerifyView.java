package sdk.account.base.ui.common.views;

public class ISmsPhoneVerifyView {
}
