package lib.accounts.core.ui.base.listener;

public class Callback {
}
