/*
 * Shows a swipeable pager of achievements; the list arrives in the launching intent as JSON,
 * together with the page to open first. Each page change updates the title, refreshes the share
 * data and swaps the arrow images, and the arrows step one page at a time. The share icon lays a
 * DrawLongPicHelperView behind the content, captures it as a bitmap, uploads it and shares the
 * returned URL along with the bitmap. The nested adapter sizes each page from the screen width,
 * measures once where the arrows should sit vertically, stores that in the static
 * slideButtonTopMargin and starts a looping pulse on the achievement image.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.jump.AppJumper;
import com.google.gson.reflect.TypeToken;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.listener.StringCallback;
import prefs.PrefKeys;
import app.storage.MeHistoryStore;
import app.ui.ToastHelper;
import app.image.UserInfoHelper;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.bean.AchievementInfo;
import com.qihoo.wargame.helper.longimage.DrawLongPicHelperView;
import com.qihoo.wargame.uimodule.main.news.NewsStatus;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;
import base.BaseActivity;
import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import share.ShareData;
import share.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class AchievementInfoActivity extends BaseActivity {
    public ViewPager2 viewPager;

    public AchievementPagerAdapter adapter;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public ViewGroup rootContent;
    public View guideView;
    /**
     * Page to show first, from the "index" extra; it must be a valid position in achievements
     * because onCreate reads that entry for the title.
     */
    public int initialIndex;
    /**
     * Parsed once in onCreate and handed to the adapter, so the pager, title, arrows and share
     * data all read the same list.
     */
    public List<AchievementInfo> achievements;
    /**
     * Off-screen view rendered into the shared picture; its data is replaced on every page change
     * so that a capture shows the current achievement.
     */
    public DrawLongPicHelperView longPicHelper;

    /**
     * @param index     索引
     */
    public static void start(Context context, List<AchievementInfo> achievementInfoList, int index) {
        // The list travels as a JSON string; onCreate reads it back with getStringExtra and parses
        // it with the same gson instance.
        final Intent intent = new Intent(context, AchievementInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("me_jump_info", gson.toJson(achievementInfoList));
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_medal_viewpager2);
        viewPager = findViewById(R.id.viewpager2);
        rootContent = findViewById(android.R.id.content);
        leftArrow = findViewById(R.id.slide_left);
        rightArrow = findViewById(R.id.slide_right);

        // 创建适配器
        adapter = new AchievementPagerAdapter(getContext());
        viewPager.setAdapter(adapter);

        initialIndex = getIntent().getIntExtra("index", 0);
        String meJumpInfoJson = getIntent().getStringExtra("me_jump_info");
        // The TypeToken keeps the generic element type, so gson builds AchievementInfo objects
        // rather than generic maps.
        achievements = gson.fromJson(meJumpInfoJson, new TypeToken<ArrayList<AchievementInfo>>() {
        }.getType());
        // Data goes into the adapter before setCurrentItem, so the target page exists when it is
        // selected.
        adapter.setData(achievements);

        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(initialIndex, false);
        // Must follow the parsing above, because updateShareData reads achievements at the current
        // item.
        setupShareButton();
        String title = achievements.get(initialIndex).mark;
        getTitleHelper().setTitle(title);

        // 禁用ViewPager2内部RecyclerView的过度滚动
        View child = viewPager.getChildAt(0);
        // ViewPager2 keeps its pages in a RecyclerView at child 0; turning off overscroll there
        // removes the edge glow.
        if (child instanceof RecyclerView) {
            child.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 设置页面变化监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Runs for swipes and arrow taps alike, keeping the title, share data and arrow images
            // tied to the visible page.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                String title = achievements.get(position).mark;
                getTitleHelper().setTitle(title);

                updateShareData(position);

                updateArrows(viewPager.getCurrentItem());
            }
        });

        // Sets the arrow images for the starting page directly rather than relying on the page
        // callback.
        updateArrows(initialIndex);

        // Arrows are fixed at 30 dp square.
        AppUtils.setSize(leftArrow, AppUtils.dpToPx(30));
        AppUtils.setSize(rightArrow, AppUtils.dpToPx(30));

        // Arrows stay hidden until showSlideArrows has a vertical position for them.
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
        // Steps back one page and refreshes the arrow images from the new current item.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                updateArrows(viewPager.getCurrentItem());
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                updateArrows(viewPager.getCurrentItem());
            }
        });


        // slideButtonTopMargin is static and stays 0 until a page has been measured. On the first
        // open in a process the arrows appear only after the adapter reports the measurement;
        // later opens show them at once with the stored value.
        if (slideButtonTopMargin == 0) {
            adapter.setPositionCallback(new ResultCallback<Integer>() {

                @Override
                public void onResult(Integer o) {
                    showSlideArrows();
                }
            });
        } else {
            showSlideArrows();
        }

        // The guide appears at most once: the flag is written before the guide is shown, and a
        // list of one achievement never triggers it.
        if (!PrefKeys.isSlideGuideShown() && achievements.size() > 1) {
            PrefKeys.setSlideGuideShown(true);
            showSlideGuide();
        }

    }

    /**
     * Covers the whole content area with the guide animation; a tap on it removes it.
     */
    public final void showSlideGuide() {

        guideView = View.inflate(getContext(), R.layout.slide_guide_layout, null);
        // Added to android.R.id.content so it sits above the activity layout.
        rootContent.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LottieAnimationView slideGuideLottieAnimationView = guideView.findViewById(R.id.slide_guide);
        slideGuideLottieAnimationView.playAnimation();

        guideView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                rootContent.removeView(guideView);
            }
        });
    }

    /**
     * Creates the picture view, loads it with the current page's data and adds the title-bar share
     * icon.
     */
    public final void setupShareButton() {

        longPicHelper = new DrawLongPicHelperView(getContext());

        updateShareData(viewPager.getCurrentItem());

        getTitleHelper().addRightIcon(R.drawable.share_icon, new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (longPicHelper == null) {
                    setupShareButton();
                }
                // The helper is inserted at index 0 so it lies behind the visible layout; the
                // check keeps it from being added again while it is already the first child and
                // has a parent.
                FrameLayout content = findViewById(android.R.id.content);
                View childView = content.getChildAt(0);
                if (!(childView instanceof DrawLongPicHelperView) || longPicHelper.getParent() == null) {
                    content.addView(longPicHelper, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Posted so the capture runs after the newly added view has been measured and laid
                // out.
                longPicHelper.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // A null bitmap, an empty URL from the upload and any thrown error
                            // each end in a toast instead of a share.
                            Bitmap bitmap = BitmapUtils.captureView(longPicHelper);
                            SdkLogger.logDebug("share_test", "bitmap:" + bitmap);
                            if (bitmap == null) {
                                ToastHelper.showToastSafely("生成图片失败");
                                return;
                            }
                            BitmapUtils.uploadImage(bitmap, new StringCallback<String>() {
                                @Override
                                public void onResult(String url) {
                                    // shareSource is set just before sharing, marking this share
                                    // as coming from the achievement screen.
                                    if (!TextUtils.isEmpty(url)) {
                                        NewsStatus.shareSource = "shareachievementclcik";
                                        AppJumper.sharePicture(getContext(), url, bitmap);
                                    } else {
                                        ToastHelper.showToastSafely("生成图片失败");
                                    }
                                }
                            });
                        } catch (Throwable t) {
                            ToastHelper.showToastSafely("生成图片异常");
                        }

                    }
                });
            }
        });
    }


    //传递分享所需的参数
    public final void updateShareData(int currentItem) {
        // Builds the share payload with the nickname as title, the avatar URL as content and the
        // achievement at currentItem; both user fields come from the profile stored in
        // MeHistoryStore.
        ShareData shareData = new ShareData();

        final String avatarUrl = UserInfoHelper.getAvatarUrl(MeHistoryStore.getMeData());
        shareData.title = UserInfoHelper.getNickname(MeHistoryStore.getMeData());
        shareData.content = avatarUrl;
        AchievementInfo currentAchievement = achievements.get(currentItem);

        shareData.achievementInfo = currentAchievement;

        // Replaces the helper's data, so the next capture reflects this page.
        longPicHelper.setData(shareData);
    }

    //动态调整左右按钮的上下边距 （应该是跟详情图片高度一致）
    public static int slideButtonTopMargin;

    /**
     * Moves both arrows to slideButtonTopMargin and shows them; the casts require the arrows to
     * sit in a RelativeLayout.
     */
    public final void showSlideArrows() {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftArrow.getLayoutParams();
        leftParams.topMargin = slideButtonTopMargin;
        leftArrow.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightArrow.getLayoutParams();
        rightParams.topMargin = slideButtonTopMargin;
        rightArrow.setLayoutParams(rightParams);

        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Only the image resources change here; the click listeners stay active at both ends. Example
     * with three achievements: position 0 shows a disabled left arrow and an enabled right one,
     * position 2 the reverse, and position 1 both enabled; a list of one or none hides both.
     */
    public final void updateArrows(int currentPos) {
        if (achievements.size() <= 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else if (currentPos == 0) {
            leftArrow.setImageResource(R.drawable.slide_left_disenable);
            rightArrow.setImageResource(R.drawable.slide_right_enable);
        } else if (currentPos == achievements.size() - 1) {
            leftArrow.setImageResource(R.drawable.slide_left_enable);
            rightArrow.setImageResource(R.drawable.slide_right_disenable);
        } else {
            leftArrow.setImageResource(R.drawable.slide_left_enable);
            rightArrow.setImageResource(R.drawable.slide_right_enable);
        }
    }

    /**
     * 适配器 列表adapter
     */
    public static final class AchievementPagerAdapter extends BaseRecyclerAdapter<AchievementInfo> {
        public Context context;
        /**
         * Set by the activity only while slideButtonTopMargin is 0; it receives the margin
         * measured on the first page laid out.
         */
        public ResultCallback<Integer> positionCallback;

        public AchievementPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the single-achievement layout for each page without attaching it; the
            // pager's RecyclerView attaches it later.
            View itemView = LayoutInflater.from(context).inflate(R.layout.activity_achievement_info, parent, false);
            return new AchievementViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Holders of any other type are left unbound.
            if (holder instanceof AchievementViewHolder) {
                ((AchievementViewHolder) holder).bind(position);
            }
        }

        /**
         * Inner rather than static, so bind can reach getData and bindView of the enclosing
         * adapter.
         */
        public class AchievementViewHolder extends BaseViewHolder {

            public AchievementViewHolder(View itemView) {
                super(itemView);

            }

            @Override
            public void bind(int position) {
                AchievementInfo achievementInfo = getData().get(position);
                bindView(achievementInfo, itemView);
            }
        }


        public final void bindView(AchievementInfo myAchiInfo, View rootView) {
            final RelativeLayout detailParent = rootView.findViewById(R.id.achi_detail_parent);
            TextView vachiTitle = rootView.findViewById(R.id.vachi_get_num);
            final ImageView vachiDetailImg = rootView.findViewById(R.id.vachi_detail_img);
            TextView vachiDetailTitle1 = rootView.findViewById(R.id.vachi_detail_title1);
            TextView vachiDetailTitle2 = rootView.findViewById(R.id.vachi_detail_title2);


            // Sizes scale from a design 375 units wide: the detail block is 600/375 of the screen
            // width and the image 200/375. Example: a 1080 px screen gives a block 1728 px tall
            // and a 576 px square image; integer division drops any remainder.
            int screenWidth = AppUtils.getScreenWidth(context);

            // 600/375
            int imgSize = screenWidth * 600 / 375;

            //key 200 200  screen 375
            int imgSizeInner = screenWidth * 200 / 375;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) detailParent.getLayoutParams();
            layoutParams.height = imgSize;
            detailParent.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) vachiDetailImg.getLayoutParams();
            rlp.height = imgSizeInner;
            rlp.width = imgSizeInner;
            vachiDetailImg.setLayoutParams(rlp);


            // The image is requested at the same square size as its view.
            SmartImageLoader.getInstance().load(vachiDetailImg, myAchiInfo.icon_big, imgSizeInner, imgSizeInner);

            // Measured only while the static margin is still 0; once it is set, later pages and
            // later activity instances skip this step.
            if (slideButtonTopMargin == 0) {
                //计算左右按钮
                vachiDetailImg.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both positions are read in window coordinates, so their difference is
                        // the image's offset inside detailParent.
                        int[] imageLocation = new int[2];
                        vachiDetailImg.getLocationInWindow(imageLocation);
                        // 获取容器根节点的位置（需确保容器已完成布局）
                        int[] parentLocation = new int[2];
                        detailParent.getLocationInWindow(parentLocation);


                        //图片高度一半
                        slideButtonTopMargin = imageLocation[1] - parentLocation[1] + vachiDetailImg.getHeight() / 2;

                        // Example: an image 300 px below the block top with a height of 576 px
                        // gives 300 + 288 = 588; if dpToPx(9) returns 27, the margin becomes 561.
                        slideButtonTopMargin -= AppUtils.dpToPx(9);//箭头高度一半

                        // positionCallback is set only when the margin was 0 at onCreate; the
                        // activity then shows the arrows.
                        positionCallback.onResult(slideButtonTopMargin);
                    }
                });
            }

            String des = myAchiInfo.description;
            if (!TextUtils.isEmpty(des)) {
                // CRLF becomes LF first, so the next step sees bare newlines; the blank-line
                // collapse is a single pass, so "a\n\n\nb" becomes "a\n\nb".
                des = des.replace("\r\n", "\n");
                des = des.replace("\n\n", "\n");
                vachiDetailTitle1.setText(des);
                vachiDetailTitle1.setVisibility(View.VISIBLE);
            } else {
                vachiDetailTitle1.setVisibility(View.GONE);
            }

            // Condition text gets the same newline cleanup, and its view is hidden when the text
            // is empty.
            String condition = myAchiInfo.condition;
            if (!TextUtils.isEmpty(condition)) {
                condition = condition.replace("\r\n", "\n");
                condition = condition.replace("\n\n", "\n");
                vachiDetailTitle2.setText(condition);
                vachiDetailTitle2.setVisibility(View.VISIBLE);
            } else {
                vachiDetailTitle2.setVisibility(View.GONE);
            }

            String value = myAchiInfo.value;
            // An empty or null value is shown as 0.
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }
            vachiTitle.setText(value);

            // Restarted on every bind, so a recycled view drops its previous animation.
            startPulseAnimation(vachiDetailImg);
        }

        public void setPositionCallback(ResultCallback<Integer> resultCallback) {
            this.positionCallback = resultCallback;
        }

        /**
         * Both axes share the 3000 ms cycle and repeat without end. Each call replaces the set on
         * the view it is given; the set runs only while the view is attached to a window.
         */
        public final void startPulseAnimation(ImageView imageView) {
            // The current set is stored as a view tag keyed by the image's id, which lets the
            // attach listener always find the newest set.
            Object oldSet = imageView.getTag(R.id.vachi_detail_img);
            // An existing tag means the listener is already registered, so only the old set is
            // cancelled; the first call for a view registers the listener instead, giving each
            // view a single listener.
            if (oldSet instanceof AnimatorSet) {
                ((AnimatorSet) oldSet).cancel();
            } else {
                imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Restarts the newest set when the page scrolls back into the window,
                        // unless it is already running.
                        Object set = v.getTag(R.id.vachi_detail_img);
                        if (set instanceof AnimatorSet && !((AnimatorSet) set).isStarted()) {
                            ((AnimatorSet) set).start();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Stops the set when the page leaves the window.
                        Object set = v.getTag(R.id.vachi_detail_img);
                        if (set instanceof AnimatorSet) {
                            ((AnimatorSet) set).cancel();
                        }
                    }
                });
            }
            AnimatorSet animatorSet = new AnimatorSet();
            imageView.setTag(R.id.vachi_detail_img, animatorSet);

            // 缩放动画（1.0 → 1.1 → 1.0）
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.1f, 1.0f);
            // Each value list 1.0, 1.1, 1.0 spans one cycle, so the image reaches its largest size
            // midway and is back at normal size at the end.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.1f, 1.0f);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);

            animatorSet.setDuration(3000); // 动画周期
            animatorSet.play(scaleX).with(scaleY);

            // A view that is not attached waits for onViewAttachedToWindow to start the set.
            if (imageView.isAttachedToWindow()) {
                animatorSet.start();
            }
        }

    }
}
