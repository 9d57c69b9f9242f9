/*
 * Adapts DiscoverDataSubRecommendNews items to a RecyclerView through the app's base recycler
 * adapter. Each row is a RecommendNewsView created in code with the adapter's Context and wrapped
 * in an inner NewsViewHolder. When a row is bound, the holder passes the item to that view's
 * setData. The Context is stored both in the base class and in the mutable context field, and view
 * creation reads the field.
 */
package app.ui.home;

import android.content.Context;
import android.view.ViewGroup;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

import com.qihoo.wargame.bean.discover.DiscoverDataSubRecommendNews;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendNewsView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendNewsAdapter extends BaseRecyclerAdapter<DiscoverDataSubRecommendNews> {

    @NotNull
    public Context context;

    @Override
    @NotNull
    public BaseViewHolder<DiscoverDataSubRecommendNews> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The view is constructed directly rather than inflated, so parent only goes through the
        // null check and gives the view no layout params.
        RecommendNewsView newsView = new RecommendNewsView(context);
        return new NewsViewHolder(context, newsView);
    }

    public RecommendNewsAdapter(@NotNull Context mContext) {
        super(mContext);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        // onCreateViewHolder reads this field, so reassigning it later changes the Context that
        // new rows are built with.
        context = mContext;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to the adapter that created
     * it.
     */
    public final class NewsViewHolder extends BaseViewHolder<DiscoverDataSubRecommendNews> {
        @Nullable
        public RecommendNewsView newsView;

        @Override
        public void bind(@NotNull DiscoverDataSubRecommendNews item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            // The field is copied to a local before the null check because it is public, non-final
            // and could be set to null from outside; when it is null, bind does nothing.
            RecommendNewsView newsView = this.newsView;
            if (newsView != null) {
                newsView.setData(item);
            }

        }

        public NewsViewHolder(@NotNull Context context, @NotNull RecommendNewsView itemView) {
            super(context, itemView);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Holds the same view that was passed to the base holder, so bind updates the view
            // that the RecyclerView displays.
            newsView = itemView;
        }
    }
}
