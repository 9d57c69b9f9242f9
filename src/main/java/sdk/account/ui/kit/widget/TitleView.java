package sdk.account.ui.kit.widget;

public class TitleView {
}
