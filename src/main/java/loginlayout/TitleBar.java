package loginlayout;

public class TitleBar {
}
