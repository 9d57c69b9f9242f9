package sdk.account.base.ui.common.presenter;

public class ActionListener {
}
