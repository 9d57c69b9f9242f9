package auth;

public class ZhifubaoAuthTask {
}
