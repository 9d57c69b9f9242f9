/*
 * Builds one row per entry of a fixed table, showing its title, purpose and current state. A
 * debounced tap on any row opens the system permission settings through PermissionGuide. The list
 * is rebuilt in onResume, so coming back from settings shows the new states. isGranted handles the
 * notification row apart from the others and swaps album access for the media-images permission on
 * Android 13 and later.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.qihoo.wg.wotbox.an.R;

import app.listener.DebouncedClickListener;
import app.permission.PermissionGuide;
import base.BaseActivity;

/**
 * 系统权限管理: each system permission the app asks for, what it is used for and whether it is
 * granted now. A tap opens the system settings page of the app, where it can be changed; the
 * states are read again when the user comes back.
 */
public class PermissionManagerActivity extends BaseActivity {
    /**
     * Each entry is the permission name, the display title and the purpose; an empty name marks
     * the notification row, which has no runtime permission to check.
     */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.CAMERA, "相机", "用于拍摄照片发布评论、帖子和反馈"},
            {Manifest.permission.READ_EXTERNAL_STORAGE, "相册", "用于选择图片发布评论、帖子、反馈和修改头像"},
            {Manifest.permission.ACCESS_COARSE_LOCATION, "位置", "用于展示IP属地"},
            {"", "通知", "用于接收消息提醒"},
    };

    private LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_permission_manager);
        getTitleHelper().setTitle(getString(R.string.permission_manager_title));
        listLayout = findViewById(R.id.ll_permission_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPermissions();
    }

    private void showPermissions() {
        // Old rows are removed first, since this runs on every resume and would otherwise add the
        // whole table again.
        listLayout.removeAllViews();
        for (String[] permission : PERMISSIONS) {
            View row = getLayoutInflater().inflate(R.layout.item_permission_manager, listLayout, false);
            ((TextView) row.findViewById(R.id.tv_permission_title)).setText(permission[1]);
            ((TextView) row.findViewById(R.id.tv_permission_desc)).setText(permission[2]);
            ((TextView) row.findViewById(R.id.tv_permission_state)).setText(isGranted(permission[0])
                    ? R.string.permission_granted : R.string.permission_to_settings);
            row.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    PermissionGuide.instance.openPermissionSettings(PermissionManagerActivity.this);
                }
            });
            listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private boolean isGranted(String permission) {
        // The notification row is judged by whether notifications are enabled for the app, not by
        // a runtime permission.
        if (permission.isEmpty()) {
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        }
        // From TIRAMISU (API 33) on, READ_MEDIA_IMAGES is checked in place of
        // READ_EXTERNAL_STORAGE; on earlier versions the table entry is checked as is.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
