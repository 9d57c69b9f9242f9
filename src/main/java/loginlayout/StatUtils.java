package loginlayout;

public class StatUtils {
}
