/*
 * Helps the user grant permissions in two ways. showPermissionDialog shows an explanatory dialog
 * whose single button reports true to a callback and then closes it. openPermissionSettings picks
 * a permission settings screen by device manufacturer. Each manufacturer-specific opener builds an
 * intent for a particular settings screen, and if starting it throws, it falls back to
 * openAppSettings, the standard application details page. No state is kept between calls, and
 * callers use the shared instance.
 */
package app.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import app.dialog2.CommonAlertDialog;

import app.ui.DialogHelper;

import com.qihoo.wg.wotbox.an.R;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.listener.ResultCallback;

import com.hjq.permissions.tools.PermissionSettingPage;

public final class PermissionGuide {
    @NotNull
    public static final PermissionGuide instance = new PermissionGuide();


    /**
     * Inflates the dialog layout, sets a fixed title and the given message, and wires the dialog's
     * cancel button to onOpenPermissionClick. Nothing in this method reports false. Showing and
     * dismissing go through DialogHelper rather than the dialog itself.
     */
    public final void showPermissionDialog(@Nullable Activity activity, @NotNull String message, @NotNull ResultCallback<Boolean> onFinishListener) {
        CommonAlertDialog mPermissionDialog = new CommonAlertDialog(activity);
        View inflate = View.inflate(activity, R.layout.dialog_unregister_layout, null);
        // The title id comes from a different R class than the layout and the message view.
        TextView tvTitle = (TextView) inflate.findViewById(com.dallevex.berry.login.R.id.tv_title);
        TextView tvMessage = (TextView) inflate.findViewById(R.id.tv_message);
        tvTitle.setText("权限申请");
        tvMessage.setText(message);

        mPermissionDialog.setCustomView(inflate);
        mPermissionDialog.setCancelButton("开启权限", v -> PermissionGuide.onOpenPermissionClick(onFinishListener, activity, mPermissionDialog, v));

        DialogHelper.showSafely(activity, mPermissionDialog);
    }

    /**
     * The listener runs before the dismiss call, so it is called while the dialog is still
     * showing.
     */
    public static final void onOpenPermissionClick(ResultCallback onFinishListener, Activity activity, CommonAlertDialog mPermissionDialog, View v) {
        onFinishListener.onResult(true);
        DialogHelper.dismissSafely(activity, mPermissionDialog);
    }

    public final void openPermissionSettings(@NotNull Context context) {
        String manufacturer = Build.MANUFACTURER;
        Locale locale = Locale.getDefault();
        // The manufacturer string is lower-cased with the default locale so that it matches the
        // lower-case case labels whatever its original case. A value that matches no label falls
        // through to openAppSettings.
        String lowerCase = manufacturer.toLowerCase(locale);
        switch (lowerCase) {
            case "huawei":
                openHuaweiPermissionManager(context);
                return;
            case "xiaomi":
                openMiuiPermissionEditor(context);
                return;
            case "lg":
                openAccessLockSettings(context);
                return;
            case "360":
                openSafeCenter(context);
                return;
            case "letv":
                openLetvPermissions(context);
                return;
            case "oppo":
                openOppoPermissions(context);
                return;
            // This label shares the same screen as the earlier case that also calls
            // openSafeCenter.
            case "qiku":
                openSafeCenter(context);
                return;
            case "sony":
                openSonyCta(context);
                return;
            case "meizu":
                openMeizuSecurity(context);
                return;
            case "samsung":
                openSamsungSettings(context);
                return;
        }
        // Reached only when no case matched, because every case returns.
        openAppSettings(context);
    }

    /**
     * Each opener catches any Exception from building or starting its intent, for example when the
     * target component is not installed, and then falls back to the generic details page.
     */
    public final void openOppoPermissions(Context context) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The app's package is passed in a packageName extra for the target screen, while
            // setComponent picks the activity explicitly.
            intent.putExtra("packageName", "com.qihoo.wg.wotbox.an");
            intent.setComponent(new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public final void openMiuiPermissionEditor(Context context) {
        try {
            // The intent comes from the permissions library's settings-page helper. Only the
            // new-task flag is added here.
            Intent intent = PermissionSettingPage.getXiaoMiApplicationPermissionPageIntent(context);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    /**
     * No manufacturer-specific screen is tried here; this goes straight to the generic details
     * page.
     */
    public final void openSamsungSettings(Context context) {
        openAppSettings(context);
    }

    public final void openSafeCenter(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.qihoo.wg.wotbox.an");
            intent.setComponent(new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public final void openMeizuSecurity(Context context) {
        try {
            // Unlike the other openers, this one sets no new-task flag and resolves by action and
            // default category instead of by an explicit component.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("packageName", "com.qihoo.wg.wotbox.an");
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public final void openSonyCta(Context context) {
        try {
            // The action string here is the app's package name, and the explicit component decides
            // which activity opens.
            Intent intent = new Intent("com.qihoo.wg.wotbox.an");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public final void openHuaweiPermissionManager(Context context) {
        try {
            Intent intent = new Intent("com.qihoo.wg.wotbox.an");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public final void openLetvPermissions(Context context) {
        try {
            // The intent is built without an action, so the explicit component alone selects the
            // activity.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.qihoo.wg.wotbox.an");
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps"));
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public final void openAccessLockSettings(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", "com.qihoo.wg.wotbox.an");
            // The component class is a nested activity of the system settings app, which is why
            // its name contains a $.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    /**
     * Final fallback for every opener: the application details screen for the app's own package,
     * addressed by a package-scheme URI. A failure to start it is caught and ignored, so the user
     * stays where they were.
     */
    public final void openAppSettings(Context context) {
        Intent intent = new Intent();
        // The new-task flag is needed because the given Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", "com.qihoo.wg.wotbox.an", null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
