package base;

public class SerializableCallback {
}
