package store;

public class LeakPwdDialog {
}
