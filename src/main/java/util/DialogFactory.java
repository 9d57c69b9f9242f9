package util;

public class DialogFactory {
}
