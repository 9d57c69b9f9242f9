package res;

public class ResColor {
}
