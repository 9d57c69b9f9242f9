/*
 * Shows comment images as a horizontal RecyclerView backed by a ShowPhotoAdapter, with 6dp spacing
 * from the item decoration. setImages first sets the row's visibility from the list, then passes
 * the list to setPhotos. setPhotos gives the adapter its own copy.
 */
package com.qihoo.wargame.uimodule.comment.input.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;
import photo.PhotoSpaceItemDecoration;
import photo.ShowPhotoAdapter;

/**
 * The read-only row of photos under a comment.
 */
public class ShowPhotoLayout extends RecyclerView {
    public final ShowPhotoAdapter adapter;

    public ShowPhotoLayout(Context context) {
        this(context, null);
    }

    public ShowPhotoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and not reversed, so photos run left to right in list order.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new PhotoSpaceItemDecoration(0, AppUtils.dp2px(6)));
        adapter = new ShowPhotoAdapter(context);
        setAdapter(adapter);
    }

    public void setPhotos(List<BeanImage> images) {
        // A null list becomes an empty one, so the adapter is cleared rather than handed null.
        adapter.setItems(images == null ? new ArrayList<>() : new ArrayList<>(images));
    }

    /**
     * Shows the photos, and hides the row when there are none.
     */
    public void setImages(List<BeanImage> images) {
        // GONE rather than INVISIBLE, so a null or empty list takes up no space.
        setVisibility(images == null || images.isEmpty() ? View.GONE : View.VISIBLE);
        setPhotos(images);
    }
}
