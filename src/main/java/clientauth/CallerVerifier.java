package clientauth;

public class CallerVerifier {
}
