package app.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the app's lists. Rows of typed adapters bind an item ({@link #bind(Object, int)});
 * rows that read their adapter's data themselves bind a position ({@link #bind(int)}).
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public void bind(T item, int position) {
    }

    public void bind(int position) {
    }
}
