package config;

public class ConfigManager {
}
