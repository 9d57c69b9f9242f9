/*
 * A TabLayout that gives each tab a custom view with a title TextView and an ImageView, filled
 * from the attached ViewPager's page titles and, optionally, from a list of DiscoverTabModel
 * entries. After setViewPager, initCustomTabItem builds those views and registers a selection
 * listener. On selection a visible title grows from 16dp to 22dp and turns bold, and a visible
 * image grows to 1.3 times its dimension size, both over 300 ms. Unselection plays the reverse.
 * setTabStyle repaints every title and reloads every model image for a given colour style and
 * selected index, and both setTextColorStyle and the listener go through it. initCustomTabItem and
 * setTextColorStyle dereference mViewPager directly, so the pager must be set first.
 */
package com.qihoo.wargame.widget;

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
import androidx.viewpager.widget.ViewPager;

import util.DensityUtils;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wargame.uimodule.main.discover.DiscoverTabModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.lang.reflect.Field;
import java.util.List;

@Keep
/**
 * 通用的tab样式，选中时文字放大加粗、图片放大
 */
public class GameCommonTabLayout3 extends TabLayout {

    /**
     * Colour style codes read by setTabStyle. WHITE paints every title white, and any other value,
     * BLACK included, uses the tab_item_text_selector colour state list.
     */
    public static int TEXT_COLOR_STYLE_WHITE = 1;
    public static int TEXT_COLOR_STYLE_BLACK = 2;

    /**
     * Title sizes in dp. The animations convert them with DensityUtils.dp2px, while
     * setDefaultSelected passes MAX_SIZE straight to setTextSize, which treats it as sp.
     */
    public final int MAX_SIZE = 22;
    public final int MIN_SIZE = 16;
    /**
     * Scale factors applied to the tab_img_width and tab_img_height dimensions when a tab image
     * grows or shrinks.
     */
    public final float MAX_IMG_SIZE = 1.3f;
    public final float MIN_IMG_SIZE = 1.0f;

    public ViewPager mViewPager;
    /**
     * -1 means no style chosen yet. initCustomTabItem then skips its first setTabStyle call, and
     * the listener passes -1 on, which takes the non-white branch.
     */
    public int mTextColorStyle = -1;

    public GameCommonTabLayout3(Context context) {
        super(context);
        initTabMinWidth();
    }

