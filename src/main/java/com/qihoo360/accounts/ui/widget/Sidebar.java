/*
 * Draws a vertical column of section labels in equal cells and turns touches on it into a section
 * choice. setSections copies the given list and keeps the original reference, so
 * notifySectionsChanged can copy it again after the caller edits it in place. While a finger is
 * down or moving, the chosen label shows in the optional header and scrollTo searches the attached
 * ListView's adapter for a Country header row with that name. Any other touch action hides the
 * header.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.Country;

/**
 * The letter bar beside the country list: it shows the list's sections from top to bottom; touching
 * one shows it in the header and scrolls the list to that section's header row.
 */
public class Sidebar extends View {
    public final List<String> sections = new ArrayList<String>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ListView listView;
    public TextView header;
    /**
     * The list last passed to setSections, which notifySectionsChanged copies from; the drawn
     * labels come from the copy in sections.
     */
    private List<String> source;

    public Sidebar(Context context) {
        this(context, null);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 scaled pixels, so it follows the user's font-size setting; at a
        // scaledDensity of 3 it is 36 px.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHeader(TextView header) {
        this.header = header;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void setSections(List<String> sections) {
        source = sections;
        this.sections.clear();
        if (sections != null) {
            this.sections.addAll(sections);
        }
        invalidate();
    }

    /** The section list given to setSections changed in place. */
    public void notifySectionsChanged() {
        setSections(source);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sections.isEmpty()) {
            return;
        }
        // Each label gets an equal slice of the height. With a 300 px view and 10 sections, cells
        // are 30 px and label i is drawn at 30i + 15 plus a third of the text size, which moves
        // the baseline down to roughly centre the text.
        float cell = getHeight() / (float) sections.size();
        for (int i = 0; i < sections.size(); i++) {
            canvas.drawText(sections.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        // The touch height maps to a cell: y = 95 in a 300 px view with 10 sections gives 3.16,
        // which becomes index 3. The clamp keeps drags above or below the view on the first or
        // last section.
        int index = (int) (event.getY() / getHeight() * sections.size());
        index = Math.max(0, Math.min(sections.size() - 1, index));
        String section = sections.get(index);
        // Returning true for ACTION_DOWN makes the view receive the rest of the gesture. Up,
        // cancel and other actions hide the header without scrolling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (header != null) {
                    header.setText(section);
                    header.setVisibility(VISIBLE);
                }
                scrollTo(section);
                return true;
            default:
                if (header != null) {
                    header.setVisibility(GONE);
                }
                return true;
        }
    }

    /** Scrolls the list to the header row of the section. */
    public final void scrollTo(String section) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The scan is linear, and the first Country row whose header flag is set and whose name
        // equals the section wins. If none matches, the list stays where it was.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Country && ((Country) item).header && section.equals(((Country) item).name)) {
                listView.setSelection(i);
                return;
            }
        }
    }
}
