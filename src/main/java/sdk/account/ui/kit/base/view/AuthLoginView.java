package sdk.account.ui.kit.base.view;

public interface AuthLoginView {
}
