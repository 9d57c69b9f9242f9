/*
 * Kotlin Function1 singleton that takes a PhotoFragment, closes its loading dialog and shows the
 * save-failed toast. PhotoFragment hands it to ActivityNavigator.runOnUi when saving an image
 * throws, so that work runs on the UI thread.
 */
package com.qihoo.wargame.uimodule.conmmon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import app.ui.LoadingDialogManager;
import app.ui.ToastHelper;

// 保存图片出错时在 UI 线程关闭 loading 并提示失败
public final class DownloadFailureAction extends Lambda implements Function1 {
    public static final DownloadFailureAction INSTANCE = new DownloadFailureAction();

    public final void showSaveFailed(@NotNull PhotoFragment fragment) {
        LoadingDialogManager.dismissLoadingFragment(fragment);
        ToastHelper.showToastSafely("保存失败");
    }

    public DownloadFailureAction() {
        // Arity 1 tells the Kotlin runtime this lambda takes exactly one argument.
        super(1);
    }

    @Override
    public Object invoke(Object fragment) {
        // The argument must be a PhotoFragment or the cast throws; Unit is returned because
        // Function1 callers expect a value.
        this.showSaveFailed((PhotoFragment) fragment);
        return Unit.INSTANCE;
    }
}
