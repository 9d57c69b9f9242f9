package presenter;

public class BasePresenter<T> {
}
