/*
 * Inflates every tag it is asked for, whatever its name, as a MaxHeightListView built from that
 * tag's attributes.
 */
package widgetfactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.accounts.sso.widget.MaxHeightListView;

/** Makes the SSO account list of the layouts. */
public class MaxHeightListViewFactory implements LayoutInflater.Factory {
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return new MaxHeightListView(context, attrs);
    }
}
