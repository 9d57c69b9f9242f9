package res;

public class Ids {
}
