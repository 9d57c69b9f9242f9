package app.comment2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.panel.IPanelView;
import com.luck.picture.lib.entity.LocalMedia;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;
import com.qihoo.wargame.uimodule.comment.input.photo.BeanImage;
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout;
import com.qihoo.wg.wotbox.an.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import app.dialog2.CommonAlertDialog;
import app.ui.DialogHelper;
import base.BaseActivity;
import callback.ListDataCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The base of the comment and reply editors: a text field, a send button, the emoji and GIF
 * panels and the keyboard (switched by the panel helper), and a photo grid filled from the gallery
 * or the camera. A subclass hands in its views (the gifButton is the one that brings the keyboard
 * back over a panel), then calls initView and setClickListeners, and initPanel on start;
 * submitComment uploads the new photos and hands back the text with the images' ids. The editor is
 * opened with a hint, length limits and the comment it answers (see {@link Companion}).
 */
public class BasePublishActivity extends BaseActivity {
    public static final String EXTRA_HINT = "hint";
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_MIN = "min";
    public static final String EXTRA_COMMENT = "tank_model";

    @NotNull
    public static final Companion Companion = new Companion();
    /** The same starter, under the name the comment actions use. */
    @NotNull
    public static final Companion companion = Companion;

    private EditText editText;
    private TextView sendButton;
    private View panelContainer;
    private View gifButton;
    private EditPhotoLayout photoLayout;
    private View photoButton;
    private PanelSwitchHelper panelManager;
    private String hintText;
    private Integer maxLength;
    private Integer minLength;
    /** The ready images the GIF panel offers; null until they have come. */
    private ArrayList<BeanImage> gifImages;
    private boolean gifImagesAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        hintText = intent.getStringExtra(EXTRA_HINT);
        maxLength = (Integer) intent.getSerializableExtra(EXTRA_MAX);
        minLength = (Integer) intent.getSerializableExtra(EXTRA_MIN);
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public CommentInputViewModel getViewModel() {
        return new ViewModelProvider(this).get(CommentInputViewModel.class);
    }

    /** The hint and the length limit of the text field. */
    public void initView(Activity activity) {
        if (editText == null) {
            return;
        }
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
        if (maxLength != null && maxLength > 0) {
            editText.setFilters(new InputFilter[]{new LengthLimitFilter(maxLength, activity)});
        }
    }

    public void setClickListeners(View.OnClickListener listener) {
        for (View view : new View[]{sendButton, gifButton, photoButton}) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** The clicks the editors hand on: the photo button picks photos, the gifButton brings the keyboard back. */
    public void onClicks(View view, Activity activity) {
        if (view == null) {
            return;
        }
        if (view == photoButton) {
            pickPhotos(activity);
        } else if (view == gifButton && panelManager != null) {
            panelManager.toKeyboardState();
        }
    }

    /** Switches the bottom between keyboard and panels; the keyboard opens first. Made once. */
    public void initPanel(Activity activity) {
        if (panelManager != null) {
            return;
        }
        panelManager = new PanelSwitchHelper.Builder(activity)
                .addPanelChangeListener(new OnPanelChangeListener() {
                    @Override
                    public void onKeyboard() {
                    }

                    @Override
                    public void onNone() {
                    }

                    @Override
                    public void onPanel(IPanelView panel) {
                        showPanel(activity, (View) panel);
                    }

                    @Override
                    public void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                    }
                })
                .build(true);
        if (editText != null) {
            panelManager.addSecondaryInputView(editText);
        }
    }

    private void showPanel(Activity activity, View panel) {
        if (panel.getId() == R.id.panel_emotion) {
            TIMMentionEditText input = editText instanceof TIMMentionEditText ? (TIMMentionEditText) editText : null;
            EmojiPickerHelper.instance.showEmojiPanel(activity, panel.findViewById(R.id.emoji_recycler_view), input, maxLength);
        } else if (panel.getId() == R.id.panel_gif) {
            showGifPanel(activity, panel.findViewById(R.id.gif_recycler_view));
        }
    }

    /** The GIF panel: its images are asked for the first time it opens; a tap adds one to the photos. */
    private void showGifPanel(Activity activity, RecyclerView recyclerView) {
        PhotoGridPanel.instance.setListener(this::addReadyImage);
        if (gifImages != null) {
            PhotoGridPanel.instance.showPhotoPanel(activity, recyclerView, gifImages);
            return;
        }
        if (gifImagesAsked) {
            return;
        }
        gifImagesAsked = true;
        CommentInputViewModel viewModel = getViewModel();
        viewModel.getImageListState().observe(this, (ListDataCallback<ArrayList<BeanImage>>) images -> {
            gifImages = images;
            PhotoGridPanel.instance.showPhotoPanel(activity, recyclerView, images);
        });
        viewModel.getImageUrls();
    }

    private void addReadyImage(BeanImage image) {
        if (image != null && photoLayout != null) {
            ArrayList<BeanImage> images = new ArrayList<>();
            images.add(image.copy(image.getId(), image.getThumb_url(), image.getUrl(), image.getFileName(),
                    image.getMimeType(), image.getWidth(), image.getHeight(), false, image.getSize()));
            photoLayout.addImages(images, EditPhotoLayout.MAX_COUNT);
        }
    }

