/*
 * Holds one TextView, made in the constructor, whose text bind replaces with the product
 * description converted by HtmlUtils.fromHtml.
 */
package com.qihoo.wargame.uimodule.market.detail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.market.ProductInfo;

import app.util2.HtmlUtils;

/**
 * The product's description, as the server's markup renders it.
 */
public class DetailContentView extends LinearLayout {
    /**
     * Created once and kept, so bind can update the text without rebuilding the layout.
     */
    private final TextView descriptView;

    public DetailContentView(Context context) {
        this(context, null);
    }

    public DetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        descriptView = new TextView(context);
        descriptView.setTextColor(Color.parseColor("#FF656565"));
        descriptView.setTextSize(13);
        addView(descriptView);
    }

    public void bind(Activity activity, ProductInfo product) {
        // A null product blanks the text; each call overwrites the previous description.
        descriptView.setText(product == null ? "" : HtmlUtils.fromHtml(product.getDescript()));
    }
}
