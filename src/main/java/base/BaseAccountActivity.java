package base;

public class BaseAccountActivity {
}
