/*
 * A vertical list of single-line text rows built in code, one row per string, each cut off with an
 * ellipsis at the end. setTextList rebuilds every row, and a tap on a row reports that row's index
 * to the listener. The listener field is read when the tap happens, so it can be set before or
 * after the rows exist.
 */
package app.discover3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The talk lines of a hot-topic card ("user:content"), one line each; a tap on a line reports its
 * position.
 */
public class TopicTalkView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private OnItemClickListener listener;

    public TopicTalkView(Context context) {
        this(context, null);
    }

    public TopicTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTextList(List<String> lines) {
        // Clearing first lets repeated calls replace the rows instead of adding more.
        removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            // A final copy of the index, because the click listener cannot capture the changing
            // loop variable.
            final int position = i;
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setText(lines.get(i));
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });
            addView(line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
