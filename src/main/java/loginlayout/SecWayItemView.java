package loginlayout;

public class SecWayItemView {
}
