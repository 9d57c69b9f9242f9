package authorizer;

public class LoginAuthorizer {
}
