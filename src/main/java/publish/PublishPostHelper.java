/*
 * Runs the image step before a post is published. It reads local images from the photo layout and
 * uploads them through PublishPostViewModel, then passes the resulting ids and image data to a
 * caller callback. The view model is created lazily from the activity's store and default factory
 * through the two provider classes. View references come from an optional binding and stay null
 * without it. In that case the callback receives null ids at once.
 */
package publish;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;

import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;

import kotlin.Lazy;

import app.ui.ToastHelper;

import app.databinding.AbstractPostEditBinding;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.util2.ListUtils;
import app.util2.SdkLogger;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PublishPostHelper {

    @NotNull
    public AppCompatActivity activity;
    @NotNull
    public final Lazy viewModelLazy;
    @Nullable
    public EditText titleInput;
    @Nullable
    public EditPhotoLayout photoLayout;
    @Nullable
    public TIMMentionEditText mentionInput;

    public PublishPostHelper(@NotNull AppCompatActivity activity, @Nullable AbstractPostEditBinding binding) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        viewModelLazy = new ViewModelLazy(
                Reflection.getOrCreateKotlinClass(PublishPostViewModel.class),
                new ViewModelStoreProvider(activity),
                new DefaultFactoryProvider(activity)
        );

        titleInput = binding != null ? binding.postEditTitle : null;
        photoLayout = binding != null ? binding.editPhotoLayout : null;
        mentionInput = binding != null ? binding.commentDoingEdit : null;
    }

    public final PublishPostViewModel getViewModel() {
        return (PublishPostViewModel) viewModelLazy.getValue();
    }

    /**
     * onSuccess receives the existing ids when there is nothing local to upload, updated ids after
     * a non-empty upload result, or null after an empty one. The observer is bound to activity, so
     * results are delivered only while it is started.
     */
    public final void publishWithImages(@NotNull Function1<? super BeanInputContent, Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

        ArrayList<BeanImage> localImage = photoLayout != null ? photoLayout.getLocalImage() : null;
        ArrayList<BeanImage> localImages = localImage == null ? new ArrayList<>() : localImage;
        // With no local images the callback runs synchronously with the layout's current ids,
        // without touching the view model.
        if (ListUtils.isEmpty(localImages)) {
            SdkLogger.logDebug("PublishPostActivity", "uploadImage: 没有需要上传的图片");
            String imageIDs = photoLayout != null ? photoLayout.getImageIDs() : null;
            ArrayList<BeanImage> imageData = photoLayout != null ? photoLayout.getImageData() : null;
            onSuccess.invoke(new BeanInputContent("", "", imageIDs, imageData, null));
            return;
        }

        SdkLogger.logDebug("PublishPostActivity", "upLoadImage: 上传之前图片的集合" + (photoLayout != null ? photoLayout.getImageData() : null));
        // LiveData delivers its current value to a newly active observer, so the value present
        // before this upload is remembered and skipped.
        final Object staleResult = getViewModel().getImageListState().getValue();
        getViewModel().uploadImages(localImages);
        // A repeated call replaces the earlier observer, so each result runs only this call's
        // callback, and once.
        getViewModel().getImageListState().removeObservers(activity);
        getViewModel().getImageListState().observe(activity, images -> {
            // Reference equality: a new list from the upload passes even if its content equals the
            // old one.
            if (staleResult != null && images == staleResult) {
                return;
            }
            SdkLogger.logDebug("PublishPostActivity", "upLoadImage: 返回的照片合集是：" + images);
            // A null or empty result counts as failure.
            if (!ListUtils.isEmpty(images)) {
                SdkLogger.logDebug("PublishPostActivity", "uploadImage: 图片上传成功");
                String updateImages = null;
                if (images != null) {
                    // The id string returned here, not getImageIDs, is what the callback receives.
                    updateImages = photoLayout != null ? photoLayout.updateImages(images) : null;
                }
                SdkLogger.logDebug("PublishPostActivity", "upLoadImage: 上传之后图片的集合" + (photoLayout != null ? photoLayout.getImageData() : null));
                SdkLogger.logDebug("PublishPostActivity", "upLoadImage: 需要上传的图片的id集合是：" + updateImages);
                SdkLogger.logDebug("PublishPostActivity", "uploadImage: 开始发布评论");
                ArrayList<BeanImage> imageData = photoLayout != null ? photoLayout.getImageData() : null;
                onSuccess.invoke(new BeanInputContent("", "", updateImages, imageData, null));
                return;
            }
            // On failure the callback gets null first, then a toast is shown.
            onSuccess.invoke(null);
            ToastHelper.showToastSafely("图片上传失败");
        });
    }

}
