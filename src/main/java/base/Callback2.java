package base;

public class Callback2 {
}
