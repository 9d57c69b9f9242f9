package mvp;

public class ActionCallback {
}
