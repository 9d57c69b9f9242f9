package loginlayout;

public class ProtocolView {
}
