/*
 * Extends the Material TabLayout so each tab shows an inflated custom label that grows and turns
 * bold when selected, and so chosen positions can refuse selection. initCustomTabItem must run
 * after the tabs exist. It binds the ViewPager whose adapter supplies every title, and both
 * setTextColorStyle overloads and setDefaultSelected later read the custom views and that
 * ViewPager. The selectTab override checks the disabled-position set and the per-position listener
 * map before handing off to the base class.
 */
package com.qihoo.wargame.widget.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qihoo.wg.wotbox.an.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.util2.AppUtils;

@Keep
public class GameCommonTabLayout extends TabLayout {

    /**
     * Label sizes in dp at the ends of the select/unselect animations; they are converted to
     * pixels before animating.
     */
    private final int MAX_SIZE = 22;
    private final int MIN_SIZE = 16;

    /**
     * Positions whose selection is blocked in selectTab; a HashSet, so disabling the same position
     * twice has no extra effect.
     */
    private final Set<Integer> disabledPositions = new HashSet<>();
    /**
     * One listener per position, kept apart from the disabled set: enableTabAt leaves a listener
     * in place, so it fires again if the position is re-disabled.
     */
    private final Map<Integer, DisabledTabListener> positionListeners = new HashMap<>();

    public static int TEXT_COLOR_STYLE_WHITE = 1;
    public static int TEXT_COLOR_STYLE_BLACK = 2;

    /**
     * -1 means no style has been applied yet; setTextColorStyle treats any value other than
     * TEXT_COLOR_STYLE_WHITE like the black style.
     */
    private int mTextColorStyle = -1;

    public interface DisabledTabListener {
        void onDisabledTabClick(Tab tab, int position);
    }

    private ViewPager mViewPager;

    public GameCommonTabLayout(Context context) {
        super(context);
        initTabMinWidth();
    }

    public GameCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabMinWidth();
    }

    public GameCommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabMinWidth();
    }

    /**
     * Lowers the base class's private minimum tab width to 10 pixels through reflection; if the
     * field is missing or inaccessible, the exception is swallowed and the default width stays.
     */
    private void initTabMinWidth() {
        try {
            Field field = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            field.setAccessible(true);
            field.set(this, 10);
        } catch(NoSuchFieldException | IllegalAccessException ignored) {}
    }

    /**
     * The listener fires only while the position is also in disabledPositions; a second call for
     * the same position replaces the first listener.
     */
    public void setDisableListenerForPosition(int position, DisabledTabListener listener) {
        positionListeners.put(position, listener);
    }

    public void disableTabAt(int position) {
        disabledPositions.add(position);
    }

    public void enableTabAt(int position) {
        disabledPositions.remove(position);
    }

    /**
     * Clears the listeners as well as the disabled positions, so a later disableTabAt needs a new
     * setDisableListenerForPosition call to get click callbacks.
     */
    public void clearDisabledTabs() {
        disabledPositions.clear();
        positionListeners.clear();
    }

    public void initCustomTabItem(ViewPager viewPager) {
        mViewPager = viewPager;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View view = View.inflate(getContext(), R.layout.game_common_custom_tab_item, null);
                tab.setCustomView(view);
                TextView textView = view.findViewById(R.id.text);
                // The adapter must be non-null, and it must return a title for every tab index.
                textView.setText(mViewPager.getAdapter().getPageTitle(i));
            }
        }
        if (mTextColorStyle != -1) {
            // The stored style is reset to -1 first because setTextColorStyle does nothing when
            // given the current value, and the new custom views still need their colors.
            int style = mTextColorStyle;
            mTextColorStyle = -1;
            setTextColorStyle(style);
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                final TextView textView = tab.getCustomView().findViewById(R.id.text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Animates the label from the pixel size of 16dp up to that of 22dp over 300 ms,
                // writing each frame in raw pixels so no sp scaling is added.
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

            @Override
            public void onTabUnselected(Tab tab) {
                final TextView textView = tab.getCustomView().findViewById(R.id.text);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // Mirror of the selected animation, shrinking from 22dp back to 16dp and restoring
                // the normal typeface.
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

            @Override
            public void onTabReselected(Tab tab) {}
        });
    }

    /**
     * A non-null tab at a disabled position never reaches super.selectTab through this overload,
     * so the current selection and the ViewPager stay as they were; only its listener, if any, is
     * told.
     */
    @Override
    public void selectTab(Tab tab) {
        if (tab != null) {
            int position = tab.getPosition();
            if (disabledPositions.contains(position)) {
                DisabledTabListener listener = positionListeners.get(position);
                if (listener != null) {
                    listener.onDisabledTabClick(tab, position);
                }
                return;
            }
        }

        // A null tab is passed through unchanged, so the base class's handling of a cleared
        // selection still applies.
        super.selectTab(tab);
    }

    /**
     * Gives only the tab at position the selected look, without animation and without selecting
     * it; every tab needs a custom view, so initCustomTabItem must have run first.
     */
    public void setDefaultSelected(int position) {
        for (int i = 0; i < getTabCount(); i++) {
            View customView = getTabAt(i).getCustomView();
            TextView textView = customView.findViewById(R.id.text);
            if (i == position) {
                // The one-argument setTextSize uses scaled-pixel units, unlike the pixel sizes set
                // by the animators.
                textView.setTextSize(22);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }
        }
    }

    /**
     * Re-sets each title and applies plain white or the selector color state list; a repeated
     * value returns early, before mViewPager is read.
     */
    public void setTextColorStyle(int textColorStyle) {
        if (mTextColorStyle != textColorStyle) {
            mTextColorStyle = textColorStyle;
            for(int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    TextView view = tab.getCustomView().findViewById(R.id.text);
                    view.setText(mViewPager.getAdapter().getPageTitle(i));
                    if (mTextColorStyle == TEXT_COLOR_STYLE_WHITE) {
                        view.setTextColor(Color.WHITE);
                    } else {
                        view.setTextColor(getResources().getColorStateList(R.color.tab_item_text_selector));
                    }
                }
            }
        }
    }

    public int getTextColorStyle() {
        return mTextColorStyle;
    }

    /**
     * Despite its name, the first argument is matched against tab indices: only the tab at that
     * index gets the title reset and the given color resource, and the loop returns after it.
     */
    public void setTextColorStyle(int textColorStyle, @ColorRes int textColor) {
        for (int i = 0; i < getTabCount(); i++) {
            if (i == textColorStyle) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    TextView tv = tab.getCustomView().findViewById(R.id.text);
                    tv.setText(mViewPager.getAdapter().getPageTitle(i));
                    tv.setTextColor(getResources().getColor(textColor));
                    return;
                }
            }
        }
    }
}
