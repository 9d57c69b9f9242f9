package sdk.account.base.ui.common;

public class AccountCallbackListener {
}
