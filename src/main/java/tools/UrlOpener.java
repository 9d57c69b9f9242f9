package tools;

public class UrlOpener {
}
