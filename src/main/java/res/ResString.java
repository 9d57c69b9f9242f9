package res;

public class ResString {
}
