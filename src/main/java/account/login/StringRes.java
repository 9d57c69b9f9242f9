package account.login;

public class StringRes {
}
