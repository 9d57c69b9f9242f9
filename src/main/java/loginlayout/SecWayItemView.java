/*
 * Inflates one security-way row, fills in its icon, label and value, and runs the callback when
 * the row is tapped.
 */
package loginlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import base.Callback2;

/** One row of the security-ways page: an icon, what the way is, the masked address; a tap picks it. */
public class SecWayItemView {
    public final View view;

    public SecWayItemView(Context context, ViewGroup parent) {
        // Passing the parent with false uses the parent's layout params without attaching the
        // view, so the caller must add view to a container itself.
        view = LayoutInflater.from(context).inflate(R.layout.qaccount_sec_way_item, parent, false);
    }

    public void bind(int iconRes, String label, String value, final Callback2 callback) {
        ((ImageView) view.findViewById(R.id.qaccount_sec_way_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.qaccount_sec_way_label)).setText(label);
        ((TextView) view.findViewById(R.id.qaccount_sec_way_value)).setText(value);
        // Calling bind again replaces the listener. With a null callback the row can still be
        // tapped but does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    public View getView() {
        return view;
    }
}
