package resource;

public class ResourceUtils {
}
