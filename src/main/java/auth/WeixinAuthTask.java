package auth;

public class WeixinAuthTask {
}
