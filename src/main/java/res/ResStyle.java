package res;

public class ResStyle {
}
