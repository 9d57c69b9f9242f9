package res;

public class IdsExtra {
}
