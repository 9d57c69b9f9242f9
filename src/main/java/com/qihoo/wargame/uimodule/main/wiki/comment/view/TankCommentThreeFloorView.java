/*
 * Rebuilds its rows on each setData call from a comment's children: up to SHOWN_REPLIES reply
 * lines, each made by addLine, then a count line when the comment has more replies than are shown.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.CommentItemBean;

import java.util.List;

/**
 * The folded replies under a comment in a list: the first two replies as "name：text", then the
 * total when there are more.
 */
public class TankCommentThreeFloorView extends LinearLayout {
    /**
     * Caps the reply lines and is also the threshold for the count line, so with 5 replies the
     * view holds two reply lines plus "共5条回复".
     */
    public static final int SHOWN_REPLIES = 2;

    public TankCommentThreeFloorView(Context context) {
        this(context, null);
    }

    public TankCommentThreeFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void setData(CommentItemBean bean) {
        removeAllViews();
        List<CommentItemBean> children = bean.children;
        // A null child list leaves the view empty, since the old rows were already removed.
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size() && i < SHOWN_REPLIES; i++) {
            CommentItemBean child = children.get(i);
            String name = TextUtils.isEmpty(child.nick_name) ? "" : child.nick_name;
            addLine(name + "：" + (child.content == null ? "" : child.content), Color.parseColor("#FF222222"));
        }
        // Takes the larger of the server's count and the loaded list, so a childrencount of 0 with
        // 3 loaded children still gives a total of 3 and a count line.
        int total = Math.max(bean.childrencount, children.size());
        if (total > SHOWN_REPLIES) {
            addLine("共" + total + "条回复", Color.parseColor("#FF1677FF"));
        }
    }

    private void addLine(String text, int color) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(color);
        line.setTextSize(13);
        line.setMaxLines(2);
        line.setEllipsize(TextUtils.TruncateAt.END);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
