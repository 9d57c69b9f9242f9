/*
 * Reacts to a denied storage-permission request by showing a dialog that sends the user to the
 * app's system settings page. onRequestResult takes the result of a permission request and decides
 * whether the dialog is needed; showPermissionDialog builds and shows it. Both buttons dismiss the
 * dialog through DialogHelper, and showing also goes through DialogHelper, which is given the
 * activity.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.compat.PermissionUtils;
import app.dialog2.CommonAlertDialog;
import app.ui.DialogHelper;

public class PermissionDialog {

    /**
     * 判断授权结果
     *
     * @param requestCode  请求编码
     * @param grantResults 授权结果
     */
    public static void onRequestResult(Activity activity, int requestCode, int[] grantResults) {
        // Only request code 1919 is handled; other codes and empty or null result arrays do
        // nothing.
        if (requestCode == 1919) {
            // Only the first result is inspected, so the storage permission is expected to be the
            // first one requested under this code.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                boolean flag = PermissionUtils.shouldShowRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The dialog appears only when PermissionUtils reports that no rationale should be
                // shown after the denial; a denial where a rationale is still expected shows
                // nothing.
                if (!flag) {
                    showPermissionDialog(activity);
                }
            }
        }

    }


    /**
     * 显示提示权限dialog
     */
    public static void showPermissionDialog(final Activity activity) {

        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setButtonMode(CommonAlertDialog.MODE_OK);
        dialog.setMessage("展示3D坦克模型需要获取您的手机存储权限，请您在设置中手动开启，否则无法正常使用。");
        //开启
        dialog.setOkButton("开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // NEW_TASK opens the settings screen as its own task, and the package URI built
                // below selects this app's details page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                DialogHelper.dismissSafely(activity, dialog);
            }
        });
        //取消
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the permission stays denied.
                DialogHelper.dismissSafely(activity, dialog);
            }
        });
        DialogHelper.showSafely(activity, dialog);
    }

}
