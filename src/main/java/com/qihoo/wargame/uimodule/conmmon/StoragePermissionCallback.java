/*
 * Receives the result of PermissionHelper.handleDenied for a pending image save and either reopens
 * the save dialog for the stored url or asks the user by toast to enable storage permission.
 * Nothing happens once the activity is finishing or destroyed.
 */
package com.qihoo.wargame.uimodule.conmmon;

import app.ui.ToastHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Handles the outcome of asking again for the storage permissions
public final class StoragePermissionCallback extends Lambda implements Function2 {
    public final ImageBrowserActivity activity;
    public final String url;

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes both Booleans from the untyped Function2 call; only isNeverAsk decides which
        // branch runs.
        this.invoke(((Boolean) p1).booleanValue(), ((Boolean) p2).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean needCheck, boolean isNeverAsk) {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            if (isNeverAsk) {
                this.activity.showSaveDialog(this.url);
            } else {
                ToastHelper.showToastSafely("请打开存储权限");
            }
        }

    }

    public StoragePermissionCallback(ImageBrowserActivity activity, String url) {
        // 2 is the arity that Kotlin's Lambda base class records for this two-argument function.
        super(2);
        this.activity = activity;
        this.url = url;
    }
}
