package util;

public class SmsReceiverHelper {
}
