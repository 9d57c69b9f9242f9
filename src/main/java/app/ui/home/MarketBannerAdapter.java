/*
 * Feeds ProductInfo items into a banner carousel. When the banner needs a page view,
 * onCreateHolder inflates the hot-market item layout into the parent and wraps it in a
 * ProductViewHolder that shares the adapter's Context. onBindView then passes each item and its
 * position to that holder's bind method. The item list goes to the parent BannerAdapter, which
 * owns it.
 */
package app.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class MarketBannerAdapter extends BannerAdapter<ProductInfo, ProductViewHolder> {

    @NotNull
    public final Context context;

    @Override
    @NotNull
    public ProductViewHolder onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = this.context;
        // The layout is inflated against the parent, and the not-null check throws at once if no
        // view comes back.
        View view = BannerUtils.getView(parent, R.layout.view_banner_item_recommend_hot_market);
        Intrinsics.checkNotNullExpressionValue(view, "getView(parent, R.layout\u2026tem_recommend_hot_market)");
        return new ProductViewHolder(context, view);
    }

    @Override
    public void onBindView(@Nullable ProductViewHolder holder, @NotNull ProductInfo data, int position, int size) {
        Intrinsics.checkNotNullParameter(data, "data");
        // A null holder is skipped without error, so no item is bound and nothing is thrown.
        if (holder != null) {
            holder.bind(data, position);
        }

    }

    public MarketBannerAdapter(@NotNull Context context, @NotNull List<ProductInfo> mDatas) {
        // super must run first in a Java constructor, so the list reaches the parent before the
        // null checks below are run.
        super(mDatas);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mDatas, "mDatas");

        this.context = context;
    }
}
