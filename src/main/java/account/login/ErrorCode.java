package account.login;

public class ErrorCode {
}
