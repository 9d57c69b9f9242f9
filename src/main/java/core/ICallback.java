package core;

public class ICallback {
}
