package util;

public class SmsCodeReceiver {
}
