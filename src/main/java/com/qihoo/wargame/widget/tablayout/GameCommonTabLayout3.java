/*
 * Tab layout whose inflated custom tabs show text, a remote image, or neither, based on
 * DiscoverTabModel entries stored as tab tags. setViewPager must be called before
 * initCustomTabItem and setTextColorStyle, since both read the ViewPager for titles or the current
 * page. setTabStyle is the shared path that sets text colors and picks each tab's image from the
 * color style and the selected position. It runs from setTextColorStyle, from initCustomTabItem
 * when a style is already stored, and from every selection. Selection also animates the text size
 * or the image dimensions.
 */
package com.qihoo.wargame.widget.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wotbox.an.R;
import com.qihoo.wargame.uimodule.main.discover.DiscoverTabModel;
import com.qihoo.wargame.utils.SmartImageLoader;

import app.util2.AppUtils;

import java.lang.reflect.Field;
import java.util.List;

@Keep
public class GameCommonTabLayout3 extends TabLayout {

    /**
     * Text sizes in dp at the ends of the label animation.
     */
    private final int MAX_SIZE = 22;
    private final int MIN_SIZE = 16;

    /**
     * Scale factors applied to the tab_img dimensions: 1 at rest and 1.3 when selected.
     */
    private final float MAX_IMG_SIZE = 1.3f;
    private final float MIN_IMG_SIZE = 1f;

    public static int TEXT_COLOR_STYLE_WHITE = 1;
    public static int TEXT_COLOR_STYLE_BLACK = 2;

    /**
     * -1 means no style has been chosen; setTabStyle treats it, like any value other than white,
     * as the non-white style.
     */
    private int mTextColorStyle = -1;

    private ViewPager mViewPager;

    public GameCommonTabLayout3(Context context) {
        super(context);
        initTabMinWidth(context);
    }

