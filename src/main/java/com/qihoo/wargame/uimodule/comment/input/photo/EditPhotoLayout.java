package com.qihoo.wargame.uimodule.comment.input.photo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.ui.ToastHelper;
import app.util2.AppUtils;
import photo.EditPhotoAdapter;

/**
 * The images of a comment or post being written, as a grid of squares with a delete button each.
 * Picked images are local until they are uploaded; the uploads' answers then take their place, and
 * the ids of the uploaded images are what the comment sends.
 */
public class EditPhotoLayout extends RecyclerView {
    public static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final EditPhotoAdapter adapter;
    private final int spacing = AppUtils.dp2px(8f);
    private final ItemDecoration rowSpacing = new ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.bottom = spacing;
        }
    };
    private boolean hideWhenEmpty;

    public EditPhotoLayout(Context context) {
        this(context, null);
    }

    public EditPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new EditPhotoAdapter(context);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setNestedScrollingEnabled(false);
        addItemDecoration(rowSpacing);
        setAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateVisibility();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateVisibility();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateVisibility();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        adapter.setItemSize((width - spacing * (COLUMNS - 1)) / COLUMNS);
    }

    /** From now on the layout shows only while it holds images. */
    public void setPhotoEnabled() {
        hideWhenEmpty = true;
        updateVisibility();
    }

    private void updateVisibility() {
        if (hideWhenEmpty) {
            setVisibility(adapter.getItemCount() > 0 ? VISIBLE : GONE);
        }
    }

    /** Spacing between the rows of the grid (on by default). */
    public void setVerticalItemDecoration(boolean enabled) {
        removeItemDecoration(rowSpacing);
        if (enabled) {
            addItemDecoration(rowSpacing);
        }
    }

    /** Adds images up to maxCount in all (MAX_COUNT when null); the rest are dropped with a word. */
    public void addImages(List<BeanImage> images, Integer maxCount) {
        if (images == null || images.isEmpty()) {
            return;
        }
        int max = maxCount != null ? maxCount : MAX_COUNT;
        int room = Math.max(0, max - adapter.getItemCount());
        if (images.size() > room) {
            ToastHelper.showToastSafely("最多选择" + max + "张图片");
        }
        adapter.addData(new ArrayList<>(images.subList(0, Math.min(room, images.size()))));
    }

    /** addImages with its default: bit 2 of mask leaves maxCount to MAX_COUNT. */
    public static void addImages(EditPhotoLayout layout, List<BeanImage> images, Integer maxCount, int mask, Object unused) {
        layout.addImages(images, (mask & 2) != 0 ? null : maxCount);
    }

    /** Shows these images instead of the ones held (none for null). */
    public void setImages(List<BeanImage> images) {
        adapter.setData(images != null ? images : new ArrayList<>());
    }

    public ArrayList<BeanImage> getImageData() {
        return new ArrayList<>(adapter.getData());
    }

    /** The images not uploaded yet. */
    public ArrayList<BeanImage> getLocalImage() {
        ArrayList<BeanImage> local = new ArrayList<>();
        for (BeanImage image : adapter.getData()) {
            if (Boolean.TRUE.equals(image.isLocal())) {
                local.add(image);
            }
        }
        return local;
    }

    /** The ids of the uploaded images, joined by commas ("" when none). */
    public String getImageIDs() {
        StringBuilder ids = new StringBuilder();
        for (BeanImage image : adapter.getData()) {
            if (!Boolean.TRUE.equals(image.isLocal()) && image.getId() != null) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(image.getId());
            }
        }
        return ids.toString();
    }

    /**
     * Puts the uploads' answers in the place of the local images they came from: the one with the
     * same file name, else the next in order. A local image that got no answer (its upload
     * failed) is dropped. Returns the ids to send.
     */
    public String mergeUploadedImages(List<BeanImage> uploaded) {
        ArrayList<BeanImage> answers = new ArrayList<>(uploaded != null ? uploaded : new ArrayList<>());
        List<BeanImage> images = adapter.getData();
        Map<BeanImage, BeanImage> answerOf = new IdentityHashMap<>();
        for (BeanImage image : images) {
            for (BeanImage answer : answers) {
                if (Boolean.TRUE.equals(image.isLocal()) && image.getFileName() != null
                        && image.getFileName().equals(answer.getFileName())) {
                    answerOf.put(image, answer);
                    answers.remove(answer);
                    break;
                }
            }
        }
        for (BeanImage image : images) {
            if (Boolean.TRUE.equals(image.isLocal()) && !answerOf.containsKey(image) && !answers.isEmpty()) {
                answerOf.put(image, answers.remove(0));
            }
        }
        ArrayList<BeanImage> merged = new ArrayList<>();
        for (BeanImage image : images) {
            if (!Boolean.TRUE.equals(image.isLocal())) {
                merged.add(image);
            } else if (answerOf.containsKey(image)) {
                BeanImage answer = answerOf.get(image);
                answer.setLocal(false);
                merged.add(answer);
            }
        }
        adapter.setData(merged);
        return getImageIDs();
    }

    /** The name the publish screen calls mergeUploadedImages by. */
    public String updateImages(List<BeanImage> uploaded) {
        return mergeUploadedImages(uploaded);
    }
}
