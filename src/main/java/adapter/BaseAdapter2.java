/*
 * Extends the base recycler adapter so that, once a listener is set, each bound row reports a tap
 * as its current position and item.
 */
package adapter;

import android.content.Context;
import android.view.View;


import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

/** A typed list adapter that also tells a listener which row was tapped. */
public abstract class BaseAdapter2<T> extends BaseRecyclerAdapter<T> {

    public interface ItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    private ItemClickListener<T> itemClickListener;

    public BaseAdapter2(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        setItemClickListener(listener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (itemClickListener != null) {
            // The listener is attached at bind time only, so rows already bound before
            // setItemClickListener get it on their next bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because rows can move after binding. Once a
                    // row has left the adapter the position is -1, and the range check drops that
                    // tap.
                    int at = holder.getAdapterPosition();
                    if (at >= 0 && at < getItemCount()) {
                        itemClickListener.onItemClick(at, getData().get(at));
                    }
                }
            });
        }
    }
}
