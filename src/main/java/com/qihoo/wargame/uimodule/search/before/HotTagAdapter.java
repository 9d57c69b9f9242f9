/*
 * A recycler adapter for the hot-keyword grid on the before-search page. Each item shows one
 * keyword string. On a debounced tap, it passes the keyword to the OnTagClickListener and logs an
 * analytics event whose name depends on the search type. The data list lives in
 * BaseRecyclerAdapter, and getItemCount caps its size by itemLimit when that is positive.
 */
package com.qihoo.wargame.uimodule.search.before;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;
import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import app.collect.Analytics;
import app.listener.DebouncedClickListener;

public class HotTagAdapter extends BaseRecyclerAdapter<String> {
    public Context context;
    public OnTagClickListener tagClickListener;
    public String searchType;
    /**
     * A value of zero or less means no cap. With a limit of 10 and 14 tags, getItemCount returns
     * 10.
     */
    public int itemLimit = -1;

    public interface OnTagClickListener {
        void onTagClick(String text);
    }

    public HotTagAdapter(Context context, String type) {
        this.context = context;
        this.searchType = type;
    }

    @Override
    public int getItemCount() {
        if (itemLimit > 0) {
            return Math.min(itemLimit, super.getItemCount());
        }
        return super.getItemCount();
    }

    /**
     * Returns an empty string when the data is null or empty instead of indexing into it;
     * otherwise position must be within the list.
     */
    public String getItem(int position) {
        String result = "";
        List<String> tags = this.getData();
        if (tags != null && tags.size() > 0) {
            result = tags.get(position);
        }
        return result;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_before_hotplayer_item,
                parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bind(position);
        }
    }

    public class TagViewHolder extends BaseViewHolder {
        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.search_hot_tag);
        }

        @Override
        public void bind(final int position) {
            // The keyword is captured at bind time, so a recycled holder gets a new listener for
            // its new position.
            final String keyword = getItem(position);
            tagText.setText(keyword);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    if (getListener() != null) {
                        getListener().onTagClick(keyword);
                    }
                    //添加按钮热词点击数据
                    HashMap<String, String> params = new HashMap<>();
                    params.put("keywords", keyword);
                    // Events are logged only for the news and tank types, each carrying the
                    // keyword under "keywords"; other types log nothing.
                    if ("news".equals(getSearchType())) {
                        Analytics.onEvent("keywordsclick", params);
                    } else if ("tank".equals(getSearchType())) {
                        Analytics.onEvent("tankkeywordsclick", params);
                    }
                }
            });
        }

    }

    public HotTagAdapter.OnTagClickListener getListener() {
        return this.tagClickListener;
    }

    public void setListener(HotTagAdapter.OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setItemLimit(int limit) {
        itemLimit = limit;
    }

}
