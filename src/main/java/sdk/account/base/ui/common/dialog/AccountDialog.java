package sdk.account.base.ui.common.dialog;

public class AccountDialog {
}
