package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.dialog2.WaitDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * 加载进度窗口管理
 */
public final class LoadingDialogManager {
    /**
     * 加载进度窗口
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public static WaitDialog loadingDialog;

    @Nullable
    private static WeakReference<Activity> loadingOwner;

    /**
     * A dialog whose activity is gone or destroyed can't be shown again, so it is let go.
     */
    private static void forgetDeadOwnersDialog() {
        Activity owner = loadingOwner != null ? loadingOwner.get() : null;
        if (loadingOwner != null && (owner == null || owner.isDestroyed())) {
            loadingDialog = null;
            loadingOwner = null;
        }
    }

    /**
     * 显示加载进度窗口
     */
    public static final void showLoading(@Nullable Activity activity,boolean isCancelable) {
        // Does nothing for a null, finishing or destroyed activity. A dialog that is already
        // showing is left as is, even when isCancelable differs.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            forgetDeadOwnersDialog();
            boolean isNotNull = loadingDialog != null;
            boolean isShowing = isNotNull && loadingDialog.isShowing();
            if (!isShowing) {
                // A dialog that exists but is hidden is reused, even if another activity created
                // it, as long as that activity is not destroyed.
                if (loadingDialog == null) {
                    loadingDialog = new WaitDialog(activity);
                    loadingOwner = new WeakReference<>(activity);
                }
                if(loadingDialog!=null) {
                    loadingDialog.setCancelable(isCancelable);
                    loadingDialog.setCanceledOnTouchOutside(isCancelable);
                    loadingDialog.show();
                }
            }

        }
    }

    public static void showLoadingDefault(Activity activity, boolean isCancelable, int i, Object o){
        // When bit 0 of i is set, isCancelable becomes true whatever was passed.
        if ((i & 1) != 0) {
            isCancelable = true;
        }
        showLoading(activity,isCancelable);
    }

    /**
     * 显示加载进度窗口
     */
    public static final void showLoadingFragment(@NotNull Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            forgetDeadOwnersDialog();
            boolean isShowing = loadingDialog != null && loadingDialog.isShowing();
            if (isShowing) return;
            if (loadingDialog == null) {
                loadingDialog = new WaitDialog(activity);
                loadingOwner = new WeakReference<>(activity);
            }

            if (loadingDialog != null) {
                loadingDialog.show();
            }

        }
    }

    /**
     * 销毁加载进度窗口
     */
    public static final void dismissLoading(@Nullable Activity activity) {
        // The dialog is dismissed and the shared reference cleared, also while the activity
        // that showed it is finishing or being destroyed; a late call from another dead activity
        // leaves it.
        Activity owner = loadingOwner != null ? loadingOwner.get() : null;
        if (activity != null && (activity == owner || (!activity.isFinishing() && !activity.isDestroyed()))) {
            util.DialogUtil.dismiss(loadingDialog);
            loadingDialog = null;
            loadingOwner = null;
        }
    }

    /**
     * 销毁加载进度窗口
     */
    public static final void dismissLoadingFragment(@NotNull Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
