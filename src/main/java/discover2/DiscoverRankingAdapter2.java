/*
 * Shows tank ranking cards: each RankingViewHolder fixes its card width from the screen width,
 * loads a background image, sets the title and click target, then adds up to three child rows with
 * rank icon, tank image, name and value. Holders reach the adapter's context field through the
 * outer instance for image loading, inflation and jumps.
 */
package discover2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.wargame.bean.discover.DiscoverDataSubTankRankingChild;
import com.qihoo.wargame.bean.discover.DiscoverDataSubTankRankingList;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

public class DiscoverRankingAdapter2 extends BaseAdapter2<DiscoverDataSubTankRankingList> {

  /**
   * Also stored here so holders can read it as DiscoverRankingAdapter2.this.context.
   */
  public final Context context;

  public DiscoverRankingAdapter2(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public BaseViewHolder<DiscoverDataSubTankRankingList> onCreateViewHolder(
      ViewGroup parent,
      int viewType) {
    View v = LayoutInflater.from(context).inflate(R.layout.discover_tank_ranking_item, parent, false);
    return new RankingViewHolder(context, v);
  }


  public class RankingViewHolder extends BaseViewHolder<DiscoverDataSubTankRankingList> {


    public ImageView backgroundImage;

    /**
     * Icons for ranks 1 to 3, indexed by row position. The row cap of 3 in bind has to stay
     * within this array's length.
     */
    public final int[] positionIcons = new int[]{
        R.drawable.discover_pos_1,
        R.drawable.discover_pos_2,
        R.drawable.discover_pos_3
    };

    public LinearLayout container;

    public TextView titleView;

    public RankingViewHolder(Context context, View itemView) {
      super(context, itemView);
      backgroundImage = itemView.findViewById(R.id.img_item_bg);
      container = itemView.findViewById(com.luck.picture.lib.R.id.linear);
      titleView = itemView.findViewById(R.id.ranking_title);

      // Width is set once at holder creation, so every card shares it; for example, a 1080 px
      // screen with 38 dp = 114 px gives (1080 - 114) / 1.72 ≈ 561.6, truncated to 561.
      itemView.getLayoutParams().width = computeImageWidth().intValue();
    }

    /**
     * 计算图片的宽度
     * @return 图片的宽度
     */
    public final Float computeImageWidth() {
      //获取屏幕宽度
      int screenWidth = AppUtils.getScreenWidth(DiscoverRankingAdapter2.this.context);
      SdkLogger.logDebug("getImageWidth", "屏幕宽度是：${screenHeight}");
      // Subtracts 38 dp from the screen width and divides the rest by 1.72, so 1.72 card widths
      // fill that remaining space.
      return (screenWidth - AppUtils.dpToPx(38.0f)) / 1.72f;
    }


    @Override
    public void bind(final DiscoverDataSubTankRankingList data, int position) {
      // Holders are reused, so child rows from a previously bound item are removed before new ones
      // are added; otherwise rows would pile up.
      if(container.getChildCount()>0){
        container.removeAllViews();
      }
      SdkLogger.logDebug("rankingList_adapter","rankingList - position是 :"+position+"item是："+data.toString());
      List<DiscoverDataSubTankRankingChild> rankingList = data.ranking_list;

      Glide.with(DiscoverRankingAdapter2.this.context).load(data.ranking_image1)
          .into(backgroundImage);

      // An empty style clears the text so a reused holder does not keep the previous item's title.
      if (!TextUtils.isEmpty(data.ranking_style)) {
        titleView.setText(data.ranking_style);
      } else {
        titleView.setText("");
      }


      // A new listener is set on each bind so the click uses the currently bound item's jump_type
      // and jump_data.
      itemView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View view) {
          AppJumper.jumpByBanner(DiscoverRankingAdapter2.this.context,data.jump_type,data.jump_data);
        }
      });


        SdkLogger.logDebug("rankingList_adapter1","rankingList大小是 :"+rankingList.size()+"mLinear.getChildCount()是："+container.getChildCount());
        // Child rows are built only when the ranking list has entries; an empty list leaves the
        // container empty after the clear above.
        if (rankingList.size() > 0 && container.getChildCount()<=0) {
          //注意，这里的size获取的大小是这个list数组的总长度，现在不需要那么多，因为只要前3个就可以了。
          //所以在使用时，需要判断list的长度是否超过3，超过了需要忽略
          int size = rankingList.size();
          if (size > 3) {
            size = 3;
          }
          for (int i = 0; i < size; i++) {
            DiscoverDataSubTankRankingChild dataItem = rankingList.get(i);
            SdkLogger.logDebug("rankingList_adapter","DiscoverDataSubTankRankingChild是 :"+dataItem.toString());
            View inflate = View.inflate(DiscoverRankingAdapter2.this.context, R.layout.discover_tank_ranking_list_item_child, null);
            ImageView image_pos = inflate.findViewById(R.id.image_pos);
            TextView tankName = inflate.findViewById(R.id.tank_name);
            TextView winRate = inflate.findViewById(R.id.tank_win_rate);
            // Index i is below 3 here, matching the three entries of positionIcons: row 0 gets the
            // first-place icon.
            image_pos.setImageResource(positionIcons[i]);
            ImageView image3 = inflate.findViewById(R.id.tank_img3);
            SmartImageLoader.getInstance().load(image3,dataItem.tank_image,-1,-1,R.drawable.transparent);

            // Each child row spans the container width and takes its own content height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!TextUtils.isEmpty(dataItem.name)) {
              SdkLogger.logDebug("rankingList_adapter","dataItem.name是 :"+dataItem.name);
              tankName.setText(dataItem.name);

            } else {
              tankName.setText("");
            }

            winRate.setText(dataItem.value + "");
            container.addView(inflate, params);

          }
        }

    }
  }

}
