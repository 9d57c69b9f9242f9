package loginlayout;

public class EmailSmsCodeHelper {
}
