/*
 * Vertical layout that inflates a title and a horizontal card list from one layout. setData shows
 * the section title and sets a new AiCommentAdapter built from the data's comments, replacing the
 * previous adapter on each call.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view.card.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wg.wotbox.an.R;

import app.discover2.AiCommentAdapter;
import discover2.DiscoverAdapter;

/**
 * AI快评: the feed's AI tank comments as a row of cards under the section title. A card opens
 * its tank's wiki page.
 */
public class CardSlideLayout extends LinearLayout {
    private final TextView titleView;
    private final RecyclerView cardList;

    public CardSlideLayout(Context context) {
        this(context, null);
    }

    public CardSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated views go straight under this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_ai_comment, this, true);
        titleView = findViewById(R.id.tv_title);
        cardList = findViewById(R.id.recycler_view2);
        cardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Added once in the constructor, so repeated setData calls don't stack the spacing.
        cardList.addItemDecoration(new DiscoverAdapter.ItemSpacingDecoration());
    }

    public void setData(DiscoverData data) {
        titleView.setText(data.data_title);
        cardList.setAdapter(new AiCommentAdapter(getContext(), data.ai_comment));
    }
}
