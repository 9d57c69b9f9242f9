package loginlayout;

public class EmailInputHelper {
}
