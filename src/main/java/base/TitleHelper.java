/*
 * Drives one page's title bar: the constructor finds the back button, avatar, title, subtitle and
 * right-hand row in the given bar and points the back button at the activity's back handling. Many
 * setters have extra names that only delegate, so a change in behaviour belongs in the method they
 * call. The right-hand row holds any number of free icons from addRightIcon and at most one
 * tracked button from setRightButton, which clear forgets so the next call builds it anew.
 */
package base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qihoo.wg.wotbox.an.R;

/** The title bar of a page on {@link BaseActivity}: back button, title, subtitle, avatar and right-hand icons. */
public class TitleHelper {
    private final Activity activity;
    private final View titleBar;
    private final ImageView backView;
    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final LinearLayout rightLayout;
    /**
     * Null until setRightButton first adds it, and again after clear; it is one of the icons
     * inside rightLayout.
     */
    private ImageView rightButton;

    public TitleHelper(final Activity activity, View titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
        backView = titleBar.findViewById(R.id.base_title_back);
        avatarView = titleBar.findViewById(R.id.base_title_avatar);
        titleView = titleBar.findViewById(R.id.base_title_text);
        subtitleView = titleBar.findViewById(R.id.base_title_subtitle);
        rightLayout = titleBar.findViewById(R.id.base_title_right);
        // Default back behaviour; setOnBackClickListener and its aliases replace this listener
        // rather than adding to it.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public View getTitleBar() {
        return titleBar;
    }

    // ---------------------------------------------------------------- the bar

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void setVisibility(int visibility) {
        setTitleBarVisibility(visibility);
    }

    public void show() {
        setTitleBarVisibility(View.VISIBLE);
    }

    public void showTitleBar() {
        show();
    }

    public void hide() {
        setTitleBarVisibility(View.GONE);
    }

    public void hideTitleBar() {
        hide();
    }

    public void setTitleBarBackground(Drawable drawable) {
        titleBar.setBackground(drawable);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        setTitleBarBackground(drawable);
    }

    /** Lays the bar out again after its parts changed. */
    public void refresh() {
        titleBar.requestLayout();
    }

    // ---------------------------------------------------------------- title

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        // A null or empty subtitle hides the view rather than showing it blank.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setSubTitle(CharSequence subtitle) {
        setSubtitle(subtitle);
    }

    public void setAvatar(String url) {
        // A null or empty URL hides the avatar and loads nothing; otherwise Glide loads the image
        // cropped to a circle.
        avatarView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(activity).load(url).circleCrop().into(avatarView);
        }
    }

    /** Empties the bar: no title, subtitle, avatar or right-hand buttons. */
    public void clear() {
        setTitle("");
        setSubtitle("");
        avatarView.setVisibility(View.GONE);
        rightLayout.removeAllViews();
        // Forgotten along with the removed views, so the next setRightButton adds a fresh icon
        // instead of changing one no longer in the bar.
        rightButton = null;
    }

    /** The bar as a page first shows it: empty, with the back button. */
    public void reset() {
        clear();
        // clear leaves the back button and the bar's visibility as they were, so reset sets both
        // itself.
        setBackVisible(true);
        titleBar.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------- back

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        setOnBackClickListener(listener);
    }

    public void setBackIcon(int resId) {
        backView.setImageResource(resId);
    }

    public void setLeftButton(View.OnClickListener listener) {
        setOnBackClickListener(listener);
    }

    public void setLeftIcon(int resId) {
        setBackIcon(resId);
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the hidden button still takes its space in the bar.
        backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // ---------------------------------------------------------------- right side

    public void addRightView(View view) {
        // A view can have only one parent and addView throws on a view that has one, so it is
        // taken out of its old parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rightLayout.addView(view);
    }

    /** Adds an icon button at the right; each call adds one more. */
    public ImageView addRightIcon(int resId, View.OnClickListener listener) {
        ImageView icon = new ImageView(activity);
        // 44 dp in pixels, truncated; at density 3.0 that is 132 px, with 33 px padding on each
        // side leaving 66 px for the image.
        int size = (int) (44 * activity.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        int padding = size / 4;
        icon.setPadding(padding, padding, padding, padding);
        icon.setImageResource(resId);
        icon.setOnClickListener(listener);
        rightLayout.addView(icon);
        return icon;
    }

    public ImageView addRightButton(int resId, View.OnClickListener listener) {
        return addRightIcon(resId, listener);
    }

    /** The one right-hand button: set once, later calls change its icon and listener. */
    public void setRightButton(int resId, View.OnClickListener listener) {
        // The first call adds an icon; later calls change that same icon until clear forgets it.
        // Icons from addRightIcon are left alone.
        if (rightButton == null) {
            rightButton = addRightIcon(resId, listener);
        } else {
            rightButton.setImageResource(resId);
            rightButton.setOnClickListener(listener);
        }
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        setRightButton(resId, listener);
    }

    public void setRightIcon(int resId) {
        // Sets the icon with no click listener, replacing any listener set before.
        setRightButton(resId, null);
    }

    public void setRightButtonVisibility(int visibility) {
        // Does nothing until setRightButton has made the button.
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    public void setRightLayoutVisibility(int visibility) {
        // Hides or shows the whole right-hand row, free icons and the tracked button alike.
        rightLayout.setVisibility(visibility);
    }
}
