package connection;

public class IoUtils {
}
