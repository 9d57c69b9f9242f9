package bridge;

public class SdkBridge {
}
