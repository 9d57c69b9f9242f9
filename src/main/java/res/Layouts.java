package res;

public class Layouts {
}
