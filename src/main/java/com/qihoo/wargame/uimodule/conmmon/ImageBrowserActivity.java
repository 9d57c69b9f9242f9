/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent and lets the
 * user save the current image. onCreate reads "url_list" and "open_index", closes at once when the
 * list is null or empty, and hands the list to ImageBrowserAdapter, whose long-press handler calls
 * requestStoragePermission. That request either opens the save dialog directly or passes the
 * denied permissions to PermissionHelper with a StoragePermissionCallback, which may open the
 * dialog later. Confirming the dialog runs saveImage, which saves on an IO thread, reports on the
 * main thread and asks the media scanner to index the result.
 */
package com.qihoo.wargame.uimodule.conmmon;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;
import app.dialog.ImageSaveDialog;
import app.util2.StatusBarUtils;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.shared.core.utils.ImageSaver;
import app.util2.StatusBarUtils;
import app.shared.core.utils.permission.PermissionHelper;

import com.qihoo.wargame.widget.SecurityViewPager;
import com.qihoo.wg.wotbox.an.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageBrowserActivity extends BaseActivity {

    /**
     * Holds every save subscription so onDestroy can cancel pending saves; it is null after
     * onDestroy, which is why each user checks it first.
     */
    @Nullable
    public io.reactivex.disposables.CompositeDisposable disposables;

    public ImageBrowserActivity() {
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        // Colour 0 is fully transparent in ARGB.
        StatusBarUtils.setColor(this, 0);
        StatusBarUtils.setLightMode(getWindow(), false);
        // Either extra may be absent: the list then comes back null and the index defaults to 0.
        ArrayList urlList = this.getIntent().getStringArrayListExtra("url_list");
        int openIndex = this.getIntent().getIntExtra("open_index", 0);
        TextView textView = (TextView)this.findViewById(R.id.tv_index);
        AppUtils.applyFont(textView);
        textView = (TextView)this.findViewById(R.id.tv_total_index);
        AppUtils.applyFont(textView);
        ImageView backView = (ImageView)this.findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(it -> onBackClick(this, it));
        }

        // Checked before the adapter is built, so the pager and counter never see an empty list;
        // the font and back-button setup above still runs first.
        if (urlList == null || urlList.size() == 0) {
            this.finish();
            return;
        }

        textView = (TextView)this.findViewById(R.id.tv_total_index);
        if (textView != null) {
            // Shows the total as a suffix beside tv_index, e.g. three URLs give "/3".
            textView.setText(Intrinsics.stringPlus("/", urlList.size()));
        }

        ((SecurityViewPager)this.findViewById(R.id.vp_image_browser)).setAdapter(new ImageBrowserAdapter(urlList, this));
        ((SecurityViewPager)this.findViewById(R.id.vp_image_browser)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The index is written while scrolling rather than on selection; position is the
                // leftmost page in view, so page 0 shows "1".
                TextView indexView = (TextView)ImageBrowserActivity.this.findViewById(R.id.tv_index);
                if (indexView != null) {
                    indexView.setText(String.valueOf(position + 1));
                }

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // An out-of-range index, such as 5 with three URLs, is ignored and the pager stays on its
        // first page; false jumps without the swipe animation.
        if (0 <= openIndex && urlList.size() > openIndex) {
            ((SecurityViewPager)this.findViewById(R.id.vp_image_browser)).setCurrentItem(openIndex, false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels any save still running so its callbacks no longer reach this activity;
        // nulling the field makes the null checks in saveImage skip adding new subscriptions.
        io.reactivex.disposables.CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            disposables.dispose();
        }

        this.disposables = null;
    }

    /**
     * Asks for both storage permissions before saving url; the result callback does nothing once
     * the activity is finishing or destroyed, so no dialog is opened for a closing screen.
     */
    public final void requestStoragePermission(String url) {
        ArrayList permissionList = new ArrayList();
        permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        PermissionHelper.INSTANCE.request(this, permissionList, new Function2() {
            @Override
            public Object invoke(Object p1, Object p2) {
                // Bridge for the untyped Function2 call: unboxes both arguments and returns Unit
                // as the Kotlin function contract requires.
                this.invoke((ArrayList<String>)p1, ((Boolean)p2).booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull ArrayList<String> deniedList, boolean isNeverAsk) {
                if (!ImageBrowserActivity.this.isFinishing() && !ImageBrowserActivity.this.isDestroyed()) {
                    if (!isNeverAsk) {
                        // Not everything was granted: let the helper handle the denied permissions
                        PermissionHelper.INSTANCE.handleDenied(ImageBrowserActivity.this, deniedList,
                                new StoragePermissionCallback(ImageBrowserActivity.this, url));
                    } else {
                        // When isNeverAsk is true the save dialog opens straight away, bypassing
                        // handleDenied.
                        ImageBrowserActivity.this.showSaveDialog(url);
                    }

                }
            }
        });
    }

    public final void showSaveDialog(String url) {
        final ImageSaveDialog dialog = new ImageSaveDialog(this);
        // Confirming starts the save with this dialog passed along, then dismisses the dialog; the
        // save itself keeps running afterwards.
        dialog.setListener(it -> {
            ImageBrowserActivity.this.saveImage(url, dialog);
            DialogHelper.dismissSafely(ImageBrowserActivity.this, dialog);
        });
        DialogHelper.showSafely(this, dialog);
    }

    public static final void onBackClick(ImageBrowserActivity activity, View it) {
        activity.finish();
    }

    public final void saveImage(String url, final Dialog dialog) {
        // The wait dialog stays up until onNext or onError dismisses it.
        this.showWaitDialog();
        // Installs a process-wide RxJava handler, so an error RxJava cannot deliver to an observer
        // also ends in the failure toast; it is set again on every save.
        RxJavaPlugins.setErrorHandler(ImageBrowserActivity::onSaveError);
        // ImageSaver runs on the IO scheduler and results come back on the main thread, where
        // views and toasts are touched.
        ImageSaver.INSTANCE.save(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                io.reactivex.disposables.CompositeDisposable disposables = ImageBrowserActivity.this.disposables;
                if (disposables != null) {
                    disposables.add(d);
                }

            }

            @Override
            public void onNext(@NotNull String savedPath) {
                // All UI work is skipped when isUIExists reports the screen is gone.
                if (ImageBrowserActivity.this.isUIExists()) {
                    ImageBrowserActivity.this.dismissWaitDialog();
                    ToastHelper.showToastSafely("保存成功");
                    DialogHelper.dismissSafely(ImageBrowserActivity.this, dialog);
                    // The emitted path is handed to the media scanner so the saved image appears
                    // in galleries.
                    ImageBrowserActivity.this.scanFile(savedPath);
                }

            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (ImageBrowserActivity.this.isUIExists()) {
                    ImageBrowserActivity.this.dismissWaitDialog();
                    // Only the wait dialog is dismissed here.
                    ToastHelper.showToastSafely("保存失败");
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Target of the global RxJava error handler installed in saveImage.
     */
    public static final void onSaveError(Throwable e) {
        ToastHelper.showToastSafely("保存失败");
    }

    // Lets the media scanner pick up the saved image
    public final void scanFile(String filePath) {
        // Builds a file-scheme Uri from the path that onNext received.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        this.sendBroadcast(intent);
    }

}
