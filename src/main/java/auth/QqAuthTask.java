package auth;

public class QqAuthTask {
}