    public GameCommonTabLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTabMinWidth();
    }

    public GameCommonTabLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTabMinWidth();
    }

    /**
     * Uses reflection to write 10 into TabLayout's private scrollableTabMinWidth, so scrollable
     * tabs can be narrower than the library minimum. If the field is not found or cannot be
     * written, the stack trace is printed and the library default stays.
     */
    private void initTabMinWidth() {
        try {
            Class<?> tabLayoutClass = TabLayout.class;
            Field field = tabLayoutClass.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, 10);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * data, when not null, is indexed by tab position and must hold at least getTabCount entries.
     * Each call inflates new custom views and adds one more selection listener.
     */
    public void initCustomTabItem(List<DiscoverTabModel> data) {
        for (int i = 0; i < getTabCount(); i++) {
            final TabLayout.Tab tab = getTabAt(i);
            if (tab != null) {
                View tabView = View.inflate(getContext(), R.layout.game_common_custom_tab_item3, null);
                tab.setCustomView(tabView);

                TextView tabText = tabView.findViewById(cn.jzvd.R.id.text);
                final ImageView tabImg = tabView.findViewById(R.id.tab_img);

                // The adapter title is the fallback. It is overwritten by the model title whenever
                // data is given.
                tabText.setText(mViewPager.getAdapter().getPageTitle(i));

                if (data != null) {
                    DiscoverTabModel discoverTabModel = data.get(i);

                    // The model is kept as the tab tag so setTabStyle, setDefaultSelected and the
                    // listener can read it back. Untagged tabs get titles only, never images.
                    tab.setTag(discoverTabModel);
                    tabText.setText(discoverTabModel.title);
                    // Type "1" is an image-only tab that starts with its unselected image. Type
                    // "0" is text only. Any other type hides the image and makes the text
                    // INVISIBLE, so the tab keeps its space but shows nothing.
                    if ("1".equals(discoverTabModel.type)) {
                        tabImg.setVisibility(View.VISIBLE);
                        tabText.setVisibility(View.GONE);
                        SmartImageLoader.getInstance().loadCenterInside(tabImg, discoverTabModel.unselectImage, -1, -1, R.drawable.transparent);
                    } else if ("0".equals(discoverTabModel.type)) {
                        tabImg.setVisibility(View.GONE);
                        tabText.setVisibility(View.VISIBLE);
                    } else {
                        tabImg.setVisibility(View.GONE);
                        tabText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tabImg.setVisibility(View.GONE);
                }
            }

        }

        // Applies colours and images for the pager's current page once all custom views exist.
        if (mTextColorStyle != -1) {
            setTabStyle(mTextColorStyle, mViewPager.getCurrentItem());
        }

        addOnTabSelectedListener(new OnTabSelectedListener(){
            @Override
            public void onTabReselected(Tab tab) {

            }

            @Override
            public void onTabSelected(Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    DiscoverTabModel discoverTabModel = (DiscoverTabModel) tab.getTag();
                    final TextView tabText = tab.getCustomView().findViewById(cn.jzvd.R.id.text);
                    final ImageView tabImg = tab.getCustomView().findViewById(R.id.tab_img);
                    // Base image size. At full scale, a 40px height becomes (int)(1.3 × 40) =
                    // 52px.
                    final int imgHeight = getResources().getDimensionPixelSize(R.dimen.tab_img_height);
                    final int imgWidth = getResources().getDimensionPixelSize(R.dimen.tab_img_width);

                    // Reloads every tab's image, with selectImage at this position and the
                    // unselected or normal image elsewhere. It also resets every title to the
                    // model title, or to the adapter's page title when the tab has no model.
                    setTabStyle(mTextColorStyle, tab.getPosition());

                    // Only visible views animate, so the text of an image tab and the image of a
                    // text tab never change size.
                    if (tabText.getVisibility() == View.VISIBLE) {
                        tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        // Animates whole pixel sizes. At density 3 this runs from 48px to 66px,
                        // and COMPLEX_UNIT_PX keeps setTextSize from scaling the value again.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(MIN_SIZE), DensityUtils.dp2px(MAX_SIZE));
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (int) animation.getAnimatedValue();
                                tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                            }
                        });
                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                    }

                    if (tabImg.getVisibility() == View.VISIBLE) {
                        ValueAnimator imgAnimator = ValueAnimator.ofFloat(1f,MAX_IMG_SIZE);
                        imgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float rate = (float) animation.getAnimatedValue();
                                ViewGroup.LayoutParams layoutParams = tabImg.getLayoutParams();
                                layoutParams.height = (int) (rate * imgHeight);
                                layoutParams.width = (int) (rate * imgWidth);
                                tabImg.setLayoutParams(layoutParams);
                            }
                        });
                        imgAnimator.setDuration(300);
                        imgAnimator.start();
                    }

                }

            }

            @Override
            public void onTabUnselected(Tab tab) {
                // Unlike onTabSelected, only a null tab is checked here. The tab is assumed to
                // have a custom view.
                if (tab == null) {
                    return;
                }
                DiscoverTabModel discoverTabModel = (DiscoverTabModel) tab.getTag();
                final TextView tabText = tab.getCustomView().findViewById(cn.jzvd.R.id.text);
                final ImageView tabImg = tab.getCustomView().findViewById(R.id.tab_img);
                final int imgHeight = getResources().getDimensionPixelSize(R.dimen.tab_img_height);
                final int imgWidth = getResources().getDimensionPixelSize(R.dimen.tab_img_width);
                if (tabText.getVisibility() == View.VISIBLE) {
                    tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // The mirror of the selection animation, shrinking from dp2px(22) back to
                    // dp2px(16) and restoring the normal typeface.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(MAX_SIZE), DensityUtils.dp2px(MIN_SIZE));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                }

                if (tabImg.getVisibility() == View.VISIBLE) {
                    // Shrinks from 1.3 back to 1.0 times the dimension size, for example from 52px
                    // to 40px.
                    ValueAnimator imgAnimator = ValueAnimator.ofFloat(MAX_IMG_SIZE,MIN_IMG_SIZE);
                    imgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float rate = (float) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = tabImg.getLayoutParams();
                            layoutParams.height = (int) (rate * imgHeight);
                            layoutParams.width = (int) (rate * imgWidth);
                            tabImg.setLayoutParams(layoutParams);
                        }
                    });
                    imgAnimator.setDuration(300);
                    imgAnimator.start();
                }
            }
        });
    }

    /**
     * Changes only the tab at position: the title is set to 22sp and bold, and selectImage is
     * loaded if the tab has a model. Other tabs and the image size are left alone. The loop
     * returns at the first tab with no custom view, so this only works after initCustomTabItem.
     */
    public void setDefaultSelected(int position) {
        for (int i = 0; i < getTabCount(); i ++) {
            Tab tab = getTabAt(i);
            DiscoverTabModel discoverTabModel = (DiscoverTabModel) tab.getTag();
            if (tab.getCustomView() == null) {
                return;
            }
            TextView tabText = tab.getCustomView().findViewById(cn.jzvd.R.id.text);
            ImageView tabImg = tab.getCustomView().findViewById(R.id.tab_img);
            if (i != position) {
                continue;
            }
            tabText.setTextSize(MAX_SIZE);
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (discoverTabModel != null) {
                SmartImageLoader.getInstance().loadCenterInside(tabImg, discoverTabModel.selectImage, -1, -1, R.drawable.transparent);
            }
            break;
        }
    }

    /**
     * For each tab with a custom view, this resets the title and colour. If the tab has a model
     * and the pager is set, it also loads selectImage at index, and elsewhere unselectImage under
     * the white style or normalImage under any other. Text size and typeface are not touched.
     */
    public void setTabStyle(int colorStyle, int index) {
        for (int i = 0; i < getTabCount(); i++) {
            final TabLayout.Tab tab = getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                TextView tabText = tab.getCustomView().findViewById(cn.jzvd.R.id.text);
                ImageView tabImg = tab.getCustomView().findViewById(R.id.tab_img);
                tabText.setText(tab.getTag() != null ? ((DiscoverTabModel) tab.getTag()).title : mViewPager.getAdapter().getPageTitle(i));

                if (colorStyle == TEXT_COLOR_STYLE_WHITE){
                    tabText.setTextColor(Color.WHITE);
                } else {
                    // A colour state list lets the view's own selected state pick the title
                    // colour.
                    tabText.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
                }

                // Images are reloaded only for model-backed tabs.
                if (mViewPager != null && tab.getTag() != null) {
                    DiscoverTabModel discoverTabModel = (DiscoverTabModel) tab.getTag();
                    if (colorStyle == TEXT_COLOR_STYLE_WHITE){
                        tabText.setTextColor(Color.WHITE);
                        if (i == index) {
                            SmartImageLoader.getInstance().loadCenterInside(tabImg, discoverTabModel.selectImage, -1, -1, R.drawable.transparent);
                        } else {
                            SmartImageLoader.getInstance().loadCenterInside(tabImg, discoverTabModel.unselectImage, -1, -1, R.drawable.transparent);
                        }
                    } else {
                        tabText.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
                        if (i == index) {
                            SmartImageLoader.getInstance().loadCenterInside(tabImg, discoverTabModel.selectImage, -1, -1, R.drawable.transparent);
                        } else {
                            SmartImageLoader.getInstance().loadCenterInside(tabImg, discoverTabModel.normalImage, -1, -1, R.drawable.transparent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the style is unchanged. Otherwise it stores the style and repaints for the
     * pager's current item, which needs mViewPager to be set.
     */
    public void setTextColorStyle(int textColorStyle) {
        if (mTextColorStyle != textColorStyle) {
            this.mTextColorStyle = textColorStyle;
            setTabStyle(textColorStyle, mViewPager.getCurrentItem());
        }
    }

    /**
     * Only stores the pager reference, which the other methods read for page titles and the
     * current item.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }
}
