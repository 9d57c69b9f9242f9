package util;

public class AlertDialogHelper {
}
