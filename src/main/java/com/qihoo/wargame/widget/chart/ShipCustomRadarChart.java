package com.qihoo.wargame.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

/**
 * The radar chart of a ship's power tab (layout fragment_ship_detail_power); the adapter styles it
 * through RadarChart's own setters.
 */
public class ShipCustomRadarChart extends RadarChart {

    public ShipCustomRadarChart(Context context) {
        super(context);
    }

    public ShipCustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShipCustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
