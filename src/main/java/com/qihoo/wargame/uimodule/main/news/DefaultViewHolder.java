package com.qihoo.wargame.uimodule.main.news;

import android.view.View;

import app.base.BaseViewHolder;

/**
 * Row for a feed item of a type the list doesn't know: it shows the default layout and binds
 * nothing.
 */
public class DefaultViewHolder extends BaseViewHolder {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position) {
    }
}
