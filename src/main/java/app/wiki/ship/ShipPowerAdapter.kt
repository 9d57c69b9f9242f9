/*
 * Binds each deploy model to a radar chart built from its parameter list. The view holder finds
 * the chart once and styles it when created, and every bind clears and refills it. Each parameter
 * becomes one radar entry, its max value sets the y-axis ceiling, and axis labels look back into
 * the same list by index. A marker shows a highlighted entry's value as a whole number above the
 * touched point.
 */
package app.wiki.ship

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipParameterModel
import com.qihoo.wargame.uimodule.main.wiki.ship.bean.ShipWikiDetailDeployModel
import com.qihoo.wargame.widget.chart.ShipCustomRadarChart
import com.qihoo.wg.wotbox.an.R
import app.util2.ListUtils
import adapter.BaseAdapter2
import app.base.BaseViewHolder
import java.util.ArrayList
import java.util.Collections

class ShipPowerAdapter(context: Context) : BaseAdapter2<ShipWikiDetailDeployModel>(context) {

    private val tag: String = "ShipPowerFragment"

    /**
     * Sets the web colours and widths, turns off the description, rotation and legend, and
     * attaches the marker. Called once per holder, so binds only change data, not styling.
     */
    private fun styleChart(chart: ShipCustomRadarChart?) {
        chart?.description?.isEnabled = false
        chart?.setWebLineWidth(1f)
        chart?.setWebColor(context.resources.getColor(R.color.color_6c))
        chart?.setWebLineWidthInner(1f)
        chart?.setWebColorInner(context.resources.getColor(R.color.color_6c))
        chart?.setWebAlpha(100)
        chart?.isRotationEnabled = false

        val mv: ShipMarkerView = ShipMarkerView(context, R.layout.custom_marker_view)
        mv.chartView = chart
        chart?.marker = mv

        val legend = chart?.legend
        legend?.isEnabled = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            BaseViewHolder<ShipWikiDetailDeployModel> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return ShipPowerViewHolder(context, inflater
            .inflate(R.layout.fragment_ship_detail_power, parent, false))
    }

    private fun setChartData(
        chart: ShipCustomRadarChart?,
        parameters: List<ShipParameterModel>
    ) {
        // Clearing first means a rebind never shows the previous item's entries, even when the new
        // list is empty.
        chart?.clear()

        // Without this, Collections.max would throw on an empty list and the label formatter would
        // take a modulo by zero. The chart, cleared above, stays empty.
        if (ListUtils.isEmpty(parameters)) {
            return
        }

        val entries: MutableList<RadarEntry> = ArrayList<RadarEntry>()
        val maxValues = java.util.ArrayList<Float>()

        for (model in parameters) {
            // If conversion throws, the defaults stand: a value of 0 and a max of 100. For
            // example, value "75" with an unreadable max gives an entry of 75 and a max of 100.
            var value = 0f
            var maxValue: Float = 100f
            try {
                value = model.value.toFloat()
                maxValue = model.max_value.toFloat()
            } catch (e: java.lang.Exception) {
            }

            // Maxes are kept in entry order, one per parameter.
            maxValues.add(maxValue)

            "setChartData,,value: $value"
            entries.add(RadarEntry(value))
        }
        val set1 = RadarDataSet(entries, "")
        // Line and fill share one colour, and a highlighted point gets a black dot of radius 4 to
        // 5 rather than crosshair lines.
        set1.setColor(context.resources.getColor(R.color.color_1677FF))

        set1.setFillColor(context.resources.getColor(R.color.color_1677FF))
        set1.setDrawFilled(true)
        set1.setFillAlpha(90)
        set1.setLineWidth(1f)
        set1.setDrawHighlightCircleEnabled(true)


        set1.setDrawHighlightIndicators(false)
        set1.setHighlightCircleFillColor(Color.BLACK)

        set1.setHighlightCircleStrokeWidth(0f)
        set1.setHighlightCircleInnerRadius(4f)
        set1.setHighlightCircleOuterRadius(5f)

        set1.setHighLightColor(Color.BLACK)

        set1.setDrawValues(false)
        val sets = ArrayList<IRadarDataSet>()
        sets.add(set1)
        val data: ChartData<IRadarDataSet> =
            RadarData(sets)
        data.setValueTextSize(10f)
        data.setDrawValues(false)
        data.setValueTextColor(
            context.resources.getColor(R.color.color_65),
        )

        val xAxis = chart?.xAxis
        xAxis?.setTextSize(12f)
        xAxis?.setYOffset(0f)
        xAxis?.setXOffset(0f)
        xAxis?.setTextColor(context.resources.getColor(R.color.color_65))

        // each axis label shows the parameter's name above its value
        xAxis?.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                tag
                "getFormattedValue: $value"
                // The axis value is the entry index as a float, and the modulo keeps it inside the
                // list. For example, 5.0 with five parameters maps to index 0. The label shows the
                // raw value field, not the parsed float.
                return parameters[value.toInt() % parameters.size].name + "\n" +
                        parameters[value.toInt() % parameters.size].value
            }
        })

        val yAxis = chart?.yAxis
        // Forces four evenly spaced labels between 0 and the ceiling, with the labels themselves
        // hidden.
        yAxis?.setLabelCount(4, true)

        yAxis?.setDrawLabels(false)
        yAxis?.setAxisMinimum(0f)
        // The ceiling is the largest max, e.g. maxes 100, 80 and 120 give 120, so all spokes share
        // one scale.
        yAxis?.setAxisMaximum(
            Collections.max(maxValues).toFloat()
        )

        // The data was built as a RadarData, so the cast only restores the concrete type the chart
        // takes.
        chart?.data = data as RadarData
        chart?.invalidate()
    }


    inner class ShipPowerViewHolder(context: Context, itemView: View) :
        BaseViewHolder<ShipWikiDetailDeployModel>(context, itemView) {
        var chartView: ShipCustomRadarChart? = null
        override fun bind(item: ShipWikiDetailDeployModel, i: Int) {
            // A null list becomes empty, so the chart is left empty.
            setChartData(chartView, item.parameter_list ?: ArrayList())
        }

        init {
            // styleChart and setChartData both accept a null chart, so a layout without chart1
            // skips the chart work instead of failing.
            chartView = itemView.findViewById(R.id.chart1)
            styleChart(chartView)
        }
    }

    class ShipMarkerView(
        context: Context?, layoutResource: Int
    ) : MarkerView(context, layoutResource) {
        private val tvContent: TextView? = findViewById(R.id.tvContent)
        override fun refreshContent(e: Entry, highlight: Highlight) {
            // The value is truncated toward zero, so 87.9 shows as 87.
            tvContent?.setText("" + e.y.toInt())
            super.refreshContent(e, highlight)
        }

        override fun getOffset(): MPPointF {
            // Centres the marker horizontally on the point and lifts it its own height plus 20
            // pixels above it.
            return MPPointF(
                -(getWidth() / 2).toFloat(),
                -getHeight().toFloat() - 20
            )
        }
    }
}