    public GameCommonTabLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabMinWidth(context);
    }

    public GameCommonTabLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabMinWidth(context);
    }

    /**
     * Lowers the base class's private minimum tab width to 10 pixels through reflection, ignoring
     * a missing or inaccessible field, and then makes the layout background transparent.
     */
    private void initTabMinWidth(Context context) {
        try {
            Field field = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, 10);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        setBackgroundColor(ContextCompat.getColor(context, com.hy.build.user.R.color.transparent));
    }

    /**
     * tabItems, when given, must hold an entry for every tab index, since it is read with get(i);
     * with null, each tab keeps its adapter title, has no tag and hides its image.
     */
    public void initCustomTabItem(List<DiscoverTabModel> tabItems) {

        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View view = View.inflate(getContext(), R.layout.game_common_custom_tab_item3, null);
                tab.setCustomView(view);
                TextView textView = view.findViewById(R.id.text);
                ImageView tabImg = view.findViewById(R.id.tab_img);
                // The adapter title is set first and is overwritten by the model title when a
                // model exists.
                textView.setText(mViewPager.getAdapter().getPageTitle(i));
                if (tabItems != null) {
                    DiscoverTabModel tabItem = tabItems.get(i);
                    tab.setTag(tabItem);
                    textView.setText(tabItem.title);
                    // Type "1" shows only the image, starting with unselectImage; "0" shows only
                    // the text; any other type hides the image and makes the text INVISIBLE, so
                    // the tab keeps the text's space but shows nothing.
                    if ("1".equals(tabItem.type)) {
                        tabImg.setVisibility(VISIBLE);
                        textView.setVisibility(GONE);
                        SmartImageLoader.getInstance().loadCenterInside(tabImg, tabItem.unselectImage, -1, -1, R.drawable.transparent);
                    } else if ("0".equals(tabItem.type)) {
                        tabImg.setVisibility(GONE);
                        textView.setVisibility(VISIBLE);
                    } else {
                        tabImg.setVisibility(GONE);
                        textView.setVisibility(INVISIBLE);
                    }
                } else {
                    tabImg.setVisibility(GONE);
                }
            }
        }
        // A style chosen before the views existed is applied now, using the ViewPager's current
        // page as the selected position.
        if (mTextColorStyle != -1) {
            setTabStyle(mTextColorStyle, mViewPager.getCurrentItem());
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                DiscoverTabModel tag = (DiscoverTabModel) tab.getTag();
                final TextView textView = tab.getCustomView().findViewById(R.id.text);
                final ImageView imageView = tab.getCustomView().findViewById(R.id.tab_img);

                //处理不同背景颜色时的图标和字体颜色，保证设置正确
                setTabStyle(mTextColorStyle, tab.getPosition());

                // Only the visible child is animated, so image tabs never get the text animation
                // and text tabs never get the image one.
                if (textView.getVisibility() == View.VISIBLE) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(MIN_SIZE), AppUtils.dpToPx(MAX_SIZE));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }

                if (imageView.getVisibility() == View.VISIBLE) {
                    int height = getResources().getDimensionPixelSize(R.dimen.tab_img_height);
                    int width = getResources().getDimensionPixelSize(R.dimen.tab_img_width);
                    // Scales the base dimension resources from 1.0 to 1.3 over 300 ms; for
                    // example, 100x40 pixels ends at 130x52, and each frame truncates the product
                    // to an int.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(MIN_IMG_SIZE, MAX_IMG_SIZE);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = (int) (height * animatedValue);
                            layoutParams.width = (int) (width * animatedValue);
                            imageView.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // There is no custom-view null check here, unlike onTabSelected, so tabs must
                // already have custom views from initCustomTabItem.
                if (tab == null) {
                    return;
                }
                DiscoverTabModel tag = (DiscoverTabModel) tab.getTag();
                final TextView textView = tab.getCustomView().findViewById(R.id.text);
                final ImageView imageView = tab.getCustomView().findViewById(R.id.tab_img);
                if (textView.getVisibility() == View.VISIBLE) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    ValueAnimator valueAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(MAX_SIZE), AppUtils.dpToPx(MIN_SIZE));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }
                // Shrinks the image from 1.3 back to 1.0 times its dimension resources; its
                // picture is changed by the next setTabStyle run, not here.
                if (imageView.getVisibility() == View.VISIBLE) {
                    int height = getResources().getDimensionPixelSize(R.dimen.tab_img_height);
                    int width = getResources().getDimensionPixelSize(R.dimen.tab_img_width);
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(MAX_IMG_SIZE, MIN_IMG_SIZE);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = (int) (height * animatedValue);
                            layoutParams.width = (int) (width * animatedValue);
                            imageView.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Styles the tab at position as selected and loads its selectImage, without selecting it. The
     * loop returns at the first tab without a custom view, so nothing is styled if that tab comes
     * before position.
     */
    public void setDefaultSelected(int position) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            DiscoverTabModel tag = (DiscoverTabModel) tab.getTag();
            if (tab.getCustomView() == null) {
                return;
            }
            final TextView textView = tab.getCustomView().findViewById(R.id.text);
            final ImageView imageView = tab.getCustomView().findViewById(R.id.tab_img);
            if (i == position) {
                // The one-argument setTextSize uses scaled-pixel units, while the animators set
                // raw pixels.
                textView.setTextSize(22);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (tag != null) {
                    SmartImageLoader.getInstance().loadCenterInside(imageView, tag.selectImage, -1, -1, R.drawable.transparent);
                }
                break;
            }
        }
    }

    /**
     * A tab without a tag gets its adapter title back and only a text color. A tagged tab also
     * gets an image: selectImage at selectPosition, and otherwise unselectImage under the white
     * style or normalImage under any other style.
     */
    public void setTabStyle(int textColorStyle, int selectPosition) {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView view = tab.getCustomView().findViewById(R.id.text);
                ImageView imgView = tab.getCustomView().findViewById(R.id.tab_img);
                if (tab.getTag() == null) {
                    view.setText(mViewPager.getAdapter().getPageTitle(i));
                }
                if (textColorStyle == TEXT_COLOR_STYLE_WHITE) {
                    view.setTextColor(Color.WHITE);
                } else {
                    view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_item_text_selector));
                }

                // The image branch needs both a tag and a bound ViewPager; a tag-less tab reads
                // mViewPager in the branch above without this check.
                if (mViewPager != null && tab.getTag() != null) {
                    DiscoverTabModel tag = (DiscoverTabModel) tab.getTag();
                    if (textColorStyle == TEXT_COLOR_STYLE_WHITE) {
                        view.setTextColor(Color.WHITE);
                        if (i == selectPosition) {
                            SmartImageLoader.getInstance().loadCenterInside(imgView, tag.selectImage, -1, -1, R.drawable.transparent);
                        } else {
                            SmartImageLoader.getInstance().loadCenterInside(imgView, tag.unselectImage, -1, -1, R.drawable.transparent);
                        }
                    } else {
                        view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.tab_item_text_selector));
                        if (i == selectPosition) {
                            SmartImageLoader.getInstance().loadCenterInside(imgView, tag.selectImage, -1, -1, R.drawable.transparent);
                        } else {
                            SmartImageLoader.getInstance().loadCenterInside(imgView, tag.normalImage, -1, -1, R.drawable.transparent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the style and restyles all tabs with the ViewPager's current page as the selected
     * one; a repeated value returns before mViewPager is read.
     */
    public void setTextColorStyle(int textColorStyle) {
        if (mTextColorStyle != textColorStyle) {
            mTextColorStyle = textColorStyle;
            setTabStyle(mTextColorStyle, mViewPager.getCurrentItem());
        }
    }

    /**
     * Must be called before initCustomTabItem or setTextColorStyle, which read this ViewPager for
     * titles and the current page.
     */
    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }
}
