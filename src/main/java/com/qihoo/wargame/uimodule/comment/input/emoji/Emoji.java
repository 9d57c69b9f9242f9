package com.qihoo.wargame.uimodule.comment.input.emoji;

import android.graphics.Bitmap;

/**
 * One emoji of the picker: the text that stands for it in a comment (its filter, such as "[红]")
 * and its picture.
 */
public class Emoji {
    private final String filter;
    private final Bitmap icon;

    public Emoji(String filter, Bitmap icon) {
        this.filter = filter;
        this.icon = icon;
    }

    public String getFilter() {
        return filter;
    }

    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return filter;
    }
}
