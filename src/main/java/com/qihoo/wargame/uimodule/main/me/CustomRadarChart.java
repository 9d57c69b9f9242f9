package com.qihoo.wargame.uimodule.main.me;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

import e5.h_2;

import m5.s_2;

import o5.b_2;
import o5.e_2;
import o5.i_2;
import o5.j_2;

public class CustomRadarChart extends RadarChart {
    public CustomRadarChart(Context context) {
        super(context);
    }

    public CustomRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void o() {
        super.o();
        initRenderer();
    }
    public final void initRenderer() {
        T = new RadarLabelRenderer(t, i, this);

    }
    // 自定义 LabelRenderer 实现多行文本绘制
    public static class RadarLabelRenderer extends s_2 {
        public RadarLabelRenderer(j_2 viewPortHandler, h_2 axis, RadarChart chart) {
            super(viewPortHandler, axis, chart);
        }
        @Override
        public void d() {
            String label = h.w();
            String[] lines = label.split("\n");
            label = lines.length > 1?lines[0]:label;
            e.setTypeface(h.c());
            e.setTextSize(h.b());
            label += "Q";
            b_2 labelbounds= i_2.b(e, label);
            float labelHeight = i_2.a(e, "Q");
            float labelWidth = labelbounds.c;
            b_2 obb = i_2.t(labelWidth,labelHeight, h.S());
            h.J = Math.round(labelWidth);
            h.K = Math.round(labelHeight);
            h.L = Math.round(obb.c);
            h.M = Math.round(obb.d);
            b_2.c(obb);
            b_2.c(labelbounds);
        }
        @Override
        public void f(Canvas c, String formattedLabel, float x, float y, e_2 anchor, float angle) {
            String[] lines = formattedLabel.split("\n");

            if (lines.length > 1) {
                i_2.g(c, lines[0], x, y, e, anchor, angle);
                // The second line is drawn one text size plus 3 px below the first; lines beyond
                // the second are not drawn.
                i_2.g(c, lines[1], x, y+e.getTextSize()+3, e, anchor, angle);
            } else {
                super.f(c, formattedLabel, x, y, anchor, angle);
            }
        }
        @Override
        public void g(Canvas c, float angle, e_2 pVectorCenter) {
            super.g(c, angle, pVectorCenter);
        }
    }

}
