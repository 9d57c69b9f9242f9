package lib.accounts.core.ui.tools;

public class InputHelper {
}
