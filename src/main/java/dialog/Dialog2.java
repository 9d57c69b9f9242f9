package dialog;

public class Dialog2 {
}
