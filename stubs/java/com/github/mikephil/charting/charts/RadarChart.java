/*
 * Everything is laid out anew in drawChart on each draw, which also stores the radius that the
 * touch lookup reuses; unlike the library, this stub never draws the data values of the series.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.XAxisRendererRadarChart;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's RadarChart (library not served): a web with one spoke per entry
 * and a ring per y axis label, each series drawn as a polygon on it (filled when asked), the x
 * labels round it through its x axis renderer, and a ring at the touched point. The web starts
 * at the top; it doesn't turn.
 */
public class RadarChart extends Chart<RadarData> {
    protected XAxisRendererRadarChart mXAxisRenderer;
    private YAxis mYAxis;
    private float webLineWidth = Utils.convertDpToPixel(1.5f);
    private float innerWebLineWidth = Utils.convertDpToPixel(0.75f);
    private int webColor = Color.rgb(122, 122, 122);
    private int innerWebColor = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    private boolean rotationEnabled = true;
    /**
     * Set only by drawChart, so getRadius and the touch lookup see 0 until the first draw; the
     * library's getRadius works it out from the content area on every call.
     */
    private float radius;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mYAxis = new YAxis();
        mXAxisRenderer = new XAxisRendererRadarChart(mViewPortHandler, mXAxis, this);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebLineWidthInner(float width) {
        innerWebLineWidth = Utils.convertDpToPixel(width);
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        innerWebColor = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public float getRotationAngle() {
        return 270f;
    }

    public float getRadius() {
        return radius;
    }

    public MPPointF getCenterOffsets() {
        // The centre of the whole view, with no chart offsets taken off; the library uses the
        // centre of its content area.
        return new MPPointF(getWidth() / 2f, getHeight() / 2f);
    }

    private float ratio(float value) {
        return (value - mYAxis.mAxisMinimum) / (mYAxis.mAxisMaximum - mYAxis.mAxisMinimum);
    }

    private float[] point(int index, int count, float distance) {
        MPPointF center = getCenterOffsets();
        double angle = Math.toRadians(getRotationAngle() + 360f * index / count);
        return new float[]{center.x + (float) Math.cos(angle) * distance, center.y + (float) Math.sin(angle) * distance};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int count = mData.getMaxEntryCount();
        if (count == 0) {
            return;
        }
        mXAxis.mEntries = new float[count];
        float max = 0f;
        for (int i = 0; i < count; i++) {
            mXAxis.mEntries[i] = i;
        }
        for (IRadarDataSet set : mData.getDataSets()) {
            max = Math.max(max, set.getYMax());
        }
        // The minimum passed in is always 0, and max never drops below 0, whereas the library
        // passes the data's own minimum and maximum: with data from 3 to 8 the web runs from 0 to
        // 8 here unless an axis minimum is set.
        mYAxis.calculate(0f, max);
        mYAxis.computeEntries();
        mXAxisRenderer.computeSize();
        float labelRoom = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? Math.max(mXAxis.mLabelRotatedWidth, mXAxis.mLabelRotatedHeight) + mXAxis.getXOffset() : 0f;
        radius = Math.max(Math.min(getWidth(), getHeight()) / 2f - labelRoom, 1f);
        MPPointF center = getCenterOffsets();

        mLinePaint.setColor(webColor);
        mLinePaint.setAlpha(webAlpha);
        mLinePaint.setStrokeWidth(webLineWidth);
        for (int i = 0; i < count; i++) {
            float[] p = point(i, count, radius);
            canvas.drawLine(center.x, center.y, p[0], p[1], mLinePaint);
        }
        mLinePaint.setColor(innerWebColor);
        mLinePaint.setAlpha(webAlpha);
        mLinePaint.setStrokeWidth(innerWebLineWidth);
        for (float value : mYAxis.mEntries) {
            float distance = radius * ratio(value);
            for (int i = 0; i < count; i++) {
                float[] a = point(i, count, distance);
                float[] b = point((i + 1) % count, count, distance);
                canvas.drawLine(a[0], a[1], b[0], b[1], mLinePaint);
            }
        }

        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = point(i, count, radius * ratio(set.getEntryForIndex(i).getY()));
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mFillPaint.setColor(set.getFillColor());
                mFillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mFillPaint);
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, mLinePaint);
        }

        mXAxisRenderer.renderAxisLabels(canvas);
        if (mYAxis.isEnabled() && mYAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setTextSize(mYAxis.getTextSize());
            mTextPaint.setColor(mYAxis.getTextColor());
            for (float value : mYAxis.mEntries) {
                canvas.drawText(mYAxis.getValueFormatter().getAxisLabel(value, mYAxis),
                        center.x + mYAxis.getXOffset(), center.y - radius * ratio(value), mTextPaint);
            }
        }

        if (mHighlight != null) {
            IRadarDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            float x = mHighlight.getDrawX();
            float y = mHighlight.getDrawY();
            if (set.isDrawHighlightIndicatorsEnabled()) {
                mLinePaint.setColor(set.getHighLightColor());
                mLinePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
                canvas.drawLine(center.x, center.y, x, y, mLinePaint);
            }
            if (set.isDrawHighlightCircleEnabled()) {
                mFillPaint.setColor(set.getHighlightCircleFillColor());
                mFillPaint.setAlpha(255);
                canvas.drawCircle(x, y, set.getHighlightCircleOuterRadius(), mFillPaint);
                mFillPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, set.getHighlightCircleInnerRadius(), mFillPaint);
                if (set.getHighlightCircleStrokeWidth() > 0f) {
                    mLinePaint.setColor(set.getColor());
                    mLinePaint.setStrokeWidth(set.getHighlightCircleStrokeWidth());
                    canvas.drawCircle(x, y, set.getHighlightCircleOuterRadius(), mLinePaint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int count = mData.getMaxEntryCount();
        if (count == 0 || radius <= 0f) {
            return null;
        }
        MPPointF center = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - center.y, x - center.x)) - getRotationAngle();
        angle = ((angle % 360) + 360) % 360;
        int index = (int) Math.round(angle / (360.0 / count)) % count;
        // Takes the first highlight-enabled series that has this spoke; the library looks at all
        // series and picks the one whose value lies nearest the touch's distance from the centre.
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IRadarDataSet set = mData.getDataSets().get(s);
            if (set.isHighlightEnabled() && index < set.getEntryCount()) {
                float value = set.getEntryForIndex(index).getY();
                Highlight highlight = new Highlight(index, value, s);
                float[] p = point(index, count, radius * ratio(value));
                highlight.setDraw(p[0], p[1]);
                return highlight;
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return mData.getDataSets().get(highlight.getDataSetIndex()).getEntryForIndex((int) highlight.getX());
    }
}
