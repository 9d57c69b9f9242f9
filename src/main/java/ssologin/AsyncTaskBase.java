package ssologin;

public class AsyncTaskBase<T, U, V> {
}
