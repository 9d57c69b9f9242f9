/*
 * Drives a trend line chart inside a fragment's layout. bindViews stores the chart container,
 * selector text and chart, and wires the selector to a choice dialog. updateData takes the trend
 * map from the fragment's model list, then either draws the chart or swaps in an empty-state view.
 * drawChart plots one chosen metric with one point per map entry, and TrendMarkerView shows the
 * touched value. trendData, selectedIndex and emptyView are shared across these calls. bindViews
 * must run before updateData or drawChart, because both use the views it stores.
 */
package app.image;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.qihoo.wargame.uimodule.main.me.BattleInfoModel2;
import com.qihoo.wargame.uimodule.main.me.MeMainModel;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wg.wotbox.an.R;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import app.dialog2.SelectDialog;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.util2.AppConfig;
import app.util2.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TrendChartPresenter {

    public MeBattleInfoFragment fragment;
    public Context context;
    public ViewGroup container;
    public TextView selectorView;
    public LineChart chart;
    public View emptyView;
    /**
     * Insertion-ordered map, so its iteration order fixes each point's x position and the order of
     * labels from getMetricNames. It stays null until updateData finds a model carrying a non-null
     * trend_type.
     */
    public LinkedHashMap<String, BattleInfoModel2> trendData;
    public final String winRateLabel = "胜率";
    public final String powerLabel = "战斗力";
    public final String avgDamageLabel = "场均伤害";
    /**
     * The dialog's choices, in this order. selectedIndex indexes this array, and drawChart
     * compares the chosen string with the three label fields to pick which value to plot.
     */
    public final String[] metricNames = new String[]{winRateLabel, powerLabel, avgDamageLabel};
    /**
     * Index into metricNames of the metric on screen. It is reset to 0 whenever updateData draws
     * fresh data.
     */
    public int selectedIndex = 0;

    /**
     * Builds the x-axis labels. It keeps only trendData keys that begin with "0-", in map order,
     * and drops that two-character prefix, so "0-abc" becomes "abc". It returns an empty array
     * when trendData is null.
     */
    public final String[] getMetricNames() {

        ArrayList<String> names = new ArrayList();

        if (trendData != null) {
            for (String key : trendData.keySet()) {
                if (key.startsWith("0-")) {
                    names.add(key.substring(2));
                }
            }

            String[] namesArray = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i) != null) {
                    namesArray[i] = names.get(i);
                } else {
                    namesArray[i] = "";
                }
            }
            return namesArray;
        } else {
            return names.toArray(new String[0]);
        }
    }

    public TrendChartPresenter(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        // The context is read once here, so the fragment must already have one when the presenter
        // is built.
        this.context = fragment.getContext();
    }

    public void bindViews(View container) {
        // The argument is the outer root. The R.id.tank_chart_view view becomes this.container,
        // and the chart is looked up inside that container.
        this.container = container.findViewById(R.id.tank_chart_view);
        this.selectorView = container.findViewById(R.id.tank_chart2);
        this.chart = this.container.findViewById(R.id.chart2);

        this.selectorView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View view) {

                SelectDialog dialog = new SelectDialog(context);
                // The dialog opens with the metric currently shown already selected.
                dialog.setSelectedIndex(selectedIndex);
                dialog.setStringItems(metricNames, new ResultCallback<String>() {
                    @Override
                    public void onResult(String selected) {
                        // The label and the chart are updated first, then the chosen string is
                        // matched back to its position. A string not found in metricNames leaves
                        // selectedIndex unchanged.
                        selectorView.setText(selected);
                        drawChart(selected);
                        for (int i = 0; i < metricNames.length; i++) {
                            if (selected.equals(metricNames[i])) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                });
                dialog.show();

            }
        });

    }

    /**
     * Styling applied before the first draw: no description or legend, touch and drag on, scaling
     * and pinch zoom off.
     */
    public final void configureChart() {
        this.chart.getDescription().setEnabled(false);
        this.chart.setTouchEnabled(true);
        this.chart.setDragEnabled(true);
        this.chart.setScaleEnabled(false);
        this.chart.setPinchZoom(false);
        this.chart.setBackgroundColor(Color.WHITE);
        this.chart.getLegend().setEnabled(false);
    }

    public final void drawChart(String metric) {
        // With no data there is nothing to plot, so the previous chart is left as it is.
        if (trendData == null || trendData.size() <= 0) {
            return;
        }
        // Drops earlier data so points from the previously chosen metric don't remain.
        chart.clear();

        // A new marker is made on each draw because the marker fixes its metric at construction
        // and uses it to decide on the percent sign.
        MarkerView mv = new TrendMarkerView(context, R.layout.custom_marker_view,
            metric); // 自定义标记视图
        mv.setChartView(this.chart); // 设置图表视图
        this.chart.setMarker(mv);

        // X轴设置
        XAxis xAxis = this.chart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            // The labels are captured once, when this formatter is created for the current draw.
            public String[] labels = getMetricNames();

            @Override
            public String getFormattedValue(float value) {
                // Negative positions and exactly 0.5 give blank labels. Other values are truncated
                // to an index: 2.0 gives labels[2] when labels has three or more entries, and
                // anything past the end gives an empty label.
                if (value < 0 || value == 0.5f) {
                    return "";
                }

                int index = (int) value;
                return value < labels.length ? labels[index] : "";
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(context.getResources().getColor(R.color.color_65));
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.color_6c));
        xAxis.setTextSize(10f);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setGridColor(context.getResources().getColor(R.color.color_6c));
        // The axis spans 0 to size minus 1 and requests size minus 1 labels. For example, five map
        // entries give x from 0 to 4 with a label count of 4.
        xAxis.setAxisMaximum(trendData.size() - 1);
        xAxis.setLabelCount(trendData.size() - 1);
        xAxis.setAxisMinimum(0);

        // Y轴设置
        YAxis leftAxis = this.chart.getAxisLeft();
        // Only the left axis shows values.
        this.chart.getAxisRight().setEnabled(false);
        leftAxis.setEnabled(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(context.getResources().getColor(R.color.color_65));
        leftAxis.setAxisLineColor(context.getResources().getColor(R.color.color_6c));
        leftAxis.setAxisLineWidth(0.5f);
        leftAxis.setTextSize(10f);

        // 数据系列
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Float> realValues = new ArrayList<>();

        // Counts map entries, so the nth key is plotted at x = n.
        int index = 0;
        for (String key : trendData.keySet()) {
            BattleInfoModel2 item = trendData.get(key);
            // A null value stops the whole draw after the chart was already cleared, leaving it
            // empty.
            if (item == null) {
                return;
            }
            // The win rate is rounded to two places with AppUtils.round before plotting, while
            // power and average damage plot the raw wn8 and avgdmg. A metric string matching none
            // of the three adds no point but still advances index.
            if (metric.equals(winRateLabel)) {
                float f = AppUtils.round(item.win_rate, 2);
                values.add(new Entry(index, f));
                realValues.add(f);
            } else if (metric.equals(powerLabel)) {
                float f = AppUtils.round(item.wn8, 2);
                values.add(new Entry(index, item.wn8));
                realValues.add(f);
            } else if (metric.equals(avgDamageLabel)) {
                float f = AppUtils.round(item.avgdmg, 2);
                values.add(new Entry(index, item.avgdmg));
                realValues.add(f);
            }

            index++;
        }

        LineDataSet dataSet = new LineDataSet(values, "");
        dataSet.setFillAlpha(110);
        dataSet.setFillColor(Color.RED);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setCircleHoleRadius(2);
        dataSet.setColor(context.getResources().getColor(R.color.color_1677FF));
        dataSet.setCircleColor(Color.BLACK);
        dataSet.setHighlightEnabled(true);
        dataSet.setHighLightColor(context.getResources().getColor(R.color.color_6c));
        // Point values aren't printed on the line; a value appears only through the marker when a
        // point is highlighted.
        dataSet.setDrawValues(false);

        this.chart.setData(new LineData(dataSet));
        // Forces a redraw with the new data set.
        this.chart.invalidate();
    }

    public void updateData(List<MeMainModel> tanks) {
        // Cleared first so a model list without trend data can't leave stale data from a previous
        // call.
        trendData = null;
        boolean found = false;

        // Looked up inside the container on each call, so bindViews must have set container.
        TextView desc = this.container.findViewById(R.id.chart_desc);

        for (int i = 0; i < tanks.size(); i++) {
            MeMainModel mainModel = tanks.get(i);
            // Only the first non-null model whose data_type is "trend_type" is used.
            if (mainModel != null && mainModel.data_type.equals("trend_type")) {
                if (mainModel.trend_type != null) {
                    trendData = mainModel.trend_type;
                }
                // found is set even when trend_type is null, so the container stays visible and
                // shows the empty-state view.
                found = true;
                break;
            }
        }

        if (!found) {
            // Without a trend model, the whole chart block is hidden.
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        // An empty view attached by a prior call is removed, and the chart, description and
        // selector are restored. This way repeated calls don't stack empty views or leave the
        // chart hidden.
        if (emptyView != null && emptyView.getParent() != null) {
            this.container.removeView(emptyView);
            this.chart.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            this.selectorView.setVisibility(View.VISIBLE);
        }

        if (trendData != null && trendData.size() > 0
            && AppConfig.gson.toJson(trendData).length() >= 20) {
            // Resets to the first metric so the selector text and the drawn win-rate line agree
            // after new data arrives.
            selectedIndex = 0;
            selectorView.setText(metricNames[0]);

            configureChart();
            drawChart(winRateLabel);
        } else {
            selectorView.setVisibility(View.GONE);
            //显示空数据提示语
            emptyView = View.inflate(context, R.layout.me_fragment_item_empty_, null);
            ((TextView) emptyView.findViewById(cn.jzvd.R.id.text)).setText("哎呀，近期趋势无数据");
            // addView must come first: the view was inflated with a null parent, so it has layout
            // params only after being added. The cast then requires container to be a
            // LinearLayout.
            container.addView(emptyView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView
                .getLayoutParams();
            layoutParams.topMargin = AppUtils.dp2px(20);
            layoutParams.bottomMargin = AppUtils.dp2px(20);
            emptyView.setLayoutParams(layoutParams);
            chart.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }
    }

    /**
     * Popup shown above a highlighted point with that point's y value.
     */
    public class TrendMarkerView extends MarkerView {

        public final TextView contentView;
        /**
         * Always two decimals, at least one integer digit: 52.3 formats as "52.30".
         */
        public final DecimalFormat formatter = new DecimalFormat("##0.00");
        public String metric;

        public TrendMarkerView(Context context, int layoutResource, String metric) {
            super(context, layoutResource);
            this.contentView = findViewById(R.id.tvContent);
            this.metric = metric;

        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            if (metric.equals(winRateLabel)) {
                // For the win-rate metric a percent sign is appended, so 52.3 shows as "52.30%".
                // super runs after the text is set, so the marker lays itself out with the new
                // content.
                contentView.setText(String.format("%s%%", formatter.format(e.getY())));
            } else {
                contentView.setText(formatter.format(e.getY()));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the marker horizontally over the point and lifts it by its own height plus
            // 20 pixels, so it sits above the point instead of covering it.
            return new MPPointF(-(getWidth() * 1.0f / 2), -getHeight() - 20);
        }

    }

}
