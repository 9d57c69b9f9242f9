package account.login;

import android.content.Intent;
import android.os.Bundle;

/**
 * 提供页面跳转管理器
 */
public interface PageNavigator {

    /**
     * 页面跳转
     *
     * @param pageName    页面
     * @param extraBundle 页面所带的参数及数据
     * @param resultCode  返回值
     */
    void openPage(String pageName, Bundle extraBundle, int resultCode);

    /**
     * 页面切换
     *
     * @param pageName    页面
     * @param extraBundle 页面所带的参数及数据
     * @param resetStack  是否重置栈
     */
    void switchPage(String pageName, Bundle extraBundle, boolean resetStack);

    /**
     * 页面跳回
     *
     * @param resultCode 返回值
     * @param data       页面所带的参数及数据
     */
    void deliverResult(int resultCode, Intent data);

}
