package loginlayout;

public class HeaderHelper {
}
