/*
 * Renders a list of comment sort options and tracks one selected option by its sort_id. Each row
 * shows its option's name, bold and marked selected when its sort_id matches selectedSortType, and
 * hides the divider on the last row. Tapping an unselected row records it as selected, stores the
 * row position in its index, tells the listener if the option has a name, and rebinds every row.
 */
package com.qihoo.wargame.uimodule.comment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.util2.SdkLogger;
import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class CommentSortAdapter extends BaseRecyclerAdapter<CommentItemBean.SortType> {

    public OnSortSelectListener listener;
    /**
     * Compared by sort_id only, so a different SortType instance with the same id counts as
     * selected; null means no row is selected.
     */
    public CommentItemBean.SortType selectedSortType;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_single_inditor_item, parent, false);
        return new SortViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    public class SortViewHolder extends BaseViewHolder implements View.OnClickListener {

        public CommentItemBean.SortType sortType;
        public TextView textView;
        public View indexView;

        public SortViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.c_child_text_view);
            indexView = itemView.findViewById(R.id.c_child_index_view);
        }

        @Override
        public void bind(int position) {
            // Kept on the holder so that onClick acts on the option most recently bound to this
            // row, since holders are reused across positions.
            sortType = getData().get(position);
            boolean selected=isSelectedSort(sortType);
            if (!selected){
                textView.setClickable(true);
            }
            textView.setSelected(selected);
            textView.setText(sortType.sort_name);
            if (selected){
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }else {
                textView.setTypeface(Typeface.DEFAULT);
            }
            // the divider is hidden after the last item
            if (position == getData().size() - 1) {
                indexView.setVisibility(View.GONE);
            } else {
                indexView.setVisibility(View.VISIBLE);
            }

            // The position tag is read back in onClick and stored as the option's index.
            textView.setTag(position);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (sortType!=null){
                if (!isSelectedSort(sortType)){
                    setSelectedSort(sortType);
                    try {
                        // If the tag cannot be cast to an int, the exception is caught, index
                        // keeps its old value and the selection still goes ahead.
                        sortType.index = (int) view.getTag();
                        SdkLogger.logDebug("tag_11","index:"+sortType.index);
                    }catch (Exception e){
                    }
                    selectSort(sortType);
                }
                view.setSelected(true);
            }
        }
    }

    public final boolean isSelectedSort(CommentItemBean.SortType sort){
        // TextUtils.equals treats two null ids as equal, so options without a sort_id match each
        // other.
        return sort != null && selectedSortType != null && TextUtils.equals(sort.sort_id, selectedSortType.sort_id);
    }

    public final void selectSort(CommentItemBean.SortType data) {
        if (data == null) {
            return;
        }
        // An option with an empty name still becomes selected and redraws, but the listener is not
        // told.
        if (listener != null && !TextUtils.isEmpty(data.sort_name)) {
            listener.onSortSelected(data);
        }
        // A full rebind is needed because the previously selected row must also lose its bold and
        // selected state.
        notifyDataSetChanged();
    }

    public void setSelectedSort(CommentItemBean.SortType sort){
        selectedSortType=sort;
    }

    public void setListener(OnSortSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSortSelectListener {
        void onSortSelected(CommentItemBean.SortType sort);
    }
}