    /** Gallery or camera; GIFs keep their own file, other pictures go as compressed. */
    private void pickPhotos(Activity activity) {
        MediaPickerHelper.instance.showSelectPhotoDialog(activity, panelManager, list -> {
            if (list != null && photoLayout != null) {
                ArrayList<BeanImage> images = new ArrayList<>();
                for (LocalMedia media : list) {
                    String path = !"image/gif".equals(media.getMimeType()) && media.isCompressed()
                            ? media.getCompressPath() : media.getRealPath();
                    images.add(new BeanImage(null, null, path, null, media.getMimeType(), null, null, Boolean.TRUE, null));
                }
                photoLayout.addImages(images, EditPhotoLayout.MAX_COUNT);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Uploads the photos not uploaded yet, then hands back the text, the images and their ids, and
     * the comment answered (the "tank_model" extra); null when the upload failed.
     */
    public void submitComment(Activity activity, Function1<? super BeanInputContent, Unit> onContentReady) {
        String text = editText != null ? editText.getText().toString() : "";
        SubmitCommentBean bean = (SubmitCommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
        ArrayList<BeanImage> local = photoLayout != null ? photoLayout.getLocalImage() : new ArrayList<>();
        if (local.isEmpty()) {
            onContentReady.invoke(inputContent(text, bean));
            return;
        }
        CommentInputViewModel viewModel = getViewModel();
        // A value left from an earlier upload is not this upload's answer.
        Object earlier = viewModel.getImageListLiveData().getValue();
        final boolean[] uploadStarted = {false};
        viewModel.getImageListLiveData().removeObservers(this);
        viewModel.getImageListLiveData().observe(this, new Observer<ArrayList<BeanImage>>() {
            @Override
            public void onChanged(ArrayList<BeanImage> uploaded) {
                if (!uploadStarted[0] || (uploaded != null && uploaded == earlier)) {
                    return;
                }
                viewModel.getImageListLiveData().removeObserver(this);
                if (uploaded == null) {
                    onContentReady.invoke(null);
                    return;
                }
                photoLayout.mergeUploadedImages(uploaded);
                onContentReady.invoke(inputContent(text, bean));
            }
        });
        uploadStarted[0] = true;
        viewModel.uploadImageBatch(local);
    }

    private BeanInputContent inputContent(String text, SubmitCommentBean bean) {
        String ids = photoLayout != null ? photoLayout.getImageIDs() : "";
        ArrayList<BeanImage> images = photoLayout != null ? photoLayout.getImageData() : new ArrayList<>();
        return new BeanInputContent(text, "", ids, images, bean);
    }

    /** Leaves at once when nothing is written; otherwise asks first. */
    public void showExitDialog(Activity activity) {
        boolean noText = editText == null || editText.getText().toString().trim().isEmpty();
        boolean noPhotos = photoLayout == null || photoLayout.getImageData().isEmpty();
        if (noText && noPhotos) {
            finishActivity();
            return;
        }
        CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setMessage("确认退出当前编辑");
        dialog.setCancelButton("确认", view -> {
            DialogHelper.dismissSafely(activity, dialog);
            finishActivity();
        });
        dialog.setOkButton("取消", view -> DialogHelper.dismissSafely(activity, dialog));
        DialogHelper.showSafely(activity, dialog);
    }

    /** Closes the editor, keyboard and panels first. */
    public void finishActivity() {
        if (panelManager != null) {
            panelManager.resetState();
        }
        super.finishActivity();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public TextView getSendButton() {
        return sendButton;
    }

    public void setSendButton(TextView sendButton) {
        this.sendButton = sendButton;
    }

    public View getPanelContainer() {
        return panelContainer;
    }

    public void setPanelContainer(View panelContainer) {
        this.panelContainer = panelContainer;
    }

    public View getGifButton() {
        return gifButton;
    }

    public void setGifButton(View gifButton) {
        this.gifButton = gifButton;
    }

    public EditPhotoLayout getPhotoLayout() {
        return photoLayout;
    }

    public void setPhotoLayout(EditPhotoLayout photoLayout) {
        this.photoLayout = photoLayout;
    }

    public View getPhotoButton() {
        return photoButton;
    }

    public void setPhotoButton(View photoButton) {
        this.photoButton = photoButton;
    }

    public PanelSwitchHelper getPanelManager() {
        return panelManager;
    }

    public String getHintText() {
        return hintText;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public static final class Companion {
        /**
         * Opens the editor clz with its hint, its length limits (null: none) and the comment it
         * answers.
         */
        public final void startActivity(@NotNull Activity context, @NotNull Class<?> clz, String hintText,
                                        Integer maxLength, Integer minLength, SubmitCommentBean bean) {
            Intent intent = new Intent(context, clz);
            intent.putExtra(EXTRA_HINT, hintText);
            intent.putExtra(EXTRA_MAX, maxLength);
            intent.putExtra(EXTRA_MIN, minLength);
            intent.putExtra(EXTRA_COMMENT, bean);
            context.startActivity(intent);
        }

        /** The name the web bridge calls startActivity by. */
        public final void start(@NotNull Activity context, @NotNull Class<?> clz, String hintText,
                                Integer maxLength, Integer minLength, SubmitCommentBean bean) {
            startActivity(context, clz, hintText, maxLength, minLength, bean);
        }
    }
}
