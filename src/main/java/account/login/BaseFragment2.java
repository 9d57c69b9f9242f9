package account.login;

public class BaseFragment2 {
}
