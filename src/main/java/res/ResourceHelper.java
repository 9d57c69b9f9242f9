package res;

public class ResourceHelper {
}
