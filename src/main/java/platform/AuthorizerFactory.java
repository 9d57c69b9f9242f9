package platform;

public class AuthorizerFactory {
}
