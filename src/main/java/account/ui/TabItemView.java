package account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Tab item view interface
 * <p>
 * Defines the contract for creating and managing tab views.
 */
public interface TabItemView {
    /**
     * Create the view for the tab item
     *
     * @param container Inflater used to create the view
     * @return The tab view
     */
    View createTabView(LayoutInflater container);

    /**
     * Get the width of the tab item view
     *
     * @param context Context
     * @return Width of the tab item view
     */
    int getTabWidth(Context context);

    /**
     * Returns a TextView directly, so callers can change the title text or style without walking
     * the tab view's hierarchy.
     */
    TextView getTitleView();
}
