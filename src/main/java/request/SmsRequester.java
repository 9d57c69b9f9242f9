package request;

public class SmsRequester {
}
