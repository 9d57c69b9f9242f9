package lib.accounts.core.ui.base;

public class AppViewFragment {
}
