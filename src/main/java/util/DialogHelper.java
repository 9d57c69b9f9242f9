package util;

public interface DialogHelper {
}
