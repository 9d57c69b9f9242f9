package authstore;

public class TokenStore {
}
