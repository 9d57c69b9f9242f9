package util;

public class MessageNotifier {
}
