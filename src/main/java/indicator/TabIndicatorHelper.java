package indicator;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties the discover tab strip to its pager: the pager and the mode it is shown in are kept for
 * the tab strip of the page that made the helper.
 */
public class TabIndicatorHelper {
    public final Activity activity;
    public int mode;
    public ViewPager viewPager;

    public TabIndicatorHelper(Activity activity) {
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void attach(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
