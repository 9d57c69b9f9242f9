/*
 * Keeps the items in its own list, reports its size to the view, and binds each row by passing the
 * holder the item at its position. setData replaces the whole list, and addData appends and
 * notifies only the inserted range. The other setters and adders route to one of these two.
 */
package app.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over the app's rows: it keeps the items, and binds each row to its item. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    public Context mContext;
    private final List<T> data = new ArrayList<>();

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getAdapterContext() {
        return mContext;
    }

    /**
     * Returns the live list, and changes made through it are not reported to the view.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * A null collection just empties the list.
     */
    public void setData(Collection<? extends T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void set(Collection<? extends T> items) {
        setData(items);
    }

    /**
     * Null or empty input does nothing. With 3 items held and 2 added, the inserted range starts
     * at 3 with a count of 2.
     */
    public void addData(Collection<? extends T> items) {
        if (items != null && !items.isEmpty()) {
            int start = data.size();
            data.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    public void add(Collection<? extends T> items) {
        addData(items);
    }

    public void setItems(Collection<? extends T> items) {
        setData(items);
    }

    public void setNewData(Collection<? extends T> items) {
        setData(items);
    }

    public void addAll(Collection<? extends T> items) {
        addData(items);
    }

    public void addItems(Collection<? extends T> items) {
        addData(items);
    }

    public void addMoreData(Collection<? extends T> items) {
        addData(items);
    }

    public void appendData(Collection<? extends T> items) {
        addData(items);
    }

    /**
     * position must lie between 0 and size minus 1, or the list's remove throws.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        // Both bind overloads run for each row, the item one first, so a holder may override
        // either one.
        holder.bind(data.get(position), position);
        holder.bind(position);
    }
}
