package sdk.account.ui.kit.base.callback;

public class Action {
}
