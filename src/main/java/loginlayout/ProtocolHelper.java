package loginlayout;

public class ProtocolHelper {
}
