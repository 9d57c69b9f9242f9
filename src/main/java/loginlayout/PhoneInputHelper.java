package loginlayout;

public class PhoneInputHelper {
}
