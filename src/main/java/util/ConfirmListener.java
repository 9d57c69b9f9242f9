package util;

public class ConfirmListener {
}
