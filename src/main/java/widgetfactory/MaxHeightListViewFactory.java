package widgetfactory;

public class MaxHeightListViewFactory {
}
