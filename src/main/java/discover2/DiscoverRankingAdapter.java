/*
 * Shows a list of DiscoverRankingItem rows, painting each row from its item's two images, colours
 * and title, and turning a tap into a jump. onCreateViewHolder inflates one layout per row with
 * the adapter's context, and onBindViewHolder hands the position to RankingViewHolder.bind, which
 * reads the item from getData(). Position 0 is drawn as a header, and every other row gets colour
 * bands built by parseColor and createRoundedDrawable. A tap either shows a maintenance toast or
 * jumps using the item's jump fields and then calls ClanTabConfig.afterJump.
 */
package discover2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;

import config.ClanTabConfig;

import com.qihoo.wargame.bean.discover.DiscoverRankingItem;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class DiscoverRankingAdapter extends BaseRecyclerAdapter<DiscoverRankingItem> {
    /**
     * The same context inflates rows and is passed to AppJumper and ClanTabConfig when a row is
     * tapped.
     */
    public Context context;

    public DiscoverRankingAdapter(Context context) {
        this.context = context;
    }

    // Only the bottom-left corner is rounded
    public final GradientDrawable createRoundedDrawable(String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The colour goes through parseColor, so a malformed string paints the shape black rather
        // than throwing.
        gradientDrawable.setColor(parseColor(color));
        float[] radii = new float[8];
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so indices 0 to 5 cover the first three corners and stay square.
        for (int i = 0; i < 6; i++) {
            radii[i] = 0.0f;
        }
        // Indices 6 and 7 are the bottom-left corner's x and y radii, 300 pixels each.
        for (int i = 6; i < 8; i++) {
            radii[i] = 300.0f;
        }
        gradientDrawable.setCornerRadii(radii);
        return gradientDrawable;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives opaque
     * red. Null or unparseable input throws, and catching Throwable turns every such case into
     * Color.BLACK.
     */
    public final int parseColor(String color) {
        int parsedColor;
        try {
            parsedColor = Color.parseColor(color);
        } catch (Throwable unused) {
            parsedColor = Color.BLACK;
        }
        return parsedColor;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Holders of any other type are left untouched.
        if (baseViewHolder instanceof RankingViewHolder) {
            ((RankingViewHolder) baseViewHolder).bind(position);
        }
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving the attach to the RecyclerView.
        return new RankingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.discover_ranking_item, viewGroup, false));
    }

    public class RankingViewHolder extends BaseViewHolder {
        public View bgView;
        public View bgView2;
        public View bgView3;
        public View firstBgView;
        public ImageView topImage;
        public ImageView topImage2;
        public TextView rankingText;
        public TextView rankingText2;

        /**
         * Child views are looked up once per holder, except go_btn_img, which bind looks up again
         * on every call.
         */
        public RankingViewHolder(View view) {
            super(view);
            this.bgView = view.findViewById(R.id.view_bg);
            this.bgView2 = view.findViewById(R.id.view_bg_2);
            this.bgView3 = view.findViewById(R.id.view_bg_3);
            this.firstBgView = view.findViewById(R.id.view_bg_first);
            this.topImage = view.findViewById(R.id.top_img);
            this.topImage2 = view.findViewById(R.id.top_img_2);
            this.rankingText = view.findViewById(R.id.ranking_text);
            this.rankingText2 = view.findViewById(R.id.ranking_text2);
        }

        @Override
        public void bind(int position) {
            // The position must be within getData(); the final local lets the click listener below
            // keep this row's item.
            final DiscoverRankingItem discoverRankingItem = DiscoverRankingAdapter.this.getData().get(position);
            SmartImageLoader.getInstance().loadCenterInside(this.topImage, discoverRankingItem.flagImage, -1, -1, R.drawable.transparent);
            SmartImageLoader.getInstance().loadCenterInside(this.topImage2, discoverRankingItem.characterImage, -1, -1, R.drawable.transparent);
            // bgView uses next_backgroundColor, while bgView2 and bgView3 below use
            // backgroundColor.
            this.bgView.setBackgroundColor(DiscoverRankingAdapter.this.parseColor(discoverRankingItem.next_backgroundColor));
            this.rankingText.setText(discoverRankingItem.title);
            // Position 0 is the header row: only firstBgView is shown.
            // Rows are recycled, so both branches must set every toggled view, or a reused header
            // leaves its hidden views on a normal row.
            if (position == 0) {
                this.firstBgView.setVisibility(View.VISIBLE);
                this.bgView2.setVisibility(View.GONE);
                this.bgView3.setVisibility(View.GONE);
                this.rankingText.setVisibility(View.GONE);
                this.rankingText2.setVisibility(View.GONE);
                this.itemView.findViewById(R.id.go_btn_img).setVisibility(View.GONE);
                this.firstBgView.setBackgroundResource(R.drawable.ranking_header_img);
            } else {
                this.firstBgView.setVisibility(View.GONE);
                this.bgView2.setVisibility(View.VISIBLE);
                this.bgView3.setVisibility(View.VISIBLE);
                this.rankingText.setVisibility(View.VISIBLE);
                this.rankingText2.setVisibility(View.VISIBLE);
                this.itemView.findViewById(R.id.go_btn_img).setVisibility(View.VISIBLE);
                // A fresh rounded drawable is built on each bind in the same colour as bgView2, so
                // the two bands match.
                this.bgView2.setBackgroundColor(DiscoverRankingAdapter.this.parseColor(discoverRankingItem.backgroundColor));
                this.bgView3.setBackgroundDrawable(DiscoverRankingAdapter.this.createRoundedDrawable(discoverRankingItem.backgroundColor));
            }
            // The listener is replaced on every bind so a recycled row never jumps with a previous
            // item's data.
            this.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View view) {
                    // "2".equals tolerates a null status. Only status "2" stops the jump, and
                    // every other value goes on to jump.
                    if ("2".equals(discoverRankingItem.status)) {
                        ToastHelper.showToastSafely("维护中");
                        return;
                    }
                    AppJumper.jumpByBanner(DiscoverRankingAdapter.this.context, discoverRankingItem.jump_type, discoverRankingItem.jump_data);
                    // afterJump runs only after jumpByBanner returns, never on the maintenance
                    // path.
                    ClanTabConfig.afterJump(DiscoverRankingAdapter.this.context);
                }
            });
        }
    }
}
