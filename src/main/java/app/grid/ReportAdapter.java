/*
 * Recycler adapter listing report reasons as checkbox rows inflated from comment_report_item. Each
 * checkbox writes straight into its bean's isSelected field, so the adapter's data list itself
 * holds the user's selections for whoever reads it later.
 */
package app.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.CommentReportBean;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class ReportAdapter extends BaseRecyclerAdapter<CommentReportBean> {
    public Context context;

    public class ReportViewHolder extends BaseViewHolder {

        public CheckBox checkBox;
        public TextView textView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.report_item_checked);
            textView = (TextView) itemView.findViewById(R.id.report_item_text);
        }

        @Override
        public void bind(int position) {

            List<CommentReportBean> data = getData();
            // Indexes the data list directly, so the position must be in range.
            final CommentReportBean report = data.get(position);
            if (report == null) {
                return;
            }

            // The new listener is set before setChecked. Otherwise a recycled row's old listener
            // would write this row's state into the previously bound bean. With this order,
            // setChecked only writes report.isSelected back onto itself.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    report.isSelected = isChecked;
                }
            });
            checkBox.setChecked(report.isSelected);
            textView.setText(report.reportMsg);

        }
    }

    public ReportAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ReportViewHolder) {
            ((ReportViewHolder) holder).bind(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the recycler adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_report_item, parent, false);
        return new ReportViewHolder(view);
    }
}
