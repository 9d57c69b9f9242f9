package config;

public class LoginTypeConfig {
}
