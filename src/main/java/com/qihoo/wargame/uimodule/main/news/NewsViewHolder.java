/*
 * View holder for news rows whose bind does nothing, leaving the row as inflated.
 */
package com.qihoo.wargame.uimodule.main.news;

import android.view.View;

import app.base.BaseViewHolder;

public class NewsViewHolder extends BaseViewHolder {
    public NewsViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bind(int position) {}
}
