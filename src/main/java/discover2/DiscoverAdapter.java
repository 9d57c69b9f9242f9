/*
 * Binds a discover feed to a RecyclerView. Each DiscoverData item's data_type string is mapped to
 * an integer view type, onCreateViewHolder builds a matching holder, and onBindViewHolder forwards
 * the position to that holder's bind. Holders and adapter share state: the head holder stores
 * refreshView and headAnimationView, and the market holder stores marketView, in adapter fields.
 * playRefreshAnimation, toggleHeadAnimation and updateMarket act on those fields, so they do
 * nothing until the matching holder exists. Most holders mark an item's isOnBind flag on first
 * bind and skip later binds of that same item.
 */
package discover2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAdapter2;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.model.LottieCompositionCache;
import app.collect.Analytics;
import app.discover.DiscoverHotCommentHolder;
import app.discover3.DiscoverHotViewHolder;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.ui.DividerDecoration;
import app.ui.home.DiscoverSubHeadAdapter;
import app.ui.home.RecommendNewsAdapter;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import base.AppContextHolder;
import config.ClanTabConfig;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.bean.discover.DiscoverData;
import com.qihoo.wargame.bean.discover.DiscoverDataSubHeadImage;
import com.qihoo.wargame.bean.discover.DiscoverDataSubRecommendNews;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigDataFirstAdv;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendHotActivityView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendMarketView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.RecommendRecentBattleView;
import com.qihoo.wargame.uimodule.main.discover.recommend_view.card.ui.CardSlideLayout;
import com.qihoo.wargame.uimodule.main.news.DefaultViewHolder;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.widget.PullToZoomRecyclerView;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each entry in getData() is one feed section, and its data_type selects the layout used for it.
 */
public class DiscoverAdapter extends app.base.BaseRecyclerAdapter<DiscoverData> {
    /**
     * Read once, at construction, from an integer resource through the global context. It is a dp
     * value, which playRefreshAnimation converts to pixels as the end value of the top-margin
     * slide.
     */
    public final float refreshTopOffset = AppContextHolder.getContext().getResources().getInteger(R.integer.discover_refresh_top_offset);
    /**
     * Assigned in the HeadImageViewHolder constructor and null until that holder is created, so
     * every method using it checks for null first.
     */
    public LottieAnimationView refreshView;
    /**
     * Non-null only while the margin slide is running. The end listener clears it, so it also
     * keeps a second playRefreshAnimation call from starting an overlapping slide.
     */
    public ValueAnimator topAnimator;

    public final Context context;
    public LifecycleOwner lifecycleOwner;
    /**
     * Re-fetched from the head item view on every real head bind. toggleHeadAnimation and the
     * Lottie load callback act on whatever view it holds at that moment.
     */
    public LottieAnimationView headAnimationView = null;
    /**
     * Overwritten by every MarketViewHolder constructor, so it points at the most recently created
     * market view.
     */
    public RecommendMarketView marketView;
    public RecyclerView recyclerView;
    
    /**
     * These pixel spacings are used as section title margins. The top margin drops to zero when
     * the previous item is an "ai_comment" section.
     */
    public final int itemMarginTop = AppUtils.dp2px(20);
    public final int itemMarginBottom = AppUtils.dp2px(10);
    
