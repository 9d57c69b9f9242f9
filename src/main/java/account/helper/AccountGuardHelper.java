package account.helper;

public class AccountGuardHelper {
}
