package account.silent;

public class SilentLoginHelper {
}
