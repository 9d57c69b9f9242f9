package app.ui.callback;

/**
 * 通用接口回调
 */
public interface OnResultCallback<T> {

    /**
     * @param flag 是否成功
     * @param data 结果
     */
    void onResult(boolean flag, T data);
}
