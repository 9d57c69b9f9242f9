/*
 * Draws a radar chart of win rates taken from one of three lists in the win-rate model (country,
 * vtype or vlevel), with a dialog to switch between them. bind must run first to resolve the card,
 * the selector text and the chart. updateWinRate then stores the first win_rate_type model in
 * winRateData, which drawChart and getItemNames read on every redraw. If any of the three lists is
 * missing, empty or has no rate of zero or more, the card shows a message instead of the chart.
 * Each successful update resets the selection to the first label and restyles the chart before
 * drawing it.
 */
package com.qihoo.wargame.uimodule.main.me;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog2.SelectDialog;
import app.listener.DebouncedClickListener;
import app.listener.ResultCallback;
import app.util2.AppUtils;

import com.github.mikephil.charting.components.MarkerView;
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment;
import com.qihoo.wg.wotbox.an.R;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import com.github.mikephil.charting.formatter.ValueFormatter;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WinRatePresenter {

    private MeBattleInfoFragment fragment;
    private Context context;
    private ViewGroup winRateView;
    private MeMainModel.WinRateType winRateData;
    private View emptyView;
    //第一个默认展示系别
    private final String[] labels = new String[]{"系别","类型","等级"};
    /**
     * The constants are not in array order: labels[1] is the type group and labels[2] the level
     * group, and drawChart and getItemNames compare against these fields rather than against
     * indices.
     */
    private final String countryLabel = labels[0];
    private final String levelLabel = labels[2];
    private final String typeLabel = labels[1];
    private TextView tankTypeText;
    /**
     * Index of the label last chosen in the dialog; a reopened dialog starts on it, and each
     * update with data resets it to 0.
     */
    private int selectedIndex = 0;
    private CustomRadarChart radarChart;

    public WinRatePresenter(MeBattleInfoFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    public void bind(View rootView){
        winRateView = rootView.findViewById(R.id.tank_win_rate_view);
        tankTypeText = winRateView.findViewById(R.id.tank_type);
        radarChart = winRateView.findViewById(R.id.chart1);
        //点击类型统计
        tankTypeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                SelectDialog selectDialog = new SelectDialog(context);
                selectDialog.setSelectedIndex(selectedIndex);
                selectDialog.setStringItems(labels, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        tankTypeText.setText(result);
                        drawChart(result);
                        // The chosen string is matched back to its position so the next dialog
                        // preselects it; a string not in labels leaves the old index.
                        for(int i = 0;i<labels.length;i++){
                            if(result.equals(labels[i])){
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                });

                selectDialog.show();
            }
        });
    }

    /**
     * Unlike the garage card, a matching model with a null payload still counts as found, so the
     * card stays visible and shows the no-data message instead of being hidden.
     */
    public void updateWinRate(List<MeMainModel> meMainModels) {
        winRateData = null;
        boolean hasWinRateData = false;
        for (MeMainModel meMainModel : meMainModels) {
            if (meMainModel != null && meMainModel.data_type.equals("win_rate_type")) {
                MeMainModel.WinRateType win_rate_type = meMainModel.win_rate_type;
                if (win_rate_type != null) {
                    winRateData = win_rate_type;
                }
                hasWinRateData = true;
                break;
            }
        }

        if(!hasWinRateData){
            winRateView.setVisibility(View.GONE);
            return;
        }

        winRateView.setVisibility(View.VISIBLE);

        // A message view from an earlier empty result is removed and the chart is shown again
        // before the new data is checked, so a later update with data is not covered by it.
        if(emptyView != null) {
            if (emptyView.getParent() != null) {
                winRateView.removeView(emptyView);
                radarChart.setVisibility(View.VISIBLE);
                emptyView = null;
            }
        }

        List<WinRateVTypeItem> vtype = winRateData ==null ? null:winRateData.vtype;
        List<WinRateVTypeItem> country = winRateData ==null ? null:winRateData.country;
        List<WinRateVTypeItem> vlevel = winRateData ==null ?null:winRateData.vlevel;

        // One unusable group empties the whole card; an empty list also counts as unusable,
        // because allRatesInvalid returns true when there are no items.
        if(vtype==null  || country==null ||vlevel==null
                || allRatesInvalid(vtype)
                || allRatesInvalid(country)
                || allRatesInvalid(vlevel)
        ){
            //无数据
            tankTypeText.setVisibility(View.GONE);
            emptyView = View.inflate(context,R.layout.me_fragment_item_empty_,null);
            TextView emptyText = emptyView.findViewById(cn.jzvd.R.id.text);
            emptyText.setText("哎呀，全期胜率无数据");
            winRateView.addView(emptyView);
            radarChart.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.topMargin = AppUtils.dpToPx(20.0f);
            layoutParams.bottomMargin = AppUtils.dpToPx(20.0f);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emptyView.setLayoutParams(layoutParams);
            return;
        }

        // Each update starts on the first label, even if the user had picked another group before
        // the refresh.
        selectedIndex = 0;
        tankTypeText.setVisibility(View.VISIBLE);
        tankTypeText.setText(labels[0]);

        // Styling runs on every successful update, which also attaches a new marker view each
        // time.
        setupChart();

        drawChart(labels[0]);
    }

    private void setupChart() {
        radarChart.setBackgroundColor(Color.WHITE);
        radarChart.getDescription().setEnabled(false);

        radarChart.setWebLineWidth(1f);
        int color = context.getResources().getColor(R.color.color_6c);
        radarChart.setWebColor(color);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(color);
        radarChart.setWebAlpha(100);

        radarChart.setRotationEnabled(false);

        //自定义样式
        LocalMarkerVIew localMarkerVIew = new LocalMarkerVIew(context, R.layout.custom_marker_view);
        localMarkerVIew.setChartView(radarChart);
        radarChart.setMarker(localMarkerVIew);

        radarChart.getLegend().setEnabled(false);
    }

    /**
     * Returns true when every item has a negative win rate, which marks it as missing: rates -1
     * and -1 give true, while -1 and 45 give false. With no items both counts are zero, so the
     * result is true.
     */
    private boolean allRatesInvalid(List<WinRateVTypeItem> dataItems){
        int invalidCount = 0;

        for (int i = 0; i < dataItems.size(); i++) {
            if(dataItems.get(i).win_rate < 0){
                invalidCount++;
            }
        }

        return invalidCount == dataItems.size();
    }


    private void drawChart(String label) {
        if(winRateData==null){
            return;
        }

        // The chart is cleared before the group lookup, so an unknown label or a null group leaves
        // it empty rather than showing the previous group.
        radarChart.clear();

        List<WinRateVTypeItem> groupData = null;
        if(label.equals(countryLabel)){
            groupData = winRateData.country;
        }else if(label.equals(levelLabel)){
            groupData = winRateData.vlevel;
        }else if(label.equals(typeLabel)){
            groupData = winRateData.vtype;
        }
        if(groupData==null){
            return;
        }

        int count = groupData.size();

        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();

        // Entries keep the group's list order, and that position is the x-value that the axis
        // formatter below maps back to a name.
        for (int i = 0; i < count; i++) {
            WinRateVTypeItem winRateVTypeItem = groupData.get(i);
            float win_rate = winRateVTypeItem.win_rate;
            values.add(win_rate);
            RadarEntry entry = new RadarEntry(win_rate);
            entries1.add(entry);
        }

        RadarDataSet set1 = new RadarDataSet(entries1, "");
        set1.setColor(context.getResources().getColor(R.color.color_1677FF));
        set1.setFillColor(context.getResources().getColor(R.color.color_1677FF));
        set1.setDrawFilled(true);
        set1.setFillAlpha(90);
        set1.setLineWidth(1f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        set1.setHighlightCircleFillColor(Color.BLACK);
        set1.setHighlightCircleStrokeWidth(0f);
        set1.setHighlightCircleInnerRadius(4f);
        set1.setHighlightCircleOuterRadius(5f);
        set1.setHighLightColor(Color.BLACK);
        set1.setDrawValues(false);
        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        ChartData<IRadarDataSet> data = new RadarData(sets);

        data.setValueTextSize(10f);
        data.setDrawValues(false);
        data.setValueTextColor(context.getResources().getColor(R.color.color_65));

        XAxis xAxis = radarChart.getXAxis();

        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(context.getResources().getColor(R.color.color_65));
        //更改Label
        xAxis.setValueFormatter(new ValueFormatter() {
            // The names are computed once, when the formatter is created, so they stay matched to
            // the group drawn here until the next drawChart call replaces the formatter.
            private String[] axisLabels = getItemNames(label);
            @Override
            public String getFormattedValue(float value) {
                // The modulo wraps an index back into range: with four names, a value of 5 gives
                // index 1.
                int index = (int) value % axisLabels.length;
                return axisLabels[index];
            }
        });

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(9f);
        // The y range runs from 0 to three above the highest rate, so rates 48, 55 and 51 give an
        // axis of 0 to 58 and the outermost point stays inside the web.
        yAxis.setAxisMinimum(0f);
        //区间控制
        yAxis.setAxisMaximum((Float) Collections.max(values) + 3f);
        yAxis.setDrawLabels(false);
        radarChart.setData((RadarData) data);
        radarChart.invalidate();
    }

    /**
     * Builds axis names in the same order as the group's items, reading the country, vlevel or
     * vtype field that matches the label; an unknown label yields an empty array.
     */
    private String[] getItemNames(String labelName){
        ArrayList<String> labelList = new ArrayList<>();
        if(labelName.equals(countryLabel)){
            for (int i = 0; i < winRateData.country.size(); i++) {
                labelList.add(winRateData.country.get(i).country);
            }
        }else if(labelName.equals(levelLabel)){
            for (int i = 0; i < winRateData.vlevel.size(); i++) {
                labelList.add(winRateData.vlevel.get(i).vlevel);
            }
        }else if(labelName.equals(typeLabel)){
            for (int i = 0; i < winRateData.vtype.size(); i++) {
                String vtype = winRateData.vtype.get(i).vtype;
                //超过两个字时在第二个字后换行
                if(!TextUtils.isEmpty(vtype)){
                    // Type names longer than two characters wrap after the second character, so
                    // "ABCD" is drawn as "AB" above "CD" around the web.
                    if(vtype.length()>2){
                        vtype = vtype.substring(0,2) + "\n" + vtype.substring(2);
                    }
                }
                labelList.add(vtype);
            }
        }
        String[] stringsArray = new String[labelList.size()];
        for (int j = 0; j < labelList.size(); j++) {
            // Null names become empty strings, so the formatter never hands the chart a null
            // label.
            if(labelList.get(j)!=null) {
                stringsArray[j] = labelList.get(j);
            }else{
                stringsArray[j] = "";
            }
        }
        return stringsArray;
    }

    /**
     * Tap marker attached by setupChart; it is laid out from the given layout resource and shows
     * the tapped entry's value.
     */
    public static class LocalMarkerVIew extends MarkerView {
        private TextView contentView;
        private DecimalFormat decimalFormat;
        public LocalMarkerVIew(Context context, int layoutResource) {
            super(context, layoutResource);
            decimalFormat = new DecimalFormat("##0.00");
            contentView = findViewById(R.id.tvContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The value is formatted with at least one integer digit and exactly two decimals,
            // followed by a percent sign: 52.5 becomes "52.50%".
            contentView.setText(String.format("%s%%",decimalFormat.format(e.getY())));
            super.refreshContent(e,highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Shifts the marker left by half its width and up by its height plus 10 pixels, so it
            // sits centred just above the tapped point.
            return new MPPointF(-(getWidth() * 1.0f / 2.0f), -getHeight() - 10);
        }
    }
}