    public DiscoverAdapter(Context context, LifecycleOwner lifecycleOwner, PullToZoomRecyclerView recyclerView) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.recyclerView = recyclerView;
    }
    
    /**
     * Null and unrecognised names both give 100, which onCreateViewHolder turns into a
     * DefaultViewHolder. For example, "news" gives 4 and becomes a NewsViewHolder. "short_video"
     * (3) and "live" (5) have no branch in onCreateViewHolder, so they also get the default
     * layout.
     */
    public final int getViewTypeByName(String dataType) {
        if (dataType == null) {
            return 100;
        }
        return switch (dataType) {
            case "head_img" -> 0;
            case "short_video" -> 3;
            case "news" -> 4;
            case "tank_ranking_list" -> 2;
            case "live" -> 5;
            case "hot_activity" -> 6;
            case "recent_battle" -> 7;
            case "index_mall_tank" -> 8;
            case "ai_comment" -> 9;
            case "hot_talk" -> 11;
            default -> 100;
        };
    }
    
    /**
     * Reports true while either phase of the refresh effect runs. The first phase is the margin
     * slide, seen through topAnimator. After the slide ends topAnimator is null, so the answer
     * comes from the Lottie view. Without a refresh view the answer is always false.
     */
    public boolean isAnimating() {
        if (refreshView == null)
            return false;
        if (topAnimator != null && topAnimator.isRunning())
            return true;
        return refreshView.isAnimating();
    }
    
    @Override
    public void onBindViewHolder(app.base.BaseViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type. Any holder that matches none of these
        // classes is cast to DefaultViewHolder, which is the holder onCreateViewHolder returns for
        // every unlisted type.
        if (holder instanceof HeadImageViewHolder) {
            ((HeadImageViewHolder) holder).bind(position);
        } else if (holder instanceof HotActivityViewHolder) {
            ((HotActivityViewHolder) holder).bind(position);
        } else if (holder instanceof RecentBattleViewHolder) {
            ((RecentBattleViewHolder) holder).bind(position);
        } else if (holder instanceof MarketViewHolder) {
            ((MarketViewHolder) holder).bind(position);
        } else if (holder instanceof TankRankingViewHolder) {
            ((TankRankingViewHolder) holder).bind(position);
        } else if (holder instanceof NewsViewHolder) {
            ((NewsViewHolder) holder).bind(position);
        } else if (holder instanceof CardSlideViewHolder) {
            ((CardSlideViewHolder) holder).bind(position);
        } else if (holder instanceof DiscoverHotViewHolder) {
            ((DiscoverHotViewHolder) holder).bind(position);
        } else if (holder instanceof DiscoverHotCommentHolder) {
            ((DiscoverHotCommentHolder) holder).bind(position);
        } else {
            ((DefaultViewHolder) holder).bind(position);
        }
    }

    /**
     * Some types inflate a layout with attachToRoot false, so the RecyclerView attaches the view
     * itself. Types 6, 7, 8 and 9 build their views in code. Types 10 and 11 reuse the ranking
     * list layout and receive this adapter.
     */
    @Override
    public app.base.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_head_img_item_layout, parent, false);
            return new HeadImageViewHolder(convertView);
        } else if (viewType == 6) {
            RecommendHotActivityView recommendHotActivityView = new RecommendHotActivityView(context);
            return new HotActivityViewHolder(recommendHotActivityView);
        } else if (viewType == 7) {
            RecommendRecentBattleView recentBattleView = new RecommendRecentBattleView(context);
            return new RecentBattleViewHolder(recentBattleView);
        } else if (viewType == 8) {
            RecommendMarketView recommendMarketView = new RecommendMarketView(context);
            return new MarketViewHolder(recommendMarketView);
        } else if (viewType == 2) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_tank_ranking_list_item_layout, parent, false);
            return new TankRankingViewHolder(convertView);
        } else if (viewType == 4) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_news_item_layout, parent, false);
            return new NewsViewHolder(convertView);
        } else if (viewType == 9) {
            CardSlideLayout layout = new CardSlideLayout(context);
            return new CardSlideViewHolder(layout);
        } else if (viewType == 10) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_tank_ranking_list_item_layout, parent, false);
            return new DiscoverHotCommentHolder(context, this, convertView);
        } else if (viewType == 11) {
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_tank_ranking_list_item_layout, parent, false);
            return new DiscoverHotViewHolder(context, this, convertView);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_default_layout, parent, false);
            return new DefaultViewHolder(convertView);
        }
    }

    /**
     * Starts or stops banner playback on the most recently created market view, and does nothing
     * if no market holder has been created.
     */
    public void updateMarket(boolean isShow) {
        if (marketView != null) {
            marketView.setBannerPlaying(isShow);
        }
    }
    /**
     * Runs in two phases. First, the refresh icon's top margin animates from 0 to the pixel size
     * of refreshTopOffset. When that ends, the icon switches to a Lottie asset and plays it. Calls
     * made while the slide is still running return early.
     */
    public void playRefreshAnimation() {
        if (refreshView == null)
            return;
        if (topAnimator != null)
            return;
        int topMarginPlus = AppUtils.dp2px(refreshTopOffset);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();

        // The LayoutParams object is read once and mutated on every frame, so the slide always
        // starts from margin 0, not from the current margin.
        topAnimator = ValueAnimator.ofInt(0, topMarginPlus);
        topAnimator.addUpdateListener((animator) -> applyTopMargin(layout, (ValueAnimator) animator));
        topAnimator.start();
        // The listener is added right after start(). The end callback comes on a later frame, so
        // it is still received.
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refreshView.setAnimation("refresh_top_discover_icon.json");
                refreshView.playAnimation();
                // Clearing the field is what lets the next playRefreshAnimation call run.
                topAnimator = null;
            }
        });
    }

    /**
     * Copies the animator's current int into topMargin. Changing the field alone does not relayout
     * the view; reassigning the params does.
     */
    private void applyTopMargin(RelativeLayout.LayoutParams layout, ValueAnimator animator) {
        int newTopMargin = (int) animator.getAnimatedValue();
        layout.topMargin = newTopMargin;
        refreshView.setLayoutParams(layout); // 重新设置布局参数
    }
    
    /**
     * Acts only when a head animation view exists and the system config allows it. The Boolean is
     * unboxed, so play must not be null.
     */
    public void toggleHeadAnimation(Boolean play) {
        if (headAnimationView != null && SysConfigMgr.ins().showHeadAnimationView()) {
            if (play) {
                headAnimationView.playAnimation();
                SdkLogger.logDebug("animationView", "stopHeadLottieAnimation: playAnimation");
            } else {
                SdkLogger.logDebug("animationView", "stopHeadLottieAnimation: pauseAnimation");
                headAnimationView.pauseAnimation();
            }
        }
    }

    /**
     * The view type comes only from the item's data_type string at that position.
     */
    @Override
    public int getItemViewType(int position) {
        return getViewTypeByName(getData().get(position).data_type);
    }

    /**
     * Only later binds pick up the new owner. Hot activity and market holders that are already
     * bound keep the owner they were given.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Creating this holder publishes its refresh icon to the adapter. The icon starts fully
     * transparent with a static drawable until playRefreshAnimation runs. topViews holds only the
     * top_linear container, and bind uses index 0 for the large banner.
     */
    public class HeadImageViewHolder extends app.base.BaseViewHolder {
        public final DiscoverSubHeadAdapter headImageAdapter;
        public final RecyclerView hotTopicList;
        public List<View> topViews = new ArrayList<>();

        public HeadImageViewHolder(View view) {
            super(view);

            topViews.clear();
            refreshView = view.findViewById(R.id.img_discover_refresh);
            hotTopicList = view.findViewById(R.id.rv_hot_topic);
            refreshView.setAlpha(0f);
            refreshView.setImageResource(R.drawable.first_discover_refresh_icon);

            // The decoration is added only when none is present, so spacing never stacks.
            hotTopicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (hotTopicList.getItemDecorationCount() == 0) {
                hotTopicList.addItemDecoration(new ItemSpacingDecoration()); // 添加间距
            }
            // Created once per holder, but attached to hotTopicList only in bind, and only when
            // there is more than one head image.
            headImageAdapter = new DiscoverSubHeadAdapter(context);


            View toplayoutHead = view.findViewById(R.id.top_linear);

            topViews.add(toplayoutHead);

        }

        @Override
        public void bind(int position) {
            // Once an item is flagged, later binds of it do nothing, even in a different holder
            // instance. There is no check against the last bound item here.
            if (getData().get(position).isOnBind) {
                return;
            }

            getData().get(position).isOnBind = true;
            SysConfigDataFirstAdv firstAdv = SysConfigMgr.ins().getFirstAdvConfig();
            headAnimationView = itemView.findViewById(R.id.discover_already_animation_view);
            
            // The promo animation is shown only when the config exists and jump_data, image_json
            // and jump_type are all non-empty; otherwise it is hidden.
            if (firstAdv == null || TextUtils.isEmpty(firstAdv.jump_data) || TextUtils.isEmpty(firstAdv.image_json) || TextUtils.isEmpty(firstAdv.jump_type)) {
                headAnimationView.setVisibility(View.GONE);
            } else {
                headAnimationView.setVisibility(View.VISIBLE);
                headAnimationView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        AppJumper.jumpByBanner(context, firstAdv.jump_type, firstAdv.jump_data);
                    }
                });

                String imageJson = firstAdv.image_json;
                // The composition cache is keyed by the image_json URL. A hit plays at once. A
                // miss fetches from the URL, stores the result under the same key, and then plays.
                LottieComposition composition = LottieCompositionCache.getInstance().get(imageJson);
                if (composition != null) {
                    headAnimationView.setComposition(composition);
                    headAnimationView.playAnimation();
                } else {
                    LottieCompositionFactory.fromUrl(context, firstAdv.image_json).addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition composition) {
                            // The callback reads the headAnimationView field when the result
                            // arrives, so it targets whichever view the adapter holds at that
                            // time.
                            LottieCompositionCache.getInstance().put(imageJson, composition);

                            headAnimationView.setComposition(composition);

                            headAnimationView.playAnimation();
                        }
                    });
                }
            }

            // head_img must be non-null. The first entry fills the large banner and the rest go
            // into the horizontal list. For example, four images give one banner plus a three-item
            // list built from indices 1 to 3.
            List<DiscoverDataSubHeadImage> headImgList = getData().get(position).head_img;
            if (headImgList.size() > 0) {
                loadHeadImage(0, topViews.get(0), headImgList.get(0));
                TextView btnFurtherCheck = topViews.get(0).findViewById(R.id.head_img_btn);
                btnFurtherCheck.setAlpha(0.80f);
                // If jump_text is empty, the button falls back to a fixed label.
                if (TextUtils.isEmpty(headImgList.get(0).jump_text)) {
                    btnFurtherCheck.setText("前往查看");
                } else {
                    btnFurtherCheck.setText(headImgList.get(0).jump_text);
                }
                // Position 0 selects the "topbannerclcik" analytics event in setHeadImageClick.
                setHeadImageClick(topViews.get(0).findViewById(R.id.head_img_bg), headImgList.get(0), 0);
            }
            
            // With a single head image, this branch is skipped and hotTopicList never gets an
            // adapter from this bind.
            if (headImgList.size() > 1) {
                ArrayList<DiscoverDataSubHeadImage> headImageList = new ArrayList<>();
                for (int i = 1; i < headImgList.size(); i++) {
                    headImageList.add(headImgList.get(i));
                }
                hotTopicList.setAdapter(headImageAdapter);
                headImageAdapter.setData(headImageList);
                headImageAdapter.setOnItemClickListener(new BaseAdapter2.ItemClickListener<DiscoverDataSubHeadImage>() {
                    @Override
                    public void onItemClick(int position, DiscoverDataSubHeadImage data) {
                        AppJumper.jumpByBanner(context, data.jump_type, data.jump_data);
                    }
                });
            }
        }

        /**
         * Position 0 loads the image unrounded. Any other position loads it with 5dp rounded
         * corners. In the title, a literal backslash-n is turned into a real line break, so
         * "A\\nB" shows on two lines. An empty title clears the text so old content is not left
         * behind.
         */
        public final void loadHeadImage(int position, View topView, DiscoverDataSubHeadImage head_img) {
            topView.setVisibility(View.VISIBLE);
            ImageView imgBg = topView.findViewById(R.id.head_img_bg);
            TextView text = topView.findViewById(R.id.tv_img_title);
            if (position == 0) {
                //顶部大图
                SmartImageLoader.getInstance().load(imgBg, head_img.img_url, -1, -1);
            } else {
                //其余图片
                SmartImageLoader.getInstance().loadRound(imgBg, head_img.img_url, -1, -1, AppUtils.dp2px(5));
            }

            if (!TextUtils.isEmpty(head_img.title)) {
                text.setText(head_img.title.replace("\\n", "\n"));
            } else {
                text.setText("");
            }

        }

        /**
         * Every click jumps using the image's own jump_type and jump_data. Positions 0, 1 and 2
         * also send a distinct analytics event; other positions only jump.
         */
        public final void setHeadImageClick(View head_img_bg, DiscoverDataSubHeadImage headImage, int position) {
            head_img_bg.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.jumpByBanner(context, headImage.jump_type, headImage.jump_data);
                    if (position == 0) {
                        Analytics.trackEvent("topbannerclcik");
                    } else if (position == 1) {
                        Analytics.trackEvent("activ1click");
                    } else if (position == 2) {
                        Analytics.trackEvent("activ2click");
                    }
                }
            });
        }

    }

    /**
     * The holder skips a bind only when the item is flagged and is also the one it last bound. A
     * recycled holder given a different, already-flagged item still rebinds.
     */
    public class HotActivityViewHolder extends app.base.BaseViewHolder {
        public final RecommendHotActivityView hotActivityView;
        private DiscoverData boundData;

        public HotActivityViewHolder(View view) {
            super(view);
            this.hotActivityView = (RecommendHotActivityView) view;
        }

        @Override
        public void bind(int position) {
            if (getData().get(position).isOnBind && boundData == getData().get(position)) {
                return;
            }
            getData().get(position).isOnBind = true;
            boundData = getData().get(position);

            hotActivityView.bindData(lifecycleOwner, getData().get(position));
        }
    }

    /**
     * The holder is the RecommendRecentBattleView itself. An item is bound at most once, because
     * the flag check has no last-item comparison.
     */
    public class RecentBattleViewHolder extends app.base.BaseViewHolder {
        public final RecommendRecentBattleView recentBattleView;

        public RecentBattleViewHolder(View view) {
            super(view);
            recentBattleView = (RecommendRecentBattleView) view;
        }

        @Override
        public void bind(int position) {
            if (getData().get(position).isOnBind) {
                return;
            }
            getData().get(position).isOnBind = true;

            // The title margin is 0 right after an "ai_comment" section and 20dp otherwise. At
            // position 0 the view keeps its own margin.
            if(position > 0){
                DiscoverData preData = getData().get(position - 1);
                if(preData.data_type.equals("ai_comment")){
                    recentBattleView.setTitleMargin(0); 
                }else {
                    recentBattleView.setTitleMargin(AppUtils.dp2px(20));
                }
            }
            // recent_battle must be non-null. An empty or missing battle list leaves the view's
            // data unchanged.
            if (!ListUtils.isEmpty(getData().get(position).recent_battle.getBattleList())) {
                recentBattleView.setData(getData().get(position).recent_battle);
            }
        }
    }

    public class MarketViewHolder extends app.base.BaseViewHolder {
        public LinearLayout marketTitleLayout;
        
        /**
         * Constructing a market holder replaces the adapter's marketView, which updateMarket uses.
         */
        public MarketViewHolder(View view) {
            super(view);
            marketView = (RecommendMarketView) view;
            marketTitleLayout = marketView.findViewById(R.id.ll_market_title);
        }

        @Override
        public void bind(int position) {
            if (getData().get(position).isOnBind) {
                return;
            }
            getData().get(position).isOnBind = true;

            // The cast requires the title layout to sit in a LinearLayout. For any item after the
            // first, the bottom margin is 10dp and the top margin is 0 after "ai_comment" or 20dp
            // otherwise.
            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams)marketTitleLayout.getLayoutParams();
            if(position > 0 && position <= getData().size()){
                DiscoverData preData = getData().get(position - 1);
                int topMargin = (preData.data_type.equals("ai_comment")) ? 0 : itemMarginTop;
                params.setMargins(0, topMargin, 0, itemMarginBottom);
                marketTitleLayout.setLayoutParams(params);
            }
            
            // The adapter's current lifecycleOwner is handed to the market view along with the
            // item.
            DiscoverData data = getData().get(position);
            ((RecommendMarketView) itemView).setData(lifecycleOwner, data);
        }
    }

    /**
     * The list layout manager, spacing decoration and ranking adapter are created once per holder.
     * bind only re-attaches the adapter and replaces its data.
     */
    public class TankRankingViewHolder extends app.base.BaseViewHolder {
        public final RecyclerView tankList;
        public final DiscoverRankingAdapter2 tankAdapter;
        public TextView tankTitleView;
        public TextView tankAllView;
        public RelativeLayout tankTopView;
        private DiscoverData boundData;
        
        public TankRankingViewHolder(View view) {
            super(view);
            tankList = view.findViewById(R.id.recycler_view2);
            tankTitleView = view.findViewById(R.id.tank_title);
            tankAllView = view.findViewById(R.id.tank_all);
            tankTopView = view.findViewById(R.id.top_view);
            tankList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (tankList.getItemDecorationCount() == 0) {
                tankList.addItemDecoration(new ItemSpacingDecoration()); // 添加间距
            }
            tankAdapter = new DiscoverRankingAdapter2(context);
        }

        @Override
        public void bind(int position) {
            if (getData().get(position).isOnBind && boundData == getData().get(position)) {
                return;
            }
            getData().get(position).isOnBind = true;
            boundData = getData().get(position);

            //判断是否需要间距
            DiscoverData discoverData = getData().get(position);
            // When the ranking list is null or empty, nothing in the holder is touched: not the
            // margins, the titles, nor the list.
            ArrayList rankingList = discoverData.tank_ranking_list;
            if (rankingList != null && rankingList.size() > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tankTopView.getLayoutParams();
                if(position > 0 && position <= getData().size()){
                    DiscoverData preData = getData().get(position - 1);
                    int topMargin = (preData.data_type.equals("ai_comment")) ? 0 :itemMarginTop;
                    // itemMarginTop (20dp) also serves as the left and right inset of the ranking
                    // header.
                    layoutParams.setMargins(itemMarginTop, topMargin, itemMarginTop, itemMarginBottom);
                    tankTopView.setLayoutParams(layoutParams);
                }

                if (!TextUtils.isEmpty(discoverData.data_title)) {
                    tankTitleView.setVisibility(View.VISIBLE);
                    tankTitleView.setText(discoverData.data_title);
                } else {
                    tankTitleView.setText("");
                    tankTitleView.setVisibility(View.GONE);
                }
                // jump_text is dereferenced directly here, so it must be non-null when the ranking
                // list is non-empty.
                if (discoverData.jump_text.isEmpty()) {
                    tankAllView.setVisibility(View.GONE);
                } else {
                    tankAllView.setText(discoverData.jump_text);
                    tankAllView.setVisibility(View.VISIBLE);
                    tankAllView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            AppJumper.jumpByBanner(context, discoverData.jump_type, discoverData.jump_data);
                            Analytics.trackEvent("alltanksclick");
                            NewsStatus.shareEvent = "rankshareclick";
                            ClanTabConfig.apply(context);
                        }
                    });
                }

                tankList.setAdapter(tankAdapter);
                SdkLogger.logDebug("rankingList_adapter", "rankingList集合大小是 :" + rankingList.size());
                tankAdapter.setData(rankingList);
            }
        }
    }

    /**
     * Unlike the ranking holder, this holder builds a new layout manager and a new
     * RecommendNewsAdapter on every real bind. Only the divider is added just once.
     */
    public class NewsViewHolder extends app.base.BaseViewHolder {
        public final RecyclerView newsList;
        public RecommendNewsAdapter newsAdapter;
        public TextView newsTitleView;
        public TextView showAllView;
        public RelativeLayout newsTitleLayout;
        private DiscoverData boundData;

        public NewsViewHolder(View view) {
            super(view);
            newsList = view.findViewById(R.id.news_list);
            newsTitleView = view.findViewById(R.id.news_title2);
            showAllView = view.findViewById(R.id.tv_show_all_news);
            newsTitleLayout = view.findViewById(com.dallevex.berry.login.R.id.ll_title);
        }

        @Override
        public void bind(int position) {
            if (getData().get(position).isOnBind && boundData == getData().get(position)) {
                return;
            }
            getData().get(position).isOnBind = true;
            boundData = getData().get(position);
            
            DiscoverData discoverData = getData().get(position);
            ArrayList<DiscoverDataSubRecommendNews> data = discoverData.news;
            // The title bar is shown only when data_title is set. Its "show all" link always opens
            // the same fixed list route and ignores the item's jump fields.
            if (!TextUtils.isEmpty(discoverData.data_title)) {
                newsTitleLayout.setVisibility(View.VISIBLE);
                newsTitleView.setText(discoverData.data_title);
                showAllView.setText(discoverData.jump_text);
                showAllView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        AppJumper.jumpByBanner(context, "openclient", "wotbox://client/cmslist");
                    }
                });
            } else {
                newsTitleLayout.setVisibility(View.GONE);
            }

            newsList.setLayoutManager(new LinearLayoutManager(context));
            if (newsList.getItemDecorationCount() == 0) {
                DividerDecoration divderDecoration =
                        new DividerDecoration(context.getResources().getDrawable(R.drawable.discover_news_list_divide_bg));
                newsList.addItemDecoration(divderDecoration); // 添加分割线
            }
            newsAdapter = new RecommendNewsAdapter(context);
            newsList.setAdapter(newsAdapter);
            newsAdapter.setData(data);
        }
    }

    /**
     * Static and stateless, so the head and ranking holders each use their own instance. For a
     * three-item row the offsets are left 20dp and right 15dp for the first item, then right 15dp
     * for each of the other two.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // An item being removed reports -1 (NO_POSITION) here, so it gets only the right
            // offset.
            int position = parent.getChildAdapterPosition(view); // 获取 Item position

            // 第一项添加左边距 20dp
            if (position == 0) {
                outRect.left = AppUtils.dp2px(20);
            }

            // 所有项均添加右边距 15dp
            outRect.right = AppUtils.dp2px(15);
        }
    }

    /**
     * The item view is the CardSlideLayout built in onCreateViewHolder. Each item is passed to it
     * at most once, because of the isOnBind flag.
     */
    public class CardSlideViewHolder extends app.base.BaseViewHolder {
        
        public CardSlideViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(int position) {
            if (getData().get(position).isOnBind) {
                return;
            }
            getData().get(position).isOnBind = true;

            ((CardSlideLayout) itemView).setData(getData().get(position));
        }
    }

}
